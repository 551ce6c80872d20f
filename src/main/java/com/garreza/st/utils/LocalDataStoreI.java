package com.garreza.st.utils;

import com.garreza.st.entity.BasicEffectEntity;
import com.garreza.st.entity.BeautyItemEntity;
import com.garreza.st.entity.BeautyTitleResponse;
import com.garreza.st.entity.FilterItemEntity;
import com.garreza.st.entity.FilterTitleEntity;
import com.garreza.st.entity.MainFunctionItem;
import com.garreza.st.entity.MakeupItemEntity;
import com.garreza.st.entity.MakeupTitleEntity;
import com.garreza.st.entity.StickerItemEntity;
import com.garreza.st.entity.StickerTitleEntity;
import com.garreza.st.entity.StyleItemEntity;
import com.garreza.st.entity.StyleTitleEntity;
import com.garreza.st.entity.TryOnMakeUpEntity;
import com.garreza.st.entity.TryOnTitleEntity;

import gl.h_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Most methods return h_2 wrappers around the data; the try-on methods and the default-parameter
 * methods return their values directly.
 */
public interface LocalDataStoreI {
    /**
     * position selects which beauty title's items to load; isRefresh asks for the data to be
     * reloaded.
     */
    h_2<ArrayList<BeautyItemEntity>> getListBeautyItem(Integer position, boolean isRefresh);

    h_2<ArrayList<BeautyTitleResponse>> getListBeautyTitle();

    h_2<ArrayList<BeautyTitleResponse>> getListBeautyTitle(boolean isRefresh);

    /**
     * Keyed by category; the map values hold that category's items.
     */
    h_2<HashMap<String, ArrayList<FilterItemEntity>>> getListFilterItem();

    h_2<ArrayList<FilterTitleEntity>> getListFilterTitle();

    h_2<ArrayList<MakeupTitleEntity>> getListMakeUpTitle();

    h_2<HashMap<String, List<MakeupItemEntity>>> getListMakeupItem();

    h_2<HashMap<String, List<StickerItemEntity>>> getListStickerItem();

    h_2<ArrayList<StickerTitleEntity>> getListStickerTitle();

    h_2<HashMap<String, List<StyleItemEntity>>> getListStyleItem();

    h_2<ArrayList<StyleTitleEntity>> getListStyleTitle();

    ArrayList<StickerItemEntity> getListTryOnItem(String category);

    ArrayList<TryOnTitleEntity> getListTryOnTitle();

    h_2<List<MainFunctionItem>> getMainFunctionItems();

    List<BasicEffectEntity> getTryOnBoyDefParams();

    List<BasicEffectEntity> getTryOnGirlDefParams();

    List<StickerItemEntity> getTryOnLipLineStyleList();

    List<StickerItemEntity> getTryOnLipList();

    ArrayList<TryOnMakeUpEntity> getTryOnMakeUpList();
}
