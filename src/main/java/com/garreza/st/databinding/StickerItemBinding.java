/*
 * Inflates the sticker_item layout, or wraps an existing view of it, and resolves a card, three
 * ImageViews, a ContentLoadingProgressBar and a TextView under a ConstraintLayout root. bind
 * checks six ids in order, reuses the root itself as the container field, and passes everything to
 * the private constructor. Both inflate overloads go through bind.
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
import androidx.core.widget.ContentLoadingProgressBar;

import com.drameren.ui.R;
import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;

public final class StickerItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardContent;

  /**
   * Same object as the root returned by getRoot. It is never looked up by id.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView ivControlBar;

  @NonNull
  public final ImageView ivDownloadBadge;

  @NonNull
  public final ImageView ivMaterialIcon;

  @NonNull
  public final ContentLoadingProgressBar pbDownloadLoading;

  @NonNull
  public final TextView tvMaterialName;

  private StickerItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardContent, @NonNull ConstraintLayout container,
      @NonNull ImageView ivControlBar, @NonNull ImageView ivDownloadBadge,
      @NonNull ImageView ivMaterialIcon, @NonNull ContentLoadingProgressBar pbDownloadLoading,
      @NonNull TextView tvMaterialName) {
    this.rootView = rootView;
    this.cardContent = cardContent;
    this.container = container;
    this.ivControlBar = ivControlBar;
    this.ivDownloadBadge = ivDownloadBadge;
    this.ivMaterialIcon = ivMaterialIcon;
    this.pbDownloadLoading = pbDownloadLoading;
    this.tvMaterialName = tvMaterialName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with parent only for layout params, then added by hand when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.sticker_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickerItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // card_content is checked before the root is cast, so a missing card reports its id even
      // when the root is not a ConstraintLayout.
      id = R.id.card_content;
      MaterialCardView cardContent = (MaterialCardView) rootView.findViewById(id);
      if (cardContent == null) {
        break missingId;
      }

      // The root layout itself serves as the "container" view
      ConstraintLayout container = (ConstraintLayout) rootView;

      // By here the root has already been cast. A root of another type throws ClassCastException
      // before this lookup and the later ones run.
      id = R.id.iv_control_bar;
      ImageView ivControlBar = (ImageView) rootView.findViewById(id);
      if (ivControlBar == null) {
        break missingId;
      }

      id = R.id.iv_download_badge;
      ImageView ivDownloadBadge = (ImageView) rootView.findViewById(id);
      if (ivDownloadBadge == null) {
        break missingId;
      }

      id = R.id.iv_material_icon;
      ImageView ivMaterialIcon = (ImageView) rootView.findViewById(id);
      if (ivMaterialIcon == null) {
        break missingId;
      }

      id = R.id.pb_download_loading;
      ContentLoadingProgressBar pbDownloadLoading = (ContentLoadingProgressBar) rootView.findViewById(id);
      if (pbDownloadLoading == null) {
        break missingId;
      }

      id = R.id.tv_material_name;
      TextView tvMaterialName = (TextView) rootView.findViewById(id);
      if (tvMaterialName == null) {
        break missingId;
      }

      // rootView and container are the same reference, so both the private root and the public
      // container field point at one ConstraintLayout.
      return new StickerItemBinding((ConstraintLayout) rootView, cardContent, container,
          ivControlBar, ivDownloadBadge, ivMaterialIcon, pbDownloadLoading, tvMaterialName);
    }
    // container sets no id, so the name reported is always one of the six looked up, namely the
    // first missing one in order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
