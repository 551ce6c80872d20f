/*
 * Loads menu and resource data for the beauty, filter, makeup, sticker, style and try-on panels
 * from JSON files and folders under the app's assets, and hands it out through one lazily created
 * instance. Many loaders read a JSON asset with loadJSONFromAsset, parse it with Gson inside an
 * RxJava Observable, and use onErrorReturn to turn a parse failure into an empty list. Some of
 * them call blockingFirst and return the list directly on the caller's thread. Category maps are
 * first keyed from title JSON and then filled with asset files found through FileUtils, with fixed
 * reordering for style and lip items. prepareAsync fills the filter and makeup list fields, and
 * getListFilterItem reads the texture list it sets, so prepareAsync has to run first for that map
 * to hold data.
 */
package com.garreza.st.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.garreza.st.entity.BasicEffectEntity;
import com.garreza.st.entity.BeautyItemEntity;
import com.garreza.st.entity.BeautyItemResponse;
import com.garreza.st.entity.BeautyPresetParamEntity;
import com.garreza.st.entity.BeautyPresetResponse;
import com.garreza.st.entity.BeautyTitleResponse;
import com.garreza.st.entity.FilterItemEntity;
import com.garreza.st.entity.FilterTitleEntity;
import com.garreza.st.entity.MainFunctionItem;
import com.garreza.st.entity.MainFunctionItemJson;
import com.garreza.st.entity.MakeupItemEntity;
import com.garreza.st.entity.MakeupTitleEntity;
import com.garreza.st.entity.StickerItemEntity;
import com.garreza.st.entity.StickerTitleEntity;
import com.garreza.st.entity.StyleItemEntity;
import com.garreza.st.entity.StyleTitleEntity;
import com.garreza.st.entity.TryOnMakeUpEntity;
import com.garreza.st.entity.TryOnTitleEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import io.reactivex.rxjava3.functions.Function;

import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 本地数据加载类
 */
public class LocalDataStore implements LocalDataStoreI {
    private static final String TAG = "LocalDataStore";

    /**
     * Holder idiom: the instance is built when this nested class is first loaded, which only
     * getInstance triggers. The JVM's class-initialization lock makes concurrent first calls see
     * the same single instance.
     */
    private static class LocalDataManagerHolder {
        @SuppressLint("StaticFieldLeak")
        private static final LocalDataStore instance = new LocalDataStore();
    }

    /**
     * Private so that getInstance is the only way to obtain the store; the list fields below are
     * then shared by every caller.
     */
    private LocalDataStore() {
    }

    /**
     * Every asset read and resource lookup in this class goes through this context, including the
     * lookups inside the Rx callbacks.
     */
    private static Context getContext() {
        return ContextHolder.getContext();
    }

    public static LocalDataStore getInstance() {
        return LocalDataManagerHolder.instance;
    }

    //滤镜

    private ArrayList<FilterItemEntity> vintageList; // 复古
    private ArrayList<FilterItemEntity> foodsList; // 美食
    private ArrayList<FilterItemEntity> filmList;//胶片
    private ArrayList<FilterItemEntity> sceneryList;//风景
    /**
     * Assigned by prepareAsync on every call and read by getListFilterItem, which puts this same
     * list object under "filter_category_texture". Before prepareAsync runs it is null.
     */
    private ArrayList<FilterItemEntity> textureList; // 质感
    private ArrayList<FilterItemEntity> objectsList; // 物品
    private ArrayList<FilterItemEntity> selfieList; // 自拍

    //美妆
    private ArrayList<MakeupItemEntity> hairList; // 染发
    /**
     * Like the other makeup lists here, it is filled by prepareAsync only while it is null or
     * empty, so repeated prepare calls keep a list that is already loaded.
     */
    private ArrayList<MakeupItemEntity> lipList; // 口红
    private ArrayList<MakeupItemEntity> blushList; // 腮红
    private ArrayList<MakeupItemEntity> xrList; //修容
    private ArrayList<MakeupItemEntity> browList; // 眉毛
    private ArrayList<MakeupItemEntity> eyeshadowList; // 眼影
    private ArrayList<MakeupItemEntity> eyelinerList; // 眼线
    private ArrayList<MakeupItemEntity> eyelashList; // 睫毛
    private ArrayList<MakeupItemEntity> eyeballList; // 美瞳

    // 在数据加载完成后添加本地化妆资源
    private void addLocalMakeupAssets(HashMap<String, List<MakeupItemEntity>> listMap) {
        // 构建类别ID到 asset_path 的映射
        HashMap<String, String> categoryToAssetPathMap = loadMakeupAssetPathMapping();
        
        // 遍历所有类别，为每个类别添加对应的本地资源文件
        for (String categoryId : listMap.keySet()) {
            // For each category key already in the map, the asset folder comes from the makeup
            // title JSON, its files are loaded, and they are prepended to the category's list.
            // Only list contents change, never the keys, so the keySet iteration is not disturbed.
            // When called from getListMakeupItem every list starts empty, so the local files
            // become the whole category.
            List<MakeupItemEntity> itemList = listMap.get(categoryId);
            // The map can hold a null value for a key, and such a category is skipped without an
            // error.
            if (itemList != null) {
                // 根据类别ID查找对应的 asset_path
                String assetPath = categoryToAssetPathMap.get(categoryId);
                // Categories whose title has no asset_path, or an empty one, get no local files
                // and stay as they were.
                if (assetPath != null && !assetPath.isEmpty()) {
                    // An exception while loading one category is logged and skipped, so the
                    // remaining categories are still filled.
                    try {
                        // 获取该类别对应的本地资源文件
                        List<MakeupItemEntity> localAssets = FileUtils.getMakeupFiles(getContext(), assetPath);
                        if (localAssets != null && !localAssets.isEmpty()) {
                            // 根据类别设置不同的排序规则
                            List<MakeupItemEntity> sortedLocalAssets = localAssets;
                            // Only the lip category is reordered, through
                            // FileUtils.sortByLeadingNumber. Other categories keep the order that
                            // getMakeupFiles returns.
                            if ("makeup_category_lip".equals(categoryId)) {
                                // 口红分类使用特殊排序
                                sortedLocalAssets = FileUtils.sortByLeadingNumber(localAssets);
                            }
                            // 将本地资源添加到列表的最前面
                            itemList.addAll(0, sortedLocalAssets);
                            // The log reports the sorted count, which is the number of entries
                            // just inserted at the front.
                            android.util.Log.d(TAG, "成功添加本地化妆文件: " + categoryId + ", 路径: " + assetPath + ", 数量: " + sortedLocalAssets.size());
                        }
                    } catch (Exception e) {
                        // 如果资源文件不存在或读取失败，忽略
                        android.util.Log.e(TAG, "添加本地化妆文件失败: " + categoryId + ", 路径: " + assetPath, e);
                    }
                } else {
                    android.util.Log.d(TAG, "未找到类别对应的asset_path: " + categoryId);
                }
            }
        }
    }

    // 读取化妆分类配置，构建类别ID到 asset_path 的映射
    private HashMap<String, String> loadMakeupAssetPathMapping() {
        // Reads the same title JSON as getListMakeupItem and keeps only titles that have both a
        // uid and a non-empty asset_path. A missing file gives null JSON and no entries.
        HashMap<String, String> categoryToAssetPathMap = new HashMap<>();
        try {
            String json = loadJSONFromAsset(getContext(), "json_data/menu_makeup_titles.json");
            if (json != null && !json.isEmpty()) {
                // If the JSON parses to null, iterating the titles throws inside the try, and the
                // catch returns whatever was collected, which is empty in that case.
                ArrayList<MakeupTitleEntity> titles = new Gson().fromJson(json, new TypeToken<List<MakeupTitleEntity>>() {
                }.getType());
                for (MakeupTitleEntity title : titles) {
                    if (title.uid != null && title.asset_path != null && !title.asset_path.isEmpty()) {
                        categoryToAssetPathMap.put(title.uid, title.asset_path);
                    }
                }
            }
        } catch (Exception e) {
            // 解析失败时返回空映射
        }
        return categoryToAssetPathMap;
    }

    /**
     * Unlike makeup, style files come from one fixed asset folder and all go into the
     * "style_category_one_beauty" list. If the folder yields nothing, the map gets no key at all
     * and getListStyleItem emits an empty map.
     */
    private void addLocalStyleAssets(HashMap<String, List<StyleItemEntity>> listMap) {
        try {
            // 直接加载 assets/style_one_click_beauty 目录下的所有资源
            List<StyleItemEntity> localAssets = FileUtils.getStyleFiles(getContext(), "style_one_click_beauty");
            if (localAssets != null && !localAssets.isEmpty()) {
                // 获取美化分类的列表，如果不存在则创建
                List<StyleItemEntity> beautyList = listMap.get("style_category_one_beauty");
                if (beautyList == null) {
                    beautyList = new ArrayList<>();
                    listMap.put("style_category_one_beauty", beautyList);
                }
                
                // 固定排序：白皙、元气、甜美1
                pinStyleItem(localAssets, "白皙", 0);
                // The pins run in order 0, 1, 2 so that earlier pins stay in place. Moving an item
                // found after the target index only shifts entries at or after that index. If a
                // name is missing, the next pin still goes to its fixed index, so the order can
                // differ from the listed names.
                pinStyleItem(localAssets, "元气", 1);
                pinStyleItem(localAssets, "甜美1", 2);
                
                // 将本地资源添加到列表的最前面
                beautyList.addAll(0, localAssets);
            }
        } catch (Exception e) {
            // 如果资源文件不存在，忽略
        }
    }

    /**
     * 固定排序
     * @param stylelist 风格列表
     * @param name 要固定的风格名称
     * @param position 目标位置
     */
    private static void pinStyleItem(List<StyleItemEntity> stylelist, String name, int position) {
        // Bad arguments return at once, leaving the list unchanged.
        if (stylelist == null || name == null || position < 0) {
            // 参数错误
            return;
        }
        // 固定排序
        for (int i = 0; i < stylelist.size(); i++) {
            StyleItemEntity item = stylelist.get(i);

            // 判断条件：通过名称匹配
            if (item != null && name.equals(item.name)) {
                if (i == position) {
                    // 已经在目标位置，不动
                    return;
                }

                // 移除原位置
                stylelist.remove(i);

                // 插入到目标位置（注意边界，防止下标越界）
                int insertIndex = Math.min(position, stylelist.size());
                // The clamp covers targets beyond the end. For [X, 甜美1] with position 2, removal
                // leaves size 1, so the item goes to min(2, 1) = 1, the last slot.
                stylelist.add(insertIndex, item);
                return;
            }
        }
        // 没找到，什么都不做
    }


    // 获取本地化的字符串
    private String getLocalizedString(String resName, String defaultText) {
        // 如果没有资源名，使用默认文本
        if (resName == null || resName.isEmpty()) {
            // With no resource name the default text is used when it is non-empty. Otherwise the
            // result is the resource name, or "" when that name is null. Example: a null name with
            // a null default returns "".
            return defaultText != null && !defaultText.isEmpty() ? defaultText : (resName != null ? resName : "");
        }
        // The name is resolved to a string resource id through ResUtil, and 0 means no such
        // resource.
        int resId = ResUtil.Companion.getStringId(getContext(), resName);
        if (resId != 0) {
            // A found resource wins over defaultText, so the localized string replaces the JSON
            // text whenever the resource exists.
            return getContext().getString(resId);
        } else {
            // 如果找不到资源，尝试使用默认文本，如果都没有则返回资源名
            return defaultText != null && !defaultText.isEmpty() ? defaultText : resName;
        }
    }


    /**
     * Opens an asset by its path relative to the assets root and reads it line by line with the
     * platform default charset, which is UTF-8 on Android.
     */
    public static String loadJSONFromAsset(Context context, String fileName) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with no separator, so line breaks are dropped. JSON still
                // parses because line breaks between tokens are only whitespace.
                stringBuilder.append(line);
            }
            json = stringBuilder.toString();
            is.close();
        } catch (IOException e) {
            // A missing or unreadable asset is only logged, and the method returns null. Callers
            // either check for null or let Gson turn a null string into a null result.
            e.printStackTrace();
        }
        return json;
    }


    //-----------------------------  local data start    -----------------------------------------

    /**
     * 获取预设参数,json文件中获取
     */
    public ArrayList<BeautyPresetParamEntity> getBeautyPresetParamsByJson(String assetsPath) {
        // Every path out of this method returns a new list and never null, so callers can iterate
        // the result without checks.
        if (assetsPath == null || assetsPath.isEmpty()) {
            return new ArrayList<>();
        }
        String json = loadJSONFromAsset(getContext(), assetsPath);
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        try {
            BeautyPresetResponse response = new Gson().fromJson(json, BeautyPresetResponse.class);
            if (response != null && response.params != null) {
                // The parsed params are copied into a fresh ArrayList, so changes to the result do
                // not touch the parsed response.
                return new ArrayList<>(response.params);
            }
            return new ArrayList<>();
        } catch (Exception e) {
            android.util.Log.e(TAG, "解析预设参数失败: " + assetsPath, e);
            return new ArrayList<>();
        }
    }
    //从json中获取当前title的基本子美颜项
    public ArrayList<BeautyItemEntity> getListBaseItemByJson(String assetsPath, Integer faceShape, boolean isImageMode) {
        //从json中获取当前title的基本美颜项
        return Observable.<ArrayList<BeautyItemResponse>>create(emitter -> {
                    //加载json数据
                    String json = loadJSONFromAsset(getContext(), assetsPath);
                    // The Observable is only a pipeline for a synchronous call. It parses the
                    // sub-menu JSON, filters it by mode, converts each response into a
                    // BeautyItemEntity, and blockingFirst then runs everything on the caller's
                    // thread and returns the list.
                    Gson gson = new Gson();
                    try {
                        //解析json数据
                        ArrayList<BeautyItemResponse> listResponse = gson.fromJson(json, new TypeToken<List<BeautyItemResponse>>() {
                        }.getType());
                        // 根据 isImageMode 决定是否过滤
                        if (!isImageMode) {
                            // 非图片模式：只显示非仅图片模式的美颜参数
                            Iterator<BeautyItemResponse> iterator = listResponse.iterator();
                            while (iterator.hasNext()) {
                                BeautyItemResponse item = iterator.next();
                                // Outside image mode, entries flagged only_show_in_image_mode are
                                // dropped before conversion, so they never become entities.
                                if (item.only_show_in_image_mode) {
                                    iterator.remove();
                                }
                            }
                        }
                        emitter.onNext(listResponse);
                        emitter.onComplete();
                    } catch (Exception e) {
                        // Any exception while parsing or filtering, such as a null list from a
                        // missing file, becomes an error whose message carries the asset path.
                        emitter.onError(new Throwable("解析错误=" + assetsPath));
                    }
                }).onErrorReturn(new Function<Throwable, ArrayList<BeautyItemResponse>>() {
                    @Override
                    public ArrayList<BeautyItemResponse> apply(Throwable e) throws Throwable {
                        // On error a short toast shows that message and the pipeline continues
                        // with an empty list, so the caller gets no items for this path instead of
                        // an exception.
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        return new ArrayList<>();
                    }
                })
                .map(new Function<List<BeautyItemResponse>, ArrayList<BeautyItemEntity>>() {
                    @Override
                    public ArrayList<BeautyItemEntity> apply(List<BeautyItemResponse> beautyItemResponses) throws Throwable {
                        // Each response becomes one entity in JSON order. Progress and the default
                        // strength both come from def_strength, and the display text comes from
                        // getLocalizedString.
                        ArrayList<BeautyItemEntity> beautyItemEntityList = new ArrayList<>();

                        for (BeautyItemResponse itemResponse : beautyItemResponses) {
                            // Icon resource names are turned into drawable ids through ResUtil,
                            // for the normal and the pressed state.
                            int resId = ResUtil.Companion.getDrawableId(getContext(), itemResponse.select_icon_nor_res);
                            int resPressId = ResUtil.Companion.getDrawableId(getContext(), itemResponse.select_icon_press_res);
                            String localizedDesc = getLocalizedString(itemResponse.display_des_res_id, itemResponse.des);
                            BeautyItemEntity beautyItemEntity = new BeautyItemEntity(localizedDesc, resId, resPressId);
                            beautyItemEntity.setProgress(itemResponse.def_strength);
                            beautyItemEntity.uid = itemResponse.uid;
                            //支持多类型的
                            beautyItemEntity.beauty_type = itemResponse.beauty_type;
                            beautyItemEntity.beauty_types = itemResponse.beauty_types;
                            // When beauty_types is non-empty, its first element replaces
                            // beauty_type. Example: beauty_type 5 with beauty_types [7, 8] ends as
                            // 7, and the face-shape checks below then compare 7.
                            if (beautyItemEntity.beauty_types != null && beautyItemEntity.beauty_types.length > 0) {
                                beautyItemEntity.beauty_type = beautyItemEntity.beauty_types[0];
                            }
                            beautyItemEntity.is_manually_adjusted = itemResponse.is_manually_adjusted;
                            beautyItemEntity.beauty_mode_value = itemResponse.beauty_mode_value;
                            beautyItemEntity.beauty_param_type = itemResponse.beauty_param_type;
                            beautyItemEntity.beauty_param_value = itemResponse.beauty_param_value;
                            beautyItemEntity.only_show_in_image_mode = itemResponse.only_show_in_image_mode;
                            beautyItemEntity.hide_bottom_strength = itemResponse.hide_bottom_strength;
                            beautyItemEntity.same_beauty_type_multi_mode = itemResponse.same_beauty_type_multi_mode;
                            beautyItemEntity.need_open_whiten_skin_mask = itemResponse.need_open_whiten_skin_mask;
                            beautyItemEntity.range_negative_to_positive = itemResponse.range_negative_to_positive;
                            beautyItemEntity.click_event_type = itemResponse.click_event_type;
                            beautyItemEntity.on_click_disable_effect_uid_arr = itemResponse.on_click_disable_effect_uid_arr;
                            beautyItemEntity.is_3d_plastic = itemResponse.is_3d_plastic;
                            beautyItemEntity.current_use = itemResponse.current_use;
                            beautyItemEntity.no_seekbar = itemResponse.no_seekbar;
                            beautyItemEntity.mutex_other_uid_arr = itemResponse.mutex_other_uid_arr;
                            beautyItemEntity.beauty_asset_path = itemResponse.beauty_asset_path;
                            beautyItemEntity.clear_beauty_asset_on_first_strength = itemResponse.clear_beauty_asset_on_first_strength;
                            beautyItemEntity.preset_asset_path = itemResponse.preset_asset_path;
                            beautyItemEntity.def_strength = itemResponse.def_strength;
                            beautyItemEntity.beauty_mode_param = itemResponse.beauty_mode_param;
                            beautyItemEntity.targetPersonBeautySupported = itemResponse.targetPersonBeautySupported;
                            beautyItemEntity.click_goto_enum_num = itemResponse.click_goto_enum_num;
                            beautyItemEntity.skip_set_when_reset = itemResponse.skip_set_when_reset;
                            beautyItemEntity.has_sub_params = itemResponse.has_sub_params;
                            // 处理子美颜
                            if (beautyItemEntity.has_sub_params) {
                                if (itemResponse.sub_params != null) {
                                    beautyItemEntity.sub_params = new BeautyItemEntity[itemResponse.sub_params.length];
                                    for (int i = 0; i < itemResponse.sub_params.length; i++) {
                                        BeautyItemResponse subItemResponse = itemResponse.sub_params[i];
                                        String subLocalizedDesc = getLocalizedString(subItemResponse.display_des_res_id, subItemResponse.des);
                                        // Sub-items get -1 for both icons and copy only the
                                        // identity, strength and mode or param fields. Flags such
                                        // as mutex or click handling are not carried over.
                                        BeautyItemEntity subItemEntity = new BeautyItemEntity(subLocalizedDesc, -1, -1);
                                        subItemEntity.setProgress(subItemResponse.def_strength);
                                        subItemEntity.uid = subItemResponse.uid;
                                        subItemEntity.beauty_type = subItemResponse.beauty_type;
                                        subItemEntity.def_strength = subItemResponse.def_strength;
                                        subItemEntity.beauty_mode_param = subItemResponse.beauty_mode_param;
                                        subItemEntity.beauty_mode_value = subItemResponse.beauty_mode_value;
                                        subItemEntity.beauty_param_type = subItemResponse.beauty_param_type;
                                        subItemEntity.beauty_param_value = subItemResponse.beauty_param_value;
                                        beautyItemEntity.sub_params[i] = subItemEntity;
                                    }
                                }
                            }
                            // 按照脸型值调整部分美颜项的默认强度
                            if (faceShape != null) {
                                // Type 320 has a different value for each handled shape: 0.7 for
                                // shapes 3 and 5, 0.6 for shape 2 and 0.2 for shape 4. Shapes
                                // other than 2 to 5 change nothing.
                                if (faceShape == 3) {
                                    if (beautyItemEntity.beauty_type == 303) {
                                        beautyItemEntity.def_strength = 0.25f;
                                    }
                                    if (beautyItemEntity.beauty_type == 320) {
                                        beautyItemEntity.def_strength = 0.7f;
                                    }
                                }
                                if (faceShape == 2) {
                                    if (beautyItemEntity.beauty_type == 302) {
                                        beautyItemEntity.def_strength = 0.2f;
                                    }
                                    if (beautyItemEntity.beauty_type == 320) {
                                        beautyItemEntity.def_strength = 0.6f;
                                    }
                                }
                                if (faceShape == 4) {
                                    if (beautyItemEntity.beauty_type == 203) {
                                        beautyItemEntity.def_strength = 0.5f;
                                    }
                                    if (beautyItemEntity.beauty_type == 320) {
                                        beautyItemEntity.def_strength = 0.2f;
                                    }
                                }
                                if (faceShape == 5) {
                                    if (beautyItemEntity.beauty_type == 203) {
                                        beautyItemEntity.def_strength = 0.5f;
                                    }
                                    if (beautyItemEntity.beauty_type == 320) {
                                        beautyItemEntity.def_strength = 0.7f;
                                    }
                                }
                            }
                            beautyItemEntityList.add(beautyItemEntity);
                        }
                        return beautyItemEntityList;
                    }
                })
                .blockingFirst();
    }

    @Override
    public Observable<ArrayList<BeautyTitleResponse>> getListBeautyTitle() {
        // The no-argument form passes true, so in this form the image-mode-only categories are
        // never filtered out.
        return getListBeautyTitle(true);
    }

    @Override
    public Observable<ArrayList<BeautyTitleResponse>> getListBeautyTitle(boolean isImageMode) {
        // The Observable is cold: the title JSON is read and parsed again on each subscription. A
        // null parse result is sent as an empty list.
        return Observable.<ArrayList<BeautyTitleResponse>>create(emitter -> {
            String json = loadJSONFromAsset(getContext(), "json_data/menu_beauty_titles.json");
            Gson gson = new Gson();
            try {
                ArrayList<BeautyTitleResponse> list = gson.fromJson(json, new TypeToken<List<BeautyTitleResponse>>() {
                }.getType());
                // 根据 isImageMode 决定是否过滤
                if (!isImageMode && list != null) {
                    // 非图片模式：只显示非仅图片模式的分类
                    Iterator<BeautyTitleResponse> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        BeautyTitleResponse item = iterator.next();
                        // Outside image mode, categories flagged only_show_in_image_mode are
                        // removed.
                        if (item.only_show_in_image_mode) {
                            iterator.remove();
                        }
                    }
                }
                emitter.onNext(list == null ? new ArrayList<>() : list);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(new Throwable("解析错误=" + "json_data/menu_beauty_titles.json"));
            }
        }).onErrorReturn(new Function<Throwable, ArrayList<BeautyTitleResponse>>() {
            @Override
            public ArrayList<BeautyTitleResponse> apply(Throwable e) throws Throwable {
                return new ArrayList<>();
            }
        });
    }

    @Override
    public Observable<ArrayList<BeautyItemEntity>> getListBeautyItem(Integer faceShape, boolean isImgMode) {
        // Builds one flat list of every base beauty item across all categories. The titles are
        // loaded, and for each sub-menu path getListBaseItemByJson is called, which blocks. All
        // the work runs on the thread that subscribes.
        return Observable.create(new ObservableOnSubscribe<ArrayList<BeautyItemEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<BeautyItemEntity>> emitter) throws Throwable {
                ArrayList<BeautyItemEntity> beautyItemList = new ArrayList<>();
                // blockingFirst is used on the same singleton's title Observable, so the titles
                // are read at this point in sequence rather than subscribed separately.
                ArrayList<BeautyTitleResponse> titleList = LocalDataStore.getInstance().getListBeautyTitle(isImgMode).blockingFirst();
                for (BeautyTitleResponse title : titleList) {
                    // 预设分类不加载基础美颜项
                    if ("beauty_category_preset".equals(title.uid)) {
                        // The preset category is skipped, so preset entries never appear in the
                        // flat item list.
                        continue;
                    }
                    // A title without a sub-menu path array throws here. Because this Observable
                    // has no onErrorReturn, the subscriber receives that as an error.
                    for (String subMenuPath : title.assets_path_sub_menus) {
                        ArrayList<BeautyItemEntity> baseItems = LocalDataStore.getInstance()
                                .getListBaseItemByJson(subMenuPath, faceShape, isImgMode);
                        if (!isImgMode) {
                            // 非图片模式：移除仅图片模式的美颜项
                            Iterator<BeautyItemEntity> iterator = baseItems.iterator();
                            // Items flagged only_show_in_image_mode are removed outside image mode
                            // before they are added to the result.
                            while (iterator.hasNext()) {
                                if (iterator.next().only_show_in_image_mode) {
                                    iterator.remove();
                                }
                            }
                        }
                        beautyItemList.addAll(baseItems);
                    }
                }
                emitter.onNext(beautyItemList);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<ArrayList<FilterTitleEntity>> getListFilterTitle() {
        // Parses the filter title JSON on each subscription. RxJava 3 does not allow a null onNext
        // value, so a null parse result from a missing file goes to the error path, and
        // onErrorReturn then yields an empty list.
        return Observable.<ArrayList<FilterTitleEntity>>create(emitter -> {
            String json = loadJSONFromAsset(getContext(), "json_data/menu_filter_titles.json");
            Gson gson = new Gson();
            try {
                emitter.onNext(gson.fromJson(json, new TypeToken<List<FilterTitleEntity>>() {
                }.getType()));
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(new Throwable("解析错误=" + "json_data/menu_filter_titles.json"));
            }
        }).onErrorReturn(new Function<Throwable, ArrayList<FilterTitleEntity>>() {
            @Override
            public ArrayList<FilterTitleEntity> apply(Throwable e) throws Throwable {
                return new ArrayList<>();
            }
        });
    }

    @Override
    public Observable<ArrayList<MakeupTitleEntity>> getListMakeUpTitle() {
        // Same pattern as the filter titles, over the makeup title JSON that getListMakeupItem and
        // loadMakeupAssetPathMapping also read.
        return Observable.<ArrayList<MakeupTitleEntity>>create(emitter -> {
            String json = loadJSONFromAsset(getContext(), "json_data/menu_makeup_titles.json");
            Gson gson = new Gson();
            try {
                emitter.onNext(gson.fromJson(json, new TypeToken<List<MakeupTitleEntity>>() {
                }.getType()));
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(new Throwable("解析错误=" + "json_data/menu_makeup_titles.json"));
            }
        }).onErrorReturn(new Function<Throwable, ArrayList<MakeupTitleEntity>>() {
            @Override
            public ArrayList<MakeupTitleEntity> apply(Throwable e) throws Throwable {
                return new ArrayList<>();
            }
        });
    }
    
    @Override
    public Observable<ArrayList<StickerTitleEntity>> getListStickerTitle() {
        // Same pattern for sticker titles. Here the error message does not include the file path,
        // but onErrorReturn discards it anyway.
        return Observable.<ArrayList<StickerTitleEntity>>create(emitter -> {
            String json = loadJSONFromAsset(getContext(), "json_data/menu_sticker_titles.json");
            Gson gson = new Gson();
            try {
                emitter.onNext(gson.fromJson(json, new TypeToken<List<StickerTitleEntity>>() {
                }.getType()));
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(new Throwable("解析错误="));
            }
        }).onErrorReturn(new Function<Throwable, ArrayList<StickerTitleEntity>>() {
            @Override
            public ArrayList<StickerTitleEntity> apply(Throwable e) throws Throwable {
                return new ArrayList<>();
            }
        });
    }

    @Override
    public Observable<List<MainFunctionItem>> getMainFunctionItems() {
        // The JSON is parsed inside fromCallable on the computation scheduler, so callers must
        // observe the result on their own thread.
        return Observable.fromCallable(() -> {
            List<MainFunctionItem> items = new java.util.ArrayList<>();
            try {
                String json = loadJSONFromAsset(getContext(), "json_data/main_function_items.json");
                if (json != null && !json.isEmpty()) {
                    Type listType = new TypeToken<List<MainFunctionItemJson>>(){}.getType();
                    List<MainFunctionItemJson> itemJsons = new Gson().fromJson(json, listType);

                    if (itemJsons != null && !itemJsons.isEmpty()) {
                        for (MainFunctionItemJson itemJson : itemJsons) {
                            // 验证必要字段
                            if (itemJson.titleResName == null || itemJson.iconResName == null || itemJson.actionType == null) {
                                // Entries lacking a title resource, an icon resource or an action
                                // type are logged and skipped. The others still load.
                                android.util.Log.w(TAG, "Skipping invalid item: " + itemJson);
                                continue;
                            }

                            // 验证 actionType 输入值是否正确定义
                            MainFunctionItem.ActionType actionType;
                            try {
                                // actionType has to match an ActionType constant name exactly. An
                                // unknown string throws IllegalArgumentException, and that entry
                                // is skipped.
                                actionType = MainFunctionItem.ActionType.valueOf(itemJson.actionType);
                            } catch (IllegalArgumentException e) {
                                android.util.Log.w(TAG, "Invalid actionType: " + itemJson.actionType);
                                continue;
                            }
                            MainFunctionItem item = new MainFunctionItem(
                                itemJson.titleResName,
                                itemJson.iconResName,
                                itemJson.backgroundResName,
                                itemJson.highlightSubUid,
                                actionType,
                                MainFunctionItem.BadgeType.from(itemJson.badgeType)
                            );

                            items.add(item);
                        }
                    }
                }
            } catch (Exception e) {
                // 加载失败时返回已解析的条目
            }
            return items;
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * 获取本地贴纸的 asset_path 映射（用于特殊处理本地资源）
     */
    public HashMap<String, String> getStickerAssetPathMap() {
        // Builds the map of uid to asset_path by loading the sticker titles with a blocking call.
        // Titles with no asset_path are left out, and any failure yields the map collected so far.
        HashMap<String, String> assetPathMap = new HashMap<>();
        try {
            ArrayList<StickerTitleEntity> titleList = getListStickerTitle().blockingFirst();
            for (StickerTitleEntity entity : titleList) {
                if (entity.uid != null && entity.asset_path != null && !entity.asset_path.isEmpty()) {
                    assetPathMap.put(entity.uid, entity.asset_path);
                }
            }
        } catch (Exception e) {
            // 忽略错误
        }
        return assetPathMap;
    }
    
    @Override
    public ArrayList<StickerItemEntity> getListTryOnItem(String groupId) {
        // 当前始终返回空列表
        return new ArrayList<>();
    }

    @Override
    public Observable<HashMap<String, ArrayList<FilterItemEntity>>> getListFilterItem() {
        // The emitted map is built fresh on each subscription but holds only the texture category.
        // Its value is the same list object as the textureList field, so it is null until
        // prepareAsync has run.
        return Observable.create(new ObservableOnSubscribe<HashMap<String, ArrayList<FilterItemEntity>>>() {
            @Override
            public void subscribe(ObservableEmitter<HashMap<String, ArrayList<FilterItemEntity>>> emitter) throws Throwable {
                HashMap<String, ArrayList<FilterItemEntity>> listMap = new HashMap<>();
                listMap.put("filter_category_texture", textureList);
                emitter.onNext(listMap);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<HashMap<String, List<MakeupItemEntity>>> getListMakeupItem() {
        // One list is created for each makeup title uid, and addLocalMakeupAssets then fills them
        // from asset folders. There is no onErrorReturn, so a parse failure or a null-uid problem
        // reaches the subscriber as an error.
        return Observable.create(emitter -> {
            try {
                String json = loadJSONFromAsset(getContext(), "json_data/menu_makeup_titles.json");
                ArrayList<MakeupTitleEntity> titles = new Gson().fromJson(json, new TypeToken<List<MakeupTitleEntity>>() {
                }.getType());
                HashMap<String, List<MakeupItemEntity>> listMap = new HashMap<>();
                if (titles != null) {
                    for (MakeupTitleEntity e : titles) {
                        // Titles without a uid get no category. Duplicate uids share one list,
                        // because the later put replaces the earlier one.
                        if (e.uid != null) listMap.put(e.uid, new ArrayList<>());
                    }
                }
                addLocalMakeupAssets(listMap);
                emitter.onNext(listMap);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }
    
    @Override
    public Observable<HashMap<String, List<StickerItemEntity>>> getListStickerItem() {
        return Observable.create(new ObservableOnSubscribe<HashMap<String, List<StickerItemEntity>>>() {
            @Override
            public void subscribe(ObservableEmitter<HashMap<String, List<StickerItemEntity>>> emitter) throws Throwable {
                // Sticker categories come from two sources: group-based items through
                // getListTryOnItem, and the local folder named by the "sticker_category_local"
                // title. Only categories with at least one item appear in the map.
                HashMap<String, List<StickerItemEntity>> listMap = new HashMap<>();
                try {
                    // 获取所有分类
                    ArrayList<StickerTitleEntity> titleList = getListStickerTitle().blockingFirst();
                    
                    // 获取分类的 asset_path 映射
                    HashMap<String, String> titleAssetPathMap = getStickerAssetPathMap();
                    
                    // 遍历每个分类，获取对应的贴纸数据
                    for (StickerTitleEntity title : titleList) {
                        // As getListTryOnItem is written here it always returns an empty list, so
                        // this loop adds no categories and only the local branch below
                        // contributes.
                        if (title.uid != null && title.group_id != null && !title.group_id.isEmpty()) {
                            // 按分组获取贴纸（当前返回空结果）
                            ArrayList<StickerItemEntity> itemList = getListTryOnItem(title.group_id);
                            if (itemList != null && !itemList.isEmpty()) {
                                listMap.put(title.uid, itemList);
                                android.util.Log.d(TAG, "成功获取 " + title.uid + " 的贴纸数据，数量: " + itemList.size());
                            }
                        }
                    }
                    
                    // 处理本地贴纸资源
                    String localPath = titleAssetPathMap.get("sticker_category_local");
                    // The local folder path is taken from the title map, so the local category
                    // loads only if its title JSON entry has an asset_path.
                    if (!TextUtils.isEmpty(localPath)) {
                        ArrayList<StickerItemEntity> assets = FileUtils.getStickerFiles(getContext(), localPath);
                        if (assets != null && !assets.isEmpty()) {
                            listMap.put("sticker_category_local", assets);
                            android.util.Log.d(TAG, "成功获取本地贴纸数据，数量: " + assets.size());
                        }
                    }
                    
                    android.util.Log.d(TAG, "贴纸数据获取完成，总共 " + listMap.size() + " 个分类");
                } catch (Exception e) {
                    // On an exception, the categories added before it are still emitted rather
                    // than an error.
                    if (listMap.isEmpty()) {
                        listMap = new HashMap<>();
                    }
                }
                emitter.onNext(listMap);
                emitter.onComplete();
            }
        });
    }
    
    @Override
    public Observable<HashMap<String, List<StyleItemEntity>>> getListStyleItem() {
        // The style map comes only from the local asset folder. Because addLocalStyleAssets
        // catches its own failures, the onError branch here is reached only by exceptions outside
        // that call.
        return Observable.create(emitter -> {
            try {
                HashMap<String, List<StyleItemEntity>> listMap = new HashMap<>();
                addLocalStyleAssets(listMap);
                emitter.onNext(listMap);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }
    
    @Override
    public Observable<ArrayList<StyleTitleEntity>> getListStyleTitle() {
        // Unlike the other title loaders, this one has no onErrorReturn. A parse failure, or a
        // null result from a missing file, reaches the subscriber as an error.
        return Observable.create(emitter -> {
            String json = loadJSONFromAsset(getContext(), "json_data/menu_style_titles.json");
            Gson gson = new Gson();
            try {
                emitter.onNext(gson.fromJson(json, new TypeToken<List<StyleTitleEntity>>() {
                }.getType()));
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(new Throwable("解析错误="));
            }
        });
    }

    @Override
    public ArrayList<TryOnTitleEntity> getListTryOnTitle() {
        // Runs synchronously through blockingFirst. Parse failures are logged with their stack
        // trace and turn into an empty list.
        return Observable.<ArrayList<TryOnTitleEntity>>create(emitter -> {
            String json = loadJSONFromAsset(getContext(), "json_data/menu_tryon_titles.json");
            Gson gson = new Gson();
            try {
                emitter.onNext(gson.fromJson(json, new TypeToken<List<TryOnTitleEntity>>() {
                }.getType()));
                emitter.onComplete();
            } catch (Exception e) {
                android.util.Log.e(TAG, "解析TryOn标题JSON失败: json_data/menu_tryon_titles.json", e);
                emitter.onError(new Throwable("解析错误=" + "json_data/menu_tryon_titles.json"));
            }
        }).onErrorReturn(new Function<Throwable, ArrayList<TryOnTitleEntity>>() {
            @Override
            public ArrayList<TryOnTitleEntity> apply(Throwable e) throws Throwable {
                return new ArrayList<>();
            }
        }).blockingFirst();
    }

    @Override
    public ArrayList<TryOnMakeUpEntity> getTryOnMakeUpList() {
        // Same synchronous load-log-fallback pattern as getListTryOnTitle, for the try-on makeup
        // JSON.
        return Observable.<ArrayList<TryOnMakeUpEntity>>create(emitter -> {
            String json = loadJSONFromAsset(getContext(), "json_data/menu_tryon_makeup.json");
            Gson gson = new Gson();
            try {
                emitter.onNext(gson.fromJson(json, new TypeToken<List<TryOnMakeUpEntity>>() {
                }.getType()));
                emitter.onComplete();
            } catch (Exception e) {
                android.util.Log.e(TAG, "解析TryOn标题JSON失败: json_data/menu_tryon_makeup.json", e);
                emitter.onError(new Throwable("解析错误=" + "json_data/menu_tryon_makeup.json"));
            }
        }).onErrorReturn(new Function<Throwable, ArrayList<TryOnMakeUpEntity>>() {
            @Override
            public ArrayList<TryOnMakeUpEntity> apply(Throwable e) throws Throwable {
                return new ArrayList<>();
            }
        }).blockingFirst();
    }


    //-----------------------------  local data end    -----------------------------------------

//------------------------------  prepare resource start    -------------------------------------------

    public void prepareAsync(Context context) {
        // 使用 getExternalFilesDir，无需 WRITE_EXTERNAL_STORAGE 权限
        String fileRoot = getContext().getExternalFilesDir(null) + File.separator;
        // Runs entirely on the calling thread; nothing here schedules background work. The texture
        // list is reloaded from the app's external files folder on every call, while each makeup
        // list below is loaded only if it is still null or empty.
        textureList = FileUtils.getFileItems(fileRoot + "filter_texture");

        //美妆
        // 加载 assets 文件夹内染发配置文件
        if (CollectionUtils.isEmpty(hairList)) {
            // The makeup lists are read from asset folders through the context passed in, whereas
            // the texture path above uses getContext().
            hairList = FileUtils.getMakeupFiles(context, "makeup_hairdye");
        }

        // 加载 assets 文件夹内口红配置文件
        if (CollectionUtils.isEmpty(lipList)) {
            lipList = FileUtils.getMakeupFiles(context, "makeup_lip");
        }

        // 其余美妆分类，列表为空时才加载
        if (blushList == null || blushList.size() == 0) {
            blushList = FileUtils.getMakeupFiles(context, "makeup_blush");
        }

        if (xrList == null || xrList.size() == 0) {
            xrList = FileUtils.getMakeupFiles(context, "makeup_highlight");
        }

        if (browList == null || browList.size() == 0) {
            browList = FileUtils.getMakeupFiles(context, "makeup_brow");
        }

        if (eyeshadowList == null || eyeshadowList.size() == 0) {
            eyeshadowList = FileUtils.getMakeupFiles(context, "makeup_eyeshadow");
        }

        if (eyelinerList == null || eyelinerList.size() == 0) {
            eyelinerList = FileUtils.getMakeupFiles(context, "makeup_eyeliner");
        }

        if (eyelashList == null || eyelashList.size() == 0) {
            eyelashList = FileUtils.getMakeupFiles(context, "makeup_eyelash");
        }

        if (eyeballList == null || eyeballList.size() == 0) {
            eyeballList = FileUtils.getMakeupFiles(context, "makeup_eyeball");
        }

    }

    //============ tryOn develop start ==============


    //返回临时写死的数据
    @Override
    public List<BasicEffectEntity> getTryOnGirlDefParams() {
        // Reads the asset through ReadAssetsJsonFileUtils rather than loadJSONFromAsset. Nothing
        // here catches errors, so malformed JSON throws to the caller, and a null string makes
        // Gson return null.
        String json = ReadAssetsJsonFileUtils.getJson("localData/tryOn/style1.json");
        Gson gson = new Gson();
        List<BasicEffectEntity> list = gson.fromJson(json, new TypeToken<List<BasicEffectEntity>>() {
        }.getType());
        return list;
    }

    @Override
    public List<BasicEffectEntity> getTryOnBoyDefParams() {
        // Same as the girl defaults, but reads a second style file. The result can be null, and a
        // parse exception propagates.
        String json = ReadAssetsJsonFileUtils.getJson("localData/tryOn/style2.json");
        Gson gson = new Gson();
        List<BasicEffectEntity> list = gson.fromJson(json, new TypeToken<List<BasicEffectEntity>>() {
        }.getType());
        return list;
    }

    //返回写死缓存数据的贴纸ui-list
    @Override
    public List<StickerItemEntity> getTryOnLipLineStyleList() {
        //线条列表
        List<StickerItemEntity> lineList = new ArrayList<>();
        // Builds a new list on each call with two fixed entries, whose images are referenced
        // through android_asset file URLs.
        lineList.add(new StickerItemEntity(2, false, "全部", "file:///android_asset/mock/try_on_lipline_style/all.png"));
        lineList.add(new StickerItemEntity(4, false, "正常", "file:///android_asset/mock/try_on_lipline_style/half.png"));
        return lineList;
    }

    //返回写死的缓存数据
    @Override
    public List<StickerItemEntity> getTryOnLipList() {
        List<StickerItemEntity> lipList = new ArrayList<>();
        // Entries are returned in the order added, not sorted by their leading int argument, so
        // the first argument of each entry is independent of its position in the list.
        lipList.add(new StickerItemEntity(2, false, "水润", "file:///android_asset/mock/try_on_lip_zhidi/shuirun.png"));
        lipList.add(new StickerItemEntity(4, false, "金属", "file:///android_asset/mock/try_on_lip_zhidi/jinshu.png"));
        lipList.add(new StickerItemEntity(3, false, "闪烁", "file:///android_asset/mock/try_on_lip_zhidi/shanshuo.png"));
        lipList.add(new StickerItemEntity(1, false, "雾化", "file:///android_asset/mock/try_on_lip_zhidi/wuhua.png"));
        lipList.add(new StickerItemEntity(0, false, "自然", "file:///android_asset/mock/try_on_lip_zhidi/ziran.png"));
        return lipList;
    }

    //============ tryOn develop end ================

    //----------------------------  prepare resource end  -------------------------------------------


}
