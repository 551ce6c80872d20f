/*
 * Inflates the sj_beauty_show_setting_sticky layout, or wraps an existing view of it, and binds a
 * BeautyView under basic_effect_view and a plain View under v_top. Each inflate overload feeds
 * bind, which checks both lookups before calling the private constructor.
 */
package com.garreza.st.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drameren.ui.R;
import com.garreza.st.view.BeautyView;

import androidx.viewbinding.ViewBinding;

public final class SjBeautyShowSettingStickyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BeautyView basicEffectView;

  @NonNull
  public final View vTop;

  private SjBeautyShowSettingStickyBinding(@NonNull LinearLayout rootView,
      @NonNull BeautyView basicEffectView, @NonNull View vTop) {
    this.rootView = rootView;
    this.basicEffectView = basicEffectView;
    this.vTop = vTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SjBeautyShowSettingStickyBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflater has no container to take layout params from, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SjBeautyShowSettingStickyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sj_beauty_show_setting_sticky, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SjBeautyShowSettingStickyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.basic_effect_view;
      BeautyView basicEffectView = (BeautyView) rootView.findViewById(id);
      if (basicEffectView == null) {
        break missingId;
      }

      id = R.id.v_top;
      View vTop = rootView.findViewById(id);
      if (vTop == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both lookups succeed, so a layout whose root
      // is another type throws ClassCastException here.
      return new SjBeautyShowSettingStickyBinding((LinearLayout) rootView, basicEffectView, vTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break. The NullPointerException carries the full resource name of
    // whichever id failed first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
