/*
 * Shows one photo as a page of a ViewPager: a small preview loads first, and the large image
 * replaces it once Volley delivers a bitmap to the shared listener, which also hides the preview
 * and the tip text. For the page that is current when its view is built, photoType and two
 * GiftHelper checks (paid user, availability) decide whether the images load or a notice dialog
 * appears instead; other pages load both images without those checks. Each fragment adds itself as
 * a page-change listener on its container, so every live page hears every selection and acts only
 * when the position equals its own index. The selected page hands its big image view and index to
 * the PhotoScrollActivity, asks it to refresh, and repeats the access checks without reloading.
 * The listener is removed again in onDestroyView.
 */
package com.alsania.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.drameren.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.utils.Utils;
import com.alsania.utils.zoom.ImageViewTouch;
import com.alsania.utils.zoom.ImageViewTouchBase;

import app.common.AppPrefs;
import app.common.FileLogger;
import app.common.LoginPrefs;
import app.message.GiftHelper;

public class ImageDetailFragment extends Fragment implements
		ViewPager.OnPageChangeListener, ImageViewTouch.OnImageViewTouchSingleTapListener {

    private GiftHelper photoService;
    private LoginPrefs vipManager;
    private LoginResultInfo loginInfo;
    private ImageLoader imageLoader;
    private PhotoInfo photo;
    private int photoType;
    private int friendUserId;
    /**
     * Set by loadBigImage and read later by the listener, so a view is recorded only for a load
     * that asked for it.
     */
    private boolean needsReport;
    private int viewerId; // 照片查看者uid
    private int gender; // 照片主人性别

    /**
     * Page position from the arguments; compared with the pager's current item at view creation
     * and with every onPageSelected position.
     */
    private int index;
    private TextView tipText;
    private NetworkImageView smallImageView;
    private ImageViewTouch bigImageView;
    private PhotoScrollActivity scrollActivity;
    private ViewPager pager;

    private ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			// Volley calls onResponse at once with a null bitmap when the image is not cached;
			// returning keeps the preview visible until the real bitmap arrives.
			if (response.getBitmap() == null) {
				return;
			}
			bigImageView.setImageBitmap(response.getBitmap());
			tipText.setVisibility(View.GONE);
			smallImageView.setVisibility(View.GONE);
			bigImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

            // Recorded only after a bitmap is actually on screen, never for a failed or pending
            // load.
            if (needsReport) {
                photoService.recordPhotoView(viewerId, photo.getUid(), "2");
            }
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// On failure the preview stays visible and only the tip text changes.
			tipText.setText(R.string.big_img_load_fail);
		}
    };

    /**
     * Creates a fragment whose arguments are a copy of the given bundle.
     *
     * @param bundle fragment arguments
     * @return A new instance of ImageDetailFragment
     */
    public static ImageDetailFragment newInstance(Bundle bundle) {
        final ImageDetailFragment f = new ImageDetailFragment();
        // The arguments get their own Bundle, so later puts into the caller's bundle do not reach
        // this fragment.
        Bundle b = new Bundle(bundle);
        f.setArguments(b);
        return f;
    }

    // 大图的请求参数
    private void loadBigImage(int viewerId,boolean needsReport) {
        // Kept in fields because the listener fires after this method returns; a second call
        // before the reply overwrites both values.
        this.viewerId = viewerId;
        this.needsReport = needsReport;
		// Without a big URL nothing is requested, so the preview and tip text stay as they are.
		if(photo != null && photo.getBigUrl() != null){
			bigImageView.setImageUrl(photo.getBigUrl(), imageLoader, imageListener);
		}

    }

    // 预览图的请求参数
    private void loadSmallImage() {
        if (photo != null && photo.getUrl() != null) {
            smallImageView.setImageUrl(photo.getUrl(), imageLoader);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Missing int keys read as 0, which matches none of the photoType branches below.
            photo = (PhotoInfo) args.getSerializable("photo");
            photoType = args.getInt("photoType");
            friendUserId = args.getInt("fuid");
            gender = args.getInt("gender");
            index = args.getInt("index");

        }
        // The host must be a PhotoScrollActivity; its photoList, static currentIndex and refresh
        // methods are used throughout.
        scrollActivity = (PhotoScrollActivity) getActivity();
        imageLoader = ImageLoader.getInstance(scrollActivity);

        photoService = GiftHelper.getInstance();
        loginInfo = AppPrefs.getLoginInfo(getActivity());
        vipManager = LoginPrefs.getInstance();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bigphoto, null);
		bigImageView = (ImageViewTouch) view.findViewById(R.id.iv_big_photo);
		smallImageView = (NetworkImageView) view.findViewById(R.id.iv_small_photo);
		tipText = (TextView) view.findViewById(R.id.tv_big_photo);

		// 设置点击监听
		bigImageView.setSingleTapListener(this);
		// The container is taken to be the ViewPager; the listener added here is removed in
		// onDestroyView, keeping additions and removals balanced when views are rebuilt.
		pager = (ViewPager) container;
		pager.addOnPageChangeListener(this);
		// Only the page shown at creation runs the checks; neighbours the pager builds ahead load
		// both images with no report, and their notices come later from onPageSelected.
		if (index == ((ViewPager) container).getCurrentItem()) {
			// Types 1 and 4 load both images directly and are never reported.
			boolean isValuable = photoType == 1 || photoType == 4;
			boolean isPaid = photoService.isPaidUser(loginInfo.getUserId());
			boolean isAvailable = photoService.isAvailable("2", loginInfo.getUserId(), friendUserId);
			if (isValuable) {
				//大图直接显示，无其他提示信息
				loadSmallImage();
				loadBigImage(loginInfo.getUserId(), false);
			} else {
				if (isPaid) {
					if (isAvailable) {
						//查看的照片大图可显示
						loadSmallImage();
						loadBigImage(loginInfo.getUserId(), true);
					} else {
						//查看的照片大图不可显示
						if (photoType == 2 || photoType == 5) {
							// Types 2 and 5 pass the owner gender from the arguments, type 3 the
							// photo's own gender; in either case no image is loaded, and other
							// types get no notice.
							Utils.showNotice(getActivity(), photoService.getNotice(114, gender, loginInfo.getGender(), "0"),getString(R.string.this_may_have), null);
						} else if (photoType == 3){
							Utils.showNotice(getActivity(), photoService.getNotice(114, photo.getGender(), loginInfo.getGender(), "0"),getString(R.string.this_may_have), null);
						}
					}
				} else {
					// A user who is not paid gets notice 110 with the current level passed as a
					// string.
					Utils.showNotice(getActivity(), photoService.getNotice(110, 0, loginInfo.getGender(), "" + vipManager.getLevel()), getString(R.string.happy_upgrad), null);
				}
			}


		} else {
			loadSmallImage();
			loadBigImage(loginInfo.getUserId(), false);
		}

        // Uses the photo's position in the activity list, not the page index; indexOf returns -1
        // for a photo not in the list, so nothing is handed over.
        int index = scrollActivity.photoList.indexOf(photo);
        if (index == PhotoScrollActivity.currentIndex) {
            scrollActivity.photoImageView = bigImageView;
        }
		return view;
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when onCreateView never ran, so there is nothing to remove.
        if (pager != null) {
            pager.removeOnPageChangeListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FileLogger.logWarn("Fragment", "onDestroy");
        // Drops bitmaps held by both views; this uses views assigned in onCreateView.
        bigImageView.setImageBitmap(null);
        smallImageView.setImageBitmap(null);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        FileLogger.logWarn("Fragment", "onLowMemory");
        System.gc();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }


	@Override
	public void onPageSelected(int index) {
        // Runs on every registered page, so only the page now selected goes on to hand its image
        // view to the activity.
        if (this.index != index) {
            return;
        }
        // Same list-position check as in onCreateView before the image view is handed over.
        if (scrollActivity.photoList.indexOf(photo) == index) {
            scrollActivity.photoImageView = bigImageView;
        }
        // Static, so every page and the activity see the latest selection.
        PhotoScrollActivity.currentIndex = index;
        scrollActivity.refreshAudio();
        scrollActivity.refreshAll();
        scrollActivity.refreshCounts();

        // Repeats the decision from onCreateView for its notices only; e.g. type 2 for a paid user
        // whose check fails shows notice 114 with the owner gender from the arguments.
        boolean isValuable = photoType == 1 || photoType == 4;
        boolean isPaid = photoService.isPaidUser(loginInfo.getUserId());
        boolean isAvailable = photoService.isAvailable("2", loginInfo.getUserId(), friendUserId);
        if (isValuable) {
        } else {
            if (isPaid) {
                if (isAvailable) {
                    //查看的照片大图可显示
                } else {
                    //查看的照片大图不可显示
                    if (photoType == 2 || photoType == 5) {
                        Utils.showNotice(getActivity(), photoService.getNotice(114, gender, loginInfo.getGender(), "0"),getString(R.string.this_may_have), null);
                    } else if (photoType == 3) {
                        Utils.showNotice(getActivity(), photoService.getNotice(114, photo.getGender(), loginInfo.getGender(), "0"), getString(R.string.this_may_have), null);
                    }
                }
            } else {
                Utils.showNotice(getActivity(), photoService.getNotice(110, 0, loginInfo.getGender(), "" + vipManager.getLevel()), getString(R.string.happy_upgrad), null);
            }
        }

    }

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onSingleTapConfirmed() {
		scrollActivity.toggleNavigation();
	}
}
