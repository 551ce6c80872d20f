/*
 * Inflates the view_beauty layout, or wraps an existing view of it, and binds twenty-two child
 * views plus one nested binding for the tab layout under a LinearLayout root. Both inflate
 * overloads reach bind. bind checks twenty-three ids in a fixed order, builds the nested binding
 * as soon as the tab view is found, and passes everything to the private constructor. Callers read
 * the panels, lists and seek bars through these fields instead of searching the tree again.
 */
package com.garreza.st.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.drameren.ui.R;
import com.garreza.st.view.DrawableTextView;
import com.garreza.st.view.TextThumbSeekBar;

import androidx.viewbinding.ViewBinding;

public final class ViewBeautyBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the inflated or passed-in root, cast to LinearLayout in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clBeautyBottomActions;

  @NonNull
  public final DrawableTextView dtBeautyRestoreDefault;

  @NonNull
  public final FrameLayout flBeautyBgLockAnchor;

  @NonNull
  public final ImageView ivBeautyEffectClear;

  @NonNull
  public final ImageView ivPanelCollapse;

  @NonNull
  public final LinearLayout llBeautyBgLockPanel;

  @NonNull
  public final LinearLayout llBeautyEffectContentPanel;

  @NonNull
  public final LinearLayout llBeautyEffectItemsRow;

  @NonNull
  public final LinearLayout llBeautyMainPanel;

  @NonNull
  public final LinearLayout llBeautyPrimarySeekbar;

  @NonNull
  public final LinearLayout llBeautySubParamSeekbars;

  @NonNull
  public final LinearLayout llBeautySubmenuBar;

  @NonNull
  public final RecyclerView rvBeautyCategoryTabs;

  @NonNull
  public final RecyclerView rvBeautyEffectItems;

  @NonNull
  public final RecyclerView rvBeautySubmenuGroups;

  @NonNull
  public final TextThumbSeekBar sbBeautyPrimaryStrength;

  @NonNull
  public final TextThumbSeekBar sbBeautySubParam1Strength;

  @NonNull
  public final TextThumbSeekBar sbBeautySubParam2Strength;

  @NonNull
  public final TextThumbSeekBar sbBeautySubParam3Strength;

  /**
   * Not a View but a nested binding, built by passing the view found under R.id.tab to
   * BeautyTabLayoutBinding.bind. The tab layout's own children are reached through it.
   */
  @NonNull
  public final BeautyTabLayoutBinding tab;

  @NonNull
  public final TextView tvBeautySubParam1Name;

  @NonNull
  public final TextView tvBeautySubParam2Name;

  @NonNull
  public final TextView tvBeautySubParam3Name;

  /**
   * Many parameters share a type: seven LinearLayout children, three RecyclerViews, four
   * TextThumbSeekBars and three TextViews. A swapped argument in the call from bind still compiles
   * but stores the wrong view in a field, so keep the fields, the parameters and that call in one
   * order.
   */
  private ViewBeautyBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clBeautyBottomActions,
      @NonNull DrawableTextView dtBeautyRestoreDefault, @NonNull FrameLayout flBeautyBgLockAnchor,
      @NonNull ImageView ivBeautyEffectClear, @NonNull ImageView ivPanelCollapse,
      @NonNull LinearLayout llBeautyBgLockPanel, @NonNull LinearLayout llBeautyEffectContentPanel,
      @NonNull LinearLayout llBeautyEffectItemsRow, @NonNull LinearLayout llBeautyMainPanel,
      @NonNull LinearLayout llBeautyPrimarySeekbar, @NonNull LinearLayout llBeautySubParamSeekbars,
      @NonNull LinearLayout llBeautySubmenuBar, @NonNull RecyclerView rvBeautyCategoryTabs,
      @NonNull RecyclerView rvBeautyEffectItems, @NonNull RecyclerView rvBeautySubmenuGroups,
      @NonNull TextThumbSeekBar sbBeautyPrimaryStrength,
      @NonNull TextThumbSeekBar sbBeautySubParam1Strength,
      @NonNull TextThumbSeekBar sbBeautySubParam2Strength,
      @NonNull TextThumbSeekBar sbBeautySubParam3Strength, @NonNull BeautyTabLayoutBinding tab,
      @NonNull TextView tvBeautySubParam1Name, @NonNull TextView tvBeautySubParam2Name,
      @NonNull TextView tvBeautySubParam3Name) {
    this.rootView = rootView;
    this.clBeautyBottomActions = clBeautyBottomActions;
    this.dtBeautyRestoreDefault = dtBeautyRestoreDefault;
    this.flBeautyBgLockAnchor = flBeautyBgLockAnchor;
    this.ivBeautyEffectClear = ivBeautyEffectClear;
    this.ivPanelCollapse = ivPanelCollapse;
    this.llBeautyBgLockPanel = llBeautyBgLockPanel;
    this.llBeautyEffectContentPanel = llBeautyEffectContentPanel;
    this.llBeautyEffectItemsRow = llBeautyEffectItemsRow;
    this.llBeautyMainPanel = llBeautyMainPanel;
    this.llBeautyPrimarySeekbar = llBeautyPrimarySeekbar;
    this.llBeautySubParamSeekbars = llBeautySubParamSeekbars;
    this.llBeautySubmenuBar = llBeautySubmenuBar;
    this.rvBeautyCategoryTabs = rvBeautyCategoryTabs;
    this.rvBeautyEffectItems = rvBeautyEffectItems;
    this.rvBeautySubmenuGroups = rvBeautySubmenuGroups;
    this.sbBeautyPrimaryStrength = sbBeautyPrimaryStrength;
    this.sbBeautySubParam1Strength = sbBeautySubParam1Strength;
    this.sbBeautySubParam2Strength = sbBeautySubParam2Strength;
    this.sbBeautySubParam3Strength = sbBeautySubParam3Strength;
    this.tab = tab;
    this.tvBeautySubParam1Name = tvBeautySubParam1Name;
    this.tvBeautySubParam2Name = tvBeautySubParam2Name;
    this.tvBeautySubParam3Name = tvBeautySubParam3Name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout on every call. The narrower return type than the interface's
    // View saves callers a cast.
    return rootView;
  }

  @NonNull
  public static ViewBeautyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the inflater has no container to build layout
    // params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBeautyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only reads layout params from parent here. Attaching is a separate addView,
    // which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_beauty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBeautyBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the id that failed.
    // Reaching the return means every lookup succeeded.
    missingId: {
      // Ids are checked in alphabetical order of their names, and the first missing one ends the
      // scan. Later absent ids go unreported until that one is restored.
      id = R.id.cl_beauty_bottom_actions;
      ConstraintLayout clBeautyBottomActions = (ConstraintLayout) rootView.findViewById(id);
      if (clBeautyBottomActions == null) {
        break missingId;
      }

      id = R.id.dt_beauty_restore_default;
      DrawableTextView dtBeautyRestoreDefault = (DrawableTextView) rootView.findViewById(id);
      if (dtBeautyRestoreDefault == null) {
        break missingId;
      }

      id = R.id.fl_beauty_bg_lock_anchor;
      FrameLayout flBeautyBgLockAnchor = (FrameLayout) rootView.findViewById(id);
      if (flBeautyBgLockAnchor == null) {
        break missingId;
      }

      id = R.id.iv_beauty_effect_clear;
      ImageView ivBeautyEffectClear = (ImageView) rootView.findViewById(id);
      if (ivBeautyEffectClear == null) {
        break missingId;
      }

      id = R.id.iv_panel_collapse;
      ImageView ivPanelCollapse = (ImageView) rootView.findViewById(id);
      if (ivPanelCollapse == null) {
        break missingId;
      }

      id = R.id.ll_beauty_bg_lock_panel;
      LinearLayout llBeautyBgLockPanel = (LinearLayout) rootView.findViewById(id);
      if (llBeautyBgLockPanel == null) {
        break missingId;
      }

      id = R.id.ll_beauty_effect_content_panel;
      LinearLayout llBeautyEffectContentPanel = (LinearLayout) rootView.findViewById(id);
      if (llBeautyEffectContentPanel == null) {
        break missingId;
      }

      id = R.id.ll_beauty_effect_items_row;
      LinearLayout llBeautyEffectItemsRow = (LinearLayout) rootView.findViewById(id);
      if (llBeautyEffectItemsRow == null) {
        break missingId;
      }

      id = R.id.ll_beauty_main_panel;
      LinearLayout llBeautyMainPanel = (LinearLayout) rootView.findViewById(id);
      if (llBeautyMainPanel == null) {
        break missingId;
      }

      id = R.id.ll_beauty_primary_seekbar;
      LinearLayout llBeautyPrimarySeekbar = (LinearLayout) rootView.findViewById(id);
      if (llBeautyPrimarySeekbar == null) {
        break missingId;
      }

      id = R.id.ll_beauty_sub_param_seekbars;
      LinearLayout llBeautySubParamSeekbars = (LinearLayout) rootView.findViewById(id);
      if (llBeautySubParamSeekbars == null) {
        break missingId;
      }

      id = R.id.ll_beauty_submenu_bar;
      LinearLayout llBeautySubmenuBar = (LinearLayout) rootView.findViewById(id);
      if (llBeautySubmenuBar == null) {
        break missingId;
      }

      // Three RecyclerViews are resolved here. The binding sets no adapter or layout manager on
      // them, so that is left to whoever uses the fields.
      id = R.id.rv_beauty_category_tabs;
      RecyclerView rvBeautyCategoryTabs = (RecyclerView) rootView.findViewById(id);
      if (rvBeautyCategoryTabs == null) {
        break missingId;
      }

      id = R.id.rv_beauty_effect_items;
      RecyclerView rvBeautyEffectItems = (RecyclerView) rootView.findViewById(id);
      if (rvBeautyEffectItems == null) {
        break missingId;
      }

      id = R.id.rv_beauty_submenu_groups;
      RecyclerView rvBeautySubmenuGroups = (RecyclerView) rootView.findViewById(id);
      if (rvBeautySubmenuGroups == null) {
        break missingId;
      }

      // The primary seek bar and the three numbered sub-parameter seek bars share the
      // TextThumbSeekBar cast. A view of another type under any of these ids throws
      // ClassCastException rather than the missing-id error.
      id = R.id.sb_beauty_primary_strength;
      TextThumbSeekBar sbBeautyPrimaryStrength = (TextThumbSeekBar) rootView.findViewById(id);
      if (sbBeautyPrimaryStrength == null) {
        break missingId;
      }

      id = R.id.sb_beauty_sub_param_1_strength;
      TextThumbSeekBar sbBeautySubParam1Strength = (TextThumbSeekBar) rootView.findViewById(id);
      if (sbBeautySubParam1Strength == null) {
        break missingId;
      }

      id = R.id.sb_beauty_sub_param_2_strength;
      TextThumbSeekBar sbBeautySubParam2Strength = (TextThumbSeekBar) rootView.findViewById(id);
      if (sbBeautySubParam2Strength == null) {
        break missingId;
      }

      id = R.id.sb_beauty_sub_param_3_strength;
      TextThumbSeekBar sbBeautySubParam3Strength = (TextThumbSeekBar) rootView.findViewById(id);
      if (sbBeautySubParam3Strength == null) {
        break missingId;
      }

      id = R.id.tab;
      // Fetched as a plain View because the tab field holds a binding, not a widget. The null
      // check still guards the tab view itself.
      View tab = rootView.findViewById(id);
      if (tab == null) {
        break missingId;
      }
      // Runs before the three name lookups, so anything BeautyTabLayoutBinding.bind throws leaves
      // this method before those lookups are checked.
      BeautyTabLayoutBinding tabBinding = BeautyTabLayoutBinding.bind(tab);

      id = R.id.tv_beauty_sub_param_1_name;
      TextView tvBeautySubParam1Name = (TextView) rootView.findViewById(id);
      if (tvBeautySubParam1Name == null) {
        break missingId;
      }

      id = R.id.tv_beauty_sub_param_2_name;
      TextView tvBeautySubParam2Name = (TextView) rootView.findViewById(id);
      if (tvBeautySubParam2Name == null) {
        break missingId;
      }

      id = R.id.tv_beauty_sub_param_3_name;
      TextView tvBeautySubParam3Name = (TextView) rootView.findViewById(id);
      if (tvBeautySubParam3Name == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all twenty-three lookups succeed. The
      // arguments follow the constructor's order, which matches the id order above.
      return new ViewBeautyBinding((LinearLayout) rootView, clBeautyBottomActions,
          dtBeautyRestoreDefault, flBeautyBgLockAnchor, ivBeautyEffectClear, ivPanelCollapse,
          llBeautyBgLockPanel, llBeautyEffectContentPanel, llBeautyEffectItemsRow,
          llBeautyMainPanel, llBeautyPrimarySeekbar, llBeautySubParamSeekbars, llBeautySubmenuBar,
          rvBeautyCategoryTabs, rvBeautyEffectItems, rvBeautySubmenuGroups, sbBeautyPrimaryStrength,
          sbBeautySubParam1Strength, sbBeautySubParam2Strength, sbBeautySubParam3Strength,
          tabBinding, tvBeautySubParam1Name, tvBeautySubParam2Name, tvBeautySubParam3Name);
    }
    // Example: every view up to the tab is found but tv_beauty_sub_param_2_name is missing. id was
    // last set to that resource, so the message names it, even though tv_beauty_sub_param_1_name
    // was found just before and tv_beauty_sub_param_3_name was never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
