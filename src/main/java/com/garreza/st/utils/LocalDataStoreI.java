/*
 * Declares the contract for a local source of effect panel data: category titles, the items under
 * them, main function entries, and try-on defaults and lists. Most queries return an RxJava
 * Observable, so callers subscribe and get the data when the implementation emits it. The try-on
 * queries instead return collections directly to the caller.
 */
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

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Most methods return Observable wrappers around the data; the try-on methods and the default-parameter
 * methods return their values directly.
 */
public interface LocalDataStoreI {
    /**
     * position is a boxed Integer, so a null argument compiles; how position and isRefresh are
     * used is left to the implementation.
     */
    Observable<ArrayList<BeautyItemEntity>> getListBeautyItem(Integer position, boolean isRefresh);

    /**
     * Overloaded with the variant below, which also takes an isRefresh flag.
     */
    Observable<ArrayList<BeautyTitleResponse>> getListBeautyTitle();

    Observable<ArrayList<BeautyTitleResponse>> getListBeautyTitle(boolean isRefresh);

    /**
     * The map-returning queries group item lists under String keys. The value types differ:
     * ArrayList for filters, List for makeup, stickers and style.
     */
    Observable<HashMap<String, ArrayList<FilterItemEntity>>> getListFilterItem();

    Observable<ArrayList<FilterTitleEntity>> getListFilterTitle();

    Observable<ArrayList<MakeupTitleEntity>> getListMakeUpTitle();

    Observable<HashMap<String, List<MakeupItemEntity>>> getListMakeupItem();

    Observable<HashMap<String, List<StickerItemEntity>>> getListStickerItem();

    Observable<ArrayList<StickerTitleEntity>> getListStickerTitle();

    Observable<HashMap<String, List<StyleItemEntity>>> getListStyleItem();

    Observable<ArrayList<StyleTitleEntity>> getListStyleTitle();

    /**
     * Returns directly rather than through an Observable, and selects items by the category
     * string.
     */
    ArrayList<StickerItemEntity> getListTryOnItem(String category);

    ArrayList<TryOnTitleEntity> getListTryOnTitle();

    Observable<List<MainFunctionItem>> getMainFunctionItems();

    /**
     * Separate default parameter lists for the boy and girl try-on presets, each returned
     * directly.
     */
    List<BasicEffectEntity> getTryOnBoyDefParams();

    List<BasicEffectEntity> getTryOnGirlDefParams();

    List<StickerItemEntity> getTryOnLipLineStyleList();

    List<StickerItemEntity> getTryOnLipList();

    ArrayList<TryOnMakeUpEntity> getTryOnMakeUpList();
}
