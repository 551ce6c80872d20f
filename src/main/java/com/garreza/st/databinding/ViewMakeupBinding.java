/*
 * Binds the view_makeup layout, whose root is a ConstraintLayout, to six child views and a nested
 * tab binding. Inflation always goes through bind. bind finds each child by ID, stops at the first
 * one missing, and throws a NullPointerException carrying that ID's resource name.
 */
package com.garreza.st.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.drameren.ui.R;
import com.garreza.st.view.DrawableTextView;
import com.garreza.st.view.TextThumbSeekBar;

public final class ViewMakeupBinding implements ViewBinding {
  /**
   * The root is a ConstraintLayout, and bind casts the passed view to that type, so a different
   * top element throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DrawableTextView dtClear;

  @NonNull
  public final ImageView ivPanelCollapse;

  @NonNull
  public final ConstraintLayout layoutBottomActions;

  @NonNull
  public final RecyclerView rvMakeupCategoryTabs;

  @NonNull
  public final RecyclerView rvMakeupEffectItems;

  @NonNull
  public final TextThumbSeekBar sbStrength;

  @NonNull
  public final BeautyTabLayoutBinding tab;

  /**
   * Reached only from bind, after every lookup has returned non-null.
   */
  private ViewMakeupBinding(@NonNull ConstraintLayout rootView,
      @NonNull DrawableTextView dtClear, @NonNull ImageView ivPanelCollapse,
      @NonNull ConstraintLayout layoutBottomActions, @NonNull RecyclerView rvMakeupCategoryTabs,
      @NonNull RecyclerView rvMakeupEffectItems, @NonNull TextThumbSeekBar sbStrength,
      @NonNull BeautyTabLayoutBinding tab) {
    this.rootView = rootView;
    this.dtClear = dtClear;
    this.ivPanelCollapse = ivPanelCollapse;
    this.layoutBottomActions = layoutBottomActions;
    this.rvMakeupCategoryTabs = rvMakeupCategoryTabs;
    this.rvMakeupEffectItems = rvMakeupEffectItems;
    this.sbStrength = sbStrength;
    this.tab = tab;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMakeupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMakeupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root, and false leaves attaching to the explicit
    // addView below.
    View root = inflater.inflate(R.layout.view_makeup, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMakeupBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks to the throw below, with id naming the view that failed; lookups
    // follow field order, so the first absent view is the one reported.
    missingId: {
      id = R.id.dt_clear;
      DrawableTextView dtClear = rootView.findViewById(id);
      if (dtClear == null) {
        break missingId;
      }

      id = R.id.iv_panel_collapse;
      ImageView ivPanelCollapse = rootView.findViewById(id);
      if (ivPanelCollapse == null) {
        break missingId;
      }

      id = R.id.layout_bottom_actions;
      ConstraintLayout layoutBottomActions = rootView.findViewById(id);
      if (layoutBottomActions == null) {
        break missingId;
      }

      id = R.id.rv_makeup_category_tabs;
      RecyclerView rvMakeupCategoryTabs = rootView.findViewById(id);
      if (rvMakeupCategoryTabs == null) {
        break missingId;
      }

      id = R.id.rv_makeup_effect_items;
      RecyclerView rvMakeupEffectItems = rootView.findViewById(id);
      if (rvMakeupEffectItems == null) {
        break missingId;
      }

      id = R.id.sb_strength;
      TextThumbSeekBar sbStrength = rootView.findViewById(id);
      if (sbStrength == null) {
        break missingId;
      }

      id = R.id.tab;
      View tab = rootView.findViewById(id);
      if (tab == null) {
        break missingId;
      }
      // Built from the tab view, which is looked up last, so every other child is confirmed before
      // the nested binding is made.
      BeautyTabLayoutBinding binding_tab = BeautyTabLayoutBinding.bind(tab);

      return new ViewMakeupBinding((ConstraintLayout) rootView, dtClear, ivPanelCollapse,
          layoutBottomActions, rvMakeupCategoryTabs, rvMakeupEffectItems, sbStrength, binding_tab);
    }
    // getResourceName gives the package-qualified name; a missing rv_makeup_effect_items, for
    // example, yields a message ending in :id/rv_makeup_effect_items.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
