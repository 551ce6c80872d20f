/*
 * Binds the filter_item layout, a ConstraintLayout root carrying a MaterialCardView, control bar
 * and icon images and a name label, to typed fields. bind resolves children by id and throws a
 * NullPointerException naming the first missing one. container is not looked up but is the root
 * itself. The ids match the card_content, iv_control_bar, iv_material_icon and tv_material_name
 * ids StickerContentAdapter reads from its own item layout.
 */
package com.garreza.st.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.drameren.ui.R;
import com.google.android.material.card.MaterialCardView;

public final class FilterItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardContent;

  /**
   * Refers to the root view, so it and rootView are one object.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView ivControlBar;

  @NonNull
  public final ImageView ivMaterialIcon;

  @NonNull
  public final TextView tvMaterialName;

  private FilterItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardContent, @NonNull ConstraintLayout container,
      @NonNull ImageView ivControlBar, @NonNull ImageView ivMaterialIcon,
      @NonNull TextView tvMaterialName) {
    this.rootView = rootView;
    this.cardContent = cardContent;
    this.container = container;
    this.ivControlBar = ivControlBar;
    this.ivMaterialIcon = ivMaterialIcon;
    this.tvMaterialName = tvMaterialName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; a true attachToParent adds the view below and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.filter_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterItemBinding bind(@NonNull View rootView) {
    // Looks up each required child view; leaves the block at the first one missing.
    int id;
    missingId: {
      id = R.id.card_content;
      MaterialCardView cardContent = rootView.findViewById(id);
      if (cardContent == null) {
        break missingId;
      }

      // Assigned from the root without a lookup, so it cannot raise the missing-id error; the cast
      // fails with ClassCastException for a root that is not a ConstraintLayout.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.iv_control_bar;
      ImageView ivControlBar = rootView.findViewById(id);
      if (ivControlBar == null) {
        break missingId;
      }

      id = R.id.iv_material_icon;
      ImageView ivMaterialIcon = rootView.findViewById(id);
      if (ivMaterialIcon == null) {
        break missingId;
      }

      id = R.id.tv_material_name;
      TextView tvMaterialName = rootView.findViewById(id);
      if (tvMaterialName == null) {
        break missingId;
      }

      return new FilterItemBinding((ConstraintLayout) rootView, cardContent, container,
          ivControlBar, ivMaterialIcon, tvMaterialName);
    }
    // id holds whichever lookup failed, among card_content, iv_control_bar, iv_material_icon and
    // tv_material_name, checked in that order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
