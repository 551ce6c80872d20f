/*
 * Inflates the sj_beauty_show_setting_makeup layout, or wraps an existing view of it, and binds a
 * MakeupView under makeupView and a plain View under v_top. Control runs from either inflate
 * overload to bind and then to the private constructor. The resulting fields are fixed references
 * found once.
 */
package com.garreza.st.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drameren.ui.R;
import com.garreza.st.view.MakeupView;

import androidx.viewbinding.ViewBinding;

public final class SjBeautyShowSettingMakeupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MakeupView makeupView;

  @NonNull
  public final View vTop;

  private SjBeautyShowSettingMakeupBinding(@NonNull LinearLayout rootView,
      @NonNull MakeupView makeupView, @NonNull View vTop) {
    this.rootView = rootView;
    this.makeupView = makeupView;
    this.vTop = vTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SjBeautyShowSettingMakeupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SjBeautyShowSettingMakeupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sj_beauty_show_setting_makeup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SjBeautyShowSettingMakeupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.makeupView;
      // A view found under this id that is not a MakeupView fails the cast with ClassCastException
      // instead of reaching the missing-id error.
      MakeupView makeupView = (MakeupView) rootView.findViewById(id);
      if (makeupView == null) {
        break missingId;
      }

      id = R.id.v_top;
      View vTop = rootView.findViewById(id);
      if (vTop == null) {
        break missingId;
      }

      return new SjBeautyShowSettingMakeupBinding((LinearLayout) rootView, makeupView, vTop);
    }
    // id still holds the lookup that failed. With makeupView found but v_top absent, the message
    // ends with the full resource name of v_top.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
