/*
 * Binds the beauty_item layout, a LinearLayout root holding a description label, icon, bottom slot
 * frame, strength label and indicator view, into typed fields. inflate builds the view tree and
 * hands it to bind, which resolves each child by id and fails with a NullPointerException naming
 * the first id absent from the tree. The constructor is private, so bind is the only place an
 * instance is created.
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
import androidx.viewbinding.ViewBinding;

import com.drameren.ui.R;

public final class BeautyItemBinding implements ViewBinding {
  /**
   * The same object passed to bind; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView beautyItemDescription;

  @NonNull
  public final ImageView beautyItemIv;

  @NonNull
  public final FrameLayout flBeautyItemBottomSlot;

  @NonNull
  public final TextView tvBottomStrength;

  @NonNull
  public final View viewBeautyItemIndicator;

  private BeautyItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView beautyItemDescription, @NonNull ImageView beautyItemIv,
      @NonNull FrameLayout flBeautyItemBottomSlot, @NonNull TextView tvBottomStrength,
      @NonNull View viewBeautyItemIndicator) {
    this.rootView = rootView;
    this.beautyItemDescription = beautyItemDescription;
    this.beautyItemIv = beautyItemIv;
    this.flBeautyItemBottomSlot = flBeautyItemBottomSlot;
    this.tvBottomStrength = tvBottomStrength;
    this.viewBeautyItemIndicator = viewBeautyItemIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BeautyItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BeautyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params from the parent while
    // leaving attachment to the branch below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.beauty_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BeautyItemBinding bind(@NonNull View rootView) {
    // Looks up each required child view; leaves the block at the first one missing.
    int id;
    missingId: {
      id = R.id.beauty_item_description;
      // Lookups run in field order, so when several ids are missing the error names the earliest,
      // starting with beauty_item_description.
      TextView beautyItemDescription = rootView.findViewById(id);
      if (beautyItemDescription == null) {
        break missingId;
      }

      id = R.id.beauty_item_iv;
      ImageView beautyItemIv = rootView.findViewById(id);
      if (beautyItemIv == null) {
        break missingId;
      }

      id = R.id.fl_beauty_item_bottom_slot;
      FrameLayout flBeautyItemBottomSlot = rootView.findViewById(id);
      if (flBeautyItemBottomSlot == null) {
        break missingId;
      }

      id = R.id.tv_bottom_strength;
      TextView tvBottomStrength = rootView.findViewById(id);
      if (tvBottomStrength == null) {
        break missingId;
      }

      id = R.id.view_beauty_item_indicator;
      View viewBeautyItemIndicator = rootView.findViewById(id);
      if (viewBeautyItemIndicator == null) {
        break missingId;
      }

      // The cast requires the root view to be a LinearLayout; another type raises
      // ClassCastException.
      return new BeautyItemBinding((LinearLayout) rootView, beautyItemDescription, beautyItemIv,
          flBeautyItemBottomSlot, tvBottomStrength, viewBeautyItemIndicator);
    }
    // id still holds the id that failed, and getResourceName turns it into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
