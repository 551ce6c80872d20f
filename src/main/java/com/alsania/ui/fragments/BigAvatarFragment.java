/*
 * Shows a photo in a dialog. The small image from the photo's url is shown first, then replaced by
 * the large image from its big url once a bitmap for it arrives. newInstance puts the photo into
 * the arguments, onCreate reads it back, and onCreateView starts both loads. A single tap on the
 * zoomable view closes the dialog.
 */
package com.alsania.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.drameren.ui.R;
import com.alsania.domain.PhotoInfo;
import com.alsania.utils.zoom.ImageViewTouch;

public class BigAvatarFragment extends DialogFragment implements 
		ImageViewTouch.OnImageViewTouchSingleTapListener {

	private ImageViewTouch bigImageView;
	private TextView tipView;
	private NetworkImageView smallImageView;
	private PhotoInfo photo;
	private ImageLoader imageLoader;
	/**
	 * Receives the big-image load. A response without a bitmap is skipped, so the small image and
	 * tip stay until a real bitmap comes. On error only the tip text changes, and the small image
	 * stays as the fallback.
	 */
	private ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean imediate) {
			if (response.getBitmap() == null) {
				return;
			}
			bigImageView.setImageBitmap(response.getBitmap());
			tipView.setVisibility(View.GONE);
			smallImageView.setVisibility(View.GONE);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			tipView.setText(R.string.big_img_load_fail);
		}
	};
	
	public static BigAvatarFragment newInstance(PhotoInfo photo) {
		BigAvatarFragment f = new BigAvatarFragment();
		Bundle args = new Bundle();
		args.putSerializable("photo", photo);
		f.setArguments(args);
		return f;
	}
	
	/**
	 * With no photo or no big url nothing is requested, and the small image and tip remain.
	 */
	private void loadBigImage() {
		if (photo != null && photo.getBigUrl() != null) {
			bigImageView.setImageUrl(photo.getBigUrl(), imageLoader, imageListener);
		}
	}
	
	private void loadSmallImage() {
		if (photo != null && photo.getUrl() != null) {
			smallImageView.setImageUrl(photo.getUrl(), imageLoader);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = ImageLoader.getInstance(getActivity());
		Bundle args = getArguments();
		// The arguments must have been set through newInstance, under the same key.
		photo = (PhotoInfo) args.getSerializable("photo");
		setStyle(R.style.dialog1, android.R.style.Theme_NoTitleBar);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bigphoto, null, false);
		bigImageView = (ImageViewTouch) view.findViewById(R.id.iv_big_photo);
		smallImageView = (NetworkImageView) view.findViewById(R.id.iv_small_photo);
		tipView = (TextView) view.findViewById(R.id.tv_big_photo);
		bigImageView.setSingleTapListener(this);
		loadSmallImage();
		loadBigImage();
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the bitmaps held by both views when the dialog is destroyed.
		bigImageView.setImageBitmap(null);
		smallImageView.setImageBitmap(null);
	}

	@Override
	public void onSingleTapConfirmed() {
		dismiss();
	}
}
