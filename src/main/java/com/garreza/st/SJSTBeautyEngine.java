/*
 * A singleton that owns the effects engine, one manager per effect kind and a bottom-sheet
 * settings panel, and stores each user choice through DBManager so it can be replayed later. init
 * must run before initBeauty. initBeauty builds the engine and runs engine setup, model loading
 * and material loading one after another on an IO thread, then emits on RxEventBus.modelsLoaded,
 * which makes recoverUIEffect reapply the saved beauty, filter, makeup, style, preset and sticker
 * state. Panel callbacks change the engine and write the database in the same step, and
 * switchBeautyCategory rebuilds each tab's selection from both. processTexture and onDestroy share
 * mEngineLock, so a frame cannot run while the engine is being released.
 */
package com.garreza.st;

import com.drameren.ui.R;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garreza.st.db.DBManager;
import com.garreza.st.db.entity.DBBeautyEntity;
import com.garreza.st.db.entity.DBFilterEntity;
import com.garreza.st.db.entity.DBMakeUpEntity;
import com.garreza.st.db.entity.DBStyleEntity;
import com.garreza.st.db.entity.DBTimeStamp;
import com.garreza.st.dialog.SJSTBeautyDialog;
import com.garreza.st.entity.BeautyItemEntity;
import com.garreza.st.entity.BeautyPresetFilterEntity;
import com.garreza.st.entity.BeautyPresetParamEntity;
import com.garreza.st.entity.BeautyPresetResponse;
import com.garreza.st.entity.BeautyPresetStyleEntity;
import com.garreza.st.entity.BeautyTitleResponse;
import com.garreza.st.entity.BeautyViewData;
import com.garreza.st.entity.FilterItemEntity;
import com.garreza.st.entity.FilterTitleEntity;
import com.garreza.st.entity.MakeupItemEntity;
import com.garreza.st.entity.MakeupTitleEntity;
import com.garreza.st.entity.ModelItem;
import com.garreza.st.entity.StickerItemEntity;
import com.garreza.st.entity.StickerTitleEntity;
import com.garreza.st.entity.StyleItemEntity;
import com.garreza.st.entity.StyleTitleEntity;
import com.garreza.st.helper.BeautyManagerImpl;
import com.garreza.st.helper.FilterManagerImpl;
import com.garreza.st.helper.MakeupManagerImpl;
import com.garreza.st.helper.StickerManagerImpl;
import com.garreza.st.helper.StyleManagerImpl;
import com.garreza.st.interfaces.SJBeautyTabListener;
import com.garreza.st.utils.BeautyCustomPresetStore;
import com.garreza.st.utils.ContextHolder;
import com.garreza.st.utils.FileUtils;
import com.garreza.st.utils.LocalDataStore;
import com.garreza.st.utils.ModelLoadUtils;
import com.garreza.st.utils.ReadAssetsJsonFileUtils;
import com.garreza.st.utils.RxEventBus;
import com.garreza.st.utils.STLicenseUtils;
import com.garreza.st.utils.WhiteListUtils;
import com.garreza.st.view.BeautyPresetApplier;
import com.garreza.st.view.BeautyView;
import com.garreza.st.view.FilterView;
import com.garreza.st.view.MakeupView;
import com.garreza.st.view.PresetView;
import com.garreza.st.view.StickerView;
import com.garreza.st.view.StyleView;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.softsugar.sensear.STMobileFaceVerifyNative;
import com.softsugar.sensear.engine.STEffectsEngine;
import com.softsugar.sensear.engine.STRenderMode;
import com.softsugar.sensear.engine.STTextureFormat;
import com.softsugar.sensear.model.LicenseResult;
import com.softsugar.sensear.model.STEffectBeautyInfo;
import com.softsugar.sensear.model.STEffectTexture;
import com.softsugar.sensear.model.STHumanAction;
import com.softsugar.sensear.model.STPoint;
import com.softsugar.sensear.params.STEffectSkinTextureMode;

import mainthread.SchedulerHolder;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import schedulers.SchedulerProvider;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import app.gl.EffectFrame;
import app.gl.GlLogger;
import app.gl.GlRenderer;
import app.gl.HumanActionFrame;

import beauty.EffectCategory;
import beauty.StickerFilter;

/**
 * 美颜管理入口。
 * 负责：
 *  1. SDK 全局初始化（init / initBeauty）
 *  2. OES 纹理特效处理（processTexture / onDrawFrame）
 *  3. 美颜参数更新（基础美颜、美妆、风格）
 *  4. 滤镜 / 贴纸 / 风格添加与更新
 *  5. 美颜设置面板的展示与状态恢复
 */
public class SJSTBeautyEngine {

    private static final String TAG = "SJSTBeautyEngine";

    /**
     * Tab ids passed to showBeautySetting and switchBeautyCategory. Each value makes exactly one
     * of the six panel views visible. CATEGORY_PRESET has no tab text view of its own, so
     * updateCategoryTabState shows all five tab labels in the normal colour when it is selected.
     */
    public static final int CATEGORY_STICKER = 0;
    public static final int CATEGORY_MAKEUP = 1;
    public static final int CATEGORY_FILTER = 2;
    public static final int CATEGORY_BEAUTY = 3;
    public static final int CATEGORY_STYLE = 4;
    public static final int CATEGORY_PRESET = 5;

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this nested class, and JVM
     * class initialization builds it exactly once even if several threads make that first call
     * together.
     */
    private static class SJBeautyManagerInner {
        private static final SJSTBeautyEngine INSTANCE = new SJSTBeautyEngine();
    }

    public static SJSTBeautyEngine getInstance() {
        return SJBeautyManagerInner.INSTANCE;
    }

    /**
     * Receives true just before a panel dialog is shown and false from that dialog's dismiss
     * listener, so each showing produces one true and one false.
     */
    public interface BeautyPanelVisibilityListener {
        void onBeautyPopViewShowOrHide(boolean isShow);
    }

    private static final boolean ENABLE_OUT_HUMAN_ACTION = false;
    private static final boolean ENABLE_OUT_IMG_EFFECT = false;

    /**
     * Host context saved by init. copyAssetsFiles, observableLoadModels and the BeautyManagerImpl
     * constructor use it, and updateCategoryTabState falls back to it when no tab view is bound.
     */
    private Context mContext;
    /**
     * The inflated panel and the context it was first shown with are kept between openings so
     * canReuseBeautyPanel can show the same view again for the same live Activity instead of
     * inflating a new one.
     */
    private View mBeautySettingContentView;
    private Context mBeautySettingHostContext;
    private GlRenderer mGLRender;
    /**
     * Holds either a license file path or the license text itself; init decides which by checking
     * whether a file exists at this value.
     */
    private String LICENSE;
    private StickerManagerImpl mStickerManager;
    private StyleManagerImpl mStyleManager;
    private MakeupManagerImpl mMakeupManager;
    private BeautyManagerImpl mBeautyManager;
    private FilterManagerImpl mFilterManager;
    private SJSTBeautyDialog mBeautySettingDialog;
    /**
     * Last sticker path passed to rememberStickerPath, stored in the database alongside it; null
     * when no sticker is remembered. loadStickerPathIfNeeded fills it from the database only while
     * it is empty.
     */
    private String currentAddPackagePath;
    private STEffectsEngine mSTEffectsEngine;
    /**
     * Collects every Rx subscription this class starts. initBeauty creates it, showBeautySetting
     * replaces it when it has been disposed, and onDestroy disposes it and sets it to null.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * One-element array holding the 2D output texture name. It is allocated on the first
     * processTexture call, using that frame's size, and set back to null by resetPreviewTextures.
     */
    private int[] beautify2DTextureId;

    private TextView tabSticker;
    private TextView tabMakeup;
    private TextView tabFilter;
    private TextView tabBeauty;
    private TextView tabStyle;
    private byte[] imgBGRAEffectData;

    private BeautyView basicEffectView;
    private StickerView stickerView;
    private MakeupView makeupView;
    private FilterView filterView;
    private PresetView presetView;
    private StyleView styleView;
    /**
     * Passed to the sticker view and consulted by shouldBlockPresetEffect; it can be null, and
     * then stickers from a custom preset are never blocked.
     */
    private StickerFilter viewItemListener;
    /**
     * Written on the IO thread once engine init finishes and cleared by onDestroy outside the
     * lock; volatile so the GL thread reads the latest value in isEngineReady.
     */
    private volatile boolean mEngineReady = false;
    /**
     * Guards the engine during a frame: processTexture holds it for the whole frame, and onDestroy
     * holds it while removing stickers and releasing the engine.
     */
    private final Object mEngineLock = new Object();
    private int mLoadGanModelRet = -1;
    /**
     * True only while onCustomPresetClick's synchronous call runs; shouldBlockPresetEffect reads
     * it to tell a user's custom-preset click apart from other preset paths.
     */
    private boolean gatePresetEffect;
    private final DBManager dbManager = new DBManager();
    /**
     * Only DEFAULT_BEAUTY_GENDER_MALE selects the male default preset; every other value,
     * including the initial -1, selects the female one. It is also handed to the style view when
     * the panel binds.
     */
    protected int gender = -1;
    private static final String DEFAULT_BEAUTY_PRESET_UID_MALE = "beauty_preset_native";
    private static final String DEFAULT_BEAUTY_PRESET_UID_FEMALE = "beauty_preset_classic";
    private static final int DEFAULT_BEAUTY_GENDER_MALE = 1;
    /**
     * Points of the first detected face from the most recent frame that had one; frames without a
     * face leave the previous array in place.
     */
    private STPoint[] facePoints;

    private BeautyPanelVisibilityListener beautyPanelVisibilityListener;

    private STMobileFaceVerifyNative stMobileFaceVerifyNative;

    /**
     * Category the panel should show once list data arrives; switchBeautyCategory records every
     * request here so a load that finishes later opens the same tab.
     */
    private int pendingBeautyCategory = CATEGORY_BEAUTY;
    /**
     * False from the start of a list load until its success or error callback runs. Sticker,
     * filter, makeup and style tabs skip their restore while it is false.
     */
    private boolean beautyPanelDataReady;
    /**
     * Incremented by every list load and by clearBeautyPanelViewRefs; a load result whose captured
     * token no longer matches is dropped, so it cannot fill views from an older panel.
     */
    private int beautyPanelLoadToken;
    /**
     * Makes the database-driven restore of the beauty tab run once per inflated panel; later
     * visits to the tab only reapply the engine's overlapped state.
     */
    private boolean beautyUiRestoredFromDb;

    /**
     * Main-looper handler used to post the delayed custom-preset style and filter reapply.
     */
    private final android.os.Handler presetFilterHandler = new android.os.Handler(android.os.Looper.getMainLooper());

    /**
     * Kept as a single Runnable instance so removeCallbacks can cancel exactly the post made
     * earlier.
     */
    private final Runnable reapplyCustomPresetFilterRunnable = this::reapplyCustomPresetStyleAndFilter;

    /**
     * Acts only while the stored preset selection is the custom preset. It then reloads that
     * preset and reapplies its style and filter, leaving stickers and beauty parameters untouched.
     */
    private void reapplyCustomPresetStyleAndFilter() {
        if (!BeautyCustomPresetStore.isCustom(dbManager.queryBeautyPresetSelectionUid())) {
            return;
        }
        applyStyleAndFilter(BeautyCustomPresetStore.load());
    }

    /**
     * Applies whichever of style and filter was changed later as the second step: styleAfterFilter
     * true gives filter then style, while false or null gives style then filter. A null preset
     * does nothing.
     */
    private void applyStyleAndFilter(BeautyPresetResponse preset) {
        if (preset == null) {
            return;
        }
        boolean styleAfterFilter = Boolean.TRUE.equals(preset.styleAfterFilter);
        if (styleAfterFilter) {
            applySnapshotFilter(preset.filter);
            applySnapshotStyle(preset.style);
        } else {
            applySnapshotStyle(preset.style);
            applySnapshotFilter(preset.filter);
        }
    }

    private void notifyBeautyDialogVisible(boolean isVisible) {
        if (beautyPanelVisibilityListener != null) {
            beautyPanelVisibilityListener.onBeautyPopViewShowOrHide(isVisible);
        }
    }

    /**
     * A View can have only one parent, so a reused content view is first detached from the
     * container of the dialog that showed it before. Each call creates a new dialog and replaces
     * the previous reference in mBeautySettingDialog.
     */
    private void showBeautyPanelDialog(Context context, View contentView) {
        ViewParent parent = contentView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(contentView);
        }
        mBeautySettingDialog = new SJSTBeautyDialog();
        mBeautySettingDialog.setCanceledOnTouchOutside(true);
        notifyBeautyDialogVisible(true);
        mBeautySettingDialog.showCustomDialog(
                context,
                contentView,
                1.0f,
                Gravity.BOTTOM,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                0,
                R.style.beauty_dialog_transparent);
        // Dismissal by touch outside, by a close button or by onDestroy all go through this
        // listener and report false.
        mBeautySettingDialog.setOnDismissListener(dialog -> notifyBeautyDialogVisible(false));
    }

    /**
     * Reuse needs a cached view whose beauty panel was found, and both contexts must unwrap to the
     * very same Activity that is neither finishing nor destroyed. A request from another Activity,
     * or from a context that does not unwrap to an Activity, returns false and forces a new
     * inflate.
     */
    private boolean canReuseBeautyPanel(Context requestContext) {
        if (mBeautySettingContentView == null || basicEffectView == null) {
            return false;
        }
        Context cachedHost = unwrapContext(mBeautySettingHostContext);
        Context request = unwrapContext(requestContext);
        if (!(cachedHost instanceof Activity) || !(request instanceof Activity)) {
            return false;
        }
        Activity cachedActivity = (Activity) cachedHost;
        return cachedHost == request
                && !cachedActivity.isFinishing()
                && !cachedActivity.isDestroyed();
    }

    /**
     * Peels ContextWrapper layers until it reaches an Activity or a context that is not a wrapper.
     * The null and self checks stop the loop at a wrapper that has no further base. For example, a
     * ContextThemeWrapper around an Activity unwraps to that Activity.
     */
    private static Context unwrapContext(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper && !(current instanceof Activity)) {
            Context base = ((ContextWrapper) current).getBaseContext();
            if (base == null || base == current) {
                break;
            }
            current = base;
        }
        return current;
    }

    /**
     * Inflating through this wrapper applies that theme's attributes to the panel views, whatever
     * theme the host context carries.
     */
    private Context wrapBeautyUiContext(Context hostContext) {
        return new ContextThemeWrapper(hostContext, R.style.Theme_DravaNex);
    }

    /**
     * Any of these ids may be absent from the layout, so later code null-checks the panel fields.
     * The sticker view gets the current viewItemListener here because setViewItemListener reaches
     * only views that are already bound.
     */
    private void bindBeautySettingViews(View contentView) {
        stickerView = contentView.findViewById(R.id.stickerView);
        if (stickerView != null) {
            stickerView.setOnViewItemListener(viewItemListener);
        }
        makeupView = contentView.findViewById(R.id.makeupView);
        filterView = contentView.findViewById(R.id.filterView);
        basicEffectView = contentView.findViewById(R.id.basic_effect_view);
        presetView = contentView.findViewById(R.id.presetView);
        styleView = contentView.findViewById(R.id.styleView);
        tabSticker = contentView.findViewById(R.id.beautyCategoryStickyTxt);
        tabMakeup = contentView.findViewById(R.id.beautyCategoryMakeUpTxt);
        tabFilter = contentView.findViewById(R.id.beautyCategoryFilterTxt);
        tabBeauty = contentView.findViewById(R.id.beautyCategoryBeautyTxt);
        tabStyle = contentView.findViewById(R.id.beautyCategoryStyleTxt);
        if (styleView != null) {
            styleView.setGender(gender);
        }
    }

    /**
     * Incrementing the token first makes any load still in flight stale, so its result cannot
     * write into the views being dropped. Readiness and the one-time beauty restore flag are reset
     * for the next panel.
     */
    private void clearBeautyPanelViewRefs() {
        beautyPanelLoadToken++;
        mBeautySettingContentView = null;
        mBeautySettingHostContext = null;
        basicEffectView = null;
        presetView = null;
        makeupView = null;
        filterView = null;
        styleView = null;
        stickerView = null;
        tabSticker = null;
        tabMakeup = null;
        tabFilter = null;
        tabBeauty = null;
        tabStyle = null;
        beautyPanelDataReady = false;
        beautyUiRestoredFromDb = false;
    }

    public void dismissBeautySettingDialog() {
        if (mBeautySettingDialog != null && mBeautySettingDialog.isShowing()) {
            mBeautySettingDialog.dismiss();
        }
    }

    public void showBeautySettingMakeUp(Context context) {
        showBeautySetting(context, CATEGORY_MAKEUP);
    }

    public void showBeautySetting(Context context) {
        showBeautySetting(context, CATEGORY_BEAUTY);
    }

    public void showBeautySetting(Context context, int initialCategory) {
        // Does nothing for a null context or before initBeauty has created the engine. An open
        // dialog only switches tabs, a cached panel for the same live Activity is shown again, and
        // otherwise a new panel is inflated, bound, shown and filled.
        if (context == null) {
            return;
        }
        if (mSTEffectsEngine == null) {
            return;
        }
        if (mBeautySettingDialog != null && mBeautySettingDialog.isShowing()) {
            switchBeautyCategory(initialCategory);
            return;
        }
        // onDestroy disposes and clears the container, so an opening after that needs a fresh one
        // before loadBeautyPanelData adds its subscription.
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }

        if (canReuseBeautyPanel(context)) {
            showBeautyPanelDialog(context, mBeautySettingContentView);
            switchBeautyCategory(initialCategory);
            return;
        }

        // Drops old view references and invalidates any earlier load before the new layout is
        // inflated.
        clearBeautyPanelViewRefs();
        Context themeContext = wrapBeautyUiContext(context);
        View contentView = View.inflate(themeContext, R.layout.sj_beauty_show_setting, null);
        mBeautySettingContentView = contentView;
        mBeautySettingHostContext = context;
        beautyUiRestoredFromDb = false;

        bindBeautySettingViews(contentView);
        bindBeautySettingListeners();
        bindBeautySettingTabs();
        showBeautyPanelDialog(context, contentView);
        // Beauty and preset tabs can be restored before the lists arrive, so they switch now.
        // Other tabs only record the request here; the load callback then switches to
        // pendingBeautyCategory once the data is in place.
        if (initialCategory == CATEGORY_BEAUTY || initialCategory == CATEGORY_PRESET) {
            switchBeautyCategory(initialCategory);
        } else {
            pendingBeautyCategory = initialCategory;
        }
        loadBeautyPanelData(initialCategory);
    }

    /**
     * combineLatest waits until all eight LocalDataStore streams have emitted at least once, then
     * bundles their latest lists. The work runs on IO and the result is handled on the main
     * thread. If any stream emits again later, the bundle is delivered again and the views are
     * initialised again.
     */
    private void loadBeautyPanelData(int initialCategory) {
        beautyPanelDataReady = false;
        final int loadToken = ++beautyPanelLoadToken;
        compositeDisposable.add(Observable.combineLatest(
                LocalDataStore.getInstance().getListStickerTitle(),
                LocalDataStore.getInstance().getListStickerItem(),
                LocalDataStore.getInstance().getListFilterTitle(),
                LocalDataStore.getInstance().getListFilterItem(),
                LocalDataStore.getInstance().getListMakeUpTitle(),
                LocalDataStore.getInstance().getListMakeupItem(),
                LocalDataStore.getInstance().getListStyleTitle(),
                LocalDataStore.getInstance().getListStyleItem(),
                (listStickerTitle, listStickerContent, listFilterTitle, listFilterContent, listMakeupTitle, listMakeupContent, listStyleTitle, listStyleContent) -> {
                    BeautyViewData beautyViewData = new BeautyViewData();
                    beautyViewData.setListStickerTitle(listStickerTitle);
                    beautyViewData.setListStickerContent(listStickerContent);
                    beautyViewData.setListFilterTitle(listFilterTitle);
                    beautyViewData.setListFilterContent(listFilterContent);
                    beautyViewData.setListMakeupTitle(listMakeupTitle);
                    beautyViewData.setListMakeupContent(listMakeupContent);
                    beautyViewData.setListStyleTitle(listStyleTitle);
                    beautyViewData.setListStyleContent(listStyleContent);
                    return beautyViewData;
                })
        .subscribeOn(SchedulerProvider.io())
        .observeOn(SchedulerHolder.mainThread())
        .subscribe(beautyViewData -> {
            // The captured token is compared on delivery: if the panel was cleared or loaded again
            // in the meantime, this result belongs to views that no longer exist and is ignored.
            if (loadToken != beautyPanelLoadToken) {
                return;
            }
            applyBeautyViewData(beautyViewData);
            beautyPanelDataReady = true;
            switchBeautyCategory(pendingBeautyCategory);
        }, throwable -> {
            if (loadToken != beautyPanelLoadToken) {
                return;
            }
            beautyPanelDataReady = true;
            switchBeautyCategory(pendingBeautyCategory);
        }));
    }

    private void bindBeautySettingTabs() {
        // tabSticker stands for the full layout having been inflated; after this check the five
        // main panel views are used without null checks, and only presetView is treated as
        // optional. Every panel forwards its tab clicks to tabOnClickListener.
        if (tabSticker == null) {
            return;
        }
        basicEffectView.setOnTabClickListener(new SJBeautyTabListener() {
            @Override
            public void beautyTabListener(EffectCategory category) {
                tabOnClickListener(category);
            }
        });
        stickerView.setOnTabClickListener(new SJBeautyTabListener() {
            @Override
            public void beautyTabListener(EffectCategory category) {
                tabOnClickListener(category);
            }
        });
        filterView.setOnTabClickListener(new SJBeautyTabListener() {
            @Override
            public void beautyTabListener(EffectCategory category) {
                tabOnClickListener(category);
            }
        });
        styleView.setOnTabClickListener(new SJBeautyTabListener() {
            @Override
            public void beautyTabListener(EffectCategory category) {
                tabOnClickListener(category);
            }
        });
        makeupView.setOnTabClickListener(new SJBeautyTabListener() {
            @Override
            public void beautyTabListener(EffectCategory category) {
                tabOnClickListener(category);
            }
        });
        if (presetView != null) {
            presetView.setOnTabClickListener(new SJBeautyTabListener() {
                @Override
                public void beautyTabListener(EffectCategory category) {
                    tabOnClickListener(category);
                }
            });
        }
    }

    private void applyBeautyViewData(BeautyViewData beautyViewData) {
        // Sticker, makeup and style panels are initialised only for a non-empty title list, the
        // filter panel for any non-null one. Each init is followed by restoring saved per-item
        // strengths or the sticker selection so the newly built lists show the stored values.
        if (stickerView != null && beautyViewData.getListStickerTitle() != null
                && !beautyViewData.getListStickerTitle().isEmpty()) {
            stickerView.init(beautyViewData.getListStickerTitle(), beautyViewData.getListStickerContent(), null);
            restoreStickerPanelUi();
        }
        if (filterView != null && beautyViewData.getListFilterTitle() != null) {
            filterView.init(beautyViewData.getListFilterTitle(), beautyViewData.getListFilterContent());
            restoreFilterItemStrengths();
        }
        if (makeupView != null && beautyViewData.getListMakeupTitle() != null && !beautyViewData.getListMakeupTitle().isEmpty()) {
            makeupView.init(beautyViewData.getListMakeupTitle(), beautyViewData.getListMakeupContent());
        }
        if (styleView != null && beautyViewData.getListStyleTitle() != null && !beautyViewData.getListStyleTitle().isEmpty()) {
            styleView.init(beautyViewData.getListStyleTitle(), beautyViewData.getListStyleContent());
            restoreStyleItemStrengths();
        }
    }

    private void tabOnClickListener(EffectCategory type) {
        // Maps the view's EffectCategory to the int tab ids; enum values without a case are
        // ignored.
        switch (type) {
            case STYLE:
                switchBeautyCategory(CATEGORY_STYLE);
                break;
            case BEAUTY:
                switchBeautyCategory(CATEGORY_BEAUTY);
                break;
            case PRESET:
                switchBeautyCategory(CATEGORY_PRESET);
                break;
            case STICKER:
                switchBeautyCategory(CATEGORY_STICKER);
                break;
            case FILTER:
                switchBeautyCategory(CATEGORY_FILTER);
                break;
            case MAKEUP:
                switchBeautyCategory(CATEGORY_MAKEUP);
                break;
            default:
                break;
        }
    }

    private void switchBeautyCategory(int category) {
        // The category is recorded first so a load finishing later reopens the same tab. Before
        // the data is ready, sticker, filter, makeup and style tabs only become visible; the load
        // callback calls this method again with the same category to run their restore.
        pendingBeautyCategory = category;
        setPanelVisible(stickerView, category == CATEGORY_STICKER);
        setPanelVisible(makeupView, category == CATEGORY_MAKEUP);
        setPanelVisible(filterView, category == CATEGORY_FILTER);
        setPanelVisible(basicEffectView, category == CATEGORY_BEAUTY);
        setPanelVisible(presetView, category == CATEGORY_PRESET);
        setPanelVisible(styleView, category == CATEGORY_STYLE);
        updateCategoryTabState(category);
        // 除美颜与预设外，其余面板需等待数据加载完成后再恢复
        boolean needData = category == CATEGORY_BEAUTY || category == CATEGORY_PRESET || beautyPanelDataReady;
        if (!needData) {
            return;
        }
        if (category == CATEGORY_BEAUTY) {
            restoreBeautyPanelUi();
        } else if (category == CATEGORY_PRESET) {
            // The preset tab copies the custom-preset highlight from the beauty view, which owns
            // that state.
            if (presetView != null && basicEffectView != null) {
                presetView.setCustomPresetSelected(basicEffectView.isCustomPresetSelected());
            }
        } else if (category == CATEGORY_STICKER) {
            restoreStickerPanelUi();
        } else if (category == CATEGORY_FILTER) {
            restoreFilterPanelUi();
        } else if (category == CATEGORY_MAKEUP) {
            restoreMakeupPanelUi();
        } else if (category == CATEGORY_STYLE) {
            restoreStylePanelUi();
        }
    }

    private void setPanelVisible(View view, boolean visible) {
        // Views absent from the layout are null and skipped, so one missing panel does not stop
        // the others from switching.
        if (view == null) {
            return;
        }
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            view.requestLayout();
        }
    }

    private void updateCategoryTabState(int category) {
        // Colours are read through a tab's own themed context when tabs are bound, otherwise
        // through mContext; with no tabs bound nothing is recoloured.
        Context context = tabBeauty != null ? tabBeauty.getContext() : mContext;
        if (tabSticker == null || context == null) {
            return;
        }
        int normalColor = ContextCompat.getColor(context, R.color.color_beauty_title_text_normal);
        int selectedColor = ContextCompat.getColor(context, R.color.color_beauty_title_text_selected);
        tabSticker.setTextColor(category == CATEGORY_STICKER ? selectedColor : normalColor);
        tabMakeup.setTextColor(category == CATEGORY_MAKEUP ? selectedColor : normalColor);
        tabFilter.setTextColor(category == CATEGORY_FILTER ? selectedColor : normalColor);
        tabBeauty.setTextColor(category == CATEGORY_BEAUTY ? selectedColor : normalColor);
        tabStyle.setTextColor(category == CATEGORY_STYLE ? selectedColor : normalColor);
    }

    private void bindBeautySettingListeners() {
        bindBeautyPanelListener();
        bindPresetPanelListener();
        bindMakeupPanelListener();
        bindFilterPanelListener();
        bindStylePanelListener();
        bindStickerPanelListener();
    }

    private void bindPresetPanelListener() {
        // Returns early when the layout has no preset view, leaving preset actions without a
        // listener.
        if (presetView == null) {
            return;
        }
        presetView.setListener(new PresetView.Listener() {
            @Override
            public void onCustomPresetClick() {
                // gatePresetEffect is true only for the synchronous duration of
                // requestApplyCustomPreset, so shouldBlockPresetEffect can block stickers only for
                // work done inside that call; startup recovery runs with it false. The finally
                // block clears it even if the call throws.
                gatePresetEffect = true;
                try {
                    if (basicEffectView != null) {
                        basicEffectView.requestApplyCustomPreset();
                    }
                } finally {
                    gatePresetEffect = false;
                }
            }

            @Override
            public void onPresetReset() {
                if (basicEffectView != null) {
                    basicEffectView.confirmResetAllBeauty();
                }
            }

            @Override
            public void onSavePreset() {
                if (basicEffectView != null) {
                    basicEffectView.requestSaveCustomPreset();
                }
            }
        });
    }

    private void bindBeautyPanelListener() {
        if (basicEffectView == null) {
            return;
        }
        basicEffectView.setListener(new BeautyView.Listener() {
            // Each change is sent to the engine and written to the database at once, so a restart
            // restores the last value reached.
            @Override
            public void onBeautyProgressChanged(BeautyTitleResponse titleData, BeautyItemEntity itemData, float progress, boolean fromUser) {
                setBasicBeauty(titleData, itemData, progress);
                dbManager.insertBaseBeauty(itemData);
            }

            // Applies every preset item with the applier's engine-scaled progress and stores it,
            // then reapplies the custom preset's style and filter; that last step does nothing
            // unless the custom preset is the stored selection.
            @Override
            public void onBeautyPresetSelected(ArrayList<BeautyItemEntity> presetItems) {
                for (BeautyItemEntity itemData : presetItems) {
                    setBasicBeauty(null, itemData, BeautyPresetApplier.engineProgress(itemData));
                    dbManager.insertBaseBeauty(itemData);
                }
                reapplyCustomPresetStyleAndFilter();
            }

            // Resetting the preset category applies the gender's default preset as a whole. Any
            // other category is reset to that preset's values and the method stops if the view
            // reports it did not reset. The skin-texture category also turns the engine's
            // skin-texture mode off.
            @Override
            public void onBeautyResetCompleted(BeautyTitleResponse titleData) {
                String defaultPresetUid = getDefaultBeautyPresetUid();
                if ("beauty_category_preset".equals(titleData.uid)) {
                    basicEffectView.applyBeautyPresetByUid(defaultPresetUid);
                    return;
                }
                if (!basicEffectView.resetBeautyCategoryToPresetByUid(titleData.uid, defaultPresetUid)) {
                    return;
                }
                if ("beauty_category_skin_texture".equals(titleData.uid)) {
                    mSTEffectsEngine.setBeautyMode(151,
                            STEffectSkinTextureMode.EFFECT_SKIN_TEXTURE_NONE);
                }
            }

            @Override
            public void onBeautyCustomPresetSave(ArrayList<BeautyPresetParamEntity> params) {
                saveCustomPreset(params);
            }

            @Override
            public void onCustomPresetHighlightChanged(boolean selected) {
                if (presetView != null) {
                    presetView.setCustomPresetSelected(selected);
                }
            }

            // The previous selection is read before it is overwritten because the branch depends
            // on it. Choosing the custom preset applies its filter, style and stickers now and
            // again reapplies style and filter 400 ms later, replacing any pending post. Leaving
            // the custom preset for another one cancels that post and clears filter, style and
            // stickers.
            @Override
            public void onBeautyPresetItemSelected(BeautyItemEntity item) {
                String previousPresetUid = dbManager.queryBeautyPresetSelectionUid();
                dbManager.saveBeautyPresetSelection(item.uid);
                if (BeautyCustomPresetStore.isCustom(item.uid)) {
                    applyCustomPresetChannels(BeautyCustomPresetStore.load());
                    presetFilterHandler.removeCallbacks(reapplyCustomPresetFilterRunnable);
                    presetFilterHandler.postDelayed(reapplyCustomPresetFilterRunnable, 400L);
                } else if (BeautyCustomPresetStore.isCustom(previousPresetUid)) {
                    presetFilterHandler.removeCallbacks(reapplyCustomPresetFilterRunnable);
                    clearPresetChannels();
                }
            }

            @Override
            public void onBeautyPresetSelectionCleared() {
                dbManager.clearBeautyPresetSelection();
            }

            // Turns skin texture off and resets every category in the engine, then replaces the
            // stored beauty table with the items of the view's map.
            @Override
            public void onBeautyClearAll(Map<BeautyTitleResponse, ? extends ArrayList<BeautyItemEntity>> allBeautyMap) {
                mSTEffectsEngine.setBeautyMode(151,
                        STEffectSkinTextureMode.EFFECT_SKIN_TEXTURE_NONE);
                for (Map.Entry<BeautyTitleResponse, ? extends ArrayList<BeautyItemEntity>> entry : allBeautyMap.entrySet()) {
                    BeautyTitleResponse titleData = entry.getKey();
                    resetBaseEffect(titleData, entry.getValue());
                }
                // Deleting everything first means only items present in the map remain as rows
                // afterwards.
                dbManager.deleteAllBaseBeauty();
                for (Map.Entry<BeautyTitleResponse, ? extends ArrayList<BeautyItemEntity>> entry : allBeautyMap.entrySet()) {
                    for (BeautyItemEntity itemData : entry.getValue()) {
                        dbManager.insertBaseBeauty(itemData);
                    }
                }
            }

            @Override
            public void onBeautyTitleClicked(BeautyTitleResponse titleData, int position) {
            }

            @Override
            public void onBeautyItemClicked(BeautyTitleResponse titleData, BeautyItemEntity itemData, int position) {
                GlLogger.log(TAG, "onBeautyItemClicked: titleData=" + (titleData != null ? titleData.uid : "null")
                        + ", position=" + position);
            }

            @Override
            public void onBeautyApplyDefaultProgress() {
                applyDefaultBeautyProgress();
            }

            @Override
            public void onBackgroundLockStateChanged(boolean locked) {
            }

            @Override
            public void onBeautyClose() {
                dismissBeautySettingDialog();
            }

            @Override
            public void onBeautyPanelAnchorChanged() {
            }
        });
    }

    private void bindMakeupPanelListener() {
        if (makeupView == null) {
            return;
        }
        makeupView.setListener(new MakeupView.Listener() {
            // Applies the package by makeup type and stores the row keyed by that type written as
            // a string; recoveryMakeupTask parses the key back with Integer.valueOf.
            @Override
            public void onItemClickMakeUp(int position, MakeupTitleEntity titleData, MakeupItemEntity itemData, boolean isSelected, float defaultStrength, RecyclerView.Adapter<?> adapter) {
                if (titleData == null) {
                    return;
                }
                addMakeup(titleData.beauty_type, itemData.path, defaultStrength);
                dbManager.insertMakeup(String.valueOf(titleData.beauty_type), itemData.name, itemData.path, defaultStrength);
            }

            @Override
            public void onProgressChangedMakeUp(MakeupTitleEntity titleData, SeekBar seekBar, float progress, boolean fromUser) {
                // Strength updates use the same string key as the insert, so the database row and
                // the engine stay on the same makeup type.
                updateMakeupStrength(titleData.beauty_type, progress);
                dbManager.updateMakeup(String.valueOf(titleData.beauty_type), progress);
            }

            @Override
            public void onClickMakeUpClear(MakeupTitleEntity titleData) {
                if (titleData == null) {
                    return;
                }
                // Clears one makeup type from the engine and deletes its stored row; other types
                // stay applied.
                clearMakeup(titleData.beauty_type);
                dbManager.deleteMakeup(String.valueOf(titleData.beauty_type));
            }

            @Override
            public void onTitleChangedMakeUp(MakeupTitleEntity titleData) {
            }

            @Override
            public void onCloseMakeUp() {
                dismissBeautySettingDialog();
            }
        });
    }

    private void bindFilterPanelListener() {
        if (filterView == null) {
            return;
        }
        filterView.setListener(new FilterView.Listener() {
            // The database row is written only when the title is known, because its uid is part of
            // the stored row. Any manual filter change clears the beauty preset highlight in the
            // beauty view.
            @Override
            public void onFilterItemClicked(int position, FilterTitleEntity filterTitle, FilterItemEntity filterItem, boolean isSelected, float defaultProgress, RecyclerView.Adapter<?> adapter) {
                addFilter(filterItem.model, defaultProgress);
                if (filterTitle != null) {
                    dbManager.insertFilter(filterTitle.uid, filterItem.model, defaultProgress);
                }
                if (basicEffectView != null) {
                    basicEffectView.clearPresetSelection();
                }
            }

            @Override
            public void onFilterProgressChanged(FilterTitleEntity filterTitle, SeekBar seekBar, float progress, boolean fromUser) {
                updateFilterStrength(progress);
                dbManager.updateFilterStrength(progress);
                // Programmatic seek-bar moves keep the preset selection; only a drag by the user
                // clears it.
                if (fromUser && basicEffectView != null) {
                    basicEffectView.clearPresetSelection();
                }
            }

            @Override
            public void onFilterClear() {
                // Clears the engine filter and every stored filter row, so the filter is not
                // restored after a restart.
                clearFilter();
                dbManager.deleteAllFilter();
                if (basicEffectView != null) {
                    basicEffectView.clearPresetSelection();
                }
            }

            @Override
            public void onFilterClose() {
                dismissBeautySettingDialog();
            }
        });
    }

    private void bindStylePanelListener() {
        if (styleView == null) {
            return;
        }
        styleView.setListener(new StyleView.Listener() {
            // Clears the engine style and all stored style rows, and drops the preset highlight.
            @Override
            public void onStyleClear(StyleItemEntity item) {
                clearStyle();
                dbManager.deleteAllStyle();
                if (basicEffectView != null) {
                    basicEffectView.clearPresetSelection();
                }
            }

            // The filter list and preset highlights are cleared even when no item arrives. Without
            // a title both strengths fall back to 0.8 and nothing is stored, so such a style is
            // applied now but not restored after a restart.
            @Override
            public void onStyleItemClicked(int position, StyleTitleEntity titleData, StyleItemEntity item) {
                if (filterView != null) {
                    filterView.clearContentSelected();
                }
                if (basicEffectView != null) {
                    basicEffectView.clearPresetSelection();
                }
                if (item == null) {
                    return;
                }
                float filterStrength = 0.8f;
                float makeupStrength = 0.8f;
                if (titleData != null) {
                    filterStrength = titleData.filterStrength;
                    makeupStrength = titleData.makeupStrength;
                    dbManager.insertStyle(titleData.uid, item.path, filterStrength, makeupStrength);
                }
                addStyle(item.path, filterStrength, makeupStrength);
            }

            // Each seek bar updates only its own strength in both the engine and the database; the
            // preset highlight is cleared only for user drags.
            @Override
            public void onStyleProgressChanged(StyleView.SeekBarType seekBarType, SeekBar seekBar, float progress, boolean fromUser) {
                if (seekBarType == StyleView.SeekBarType.MAKE_UP) {
                    updateStyleMakeupStrength(progress);
                    dbManager.updateStyleStrengthMakeup(progress);
                }
                if (seekBarType == StyleView.SeekBarType.FILTER) {
                    updateStyleFilterStrength(progress);
                    dbManager.updateStyleStrengthFilter(progress);
                }
                if (fromUser && basicEffectView != null) {
                    basicEffectView.clearPresetSelection();
                }
            }

            // Called for a style item whose package has been downloaded; it is applied and stored
            // with its title's strengths, and nothing happens if the title, the item or its path
            // is missing.
            @Override
            public void onStyleRecoveredItemDownloaded(int position, StyleTitleEntity titleData, StyleItemEntity itemData) {
                if (titleData == null || itemData == null || TextUtils.isEmpty(itemData.path)) {
                    return;
                }
                addStyle(itemData.path, titleData.filterStrength, titleData.makeupStrength);
                dbManager.insertStyle(titleData.uid, itemData.path, titleData.filterStrength, titleData.makeupStrength);
            }
        });
    }

    private void bindStickerPanelListener() {
        if (stickerView == null) {
            return;
        }
        stickerView.setMListener(new StickerView.Listener() {
            // Removes every sticker and forgets the remembered path in memory and in the database.
            @Override
            public void onStickerClear() {
                removeAllStickers();
                rememberStickerPath(null);
                if (basicEffectView != null) {
                    basicEffectView.clearPresetSelection();
                }
            }

            // The preset highlight is cleared before the title check, so even a click with no
            // title drops it.
            @Override
            public void onStickerItemClicked(int position, StickerTitleEntity titleData, StickerItemEntity itemData, boolean isSelected) {
                if (basicEffectView != null) {
                    basicEffectView.clearPresetSelection();
                }
                if (titleData == null) {
                    return;
                }
                if (titleData.uid.equals("sticker_category_add")) {
                    // 叠加类贴纸：选中时追加，取消时移除当前贴纸
                    if (isSelected) {
                        addSticker(itemData.path);
                        rememberStickerPath(itemData.path);
                    } else {
                        // Deselecting removes the deselected sticker; the remembered path is
                        // cleared only when it was that sticker.
                        removeSticker(itemData.path);
                        if (TextUtils.equals(itemData.path, currentAddPackagePath)) {
                            rememberStickerPath(null);
                        }
                    }
                } else if (isSelected) {
                    removeAllStickers();
                    addSticker(itemData.path);
                    rememberStickerPath(itemData.path);
                } else {
                    removeSticker(currentAddPackagePath);
                    rememberStickerPath(null);
                }
            }
        });
    }

    private void restoreBeautyPanelUi() {
        // The database-driven highlight runs once per inflated panel; the engine's overlapped
        // state is reapplied every time the beauty tab is shown.
        if (basicEffectView == null || mSTEffectsEngine == null) {
            return;
        }
        if (!beautyUiRestoredFromDb) {
            restoreBeautyProgressFromDb();
            beautyUiRestoredFromDb = true;
        }
        applyOverlappedBeautyToUi();
    }

    private void applyOverlappedBeautyToUi() {
        // First lets the view run overlapBefore for each backed-up item, then highlights the item
        // matching each overlapped beauty the engine reports, by type and mode. The Rx chain has
        // no scheduler, so each item is built and applied synchronously on the calling thread.
        STEffectBeautyInfo[] overlappedBeautyInfos = mSTEffectsEngine.getOverlappedBeauty();
        ArrayList<BeautyItemEntity> listBeautyItem = basicEffectView.getBackupList();
        if (listBeautyItem != null) {
            for (BeautyItemEntity beautyItemData : listBeautyItem) {
                basicEffectView.overlapBefore(beautyItemData);
            }
        }
        if (overlappedBeautyInfos == null || overlappedBeautyInfos.length == 0) {
            return;
        }
        for (STEffectBeautyInfo beautyInfo : overlappedBeautyInfos) {
            Disposable disposable = Observable.just(beautyInfo)
                    .map(info -> {
                        BeautyItemEntity item = new BeautyItemEntity();
                        item.beauty_type = info.getType();
                        item.beauty_mode_value = info.getMode();
                        item.setProgress(info.getStrength());
                        return item;
                    })
                    .subscribe(item -> {
                        if (basicEffectView != null) {
                            basicEffectView.setHighLightByTypeAndMode(item);
                        }
                    });
            compositeDisposable.add(disposable);
        }
    }

    private void restoreFilterPanelUi() {
        // Highlights the stored filter, then asks the engine on an IO thread whether any
        // filter-type effect is active. If one is active while no filter is stored, the filter
        // list selection is cleared on the main thread.
        if (filterView == null) {
            return;
        }
        restoreFilterItemStrengths();
        filterView.restoreUI();
        DBFilterEntity filter = dbManager.queryFilter();
        boolean hasFilter = filter != null && !TextUtils.isEmpty(filter.filterPath);
        if (hasFilter) {
            filterView.setHighLight(filter.uid, filter.filterPath, filter.filterStrength);
        }
        final boolean hasFilterFinal = hasFilter;
        compositeDisposable.add(Observable.create((ObservableEmitter<Boolean> emitter) -> {
            boolean hasFilterFx = false;
            if (mSTEffectsEngine != null) {
                STEffectBeautyInfo[] beautyInfos = mSTEffectsEngine.getOverlappedBeauty();
                if (beautyInfos != null) {
                    for (STEffectBeautyInfo beautyInfo : beautyInfos) {
                        // 5xx 类型为滤镜特效
                        if (beautyInfo.getType() / 100 == 5) {
                            hasFilterFx = true;
                            break;
                        }
                    }
                }
            }
            emitter.onNext(hasFilterFx);
            emitter.onComplete();
        })
        .subscribeOn(SchedulerProvider.io())
        .observeOn(SchedulerHolder.mainThread())
        .subscribe(hasFilterFx -> {
            if (hasFilterFx && !hasFilterFinal && filterView != null) {
                filterView.clearContentSelected();
            }
        }));
    }

    private void restoreStickerPanelUi() {
        // Refills the remembered path from the database if needed, then selects that sticker in
        // the panel; with no path the panel keeps its state.
        loadStickerPathIfNeeded();
        if (stickerView == null || TextUtils.isEmpty(currentAddPackagePath)) {
            return;
        }
        stickerView.restoreSelectionByPath(currentAddPackagePath);
    }

    private void restoreMakeupPanelUi() {
        // Highlights the stored makeups, then, for each beauty type the engine reports as
        // overlapped, clears the makeup panel's selection for that type on the main thread.
        if (makeupView == null) {
            return;
        }
        List<DBMakeUpEntity> makeupList = dbManager.queryMakeup();
        if (makeupList != null && !makeupList.isEmpty()) {
            makeupView.setHighLightFromDb(makeupList);
        }
        makeupView.restoreUI();
        compositeDisposable.add(Observable.create((ObservableEmitter<Integer> emitter) -> {
            if (mSTEffectsEngine != null) {
                STEffectBeautyInfo[] beautyInfos = mSTEffectsEngine.getOverlappedBeauty();
                if (beautyInfos != null) {
                    for (STEffectBeautyInfo beautyInfo : beautyInfos) {
                        emitter.onNext(beautyInfo.getType());
                    }
                }
            }
            emitter.onComplete();
        })
        .subscribeOn(SchedulerProvider.io())
        .observeOn(SchedulerHolder.mainThread())
        .subscribe(type -> {
            if (makeupView != null) {
                makeupView.clearContentSelectedByType(type);
            }
        }));
    }

    private void restoreStylePanelUi() {
        // Restores per-item strengths first so the highlighted style shows its stored values; with
        // no stored path the style panel shows no selection.
        if (styleView == null) {
            return;
        }
        restoreStyleItemStrengths();
        DBStyleEntity styleEntity = dbManager.queryStyle();
        if (styleEntity != null && !TextUtils.isEmpty(styleEntity.path)) {
            styleView.setHighLight(styleEntity.uid, styleEntity.path, styleEntity.filterStrength, styleEntity.makeupStrength);
        } else {
            styleView.noSelectedStatus();
        }
    }

    private void restoreFilterItemStrengths() {
        if (filterView == null) {
            return;
        }
        // Hands all stored per-filter strengths to the view so each item shows its own saved
        // value.
        filterView.restoreItemStrengths(dbManager.queryAllFilterStrengths());
    }

    private void restoreStyleItemStrengths() {
        // Builds two maps keyed by package path from every stored style; rows without a path are
        // skipped, and if two rows share a path the later row's values win.
        if (styleView == null) {
            return;
        }
        Map<String, Float> filterStrengths = new HashMap<>();
        Map<String, Float> makeupStrengths = new HashMap<>();
        for (DBStyleEntity entity : dbManager.queryAllStyles()) {
            if (TextUtils.isEmpty(entity.path)) {
                continue;
            }
            filterStrengths.put(entity.path, entity.filterStrength);
            makeupStrengths.put(entity.path, entity.makeupStrength);
        }
        styleView.restoreItemStrengths(filterStrengths, makeupStrengths);
    }

    private void restoreBeautyProgressFromDb() {
        // Highlights each stored item, then tries to reapply the stored preset; if the view
        // cannot, only the preset highlight is restored.
        ArrayList<BeautyItemEntity> allBaseBeautys = dbManager.queryBaseBeauty();
        if (allBaseBeautys != null) {
            for (BeautyItemEntity itemData : allBaseBeautys) {
                basicEffectView.setHighLightByUid(itemData);
            }
        }
        String selectedPresetUid = dbManager.queryBeautyPresetSelectionUid();
        if (!basicEffectView.reapplyBeautyPreset(selectedPresetUid)) {
            basicEffectView.restorePresetSelection(selectedPresetUid);
        }
    }

    private void loadStickerPathIfNeeded() {
        // Only an empty field triggers a database read, so a path set during this session takes
        // precedence over the stored one.
        if (!TextUtils.isEmpty(currentAddPackagePath)) {
            return;
        }
        currentAddPackagePath = dbManager.queryStickerPath();
    }

    // region ── 全局初始化 ──────────────────────────────────────────────────

    /**
     * SDK 全局初始化：上下文初始化、License 校验、文件拷贝、LocalDataStore 预加载。
     *
     * @param context    宿主上下文（Application / Activity）
     * @param licenseStr License 字符串或 License 文件路径
     */
    public void init(Context context, String licenseStr) {
        // A value naming an existing file takes the local-file license check; anything else is
        // checked as the license text itself. Asset copying then runs synchronously on the calling
        // thread before LocalDataStore starts its asynchronous preload.
        mContext = context;
        LICENSE = licenseStr;
        ContextHolder.initial(mContext);

        LicenseResult licenseResult;
        if (FileUtils.exists(LICENSE)) {
            LogUtils.iTag("STLicense：", "文件地址---");
            licenseResult = STLicenseUtils.checkLicenseFromLocalFile(mContext, LICENSE, false);
        } else {
            LogUtils.iTag("STLicense：", "字符串---");
            licenseResult = STLicenseUtils.checkLicenseFromString(mContext, LICENSE, false);
        }

        copyAssetsFiles();

        LocalDataStore.getInstance().prepareAsync(mContext);

        // The license result is only logged here; init continues whatever code it carries.
        if (licenseResult != null) {
            LogUtils.iTag("STLicense：", "initLicenseAsync: license init finished, code=" + licenseResult.getResultCode());
        }
    }

    /**
     * Copies each asset folder by name. observableLoadModels, observableLoadGanModels and the
     * tryOn and agent_assets folders are read from the external files directory, so init must
     * finish before initBeauty starts its load chain.
     */
    private void copyAssetsFiles() {
        FileUtils.copyStickerFiles(ContextHolder.getContext(), "newEngine");
        FileUtils.copyStickerFiles(ContextHolder.getContext(), "makeup_eyeshadow");
        FileUtils.copyStickerFiles(ContextHolder.getContext(), "makeup_brow");
        FileUtils.copyStickerFiles(ContextHolder.getContext(), "makeup_blush");
        FileUtils.copyStickerFiles(ContextHolder.getContext(), "makeup_highlight");
        FileUtils.copyStickerFiles(ContextHolder.getContext(), "makeup_lip");
        FileUtils.copyStickerFiles(ContextHolder.getContext(), "makeup_eyeliner");
        FileUtils.copyStickerFiles(ContextHolder.getContext(), "makeup_eyelash");
        FileUtils.copyStickerFiles(ContextHolder.getContext(), "makeup_eyeball");
        FileUtils.copyStickerFiles(ContextHolder.getContext(), "makeup_hairdye");
        FileUtils.copyStickerFiles(ContextHolder.getContext(), "style_nature");
        FileUtils.copyStickerFiles(ContextHolder.getContext(), "style_lightly");
        FileUtils.copyStickerFiles(ContextHolder.getContext(), "style_fashion");
        FileUtils.copyStickerFiles(ContextHolder.getContext(), "style_one_click_beauty");
        FileUtils.copyStickerFiles(ContextHolder.getContext(), "filter_texture");
        FileUtils.copyStickerFiles(ContextHolder.getContext(), "filter_film");
        FileUtils.copyStickerFiles(ContextHolder.getContext(), "filter_vintage");
        FileUtils.copyStickerFiles(ContextHolder.getContext(), "filter_portrait");
        FileUtils.copyStickerFiles(ContextHolder.getContext(), "beauty_materials");
        FileUtils.copyStickerFiles(ContextHolder.getContext(), "sticker_face_shape");
        FileUtils.copyStickerFiles(ContextHolder.getContext(), "sticker_category_2d");
        String externalDir = mContext.getExternalFilesDir(null).getAbsolutePath();
        String tryOnPath = externalDir + File.separator + "tryOn";
        FileUtils.copyFilesFromAssets(ContextHolder.getContext(), "tryOn", tryOnPath);
        String agentAssetsPath = mContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + "agent_assets";
        FileUtils.copyFilesFromAssets(ContextHolder.getContext(), "agent_assets", agentAssetsPath);
        FileUtils.copyModelsFiles(ContextHolder.getContext(), "models");
        FileUtils.copyModelsFiles(ContextHolder.getContext(), "gan_model");
        FileUtils.copyModelsFiles(ContextHolder.getContext(), "agent_assets");
    }

    /**
     * 美颜引擎初始化：GL 渲染器、特效引擎及各 Manager。
     */
    public void initBeauty() {
        // Needs mContext from init. The managers are handed the engine object while its init chain
        // is still running on IO, and initListener then subscribes to the modelsLoaded event that
        // chain emits at the end.
        mGLRender = new GlRenderer();
        compositeDisposable = new CompositeDisposable();

        initEffectsEngine(mContext);

        mStickerManager = new StickerManagerImpl(mSTEffectsEngine);
        mStyleManager = new StyleManagerImpl(mSTEffectsEngine);
        mMakeupManager = new MakeupManagerImpl(mSTEffectsEngine);
        mBeautyManager = new BeautyManagerImpl(mContext, mSTEffectsEngine);
        mFilterManager = new FilterManagerImpl(mSTEffectsEngine);

        initListener();
    }

    /**
     * 释放引擎、面板引用及订阅
     */
    public void onDestroy() {
        // Marks the engine not ready before taking the lock, so a frame waiting on the lock
        // returns -1 instead of using the released engine. The pending custom-preset post is
        // cancelled and the panel is closed before any engine work.
        mEngineReady = false;
        presetFilterHandler.removeCallbacks(reapplyCustomPresetFilterRunnable);
        dismissBeautySettingDialog();
        clearBeautyPanelViewRefs();
        // Errors while destroying the verifier are swallowed so the engine release below still
        // runs.
        if (stMobileFaceVerifyNative != null) {
            try {
                stMobileFaceVerifyNative.destroyInstance();
            } catch (Throwable ignored) {
            }
            stMobileFaceVerifyNative = null;
        }
        // Removes stickers while the engine is still alive, then releases it; the lock keeps a
        // frame on the GL thread from using the engine while it is released.
        synchronized (mEngineLock) {
            // Stickers are removed while the engine still exists, then releaseGl releases it and
            // drops the renderer and textures.
            if (mStickerManager != null) {
                mStickerManager.removeAllStickers();
                mStickerManager = null;
            }
            releaseGl();
            mSTEffectsEngine = null;
        }
        // Disposing stops the load chain, recovery and panel subscriptions still running, so none
        // of them calls into the released engine.
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
        compositeDisposable = null;
    }


    // endregion

    // region ── 内部初始化方法 ──────────────────────────────────────────────

    private void initEffectsEngine(Context context) {
        // Keeps an engine object that already exists, but each call starts a new setup and load
        // chain. The four steps run one after another through flatMap, and only when all complete
        // does modelsLoaded fire; errors are swallowed, so a failed step means recovery never
        // runs.
        if (mSTEffectsEngine == null) {
            mSTEffectsEngine = new STEffectsEngine();
            mSTEffectsEngine.setLoggable(true);
        }

        enableOutputHumanAction();

        mSTEffectsEngine.setBeautyStrength(201, 1.0f);

        Disposable disposable = observableInitEngine(context)
                .flatMap(ret -> observableLoadModels())
                .flatMap(ret -> observableLoadGanModels())
                .flatMap(ret -> observableLoad3DPlastic())
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerHolder.mainThread())
                .subscribe(ret -> {
                    RxEventBus.modelsLoaded.onNext(true);
                }, throwable -> {});

        compositeDisposable.add(disposable);
    }

    private Observable<Boolean> observableInitEngine(Context context) {
        // mEngineReady becomes true only after init, the effect parameters and the verifier are
        // set up, so processTexture starts applying effects from here while the models are still
        // loading.
        return Observable.create(emitter -> {
            mSTEffectsEngine.init(context, STRenderMode.PREVIEW.getMode());
            mSTEffectsEngine.disableInternalTextureNormalization();

            mSTEffectsEngine.setEffectParams(13, 1.0f);
            mSTEffectsEngine.setEffectParams(15, 1.0f);
            mSTEffectsEngine.setEffectParams(1, 2048f);

            stMobileFaceVerifyNative = new STMobileFaceVerifyNative();
            stMobileFaceVerifyNative.createInstanceFromAssetFile("models/M_SenseME_Verify_p_3.118.0.1.model", context.getAssets());
            mEngineReady = true;

            emitter.onNext(true);
            emitter.onComplete();
        });
    }

    private Observable<Boolean> observableLoad3DPlastic() {
        // Last step of the chain: loads the plastic materials from assets and then sets the face
        // mesh list.
        return Observable.create(emitter -> {
            mSTEffectsEngine.setBeautyFromAssetFile(801, "beauty_materials/3DMicroPlasticDefault.zip");
            mSTEffectsEngine.setFaceMeshList();
            emitter.onNext(true);
            emitter.onComplete();
        });
    }

    private Observable<Boolean> observableLoadGanModels() {
        // Chooses one of three GAN skin model files by WhiteListUtils' model type, with the third
        // as the fallback for any other value; the setBeauty result is stored in mLoadGanModelRet.
        // The SDK effects asset package is loaded after the model in every branch.
        return Observable.create(emitter -> {
            int ret;
            if (WhiteListUtils.getGanModelType() == WhiteListUtils.STGanSkinModelType.MODEL_TYPE_MTK.getType()) {
                String path = ContextHolder.getContext().getExternalFilesDir(null) + File.separator +
                        "gan_model/M_SenseME_GANSkin_MTK_1.0.1.model";
                ret = mSTEffectsEngine.setBeauty(140, path);
            } else if (WhiteListUtils.getGanModelType() == WhiteListUtils.STGanSkinModelType.MODEL_TYPE_QCOM.getType()) {
                String path = ContextHolder.getContext().getExternalFilesDir(null) + File.separator +
                        "gan_model/M_SenseME_GANSkin_QNN_1.0.1.model";
                ret = mSTEffectsEngine.setBeauty(140, path);
            } else {
                String path = ContextHolder.getContext().getExternalFilesDir(null) + File.separator +
                        "gan_model/M_SenseME_GANSkin_OCL_1.0.1.model";
                ret = mSTEffectsEngine.setBeauty(140, path);
            }
            mSTEffectsEngine.setBeautyFromAssetFile(51, "beauty_materials/SDKEffectsAssets.zip");
            mLoadGanModelRet = ret;
            emitter.onNext(true);
            emitter.onComplete();
        });
    }

    private Observable<Boolean> observableLoadModels() {
        // Reads the model list, splits it by preload_required, loads the required models
        // synchronously so the chain waits for them, and loads the rest in a separate IO
        // subscription that the chain does not wait for. modelsLoaded can therefore fire before
        // the optional models are in.
        return Observable.create(emitter -> {
            String json = ReadAssetsJsonFileUtils.getJson("json_data/a_models.json");
            List<ModelItem> loadList = GsonUtils.fromJson(json, new TypeToken<List<ModelItem>>() {
            }.getType());
            // If the external files directory is unavailable, requireNonNull throws inside create,
            // which ends the chain with an error.
            String dir = Objects.requireNonNull(mContext.getExternalFilesDir(null)).getAbsolutePath() + File.separator;
            List<ModelItem> required = new ArrayList<>();
            List<ModelItem> optional = new ArrayList<>();

            for (ModelItem item : loadList) {
                if (item.preload_required) {
                    required.add(item);
                    continue;
                }
                optional.add(item);
            }
            for (ModelItem item : required) {
                String path = dir + ModelLoadUtils.resolveModelAssetPath(item, STRenderMode.PREVIEW.getMode());
                // Animal models use their own load call; the path comes from the same resolver in
                // both cases.
                if (item.is_animal_model) {
                    mSTEffectsEngine.loadAnimalSubModel(path);
                } else {
                    mSTEffectsEngine.loadSubModel(path);
                }
            }
            // 非必需模型在后台异步加载
            if (!optional.isEmpty()) {
                Disposable dispose = Observable.fromIterable(optional)
                        .subscribeOn(SchedulerProvider.io())
                        .observeOn(SchedulerProvider.io())
                        .subscribe(item -> {
                            String path = dir + ModelLoadUtils.resolveModelAssetPath(item, STRenderMode.PREVIEW.getMode());
                            if (item.is_animal_model) {
                                mSTEffectsEngine.loadAnimalSubModel(path);
                            } else {
                                mSTEffectsEngine.loadSubModel(path);
                            }
                        }, throwable -> {
                        });
                compositeDisposable.add(dispose);
            }
            emitter.onNext(true);
            emitter.onComplete();
        });
    }

    // endregion

    // region ── 恢复监听 ─────────────────────────────────────────────────────

    private void initRecoveryListener() {
        // Each true value on modelsLoaded replays the saved state; false values are ignored.
        Disposable disposable = RxEventBus.modelsLoaded
                .observeOn(SchedulerHolder.mainThread())
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        recoverUIEffect();
                    }
                });
        compositeDisposable.add(disposable);
    }

    public void initListener() {
        // Public entry point that currently sets up only the recovery subscription.
        initRecoveryListener();
    }

    // endregion

    // region ── 恢复逻辑 ─────────────────────────────────────────────────────

    private void recoverUIEffect() {
        // Builds the recovery order: base beauty first, then filter, makeup and style sorted by
        // last-modified stamp ascending, so the most recent change is applied last. Stamps filter
        // 300, makeup 100 and style 200 give beauty, makeup, style, filter. andThen starts each
        // step only after the previous one completes.
        DBTimeStamp dbTimeStamp = dbManager.queryTimeStamp();
        LinkedHashMap<SerialRecovery, Long> beautyMap = new LinkedHashMap<>();
        beautyMap.put(recoveryBasicTask, dbTimeStamp.getTimeStampBaseBeauty());

        LinkedHashMap<SerialRecovery, Long> effectMap = new LinkedHashMap<>();
        effectMap.put(recoveryFilterTask, dbTimeStamp.getTimeStampFilter());
        effectMap.put(recoveryMakeupTask, dbTimeStamp.getTimeStampMakeup());
        effectMap.put(recoveryStyleTask, dbTimeStamp.getTimeStampStyle());

        // 滤镜、美妆、风格按最后修改时间先后依次恢复
        List<Map.Entry<SerialRecovery, Long>> entryArray = new ArrayList<>(effectMap.entrySet());
        // Collections.sort is stable, so equal stamps keep the insertion order; with all three at
        // 0 the order stays filter, makeup, style.
        Collections.sort(entryArray, (o1, o2) -> o1.getValue().compareTo(o2.getValue()));
        for (Map.Entry<SerialRecovery, Long> entry : entryArray) {
            beautyMap.put(entry.getKey(), entry.getValue());
        }

        Completable task = Completable.complete();
        for (SerialRecovery key : beautyMap.keySet()) {
            task = task.andThen(key.asCompletable());
        }

        // The chain is subscribed on the computation scheduler; the filter, makeup and style steps
        // post their work to the main thread themselves, and the completion block runs on main.
        Disposable disposable = task
                .subscribeOn(SchedulerProvider.computation())
                .observeOn(SchedulerHolder.mainThread())
                .subscribe(
                        () -> {
                            try {
                                // Reapplies each stored base-beauty item whose timestamp is newer
                                // than the style stamp, skipping items flagged
                                // skip_set_when_restart or at zero progress. With a style stamp of
                                // 500, an item saved at 600 is set again and one saved at 400 is
                                // not; with no style stamp nothing is reapplied.
                                ArrayList<BeautyItemEntity> allBaseBeautys = dbManager.queryBaseBeauty();
                                DBTimeStamp timeStamp = dbManager.queryTimeStamp();
                                long styleStamp = timeStamp == null ? 0L : timeStamp.getTimeStampStyle();
                                if (styleStamp != 0L) {
                                    for (BeautyItemEntity itemData : allBaseBeautys) {
                                        if (itemData.timestamp > styleStamp) {
                                            if (itemData.skip_set_when_restart || itemData.getProgress() == 0) {
                                                continue;
                                            }
                                            setBasicBeauty(null, itemData, itemData.getProgress());
                                        }
                                    }
                                }
                            } finally {
                                // Runs even if the loop throws: the saved preset and sticker are
                                // reapplied, and defaults are applied when the beauty table is
                                // empty.
                                applySavedBeautyPresetToEngine();
                                applySavedStickerToEngine();
                                if (dbManager.queryBaseBeauty().isEmpty()) {
                                    applyDefaultBeautyProgress();
                                }
                            }
                        },
                        throwable -> {}
                );
        compositeDisposable.add(disposable);
    }

    private boolean applySavedBeautyPresetToEngine() {
        // Prefers the bound panel's own reapply and falls back to rebuilding the preset from the
        // catalog JSON when no panel is bound or the panel reports failure. Returns false when no
        // preset is stored or the beauty manager is missing.
        String presetUid = dbManager.queryBeautyPresetSelectionUid();
        if (TextUtils.isEmpty(presetUid) || mBeautyManager == null) {
            return false;
        }
        if (basicEffectView != null && basicEffectView.reapplyBeautyPreset(presetUid)) {
            return true;
        }
        return applyBeautyPresetFromCatalog(presetUid);
    }

    private void applySavedStickerToEngine() {
        // An absolute path whose file no longer exists is skipped, but the stored path is kept.
        loadStickerPathIfNeeded();
        if (TextUtils.isEmpty(currentAddPackagePath) || mStickerManager == null) {
            return;
        }
        if (isMissingLocalFile(currentAddPackagePath)) {
            return;
        }
        addSticker(currentAddPackagePath);
    }


    private boolean applyBeautyPresetFromCatalog(String presetUid) {
        // The custom preset is loaded from its store; its filter, style and stickers are applied
        // before its beauty parameters. Any other uid is looked up in the preset menu JSON, and a
        // uid with no entry or no asset path returns false.
        if (BeautyCustomPresetStore.isCustom(presetUid)) {
            BeautyPresetResponse custom = BeautyCustomPresetStore.load();
            if (custom == null) {
                return false;
            }
            applyCustomPresetChannels(custom);
            return applyPresetParamsFromCatalog(custom.params);
        }
        LocalDataStore store = LocalDataStore.getInstance();
        BeautyItemEntity presetItem = null;
        for (BeautyItemEntity candidate : store.getListBaseItemByJson(
                "json_data/menu_beauty_items_preset.json", null, false)) {
            if (presetUid.equals(candidate.uid) && candidate.preset_asset_path != null) {
                presetItem = candidate;
                break;
            }
        }
        if (presetItem == null) {
            return false;
        }
        List<BeautyPresetParamEntity> presetParams =
                store.getBeautyPresetParamsByJson(presetItem.preset_asset_path);
        return applyPresetParamsFromCatalog(presetParams);
    }

    private boolean applyPresetParamsFromCatalog(List<BeautyPresetParamEntity> preset) {
        // Maps each title's third-level adapter key to the items of the matching sub-menu JSON,
        // pairing the two arrays only up to the shorter one: 3 keys and 2 paths give 2 entries.
        // Only the four listed categories are applied. blockingFirst blocks the calling thread
        // until the title list emits.
        LocalDataStore store = LocalDataStore.getInstance();
        ArrayList<BeautyTitleResponse> titles =
                store.getListBeautyTitle(false).blockingFirst();
        Map<String, ArrayList<BeautyItemEntity>> itemsByCategory = new HashMap<>();
        for (BeautyTitleResponse title : titles) {
            if (title == null || title.third_adapter_enum == null || title.assets_path_sub_menus == null) {
                continue;
            }
            int count = Math.min(title.third_adapter_enum.length, title.assets_path_sub_menus.length);
            for (int i = 0; i < count; i++) {
                itemsByCategory.put(
                        title.third_adapter_enum[i],
                        store.getListBaseItemByJson(title.assets_path_sub_menus[i], null, false));
            }
        }
        Set<String> categories = new HashSet<>();
        categories.add("beauty_category_base");
        categories.add("beauty_category_reshape");
        categories.add("beauty_category_plastic_micro");
        categories.add("beauty_category_adjust");
        for (BeautyItemEntity item : BeautyPresetApplier.applyPreset(titles, itemsByCategory, categories, preset, true)) {
            setBasicBeauty(null, item, BeautyPresetApplier.engineProgress(item));
        }
        return true;
    }

    private boolean isMissingLocalFile(String path) {
        // Only paths starting with / are checked on disk; any other path is never reported as
        // missing, while one starting with / passes only if its file exists.
        return path.startsWith("/") && !new File(path).exists();
    }

    /**
     * Each step returns a new Completable when asked, and its work starts only when the chained
     * Completable is subscribed.
     */
    private interface SerialRecovery {
        Completable asCompletable();
    }

    /**
     * Loads all beauty items, overlays the stored strength and flags of each item and of its
     * sub-params, and emits them one by one. blockingFirst holds the computation thread until the
     * item list is available.
     */
    private final SerialRecovery recoveryBasicTask = () ->
            Observable.create((ObservableEmitter<BeautyItemEntity> emitter) -> {
                        ArrayList<BeautyItemEntity> listBeautyItem = LocalDataStore.getInstance().getListBeautyItem(null, false).blockingFirst();
                        for (BeautyItemEntity beautyItem : listBeautyItem) {
                            DBBeautyEntity dbBeautyEntity = dbManager.queryBaseBeauty(beautyItem);
                            if (dbBeautyEntity != null) {
                                beautyItem.setProgress(dbBeautyEntity.strength);
                                beautyItem.skip_set_when_restart = dbBeautyEntity.skip_set_when_restart;
                                beautyItem.current_use = dbBeautyEntity.current_use;
                            }
                            if (beautyItem.has_sub_params && beautyItem.sub_params != null) {
                                for (BeautyItemEntity subBeautyItem : beautyItem.sub_params) {
                                    DBBeautyEntity subDbBeautyEntity = dbManager.queryBaseBeauty(subBeautyItem);
                                    if (subDbBeautyEntity != null) {
                                        subBeautyItem.setProgress(subDbBeautyEntity.strength);
                                    }
                                }
                            }
                            emitter.onNext(beautyItem);
                        }
                        emitter.onComplete();
                    })
                    .observeOn(SchedulerHolder.mainThread())
                    .doOnNext(itemData -> {
                        // On the main thread each item is highlighted in the panel if one is
                        // bound; only items neither flagged skip_set_when_restart nor at zero
                        // progress are sent to the engine.
                        if (basicEffectView != null) {
                            basicEffectView.setHighLightByUid(itemData);
                        }
                        if (!itemData.skip_set_when_restart && itemData.getProgress() != 0) {
                            setBasicBeauty(null, itemData, itemData.getProgress());
                        }
                    })
                    .doOnComplete(() -> {
                        // After the last item, the preset highlight is restored from the stored
                        // selection.
                        if (basicEffectView != null) {
                            basicEffectView.restorePresetSelection(
                                    dbManager.queryBeautyPresetSelectionUid());
                        }
                    })
                    .ignoreElements();

    private final SerialRecovery recoveryFilterTask = () -> Completable.create(emitter -> {
        // The database is read on the scheduler thread and the engine work is posted to main; the
        // step completes only when that post runs, which keeps the andThen chain in order. If the
        // chain was disposed before the post runs, the step returns without completing.
        DBFilterEntity filterEntity = dbManager.queryFilter();
        SchedulerHolder.mainThread().post(() -> {
            if (emitter.isDisposed()) {
                return;
            }
            if (filterEntity != null) {
                if (filterView != null) {
                    restoreFilterItemStrengths();
                    filterView.setHighLight(filterEntity.uid, filterEntity.filterPath, filterEntity.filterStrength);
                }
                addFilter(filterEntity.filterPath, filterEntity.filterStrength);
            }
            emitter.onComplete();
        });
    });

    private final SerialRecovery recoveryMakeupTask = () -> Completable.create(emitter -> {
        // makeup.id holds the type written with String.valueOf by the click handler and is parsed
        // back to an int here; every stored makeup is applied in database order.
        List<DBMakeUpEntity> makeups = dbManager.queryMakeup();
        SchedulerHolder.mainThread().post(() -> {
            if (emitter.isDisposed()) {
                return;
            }
            if (makeupView != null) {
                makeupView.setHighLightFromDb(makeups);
            }
            for (DBMakeUpEntity makeup : makeups) {
                addMakeup(Integer.valueOf(makeup.id), makeup.makeupPath, makeup.makeupStrength);
            }
            emitter.onComplete();
        });
    });

    private final SerialRecovery recoveryStyleTask = () -> Completable.create(emitter -> {
        // Style recovery needs no database read off the main thread, so the whole step runs inside
        // the post.
        SchedulerHolder.mainThread().post(() -> {
            if (emitter.isDisposed()) {
                return;
            }
            recoverStyleEffect();
            emitter.onComplete();
        });
    });

    private void recoverStyleEffect() {
        // With no stored style, only the panel is reset to no selection and the engine is left as
        // is. Otherwise the style is applied before the panel is highlighted with its stored
        // strengths.
        DBStyleEntity styleEntity = dbManager.queryStyle();
        if (styleEntity == null || TextUtils.isEmpty(styleEntity.path)) {
            if (styleView != null) {
                styleView.noSelectedStatus();
            }
            return;
        }
        addStyle(styleEntity.path, styleEntity.filterStrength, styleEntity.makeupStrength);
        if (styleView != null) {
            restoreStyleItemStrengths();
            styleView.setHighLight(styleEntity.uid, styleEntity.path, styleEntity.filterStrength, styleEntity.makeupStrength);
        }
    }

    // endregion

    // region ── 贴纸 ─────────────────────────────────────────────────────────

    public int addSticker(String packagePath) {
        // Returns the manager's result, or 0 when initBeauty has not created the sticker manager.
        if (mStickerManager != null) {
            return mStickerManager.addSticker(packagePath);
        }
        return 0;
    }

    /**
     * 应用滤镜资源包并设置强度
     *
     * @param packageName 滤镜文件地址
     * @param strength    滤镜强度 [0,1]
     * @return 始终返回 0
     */
    public int addFilter(String packageName, float strength) {
        if (mFilterManager != null) {
            mFilterManager.addFilter(packageName, strength);
        }
        return 0;
    }

    /**
     * 替换风格
     *
     * @param packageName  风格资源路径
     * @param filterStrength 滤镜强度 [0,1]
     * @param makeupStrength 美妆强度 [0,1]
     * @return changeStyle 的返回值，未初始化时返回 -1
     */
    public int addStyle(String packageName, float filterStrength, float makeupStrength) {
        if (mStyleManager != null) {
            return mStyleManager.changeStyle(packageName, filterStrength, makeupStrength);
        }
        return -1;
    }

    /**
     * 移除贴纸
     *
     * @param packagePath 贴纸包地址
     */
    public void removeSticker(String packagePath) {
        if (mStickerManager != null) {
            mStickerManager.removeSticker(packagePath);
        }
    }

    /**
     * 移除所有贴纸
     */
    public void removeAllStickers() {
        if (mStickerManager != null) {
            mStickerManager.removeAllStickers();
        }
    }

    // region ── 风格 ─────────────────────────────────────────────────────────

    /**
     * 清除风格
     */
    public void clearStyle() {
        if (mStyleManager != null) {
            mStyleManager.clearStyle();
        }
    }

    /**
     * 更新风格滤镜强度
     */
    public void updateStyleFilterStrength(float v) {
        if (mStyleManager != null) {
            mStyleManager.updateStyleFilterStrength(v);
        }
    }

    /**
     * 更新风格整体妆感强度
     */
    public void updateStyleMakeupStrength(float v) {
        if (mStyleManager != null) {
            mStyleManager.updateStyleMakeupStrength(v);
        }
    }

    // endregion

    // region ── 美妆 ─────────────────────────────────────────────────────────

    /**
     * 添加美妆
     *
     * @param makeupType      美妆类型
     * @param makeupPath      美妆包地址
     * @param defaultStrength 强度 [0.0f, 1.0f]
     */
    public void addMakeup(int makeupType, String makeupPath, float defaultStrength) {
        if (mMakeupManager != null) {
            mMakeupManager.addMakeup(makeupType, makeupPath, defaultStrength);
        }
    }

    /**
     * 为指定人脸添加美妆（多人场景）
     *
     * @param makeupType      美妆类型
     * @param makeupPath      美妆包地址
     * @param defaultStrength 强度 [0.0f, 1.0f]
     * @param faceID          人脸 ID
     */
    public void addMakeupByFaceId(int makeupType, String makeupPath, float defaultStrength, int faceID) {
        if (mMakeupManager != null) {
            mMakeupManager.addMakeupByFaceId(makeupType, makeupPath, defaultStrength, faceID);
        }
    }

    /**
     * 清除所有美妆
     */
    public void clearAllMakeup() {
        if (mStyleManager != null) {
            mMakeupManager.clearAllMakeup();
        }
    }

    /**
     * 清除指定类型美妆
     */
    public void clearMakeup(int makeupType) {
        if (mMakeupManager != null) {
            mMakeupManager.clearMakeup(makeupType);
        }
    }

    /**
     * 更新指定类型美妆强度
     */
    public void updateMakeupStrength(int makeupType, float progress) {
        if (mMakeupManager != null) {
            mMakeupManager.updateMakeupStrength(makeupType, progress);
        }
    }

    /**
     * 清除指定人脸的美妆
     */
    public void clearMakeupByFaceId(int faceID) {
        if (mMakeupManager != null) {
            mMakeupManager.clearMakeupByFaceId(faceID);
        }
    }

    /**
     * 更新指定人脸美妆类型和强度
     */
    public void updateMakeupStrengthByFaceId(int makeupType, float progress, int faceID) {
        if (mMakeupManager != null) {
            mMakeupManager.updateMakeupStrengthByFaceId(makeupType, progress, faceID);
        }
    }

    // endregion

    // region ── 美颜 ─────────────────────────────────────────────────────────

    public void resetBaseEffect(BeautyTitleResponse titleData, ArrayList<BeautyItemEntity> listBaseBeauty) {
        // Calls the beauty manager directly, so it needs initBeauty to have run first.
        mBeautyManager.resetBeauty(titleData, listBaseBeauty);
    }

    public void setBasicBeauty(BeautyTitleResponse titleData, BeautyItemEntity itemData, float progress) {
        // Calls before initBeauty, or after the manager is gone, are ignored.
        if (mBeautyManager != null) {
            mBeautyManager.setBeauty(titleData, itemData, progress);
        }
    }

    public void applyDefaultBeautyProgress() {
        // Applies five fixed defaults by uid, for example smooth1 at 0.6, marking each item in use
        // and not skipped, saving it and passing the applied list to the panel. A uid is removed
        // after its first match, so a later item with the same uid keeps its values; defaults
        // whose uid is not found are skipped.
        if (mBeautyManager == null) {
            return;
        }
        java.util.LinkedHashMap<String, Float> defaultProgress = new java.util.LinkedHashMap<>();
        defaultProgress.put("smooth1", 0.6f);
        defaultProgress.put("whiten_liangbai", 0.1f);
        defaultProgress.put("effect_beauty_tone_clear", 0.2f);
        defaultProgress.put("effect_beauty_reshape_shrink_face", 0.3f);
        defaultProgress.put("effect_beauty_reshape_enlarge_eye", 0.3f);

        ArrayList<BeautyItemEntity> allItems = LocalDataStore.getInstance().getListBeautyItem(null, false).blockingFirst();
        ArrayList<BeautyItemEntity> applied = new ArrayList<>();
        for (BeautyItemEntity item : allItems) {
            Float progress = item.uid == null ? null : defaultProgress.get(item.uid);
            if (progress != null) {
                item.setProgress(progress);
                item.current_use = true;
                item.skip_set_when_restart = false;
                setBasicBeauty(null, item, progress);
                dbManager.insertBaseBeauty(item);
                applied.add(item);
                defaultProgress.remove(item.uid);
            }
        }
        if (basicEffectView != null) {
            basicEffectView.applyDefaultProgress(applied);
        }
    }

    public void updateFilterStrength(float v) {
        if (mFilterManager != null) {
            mFilterManager.updateFilterStrength(v);
        }
    }

    /**
     * 清除滤镜
     */
    public void clearFilter() {
        if (mFilterManager != null) {
            mFilterManager.clearFilter();
        }
    }

    // endregion

    public void setBeautyPanelVisibilityListener(BeautyPanelVisibilityListener listener) {
        // Replaces any earlier listener; only the latest one is notified.
        this.beautyPanelVisibilityListener = listener;
    }
    private void applyCustomPresetChannels(BeautyPresetResponse preset) {
        // Uses the same order rule as applyStyleAndFilter with stickers in the middle: filter,
        // stickers, style when styleAfterFilter is true, otherwise style, stickers, filter. When
        // shouldBlockPresetEffect says so, the sticker step is skipped and the current stickers
        // stay.
        if (preset == null) {
            return;
        }
        boolean styleAfterFilter = Boolean.TRUE.equals(preset.styleAfterFilter);
        if (styleAfterFilter) {
            applySnapshotFilter(preset.filter);
        } else {
            applySnapshotStyle(preset.style);
        }
        if (!shouldBlockPresetEffect(preset)) {
            applySnapshotStickers(preset.stickers);
        }
        if (styleAfterFilter) {
            applySnapshotStyle(preset.style);
        } else {
            applySnapshotFilter(preset.filter);
        }
    }

    private void applySnapshotFilter(BeautyPresetFilterEntity snapshot) {
        // A null snapshot, an empty path or a missing absolute file clears the engine filter,
        // every stored filter row and the panel selection; otherwise the filter is applied, stored
        // and highlighted.
        if (snapshot == null || TextUtils.isEmpty(snapshot.path)
                || isMissingLocalFile(snapshot.path)) {
            clearFilter();
            dbManager.deleteAllFilter();
            if (filterView != null) {
                filterView.clearAppliedSelection();
            }
            return;
        }
        addFilter(snapshot.path, snapshot.strength);
        dbManager.insertFilter(snapshot.uid, snapshot.path, snapshot.strength);
        if (filterView != null) {
            filterView.setHighLight(snapshot.uid, snapshot.path, snapshot.strength);
        }
    }

    private void applySnapshotStyle(BeautyPresetStyleEntity snapshot) {
        // Same rule as the filter snapshot: an unusable snapshot clears style in the engine, the
        // database and the panel, while a usable one is applied, stored and highlighted.
        if (snapshot == null || TextUtils.isEmpty(snapshot.path)
                || isMissingLocalFile(snapshot.path)) {
            clearStyle();
            dbManager.deleteAllStyle();
            if (styleView != null) {
                styleView.clearContentSelected();
            }
            return;
        }
        addStyle(snapshot.path, snapshot.filterStrength, snapshot.makeupStrength);
        dbManager.insertStyle(snapshot.uid, snapshot.path, snapshot.filterStrength, snapshot.makeupStrength);
        if (styleView != null) {
            styleView.setHighLight(snapshot.uid, snapshot.path, snapshot.filterStrength, snapshot.makeupStrength);
        }
    }

    private void applySnapshotStickers(List<String> paths) {
        // Always starts from no stickers. Each usable path is added and remembered, so the last
        // usable path is the one stored and selected: [a, "", b] adds a and b and remembers b.
        removeAllStickers();
        rememberStickerPath(null);
        if (stickerView != null) {
            stickerView.clearContentSelected();
        }
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            if (TextUtils.isEmpty(path) || isMissingLocalFile(path)) {
                continue;
            }
            addSticker(path);
            rememberStickerPath(path);
        }
        if (stickerView != null && !TextUtils.isEmpty(currentAddPackagePath)) {
            stickerView.restoreSelectionByPath(currentAddPackagePath);
        }
    }

    public void clearPresetChannels() {
        // Passing null to all three clears filter, style and stickers in the engine, the database
        // and the panels.
        applySnapshotFilter(null);
        applySnapshotStyle(null);
        applySnapshotStickers(null);
    }

    private void rememberStickerPath(String path) {
        // Treats an empty path as null and keeps the field and the stored sticker in step: either
        // both hold the path or the stored sticker is cleared.
        currentAddPackagePath = TextUtils.isEmpty(path) ? null : path;
        if (TextUtils.isEmpty(currentAddPackagePath)) {
            dbManager.clearSticker();
        } else {
            dbManager.saveSticker(currentAddPackagePath);
        }
    }

    private String getDefaultBeautyPresetUid() {
        // Any gender value other than DEFAULT_BEAUTY_GENDER_MALE, including the initial -1, falls
        // back to the female default preset.
        return gender == DEFAULT_BEAUTY_GENDER_MALE
                ? DEFAULT_BEAUTY_PRESET_UID_MALE
                : DEFAULT_BEAUTY_PRESET_UID_FEMALE;
    }

    private boolean customPresetContainsEffect(BeautyPresetResponse preset) {
        // True as soon as any sticker path is non-empty; a list of only empty strings counts as no
        // sticker.
        if (preset == null || preset.stickers == null) {
            return false;
        }
        for (String s : preset.stickers) {
            if (!TextUtils.isEmpty(s)) {
                return true;
            }
        }
        return false;
    }

    private boolean shouldBlockPresetEffect(BeautyPresetResponse preset) {
        // Blocks only when all four hold: a custom-preset click is in progress, the preset has a
        // sticker, a listener is set, and its accept(null) returns false. With no listener,
        // stickers are never blocked.
        return gatePresetEffect && customPresetContainsEffect(preset)
                && viewItemListener != null && !viewItemListener.accept(null);
    }

    private void saveCustomPreset(ArrayList<BeautyPresetParamEntity> params) {
        // Snapshots the stored filter and style and the manager's live sticker paths together with
        // the view's params. styleAfterFilter is set only when both filter and style exist, so a
        // restore replays them in the order they were last changed; equal stamps count as filter
        // last.
        BeautyPresetResponse preset = new BeautyPresetResponse();
        preset.uid = "beauty_preset_custom";
        preset.params = params;

        DBFilterEntity filter = dbManager.queryFilter();
        if (filter != null && !TextUtils.isEmpty(filter.filterPath)) {
            BeautyPresetFilterEntity filterSnapshot = new BeautyPresetFilterEntity();
            filterSnapshot.uid = filter.uid;
            filterSnapshot.path = filter.filterPath;
            filterSnapshot.strength = filter.filterStrength;
            preset.filter = filterSnapshot;
        }

        DBStyleEntity style = dbManager.queryStyle();
        if (style != null && !TextUtils.isEmpty(style.path)) {
            BeautyPresetStyleEntity styleSnapshot = new BeautyPresetStyleEntity();
            styleSnapshot.uid = style.uid;
            styleSnapshot.path = style.path;
            styleSnapshot.filterStrength = style.filterStrength;
            styleSnapshot.makeupStrength = style.makeupStrength;
            preset.style = styleSnapshot;
        }

        preset.stickers = mStickerManager != null
                ? mStickerManager.getCurrentStickerPaths()
                : new ArrayList<>();
        if (preset.style != null && preset.filter != null) {
            DBTimeStamp timeStamp = dbManager.queryTimeStamp();
            preset.styleAfterFilter = timeStamp.getTimeStampStyle() > timeStamp.getTimeStampFilter();
        }

        // If storing fails, the stored selection and the panel are left unchanged.
        if (!BeautyCustomPresetStore.save(preset)) {
            return;
        }
        dbManager.saveBeautyPresetSelection("beauty_preset_custom");
        if (basicEffectView != null) {
            basicEffectView.showCustomPresetItem();
        }
    }

    public void setViewItemListener(StickerFilter viewItemListener) {
        // Also updates an already bound sticker view; bindBeautySettingViews applies the listener
        // to views inflated later.
        this.viewItemListener = viewItemListener;
        if (stickerView != null) {
            stickerView.setOnViewItemListener(viewItemListener);
        }
    }

    public STEffectsEngine getSTEffectsEngine() {
        // Returns null before initBeauty and after onDestroy.
        return this.mSTEffectsEngine;
    }

    public String getLICENSE() {
        return LICENSE;
    }


    // region ── OpenGL ES 渲染 ───────────────────────────────────────────────

    /**
     * 对 OES 纹理进行特效处理，返回处理后的 2D 纹理 ID；引擎未就绪时返回 -1
     */
    public int processTexture(int textureId, int textureWidth, int textureHeight, int cameraDataAngle, boolean isBackCamera) {
        // The whole frame runs under mEngineLock, so onDestroy cannot release the engine partway
        // through; before the engine is ready, or once it has been released, the call returns -1.
        // Must run on the GL thread that owns the input texture.
        synchronized (mEngineLock) {
            if (!isEngineReady()) {
                return -1;
            }
            STEffectTexture input = new STEffectTexture(textureId, textureWidth, textureHeight,
                    STTextureFormat.FORMAT_TEXTURE_OES.getFormat());
            EffectFrame effectFrame = new EffectFrame(input, null, toSTRotateType(cameraDataAngle),
                    cameraDataAngle, isBackCamera, false, 0);
            effectFrame.setDone(true);

            // The output texture is allocated once with the first frame's size and is recreated
            // only after resetPreviewTextures clears it.
            if (beautify2DTextureId == null) {
                beautify2DTextureId = new int[1];
                initEffectTexture(textureWidth, textureHeight, beautify2DTextureId, GLES20.GL_TEXTURE_2D);
            }
            HumanActionFrame humanActionFrame = new HumanActionFrame(beautify2DTextureId[0], null, null, null);

            effectFrame.setFaceId(-1);
            mSTEffectsEngine.addHumanDetectConfig(1L);
            mSTEffectsEngine.processTexture(effectFrame, humanActionFrame);
            STHumanAction humanAction = humanActionFrame.getHumanAction();
            // Only the first face is read; its points replace facePoints, and a frame with no
            // usable face leaves the previous points in place.
            if (humanAction != null && humanAction.getFaces() != null && humanAction.getFaces().length > 0) {
                if (humanAction.getFaces()[0] != null && humanAction.getFaces()[0].getFace() != null) {
                    facePoints = humanAction.getFaces()[0].getFace().getPoints_array();
                }
            }
            int out2DTexture = humanActionFrame.getFaceCount();
            beautify2DTextureId[0] = out2DTexture;
            onDrawFrame(out2DTexture);
            return out2DTexture;
        }
    }

    private static int toSTRotateType(int rotation) {
        // Normalizes the angle into 0–359 first: -90 becomes 270 and maps to 3, and 450 becomes 90
        // and maps to 1. Angles that are not a multiple of 90 map to 0.
        int normalized = rotation % 360;
        if (normalized < 0) {
            normalized += 360;
        }
        switch (normalized) {
            case 90:
                return 1;
            case 180:
                return 2;
            case 270:
                return 3;
            case 0:
            default:
                return 0;
        }
    }

    public boolean isEngineReady() {
        // Both the flag and the engine reference are checked because onDestroy clears them at
        // different points.
        return mEngineReady && mSTEffectsEngine != null;
    }

    /**
     * 将纹理交给 GL 渲染器绘制
     */
    public void onDrawFrame(int inputTextureId) {
        // Does nothing once releaseGl has dropped the renderer.
        if (mGLRender != null) {
            mGLRender.renderFrame(inputTextureId);
        }
    }

    /**
     * 释放 GL 资源
     */
    public void releaseGl() {
        // Release errors are swallowed so the renderer and the texture references are dropped in
        // every case.
        try {
            if (mSTEffectsEngine != null) {
                mSTEffectsEngine.release();
            }
        } catch (Throwable ignored) {
        }
        mGLRender = null;
        resetPreviewTextures();
    }

    /**
     * 清空预览纹理 ID 及预览缓冲引用
     */
    public void resetPreviewTextures() {
        // Only the references are dropped; the next processTexture call allocates a new output
        // texture.
        beautify2DTextureId = null;
        imgBGRAEffectData = null;
    }


    private static void initEffectTexture(int texWidth, int texHeight, int[] textureID, int target) {
        // Generates all names in one call, then gives each texture linear filtering, edge clamping
        // and zeroed RGBA storage of width × height × 4 bytes, so 720 × 1280 needs 3,686,400
        // bytes. Needs a current GL context on the calling thread.
        int count = textureID.length;
        if (count > 0) {
            GLES20.glGenTextures(count, textureID, 0);
        }
        for (int i = 0; i < count; i++) {
            ByteBuffer IBuffer = ByteBuffer.allocate(texWidth * texHeight * 4);
            GLES20.glBindTexture(target, textureID[i]);
            GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexImage2D(target, 0, GLES20.GL_RGBA, texWidth, texHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, IBuffer);
        }
    }

    // endregion

    public void enableOutputHumanAction() {
        // Ignored before the engine object exists; initEffectsEngine calls it right after creating
        // the engine.
        if (mSTEffectsEngine != null) {
            mSTEffectsEngine.enableOutputHumanAction(true);
        }
    }

    public STPoint[] getFacePoints() {
        // Written on the GL thread by processTexture and read here without the lock; null until a
        // frame with a face has been processed.
        return facePoints;
    }
}
