/*
 * Wraps the view_effect_style layout in a ViewBinding that exposes twelve child views and one
 * nested tab binding as final fields, each typed to its widget. Every path ends in bind. The
 * inflate overloads build the tree from R.layout.view_effect_style, attach it to a parent only on
 * request, then pass the root to bind. bind looks up each child by ID and hands them all to the
 * private constructor. The first lookup that fails raises a NullPointerException naming that ID,
 * so a returned binding never holds a null view.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.drameren.ui.R;
import com.garreza.st.view.TextThumbSeekBar;

public final class ViewEffectStyleBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot; bind casts it to LinearLayout, so the layout's top
   * element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flStyleStrengthSeekbarContainer;

  @NonNull
  public final ImageView ivStyleClear;

  @NonNull
  public final LinearLayout llStyleCategoryBar;

  @NonNull
  public final LinearLayout llStyleMenuPanel;

  @NonNull
  public final LinearLayout llStyleStrengthPanel;

  @NonNull
  public final FrameLayout llStyleStrengthTabs;

  @NonNull
  public final RecyclerView rvStyleCategoryTabs;

  @NonNull
  public final RecyclerView rvStyleEffectItems;

  @NonNull
  public final TextThumbSeekBar seekStyleFilterStrength;

  @NonNull
  public final TextThumbSeekBar seekStyleMakeupStrength;

  /**
   * Binding for the included tab layout, built from the view with ID tab rather than holding that
   * view itself.
   */
  @NonNull
  public final BeautyTabLayoutBinding tab;

  @NonNull
  public final TextView tvStyleFilterTab;

  @NonNull
  public final TextView tvStyleMakeupTab;

  /**
   * Private, so instances come only from bind, after every reference has been checked for null.
   */
  private ViewEffectStyleBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flStyleStrengthSeekbarContainer, @NonNull ImageView ivStyleClear,
      @NonNull LinearLayout llStyleCategoryBar, @NonNull LinearLayout llStyleMenuPanel,
      @NonNull LinearLayout llStyleStrengthPanel, @NonNull FrameLayout llStyleStrengthTabs,
      @NonNull RecyclerView rvStyleCategoryTabs, @NonNull RecyclerView rvStyleEffectItems,
      @NonNull TextThumbSeekBar seekStyleFilterStrength,
      @NonNull TextThumbSeekBar seekStyleMakeupStrength, @NonNull BeautyTabLayoutBinding tab,
      @NonNull TextView tvStyleFilterTab, @NonNull TextView tvStyleMakeupTab) {
    this.rootView = rootView;
    this.flStyleStrengthSeekbarContainer = flStyleStrengthSeekbarContainer;
    this.ivStyleClear = ivStyleClear;
    this.llStyleCategoryBar = llStyleCategoryBar;
    this.llStyleMenuPanel = llStyleMenuPanel;
    this.llStyleStrengthPanel = llStyleStrengthPanel;
    this.llStyleStrengthTabs = llStyleStrengthTabs;
    this.rvStyleCategoryTabs = rvStyleCategoryTabs;
    this.rvStyleEffectItems = rvStyleEffectItems;
    this.seekStyleFilterStrength = seekStyleFilterStrength;
    this.seekStyleMakeupStrength = seekStyleMakeupStrength;
    this.tab = tab;
    this.tvStyleFilterTab = tvStyleFilterTab;
    this.tvStyleMakeupTab = tvStyleMakeupTab;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and stays
   * detached for the caller to add.
   */
  @NonNull
  public static ViewEffectStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEffectStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with false so the inflater can resolve the root's layout params without
    // attaching it; attaching is done by hand below, only when requested.
    View root = inflater.inflate(R.layout.view_effect_style, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so an ID missing from the layout still throws, with the root
    // already added to the parent.
    return bind(root);
  }

  @NonNull
  public static ViewEffectStyleBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup, so after a break it names exactly the view that was not
    // found.
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the return and falling
    // through to the exception below; lookups run in field order, so only the first missing ID is
    // reported.
    missingId: {
      id = R.id.fl_style_strength_seekbar_container;
      FrameLayout flStyleStrengthSeekbarContainer = rootView.findViewById(id);
      if (flStyleStrengthSeekbarContainer == null) {
        break missingId;
      }

      id = R.id.iv_style_clear;
      ImageView ivStyleClear = rootView.findViewById(id);
      if (ivStyleClear == null) {
        break missingId;
      }

      id = R.id.ll_style_category_bar;
      LinearLayout llStyleCategoryBar = rootView.findViewById(id);
      if (llStyleCategoryBar == null) {
        break missingId;
      }

      id = R.id.ll_style_menu_panel;
      LinearLayout llStyleMenuPanel = rootView.findViewById(id);
      if (llStyleMenuPanel == null) {
        break missingId;
      }

      id = R.id.ll_style_strength_panel;
      LinearLayout llStyleStrengthPanel = rootView.findViewById(id);
      if (llStyleStrengthPanel == null) {
        break missingId;
      }

      id = R.id.ll_style_strength_tabs;
      FrameLayout llStyleStrengthTabs = rootView.findViewById(id);
      if (llStyleStrengthTabs == null) {
        break missingId;
      }

      id = R.id.rv_style_category_tabs;
      RecyclerView rvStyleCategoryTabs = rootView.findViewById(id);
      if (rvStyleCategoryTabs == null) {
        break missingId;
      }

      id = R.id.rv_style_effect_items;
      RecyclerView rvStyleEffectItems = rootView.findViewById(id);
      if (rvStyleEffectItems == null) {
        break missingId;
      }

      id = R.id.seek_style_filter_strength;
      TextThumbSeekBar seekStyleFilterStrength = rootView.findViewById(id);
      if (seekStyleFilterStrength == null) {
        break missingId;
      }

      id = R.id.seek_style_makeup_strength;
      TextThumbSeekBar seekStyleMakeupStrength = rootView.findViewById(id);
      if (seekStyleMakeupStrength == null) {
        break missingId;
      }

      id = R.id.tab;
      View tab = rootView.findViewById(id);
      if (tab == null) {
        break missingId;
      }
      // The nested binding is built as soon as the tab view is found, before the two text tabs are
      // looked up, so anything its own bind throws comes before a missing text tab is reported.
      BeautyTabLayoutBinding binding_tab = BeautyTabLayoutBinding.bind(tab);

      id = R.id.tv_style_filter_tab;
      TextView tvStyleFilterTab = rootView.findViewById(id);
      if (tvStyleFilterTab == null) {
        break missingId;
      }

      id = R.id.tv_style_makeup_tab;
      TextView tvStyleMakeupTab = rootView.findViewById(id);
      if (tvStyleMakeupTab == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a LinearLayout.
      return new ViewEffectStyleBinding((LinearLayout) rootView, flStyleStrengthSeekbarContainer,
          ivStyleClear, llStyleCategoryBar, llStyleMenuPanel, llStyleStrengthPanel,
          llStyleStrengthTabs, rvStyleCategoryTabs, rvStyleEffectItems, seekStyleFilterStrength,
          seekStyleMakeupStrength, binding_tab, tvStyleFilterTab, tvStyleMakeupTab);
    }
    // Turns the numeric ID into its package-qualified resource name; for a missing iv_style_clear,
    // for example, the message ends in :id/iv_style_clear.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
