/*
 * Inflates the sj_beauty_show_setting_filter layout, or wraps an already inflated one, and
 * resolves its two required children into final typed fields: a BeautyView under basic_effect_view
 * and a plain View under v_top. Both inflate overloads end in bind, which looks each child up once
 * and passes them to the private constructor, so a returned instance never holds a null view.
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

public final class SjBeautyShowSettingFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BeautyView basicEffectView;

  @NonNull
  public final View vTop;

  /**
   * Private, so instances come only from bind after every argument has passed its null check.
   */
  private SjBeautyShowSettingFilterBinding(@NonNull LinearLayout rootView,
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
  public static SjBeautyShowSettingFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SjBeautyShowSettingFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from parent
    // without adding the view. Attaching happens by hand below, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.sj_beauty_show_setting_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SjBeautyShowSettingFilterBinding bind(@NonNull View rootView) {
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

      return new SjBeautyShowSettingFilterBinding((LinearLayout) rootView, basicEffectView, vTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
