/*
 * Groups gift data for display: GiftBean lists keyed by string in insertion order, tab entries and
 * category info.
 */
package com.alsania.show.bean;

import com.alsania.resource.ResourceGiftCategoryInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class GiftDataBean {
    public LinkedHashMap<String, ArrayList<GiftBean>> giftMap;
    public ArrayList<GiftTabBean> mGiftTabList;
    public List<ResourceGiftCategoryInfo> categoryInfos;
}
