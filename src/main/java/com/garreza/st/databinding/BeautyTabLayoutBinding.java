/*
 * Binds the beauty_tab_layout view tree: six label and line pairs whose names cover beauty,
 * filter, make-up, preset, sticky and style, plus a reset layout, all inside a LinearLayout root.
 * inflate creates the tree and bind resolves every child by id before constructing the holder, so
 * a caller gets either a holder with every field set or a NullPointerException naming the missing
 * id. llBeautyCategoryTabs is not looked up but is the root itself, so it and getRoot return the
 * same object.
 */
package com.garreza.st.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.drameren.ui.R;

public final class BeautyTabLayoutBinding implements ViewBinding {
  /**
   * Root of the tree, also exposed as llBeautyCategoryTabs.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each category has a line field followed by its TextView label; the line is typed as a plain
   * View, so callers only get View methods on it.
   */
  @NonNull
  public final View beautyCategoryBeautyLine;

  @NonNull
  public final TextView beautyCategoryBeautyTxt;

  @NonNull
  public final View beautyCategoryFilterLine;

  @NonNull
  public final TextView beautyCategoryFilterTxt;

  @NonNull
  public final View beautyCategoryMakeUpLine;

  @NonNull
  public final TextView beautyCategoryMakeUpTxt;

  @NonNull
  public final View beautyCategoryPresetLine;

  @NonNull
  public final TextView beautyCategoryPresetTxt;

  @NonNull
  public final View beautyCategoryStickyLine;

  @NonNull
  public final TextView beautyCategoryStickyTxt;

  @NonNull
  public final View beautyCategoryStyleLine;

  @NonNull
  public final TextView beautyCategoryStyleTxt;

  /**
   * Holds the root view, not a child found by id, so it never triggers the missing-id error.
   */
  @NonNull
  public final LinearLayout llBeautyCategoryTabs;

  /**
   * Found by the sjResetLayout id anywhere below the root and typed as LinearLayout.
   */
  @NonNull
  public final LinearLayout sjResetLayout;

  private BeautyTabLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull View beautyCategoryBeautyLine, @NonNull TextView beautyCategoryBeautyTxt,
      @NonNull View beautyCategoryFilterLine, @NonNull TextView beautyCategoryFilterTxt,
      @NonNull View beautyCategoryMakeUpLine, @NonNull TextView beautyCategoryMakeUpTxt,
      @NonNull View beautyCategoryPresetLine, @NonNull TextView beautyCategoryPresetTxt,
      @NonNull View beautyCategoryStickyLine, @NonNull TextView beautyCategoryStickyTxt,
      @NonNull View beautyCategoryStyleLine, @NonNull TextView beautyCategoryStyleTxt,
      @NonNull LinearLayout llBeautyCategoryTabs, @NonNull LinearLayout sjResetLayout) {
    this.rootView = rootView;
    this.beautyCategoryBeautyLine = beautyCategoryBeautyLine;
    this.beautyCategoryBeautyTxt = beautyCategoryBeautyTxt;
    this.beautyCategoryFilterLine = beautyCategoryFilterLine;
    this.beautyCategoryFilterTxt = beautyCategoryFilterTxt;
    this.beautyCategoryMakeUpLine = beautyCategoryMakeUpLine;
    this.beautyCategoryMakeUpTxt = beautyCategoryMakeUpTxt;
    this.beautyCategoryPresetLine = beautyCategoryPresetLine;
    this.beautyCategoryPresetTxt = beautyCategoryPresetTxt;
    this.beautyCategoryStickyLine = beautyCategoryStickyLine;
    this.beautyCategoryStickyTxt = beautyCategoryStickyTxt;
    this.beautyCategoryStyleLine = beautyCategoryStyleLine;
    this.beautyCategoryStyleTxt = beautyCategoryStyleTxt;
    this.llBeautyCategoryTabs = llBeautyCategoryTabs;
    this.sjResetLayout = sjResetLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BeautyTabLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no parent layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BeautyTabLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params; adding to it is done explicitly below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.beauty_tab_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BeautyTabLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child view; leaves the block at the first one missing.
    int id;
    missingId: {
      id = R.id.beautyCategoryBeautyLine;
      // Ids are checked in the order the fields are declared, so with several missing the message
      // names the earliest, starting here with beautyCategoryBeautyLine.
      View beautyCategoryBeautyLine = rootView.findViewById(id);
      if (beautyCategoryBeautyLine == null) {
        break missingId;
      }

      id = R.id.beautyCategoryBeautyTxt;
      TextView beautyCategoryBeautyTxt = rootView.findViewById(id);
      if (beautyCategoryBeautyTxt == null) {
        break missingId;
      }

      id = R.id.beautyCategoryFilterLine;
      View beautyCategoryFilterLine = rootView.findViewById(id);
      if (beautyCategoryFilterLine == null) {
        break missingId;
      }

      id = R.id.beautyCategoryFilterTxt;
      TextView beautyCategoryFilterTxt = rootView.findViewById(id);
      if (beautyCategoryFilterTxt == null) {
        break missingId;
      }

      id = R.id.beautyCategoryMakeUpLine;
      View beautyCategoryMakeUpLine = rootView.findViewById(id);
      if (beautyCategoryMakeUpLine == null) {
        break missingId;
      }

      id = R.id.beautyCategoryMakeUpTxt;
      TextView beautyCategoryMakeUpTxt = rootView.findViewById(id);
      if (beautyCategoryMakeUpTxt == null) {
        break missingId;
      }

      id = R.id.beautyCategoryPresetLine;
      View beautyCategoryPresetLine = rootView.findViewById(id);
      if (beautyCategoryPresetLine == null) {
        break missingId;
      }

      id = R.id.beautyCategoryPresetTxt;
      TextView beautyCategoryPresetTxt = rootView.findViewById(id);
      if (beautyCategoryPresetTxt == null) {
        break missingId;
      }

      id = R.id.beautyCategoryStickyLine;
      View beautyCategoryStickyLine = rootView.findViewById(id);
      if (beautyCategoryStickyLine == null) {
        break missingId;
      }

      id = R.id.beautyCategoryStickyTxt;
      TextView beautyCategoryStickyTxt = rootView.findViewById(id);
      if (beautyCategoryStickyTxt == null) {
        break missingId;
      }

      id = R.id.beautyCategoryStyleLine;
      View beautyCategoryStyleLine = rootView.findViewById(id);
      if (beautyCategoryStyleLine == null) {
        break missingId;
      }

      id = R.id.beautyCategoryStyleTxt;
      TextView beautyCategoryStyleTxt = rootView.findViewById(id);
      if (beautyCategoryStyleTxt == null) {
        break missingId;
      }

      // No lookup here: the root itself is the tabs container, and the cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout llBeautyCategoryTabs = (LinearLayout) rootView;

      id = R.id.sjResetLayout;
      // Last lookup, reached only when all twelve category views were found.
      LinearLayout sjResetLayout = rootView.findViewById(id);
      if (sjResetLayout == null) {
        break missingId;
      }

      // rootView and llBeautyCategoryTabs are passed as the same object, so both fields refer to
      // one LinearLayout.
      return new BeautyTabLayoutBinding((LinearLayout) rootView, beautyCategoryBeautyLine,
          beautyCategoryBeautyTxt, beautyCategoryFilterLine, beautyCategoryFilterTxt,
          beautyCategoryMakeUpLine, beautyCategoryMakeUpTxt, beautyCategoryPresetLine,
          beautyCategoryPresetTxt, beautyCategoryStickyLine, beautyCategoryStickyTxt,
          beautyCategoryStyleLine, beautyCategoryStyleTxt, llBeautyCategoryTabs, sjResetLayout);
    }
    // getResourceName expands the failing id, still held in id, into its package:type/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
