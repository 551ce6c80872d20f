/*
 * Binds the view_sticker layout to four looked-up child views, the root itself as the main panel,
 * and a nested tab binding. inflate creates the tree from R.layout.view_sticker and passes it to
 * bind. bind fails with a NullPointerException naming the first ID it cannot find.
 */
package com.garreza.st.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.drameren.ui.R;

public final class ViewStickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivStickerClear;

  @NonNull
  public final LinearLayout llStickerCategoryBar;

  /**
   * Always the same object as rootView, since bind assigns the root to it without a lookup.
   */
  @NonNull
  public final LinearLayout llStickerMainPanel;

  @NonNull
  public final RecyclerView rvStickerCategoryTabs;

  @NonNull
  public final RecyclerView rvStickerEffectItems;

  @NonNull
  public final BeautyTabLayoutBinding tab;

  private ViewStickerBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivStickerClear,
      @NonNull LinearLayout llStickerCategoryBar, @NonNull LinearLayout llStickerMainPanel,
      @NonNull RecyclerView rvStickerCategoryTabs, @NonNull RecyclerView rvStickerEffectItems,
      @NonNull BeautyTabLayoutBinding tab) {
    this.rootView = rootView;
    this.ivStickerClear = ivStickerClear;
    this.llStickerCategoryBar = llStickerCategoryBar;
    this.llStickerMainPanel = llStickerMainPanel;
    this.rvStickerCategoryTabs = rvStickerCategoryTabs;
    this.rvStickerEffectItems = rvStickerEffectItems;
    this.tab = tab;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the root is added to it below, and only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.view_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStickerBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id set to the missing view's ID; the root assignment below
    // sets no id and cannot break.
    missingId: {
      id = R.id.iv_sticker_clear;
      ImageView ivStickerClear = rootView.findViewById(id);
      if (ivStickerClear == null) {
        break missingId;
      }

      id = R.id.ll_sticker_category_bar;
      LinearLayout llStickerCategoryBar = rootView.findViewById(id);
      if (llStickerCategoryBar == null) {
        break missingId;
      }

      // No ID lookup and no null check here, because the main panel is the root view itself, cast
      // to LinearLayout; a root of another type throws ClassCastException at this line.
      LinearLayout llStickerMainPanel = (LinearLayout) rootView;

      id = R.id.rv_sticker_category_tabs;
      RecyclerView rvStickerCategoryTabs = rootView.findViewById(id);
      if (rvStickerCategoryTabs == null) {
        break missingId;
      }

      id = R.id.rv_sticker_effect_items;
      RecyclerView rvStickerEffectItems = rootView.findViewById(id);
      if (rvStickerEffectItems == null) {
        break missingId;
      }

      id = R.id.tab;
      View tab = rootView.findViewById(id);
      if (tab == null) {
        break missingId;
      }
      // The nested binding is built last, after all four child lookups and the tab lookup have
      // succeeded.
      BeautyTabLayoutBinding binding_tab = BeautyTabLayoutBinding.bind(tab);

      return new ViewStickerBinding((LinearLayout) rootView, ivStickerClear, llStickerCategoryBar,
          llStickerMainPanel, rvStickerCategoryTabs, rvStickerEffectItems, binding_tab);
    }
    // For a missing rv_sticker_effect_items, for example, the message ends with the package name
    // followed by :id/rv_sticker_effect_items.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
