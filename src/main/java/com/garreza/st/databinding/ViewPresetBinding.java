/*
 * Binds the view_preset layout, rooted in a LinearLayout, to six child views and the nested tab
 * binding. The inflate overloads inflate R.layout.view_preset and defer to bind. bind locates
 * every child by ID and throws a NullPointerException naming the first one missing.
 */
package com.garreza.st.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.drameren.ui.R;

public final class ViewPresetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCustomPreset;

  @NonNull
  public final ImageView ivPresetSave;

  @NonNull
  public final LinearLayout llCustomPreset;

  @NonNull
  public final LinearLayout llPresetMainPanel;

  @NonNull
  public final BeautyTabLayoutBinding tab;

  @NonNull
  public final TextView tvCustomPreset;

  /**
   * Declared as RelativeLayout, so the view with ID tv_preset_save must be that type or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout tvPresetSave;

  /**
   * Only bind constructs this, once all lookups have returned non-null.
   */
  private ViewPresetBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCustomPreset,
      @NonNull ImageView ivPresetSave, @NonNull LinearLayout llCustomPreset,
      @NonNull LinearLayout llPresetMainPanel, @NonNull BeautyTabLayoutBinding tab,
      @NonNull TextView tvCustomPreset, @NonNull RelativeLayout tvPresetSave) {
    this.rootView = rootView;
    this.ivCustomPreset = ivCustomPreset;
    this.ivPresetSave = ivPresetSave;
    this.llCustomPreset = llCustomPreset;
    this.llPresetMainPanel = llPresetMainPanel;
    this.tab = tab;
    this.tvCustomPreset = tvCustomPreset;
    this.tvPresetSave = tvPresetSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPresetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPresetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false resolves layout params without attaching; attaching happens
    // only when requested.
    View root = inflater.inflate(R.layout.view_preset, parent, false);
    // A true flag with a null parent fails here on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPresetBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves its ID in id and breaks out to the throw below.
    missingId: {
      id = R.id.iv_custom_preset;
      ImageView ivCustomPreset = rootView.findViewById(id);
      if (ivCustomPreset == null) {
        break missingId;
      }

      id = R.id.iv_preset_save;
      ImageView ivPresetSave = rootView.findViewById(id);
      if (ivPresetSave == null) {
        break missingId;
      }

      id = R.id.ll_custom_preset;
      LinearLayout llCustomPreset = rootView.findViewById(id);
      if (llCustomPreset == null) {
        break missingId;
      }

      id = R.id.ll_preset_main_panel;
      LinearLayout llPresetMainPanel = rootView.findViewById(id);
      if (llPresetMainPanel == null) {
        break missingId;
      }

      id = R.id.tab;
      View tab = rootView.findViewById(id);
      if (tab == null) {
        break missingId;
      }
      // The tab binding is made before tv_custom_preset and tv_preset_save are checked, so it is
      // built even when one of those turns out missing and bind then throws.
      BeautyTabLayoutBinding binding_tab = BeautyTabLayoutBinding.bind(tab);

      id = R.id.tv_custom_preset;
      TextView tvCustomPreset = rootView.findViewById(id);
      if (tvCustomPreset == null) {
        break missingId;
      }

      id = R.id.tv_preset_save;
      RelativeLayout tvPresetSave = rootView.findViewById(id);
      if (tvPresetSave == null) {
        break missingId;
      }

      // Throws ClassCastException if the root given to bind is not a LinearLayout.
      return new ViewPresetBinding((LinearLayout) rootView, ivCustomPreset, ivPresetSave,
          llCustomPreset, llPresetMainPanel, binding_tab, tvCustomPreset, tvPresetSave);
    }
    // Resolves the failing ID to its package-qualified resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
