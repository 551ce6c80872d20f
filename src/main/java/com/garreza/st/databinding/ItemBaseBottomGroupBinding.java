/*
 * Binds the item_base_bottom_group layout, a LinearLayout root holding one TextView, to a typed
 * holder: inflate builds the tree and bind resolves the text view, throwing a NullPointerException
 * with the id's resource name when it is absent.
 */
package com.garreza.st.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.drameren.ui.R;

public final class ItemBaseBottomGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvGroupItem;

  private ItemBaseBottomGroupBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvGroupItem) {
    this.rootView = rootView;
    this.tvGroupItem = tvGroupItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBaseBottomGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no parent layout params and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBaseBottomGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.item_base_bottom_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBaseBottomGroupBinding bind(@NonNull View rootView) {
    // Looks up each required child view; leaves the block at the first one missing.
    int id;
    missingId: {
      id = R.id.tv_group_item;
      // findViewById searches the root and all its descendants.
      TextView tvGroupItem = rootView.findViewById(id);
      if (tvGroupItem == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; another view type raises ClassCastException.
      return new ItemBaseBottomGroupBinding((LinearLayout) rootView, tvGroupItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
