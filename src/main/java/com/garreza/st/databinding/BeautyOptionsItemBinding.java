/*
 * Binds the beauty_options_item layout, a ConstraintLayout root with one TextView, into a typed
 * holder; inflate creates the tree and bind resolves the text view, throwing a
 * NullPointerException with the resource name when it is absent.
 */
package com.garreza.st.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.drameren.ui.R;

public final class BeautyOptionsItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView ivBeautyOptions;

  private BeautyOptionsItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView ivBeautyOptions) {
    this.rootView = rootView;
    this.ivBeautyOptions = ivBeautyOptions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BeautyOptionsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BeautyOptionsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachment happens in the branch below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.beauty_options_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BeautyOptionsItemBinding bind(@NonNull View rootView) {
    // Looks up each required child view; leaves the block at the first one missing.
    int id;
    missingId: {
      id = R.id.iv_beauty_options;
      // findViewById searches the root and its whole subtree, so the id may sit at any depth.
      TextView ivBeautyOptions = rootView.findViewById(id);
      if (ivBeautyOptions == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new BeautyOptionsItemBinding((ConstraintLayout) rootView, ivBeautyOptions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
