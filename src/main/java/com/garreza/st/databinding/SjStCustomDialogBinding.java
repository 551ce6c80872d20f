/*
 * Inflates the sj_st_custom_dialog layout, or wraps an existing view of it, and resolves two
 * buttons, two plain line views and two TextViews beneath a RelativeLayout root. Either inflate
 * overload leads to bind, which checks the six lookups in a fixed order and only then calls the
 * private constructor. getRoot returns the RelativeLayout itself. Callers reach the views through
 * the public final fields instead of searching again.
 */
package com.garreza.st.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drameren.ui.R;

import androidx.viewbinding.ViewBinding;

public final class SjStCustomDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCustomNoticeDialogLeft;

  @NonNull
  public final Button btnCustomNoticeDialogRight;

  @NonNull
  public final View centralLine;

  @NonNull
  public final View horizontalLine;

  @NonNull
  public final TextView tvCustomNoticeDialogNote;

  @NonNull
  public final TextView tvCustomNoticeDialogTitle;

  /**
   * Private, with parameters in the same order as the fields. bind is the only caller, so each
   * argument has already passed a null check.
   */
  private SjStCustomDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnCustomNoticeDialogLeft, @NonNull Button btnCustomNoticeDialogRight,
      @NonNull View centralLine, @NonNull View horizontalLine,
      @NonNull TextView tvCustomNoticeDialogNote, @NonNull TextView tvCustomNoticeDialogTitle) {
    this.rootView = rootView;
    this.btnCustomNoticeDialogLeft = btnCustomNoticeDialogLeft;
    this.btnCustomNoticeDialogRight = btnCustomNoticeDialogRight;
    this.centralLine = centralLine;
    this.horizontalLine = horizontalLine;
    this.tvCustomNoticeDialogNote = tvCustomNoticeDialogNote;
    this.tvCustomNoticeDialogTitle = tvCustomNoticeDialogTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SjStCustomDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SjStCustomDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sj_st_custom_dialog, parent, false);
    // attachToParent only triggers this manual addView, so a true value with a null parent fails
    // here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SjStCustomDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block to the shared error path below. Falling
    // through to the return means all six views were found.
    missingId: {
      // Order matters for the error: if both the right button and the title are missing, the scan
      // stops at the right button and only that id is reported.
      id = R.id.btn_custom_notice_dialog_left;
      Button btnCustomNoticeDialogLeft = (Button) rootView.findViewById(id);
      if (btnCustomNoticeDialogLeft == null) {
        break missingId;
      }

      id = R.id.btn_custom_notice_dialog_right;
      Button btnCustomNoticeDialogRight = (Button) rootView.findViewById(id);
      if (btnCustomNoticeDialogRight == null) {
        break missingId;
      }

      id = R.id.central_line;
      View centralLine = rootView.findViewById(id);
      if (centralLine == null) {
        break missingId;
      }

      id = R.id.horizontal_line;
      View horizontalLine = rootView.findViewById(id);
      if (horizontalLine == null) {
        break missingId;
      }

      id = R.id.tv_custom_notice_dialog_note;
      TextView tvCustomNoticeDialogNote = (TextView) rootView.findViewById(id);
      if (tvCustomNoticeDialogNote == null) {
        break missingId;
      }

      id = R.id.tv_custom_notice_dialog_title;
      TextView tvCustomNoticeDialogTitle = (TextView) rootView.findViewById(id);
      if (tvCustomNoticeDialogTitle == null) {
        break missingId;
      }

      return new SjStCustomDialogBinding((RelativeLayout) rootView, btnCustomNoticeDialogLeft,
          btnCustomNoticeDialogRight, centralLine, horizontalLine, tvCustomNoticeDialogNote,
          tvCustomNoticeDialogTitle);
    }
    // id was last assigned before the break that led here, so getResourceName turns exactly the
    // failing id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
