/*
 * Wraps the view_filter layout in a ViewBinding holding nine child views plus a nested tab
 * binding. The inflate overloads inflate R.layout.view_filter, attach the result to a parent only
 * on request, and pass the root to bind. bind finds each child by ID in a fixed order and builds
 * the instance only when all of them are present. Otherwise it throws a NullPointerException
 * naming the first ID not found.
 */
package com.garreza.st.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.drameren.ui.R;
import com.garreza.st.view.DrawableTextView;
import com.garreza.st.view.TextThumbSeekBar;

public final class ViewFilterBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts the passed view to LinearLayout, so the layout must have
   * one at the top.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DrawableTextView dtClear;

  @NonNull
  public final ImageView ivFilterEffectClear;

  @NonNull
  public final ImageView ivPanelCollapse;

  @NonNull
  public final ConstraintLayout layoutBottomActions;

  @NonNull
  public final LinearLayout llFilterCategoryBar;

  @NonNull
  public final LinearLayout llFilterMainPanel;

  @NonNull
  public final RecyclerView rvFilterCategoryTabs;

  @NonNull
  public final RecyclerView rvFilterEffectItems;

  @NonNull
  public final TextThumbSeekBar sbStrength;

  /**
   * Binding of the included tab layout, made from the view with ID tab.
   */
  @NonNull
  public final BeautyTabLayoutBinding tab;

  /**
   * Only bind calls this, once every lookup has succeeded, so no field is ever null.
   */
  private ViewFilterBinding(@NonNull LinearLayout rootView, @NonNull DrawableTextView dtClear,
      @NonNull ImageView ivFilterEffectClear, @NonNull ImageView ivPanelCollapse,
      @NonNull ConstraintLayout layoutBottomActions, @NonNull LinearLayout llFilterCategoryBar,
      @NonNull LinearLayout llFilterMainPanel, @NonNull RecyclerView rvFilterCategoryTabs,
      @NonNull RecyclerView rvFilterEffectItems, @NonNull TextThumbSeekBar sbStrength,
      @NonNull BeautyTabLayoutBinding tab) {
    this.rootView = rootView;
    this.dtClear = dtClear;
    this.ivFilterEffectClear = ivFilterEffectClear;
    this.ivPanelCollapse = ivPanelCollapse;
    this.layoutBottomActions = layoutBottomActions;
    this.llFilterCategoryBar = llFilterCategoryBar;
    this.llFilterMainPanel = llFilterMainPanel;
    this.rvFilterCategoryTabs = rvFilterCategoryTabs;
    this.rvFilterEffectItems = rvFilterEffectItems;
    this.sbStrength = sbStrength;
    this.tab = tab;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching.
   */
  @NonNull
  public static ViewFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params can be resolved; false keeps the
    // inflater from attaching it.
    View root = inflater.inflate(R.layout.view_filter, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFilterBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still set to the missing view's ID, which
    // skips the return.
    missingId: {
      id = R.id.dt_clear;
      DrawableTextView dtClear = rootView.findViewById(id);
      if (dtClear == null) {
        break missingId;
      }

      id = R.id.iv_filter_effect_clear;
      ImageView ivFilterEffectClear = rootView.findViewById(id);
      if (ivFilterEffectClear == null) {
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

      id = R.id.ll_filter_category_bar;
      LinearLayout llFilterCategoryBar = rootView.findViewById(id);
      if (llFilterCategoryBar == null) {
        break missingId;
      }

      id = R.id.ll_filter_main_panel;
      LinearLayout llFilterMainPanel = rootView.findViewById(id);
      if (llFilterMainPanel == null) {
        break missingId;
      }

      id = R.id.rv_filter_category_tabs;
      RecyclerView rvFilterCategoryTabs = rootView.findViewById(id);
      if (rvFilterCategoryTabs == null) {
        break missingId;
      }

      id = R.id.rv_filter_effect_items;
      RecyclerView rvFilterEffectItems = rootView.findViewById(id);
      if (rvFilterEffectItems == null) {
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
      // The tab view is the last lookup here, so its nested binding is made only after all other
      // children are found.
      BeautyTabLayoutBinding binding_tab = BeautyTabLayoutBinding.bind(tab);

      // The cast throws ClassCastException if bind is given a root that is not a LinearLayout.
      return new ViewFilterBinding((LinearLayout) rootView, dtClear, ivFilterEffectClear,
          ivPanelCollapse, layoutBottomActions, llFilterCategoryBar, llFilterMainPanel,
          rvFilterCategoryTabs, rvFilterEffectItems, sbStrength, binding_tab);
    }
    // For a missing sb_strength, for example, the resource name resolves to the package name
    // followed by :id/sb_strength, and that string ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
