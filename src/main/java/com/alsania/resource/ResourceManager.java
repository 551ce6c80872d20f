/*
 * Turns configuration constants and gift, grade and style lists held by one shared
 * DefaultResourceProvider into typed values and view beans. Most accessors go through
 * getResourceString, getResourceInt or getResourceFloat. These build a small JSON query in
 * getResourceObj, hand it to the provider, and replace a missing or unparsable result with a
 * default such as "", -1, 0 or a fixed number. The list readers take raw row maps from the
 * provider's data lists and convert each row into a bean. The gift builders then sort categories
 * and gifts and group GiftBeans into a LinkedHashMap keyed by category name, so the map's order is
 * the display order. All state is static and filled on first use: the provider, the avatar frame
 * cache, the time fragment and the message definition map.
 */
package com.alsania.resource;

import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.api.resolver.FragmentType;
import com.galvavik.themeservice.api.resolver.MessageResolver;
import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.alsania.domain.MessageDefineData;
import com.alsania.domain.Myotee;
import com.alsania.domain.PKARInfo;
import com.alsania.domain.avatarframe.AvatarFrameResourceBean;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.GiftDataBean;
import com.alsania.show.bean.GiftTabBean;
import com.alsania.show.bean.GiftTpls;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.response.ServerConfig;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static. Only the provider field is guarded by a lock; avatarFrames,
 * mTimeFragment and mMessageDefineMap are filled on first use without any locking.
 */
public class ResourceManager {

    public static final String ANCHOR_GRADE_LIST = "shallUserGrades";
    /**
     * Created by getProvider on first use and then kept for the life of the process; every lookup
     * in this class goes through it.
     */
    private static DefaultResourceProvider provider;
    /**
     * File name that getMessageDefineMap passes to FileUtil.getObject when the in-memory
     * definition map is null or empty.
     */
    private static String path = "YJLiveShowMessageDefineData.txt";
    /**
     * Cache for getAvatarFrameResourceById. Once assigned it is never reloaded, so an empty first
     * load stays empty until the process restarts.
     */
    private static List<AvatarFrameResourceBean> avatarFrames;
    public static final String PRELOADS = "preloads";//预加载图片规则
    /**
     * List names used to look up rows in the provider's data lists; GIFT_TEMPLATES,
     * GIFT_CATEGORIES and GIFT are read by the gift builders below.
     */
    public static final String GIFT_TEMPLATES = "giftTemplates";
    public static final String GAME_RESOURCES = "gameResources";//游戏资源
    public static final String GIFT_CATEGORIES = "giftCategories";
    public static final String GIFT = "gifts";
    public static final String DANMU_GIFTS = "danmuGifts";
    public static final String TREASURE_BOXES = "treasureBoxes";
    /**
     * Category name for the battle gift group; pairs with TAB_DANMU_GAME_ID below.
     */
    public static final String DANMU_GAME = "对战";//对战某个礼物分类
    public static final int TAB_DANMU_GAME_ID = 9999;
    public static final String BACKPACK = "背包";
    /**
     * Tab id given to the backpack tab, which getGiftListData appends after all configured
     * category tabs; BACKPACK is both its tab title and its key in the gift map.
     */
    public static final int TAB_BACKPACK_ID = 8888;
    /**
     * Filled lazily by getMessageDefineMap from the file named by path.
     */
    private static HashMap<String, MessageDefineData> mMessageDefineMap;

    /**
     * Double-checked creation: the outer null test skips the lock once the provider exists, and
     * the inner test makes sure a thread that waited on the lock does not assign it a second time.
     */
    public static DefaultResourceProvider getProvider() {
        if(provider == null) {
            synchronized (DefaultResourceProvider.class) {
                if(provider == null) {
                    provider = DefaultResourceProvider.getInstance();
                }
            }
        }
        return provider;
    }

    /**
     * @param clz       对应的数据库的表
     * @param listName  表下面的列表名
     * @param <T>       表中的物品类
     * @return 返回Resource 中对应的物品列表，如果为空，返回非null空列表
     */
    public static <T> List<T> getPCResDataList(Class<T> clz, String listName) {
        //默认的Resources
        Map<String, List<Map<String, Object>>> pcResources = getProvider().getPcResourceMap().getDataLists();
        // getDataLists maps a list name to its rows, and each row is a field-name-to-value map.
        // When the PC resource map has no lists yet, a new empty list is returned, so callers can
        // iterate without a null check.
        if (pcResources == null) {
            return new ArrayList<T>();
        }

        // A list name that is absent, or a list with no rows, also falls through to the empty
        // needList below.
        List<Map<String, Object>> firstLvelList = pcResources.get(listName);
        List<T> needList = new ArrayList<T>();
        if (firstLvelList != null && firstLvelList.size() > 0) {
            for (int i = 0; i < firstLvelList.size(); i++) {
                // Each row map is converted into an instance of clz by MessageDataParse.of; the
                // result keeps the stored row order.
                needList.add(MessageDataParse.of((Map) firstLvelList.get(i), clz));
            }
        }
        return needList;
    }

    /**
     * @param clz       对应的数据库的表
     * @param listName  表下面的列表名
     * @param <T>       表中的物品类
     * @return 返回Resource 中对应的物品列表，如果为空，返回非null空列表
     */
    public static <T> List<T> getResDataList(Class<T> clz, String listName) {
        //默认的Resources
        Map<String, List<Map<String, Object>>> resources = getProvider().getResourceMap().getDataLists();
        // Same steps as getPCResDataList, but reads the non-PC resource map. The gift builders,
        // the template readers and updateFragment all load their rows through this method.
        if (resources == null) {
            return new ArrayList<T>();
        }

        List<Map<String, Object>> firstLvelList = resources.get(listName);
        List<T> needList = new ArrayList<T>();
        if (firstLvelList != null && firstLvelList.size() > 0) {
            for (int i = 0; i < firstLvelList.size(); i++) {
                needList.add(MessageDataParse.of((Map) firstLvelList.get(i), clz));
            }
        }
        return needList;
    }


    /**
     * @param clz       对应的数据库的表
     * @param listName  表下面的列表名
     * @param <T>       表中的物品类
     * @return 返回Resource 中对应的物品列表，如果为空，返回非null空列表
     */
    public static <T> List<T> getResDataListNew(Class<T> clz, String listName) {
        //默认的Resources
        Map<String, List<Map<String, Object>>> resources = getProvider().getResourceMap().getDataLists();
        if (resources == null) {
            return new ArrayList<T>();
        }

        // Missing list names give an empty, non-null list, just as in the other readers.
        List<Map<String, Object>> firstLvelList = resources.get(listName);
        List<T> needList = new ArrayList<T>();
        if (firstLvelList != null && firstLvelList.size() > 0) {
            for (int i = 0; i < firstLvelList.size(); i++) {
                Object obj = firstLvelList.get(i);
                // Conversion is a fastjson round trip: the row is written to a JSON string and
                // parsed back into clz, so field matching follows fastjson's rules rather than
                // MessageDataParse.
                needList.add(JSON.parseObject(JSON.toJSONString(obj), clz));
            }
        }
        return needList;
    }

    /**
     * 根据头像框id查找头像框资源，首次调用时加载并缓存列表
     */
    public static AvatarFrameResourceBean getAvatarFrameResourceById(int avatarFrameId) {
        // The list is loaded only while the cache is null. getResDataListNew never returns null,
        // so after the first call this branch is never taken again.
        if (avatarFrames == null) {
            avatarFrames = getResDataListNew(AvatarFrameResourceBean.class, "avatarFrames");
        }
        // Linear scan: the first frame whose id equals avatarFrameId wins, and null means no frame
        // has that id.
        if (avatarFrames != null && avatarFrames.size() > 0) {
            for (AvatarFrameResourceBean frame : avatarFrames) {
                if (frame.getAvatarFrameId() == avatarFrameId) {
                    return frame;
                }
            }
        }
        return null;
    }

    public static Myotee getPCResData(int rank) {
        // The whole "res" list is rebuilt from the PC resources on every call. The method then
        // returns the first row whose id equals rank, or null.
        List<Myotee> res = getPCResDataList(Myotee.class, "res");
        if (res != null && res.size() > 0) {
            for (int i = 0; i < res.size(); i++) {
                if (rank == res.get(i).getId()) {
                    return res.get(i);
                }
            }
        }
        return null;
    }

    /**
     * * 只针对数据库中的列表 解析根据属性，根据属性值已有的属性 {"res":"persons","cons":{"id":"123344"},"property":"name"}
     *
     * @param property
     * @return
     */
    public static Object getResourceByFormat(String property) {
        // The provider interprets the query string; getResourceObj shows the exact shape it
        // receives.
        return ResourceManager.getProvider().getResource(property);
    }

    /**
     * 只针对数据库中列表，根据资源名查找对应数据库中的列表 即 从一个 list 中 过滤出 满足n个 k_v 属性的实体
     *
     * @param res      表名
     * @param consKey  字段属性
     * @param consStr  值
     * @param property 返回的属性
     * @return
     */
    private static <T> Object getResourceObj(String res, String consKey, T consStr, String property) {
        Object msg = null; //返回结果
        try {
            // Builds the query by string concatenation. For example, getWealthUrl(5) produces
            // {"res":"userGrades", "cons":{"grade":"5"},"property":"highlightImage"}. The
            // constraint value is always written inside quotes, so a number is matched in its text
            // form.
            StringBuilder result = new StringBuilder();
            result.append("{");
            result.append("\"res\":\"" + res + "\"");
            result.append(", \"cons\":{\"" + consKey + "\":\"" + consStr + "\"}");
            result.append(",\"property\":\"" + property + "\"");
            result.append("}");
            msg = getResourceByFormat(result.toString());
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
        return msg;
    }

    public static String getResourceString(String res, String consKey, Object consStr, String property) {
        if (consStr instanceof Intent) {
            if (((Integer) consStr).intValue() < 0) {
                return "";
            }
        }
        // An empty or null String constraint returns "" at once without querying the provider, so
        // getConstantsString("") never reaches the lookup.
        if (consStr instanceof String) {
            if (TextUtils.isEmpty((String) consStr)) {
                return "";
            }
        }

        Object obj = getResourceObj(res, consKey, consStr, property);

        // A missing property or an unmatched row comes back as null and is reported as "", so
        // callers never get null from this method.
        if (obj == null) {
            return "";
        } else {
            // The provider's result is cast directly; a value that is not a String raises
            // ClassCastException to the caller.
            String str = (String) obj;
            return str;
        }
    }

    /**
     * float性属性
     *
     * @param res
     * @param consKey
     * @param consStr
     * @param property
     * @return
     */
    private static float getResourceFloat(String res, String consKey, Object consStr, String property) {
        if (consStr instanceof Intent) {
            if (((Integer) consStr).intValue() < 0) {
                return -1;
            }
        }
        // An empty String constraint yields -1 without a lookup, the same sentinel used for a
        // missing value below.
        if (consStr instanceof String) {
            if (TextUtils.isEmpty((String) consStr)) {
                return -1;
            }
        }
        Object obj = getResourceObj(res, consKey, consStr, property);
        if (obj == null) {
            return -1;
        } else {
            // A Float is returned as stored. A String is parsed, so "1.5" gives 1.5f and "abc"
            // prints the error and gives -1.
            if (obj instanceof Float) return (Float) obj;
            if (obj instanceof String) {
                try {
                    float v = Float.parseFloat((String) obj);
                    return v;
                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }
            }
            // Any other stored type, such as an Integer or Double, also gives -1.
            return -1;
        }
    }

    /**
     * int属性
     *
     * @param res
     * @param consKey
     * @param consStr
     * @param property
     * @return
     */
    private static int getResourceInt(String res, String consKey, Object consStr, String property) {
        if (consStr instanceof Intent) {
            if (((Integer) consStr).intValue() < 0) {
                return -1;
            }
        }
        // An empty String constraint yields -1 without querying the provider.
        if (consStr instanceof String) {
            if (TextUtils.isEmpty((String) consStr)) {
                return -1;
            }
        }
        Object obj = getResourceObj(res, consKey, consStr, property);
        if (obj == null) {
            return -1;
        } else {
            // An Integer is returned unchanged. A String is parsed, so "8080" gives 8080 and "80a"
            // gives -1.
            if (obj instanceof Integer) return (Integer) obj;
            if (obj instanceof String) {
                try {
                    int v = Integer.parseInt((String) obj);
                    return v;
                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }
            }
            // Values of other types, for example a Long or Float, are reported as -1 rather than
            // converted.
            return -1;
        }
    }

    /**
     * 普通常量
     *
     * @param key
     * @return
     */
    public static String getConstantsString(String key) {
        // Constants live in the "constants" list; the row whose "key" column equals key supplies
        // its "value" column. The result is "" when key is empty or the row is missing.
        return getResourceString("constants", "key", key, "value");
    }

    /**
     * 后台配置float
     *
     * @param key
     * @return
     */
    public static float getConstantsFloat(String key) {
        // The 0 here is kept only on the ClassCastException path. On the normal path a missing key
        // comes back from getResourceFloat as -1f, so a missing key yields -1f while "2.5" yields
        // 2.5f.
        float f = 0f;
        try {
            f = getResourceFloat("constants", "key", key, "value");
        } catch (ClassCastException cce) {
            cce.printStackTrace();
            try {
                String str = getConstantsString(key);
                if (!TextUtils.isEmpty(str)) f = Float.parseFloat(str);
            } catch (NumberFormatException ne) {
                ne.printStackTrace();
            }
        }
        return f;
    }

    /**
     * 后台配置int,
     *
     * @param key
     * @return
     */
    public static int getConstantsInt(String key) {
        // As in getConstantsFloat, a missing key gives -1 from getResourceInt, and 0 remains only
        // when the ClassCastException fallback cannot parse a number.
        int value = 0;
        try {
            value = getResourceInt("constants", "key", key, "value");
        } catch (ClassCastException cce) {
            // Retries through the string accessor. For example, a stored "15" parses to 15, while
            // "" or "x" leaves value at 0.
            cce.printStackTrace();
            try {
                String str = getConstantsString(key);
                if (!TextUtils.isEmpty(str)) value = Integer.parseInt(str);
            } catch (NumberFormatException ne) {
                ne.printStackTrace();
            }
        }
        return value;
    }


    //正在服务中心的情况
    public static String getServiceCenterAvatar() {
        // The customer-service avatar and nickname are plain constants; each is "" when not
        // configured.
        String sHeadPortrait = getResourceString("constants", "key", "user.customer.service.avatar", "value");
        return sHeadPortrait;
    }

    public static String getServiceCenterNickname() {
        return getResourceString("constants", "key", "user.customer.service.nickname", "value");
    }

    public static int getServiceCenterMaxUid() {
        // The uid bounds are stored as text. "100000" gives 100000, while a missing value or a
        // non-integer such as "1e5" gives -1.
        String maxUid = getResourceString("constants", "key", "user.customer.service.uid.max", "value");
        if (!TextUtils.isEmpty(maxUid)) {
            try {
                return Integer.parseInt(maxUid);
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    public static int getServiceCenterMinUid() {
        // Uses the same rules as getServiceCenterMaxUid: -1 stands for missing or unparsable.
        String minUid = getResourceString("constants", "key", "user.customer.service.uid.min", "value");
        if (!TextUtils.isEmpty(minUid)) {
            try {
                return Integer.parseInt(minUid);
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    public static String getCornerMarkUrl(int giftType) {
        String url = null;
        // The key is built from the gift type, so giftType 3 reads "cornMark.3". The result is ""
        // rather than null when that key is not configured.
        url = getResourceString("constants", "key", "cornMark." + giftType, "value");

        return url;
    }

    public static String getH5PrePage() {
        return getResourceString("constants", "key", "pk.prepk.h5.screen", "value");
    }

    public static String getPKTypeIcon(int type) {
        // Key suffix is the PK type, e.g. type 2 reads "pk.grade.icon.new.2"; the limited variant
        // below inserts ".limit".
        return getResourceString("constants", "key", "pk.grade.icon.new." + type, "value");
    }


    public static String getVipLimitText() {
        return getResourceString("constants", "key", "vip.limit.text", "value");
    }


    public static String getPkLimitTypeIcon(int type) {
        return getResourceString("constants", "key", "pk.grade.icon.new.limit." + type, "value");
    }


    public static String getAvatarStyle() {
        return getResourceString("constants", "key", "avatar.person.detail.style", "value");
    }

    /**
     * 举报类型
     *
     * @return
     */
    public static String getReportType() {
        // Returns the raw configured value; any parsing of the report list is left to the caller.
        return getResourceString("constants", "key", "user.offence.reporting.list", "value");
    }

    /**
     * 财富等级图片url
     *
     * @param grade
     * @return
     */
    public static String getWealthUrl(int grade) {
        // The int grade is boxed to Integer, so neither early return in getResourceString applies
        // and every grade, even a negative one, is looked up. The row comes from "userGrades" and
        // the value from its "highlightImage" column.
        return getResourceString("userGrades", "grade", grade, "highlightImage");
    }

    /**
     * 等级
     *
     * @param grade
     * @return
     */
    public static String getWealthName(int grade) {
        // Same row lookup as getWealthUrl, but returns the "note" column.
        return getResourceString("userGrades", "grade", grade, "note");
    }

    public static LinkedHashMap<String, ArrayList<GiftBean>> getAllGiftListData() {
        // A LinkedHashMap keeps insertion order: categories sorted by displayOrder first, then
        // BACKPACK last. Consumers can therefore read the tabs in display order.
        LinkedHashMap<String, ArrayList<GiftBean>> map = new LinkedHashMap<>();
        // Maps a category id to its name, so each gift's numeric category can be turned into a key
        // of map.
        SparseArray<String> categoryMap = new SparseArray<String>();

        //准备礼物分类
        List<ResourceGiftCategoryInfo> categories = ResourceManager.getResDataList(ResourceGiftCategoryInfo.class, GIFT_CATEGORIES);
        //对礼物分类进行排序
        Collections.sort(categories, new Comparator<ResourceGiftCategoryInfo>() {
            @Override
            public int compare(ResourceGiftCategoryInfo o1, ResourceGiftCategoryInfo o2) {

                // Ascending displayOrder. The comparator subtracts, so it relies on display orders
                // being small enough that the difference does not overflow int.
                return o1.getDisplayOrder() - o2.getDisplayOrder();
            }
        });


        // Unlike the other builders, every category is added here whatever its status. Two
        // categories with the same name end up sharing one bucket key.
        for (ResourceGiftCategoryInfo category : categories) {
            categoryMap.put(category.getCategoryId(), category.getName());
            map.put(category.getName(), new ArrayList<GiftBean>());
        }
        // The backpack bucket is always present and stays empty in this method.
        map.put(BACKPACK, new ArrayList<GiftBean>());
        List<ResourceGiftInfo> resourceGifts = ResourceManager.getResDataList(ResourceGiftInfo.class, GIFT);

        // Gifts are ordered by displayOrder, then price, then giftid, all ascending. For example,
        // (order 1, price 10, id 7) comes before (order 1, price 10, id 9), which comes before
        // (order 2, price 1).
        Collections.sort(resourceGifts, new Comparator<ResourceGiftInfo>() {
            @Override
            public int compare(ResourceGiftInfo o1, ResourceGiftInfo o2) {

                //排序：先按显示优先级从小到大；
                //  若显示优先级相同，则按价格从小到大；
                //  若价格相同，则按礼物ID从小到大。
                int order1 = o1.getDisplayOrder();
                int order2 = o2.getDisplayOrder();
                if(order1 != order2) {
                    return order1 - order2;
                }
                else {
                    Integer price1 = o1.getPrice();
                    Integer price2 = o2.getPrice();

                    // Prices are boxed Integers: Objects.equals compares their values, and the
                    // subtraction below unboxes them.
                    if(!Objects.equals(price1, price2)) {
                        return price1 - price2;
                    }
                    else {
                        return o1.getGiftid() - o2.getGiftid();
                    }
                }
            }
        });


        for (ResourceGiftInfo resourceGift : resourceGifts) {

            // Each row becomes a GiftBean with a count of 0. Id and price are turned into strings,
            // and gradeFloor is exposed as the unlock level.
            GiftBean giftBean = new GiftBean();
            giftBean.setGiftNum(0);
            giftBean.setId(String.valueOf(resourceGift.getGiftid()));
            giftBean.setName(resourceGift.getName());
            giftBean.setNote(resourceGift.getNote());
            giftBean.setPic_url(resourceGift.getUrl());

            giftBean.setPrice(String.valueOf(resourceGift.getPrice()));
            giftBean.setState(resourceGift.getStatus());
            giftBean.setType(resourceGift.getSubcategory());
            giftBean.setWealthvalue(resourceGift.getWealthvalue());
            giftBean.setUnlockLevel(resourceGift.getGradeFloor());

            //如果分类ID在map里面没有，直接进行拨空处理
            ArrayList<GiftBean> list = map.get(categoryMap.get(resourceGift.getCategory()));
            if (null != list) list.add(giftBean);
        }


        return map;
    }


    public static GiftDataBean getGiftListData(ArrayList<GiftBean> giftBackPack) {
        // Builds the same category-to-gifts map as getAllGiftListData, but skips disabled
        // categories and disabled or test gifts, and drops empty buckets before returning.
        LinkedHashMap<String, ArrayList<GiftBean>> map = new LinkedHashMap<>();
        ArrayList<GiftTabBean> giftTabs = new ArrayList<>();
        SparseArray<String> categoryMap = new SparseArray<String>();

        //准备礼物分类
        List<ResourceGiftCategoryInfo> categories = ResourceManager.getResDataList(ResourceGiftCategoryInfo.class, GIFT_CATEGORIES);

        //从resource文件加载礼物资源
        List<ResourceGiftInfo> resourceGifts = ResourceManager.getResDataList(ResourceGiftInfo.class, GIFT);

        //对礼物分类进行排序
        Collections.sort(categories, new Comparator<ResourceGiftCategoryInfo>() {
            @Override
            public int compare(ResourceGiftCategoryInfo o1, ResourceGiftCategoryInfo o2) {

                return o1.getDisplayOrder() - o2.getDisplayOrder();
            }
        });

        // Categories with status 0 get no bucket and no tab, so their gifts are dropped later when
        // the name lookup fails.
        for (ResourceGiftCategoryInfo category : categories) {
            if(category.getStatus() == 0)
                continue; //过滤掉后台状态为0的分类

            // Collects the owned backpack gifts that belong to this category by comparing category
            // ids; a null giftBackPack leaves the subset empty.
            ArrayList<GiftBean> giftBackPackList = new ArrayList<>();
            if(giftBackPack != null) { //分类背包礼物
                for (int i = 0; i < giftBackPack.size(); i++) {
                    if(giftBackPack.get(i).getCategory() == category.getCategoryId()) {
                        giftBackPackList.add(giftBackPack.get(i));
                    }
                }
            }
            // Called once per enabled category, before resourceGifts is sorted below, with that
            // category's id, the whole gift list and the backpack subset.
            ResourceGiftInfo.jsonToBean(category.getCategoryId(), resourceGifts, giftBackPackList);

            categoryMap.put(category.getCategoryId(), category.getName());
            map.put(category.getName(), new ArrayList<GiftBean>());
            giftTabs.add(new GiftTabBean(category.getCategoryId(), category.getName()));
        }

        // The backpack bucket and tab are appended after all enabled categories. The gift loop
        // below never fills the bucket, so the empty-bucket pass removes it again from the map.
        map.put(BACKPACK, new ArrayList<GiftBean>());
        giftTabs.add(new GiftTabBean(TAB_BACKPACK_ID, BACKPACK, 0L));


        // Same three-level order as in getAllGiftListData: displayOrder, then price, then giftid.
        Collections.sort(resourceGifts, new Comparator<ResourceGiftInfo>() {
            @Override
            public int compare(ResourceGiftInfo o1, ResourceGiftInfo o2) {

                //排序：先按显示优先级从小到大；
                //  若显示优先级相同，则按价格从小到大；
                //  若价格相同，则按礼物ID从小到大。
                int order1 = o1.getDisplayOrder();
                int order2 = o2.getDisplayOrder();
                if(order1 != order2) {
                    return order1 - order2;
                }
                else {
                    Integer price1 = o1.getPrice();
                    Integer price2 = o2.getPrice();

                    if(!Objects.equals(price1, price2)) {
                        return price1 - price2;
                    }
                    else {
                        return o1.getGiftid() - o2.getGiftid();
                    }
                }
            }
        });





        for (ResourceGiftInfo resourceGift : resourceGifts) {

            // Gifts with status 0 and gifts flagged as test (isTest above 0) are skipped before
            // any bean is built.
            if(resourceGift.getStatus() == 0)
                continue; //过滤掉后台状态为0的礼物

            if(resourceGift.getIsTest() > 0) //过滤掉测试礼物
                continue;

            GiftBean giftBean = new GiftBean();
            giftBean.setGiftNum(0);
            giftBean.setId(String.valueOf(resourceGift.getGiftid()));
            giftBean.setName(resourceGift.getName());
            giftBean.setNote(resourceGift.getNote());
            giftBean.setPic_url(resourceGift.getUrl());

            giftBean.setPrice(String.valueOf(resourceGift.getPrice()));
            giftBean.setState(resourceGift.getStatus());
            giftBean.setType(resourceGift.getSubcategory());
            giftBean.setWealthvalue(resourceGift.getWealthvalue());
            giftBean.setUnlockLevel(resourceGift.getGradeFloor());



            //如果分类ID在map里面没有，直接进行拨空处理
            String categoryName = categoryMap.get(resourceGift.getCategory());
            if(categoryName == null)
                continue;



            // The list is never null here: every name in categoryMap was also put into map in the
            // category loop.
            ArrayList<GiftBean> list = map.get(categoryName);
            list.add(giftBean);




        }

        //过滤掉没有礼物的tab标签
        ArrayList<String> removeKeys = new ArrayList<>();
        for (String key : map.keySet()) {
            ArrayList<GiftBean> qqq = map.get(key);
            if(qqq.size() == 0) //筛选出没有礼物的key
                removeKeys.add(key);
        }
        for (int i = 0; i < removeKeys.size(); i++) { //删除没有礼物的key
            map.remove(removeKeys.get(i));
        }





        GiftDataBean giftDataBean = new GiftDataBean();
        giftDataBean.giftMap = map;
        // categoryInfos is the full sorted category list, including categories skipped for status
        // 0, so it can contain entries that have no key in giftMap.
        giftDataBean.categoryInfos = categories;
        return giftDataBean;
    }


    /**
     * 获取本地礼物列表数据
     * 1.解析本地Resource 文件中 礼物相关数据
     * 2.筛选两个过滤条件等级后分类 “翻译成”对应的数据格式
     */
    public static GiftDataBean getGiftListData(int userLevel) {
        LinkedHashMap<String, ArrayList<GiftBean>> map = new LinkedHashMap<>();
        ArrayList<GiftTabBean> giftTabs = new ArrayList<>();
        SparseArray<String> categoryMap = new SparseArray<String>();

        //准备礼物分类
        List<ResourceGiftCategoryInfo> categories = ResourceManager.getResDataList(ResourceGiftCategoryInfo.class, GIFT_CATEGORIES);
        //对礼物分类进行排序
        Collections.sort(categories, new Comparator<ResourceGiftCategoryInfo>() {
            @Override
            public int compare(ResourceGiftCategoryInfo o1, ResourceGiftCategoryInfo o2) {
                return o1.getDisplayOrder() - o2.getDisplayOrder();
            }
        });

        for (ResourceGiftCategoryInfo category : categories) {
            if(category.getStatus() == 0) {
                continue; //过滤掉后台状态为0的分类
            }
            // The level range is inclusive at both ends. With gradeFloor 5 and gradeTop 20, levels
            // 4 and 21 skip the category, while 5 and 20 keep it.
            if(userLevel < category.getGradeFloor() || userLevel > category.getGradeTop()) {
                continue; //不能小于分类等级下限、不能大于分类等级上限,分类失败
            }

            // Only categories that pass both filters are registered, so gifts of filtered-out
            // categories are dropped below.
            categoryMap.put(category.getCategoryId(), category.getName());
            map.put(category.getName(), new ArrayList<GiftBean>());

            giftTabs.add(new GiftTabBean(category.getCategoryId(), category.getName(), 0));
        }
        // The backpack bucket is added last and, unlike in the backpack-list variant, is kept even
        // when empty.
        map.put(BACKPACK, new ArrayList<GiftBean>());
        giftTabs.add(new GiftTabBean(TAB_BACKPACK_ID, BACKPACK, 0));


        //准备礼物资源数据
        List<ResourceGiftInfo> resourceGifts = ResourceManager.getResDataList(ResourceGiftInfo.class, GIFT);
        Collections.sort(resourceGifts, new Comparator<ResourceGiftInfo>() {
            @Override
            public int compare(ResourceGiftInfo o1, ResourceGiftInfo o2) {

                //排序：先按显示优先级从小到大；
                //  若显示优先级相同，则按价格从小到大；
                //  若价格相同，则按礼物ID从小到大。
                int order1 = o1.getDisplayOrder();
                int order2 = o2.getDisplayOrder();
                if(order1 != order2) {
                    return order1 - order2;
                }
                else {
                    Integer price1 = o1.getPrice();
                    Integer price2 = o2.getPrice();

                    if(!Objects.equals(price1, price2)) {
                        return price1 - price2;
                    }
                    else {
                        return o1.getGiftid() - o2.getGiftid();
                    }
                }
            }
        });
        for (ResourceGiftInfo resourceGift : resourceGifts) {
            if(resourceGift.getStatus() == 0) {
                continue; //过滤掉后台状态为0的礼物
            }
            if(resourceGift.getIsTest() > 0) {
                continue; //过滤掉测试礼物
            }
            // A gift is checked only against its upper bound. With gradeTop 10, level 11 hides it.
            // A gift with gradeFloor 5 still appears at level 3, carrying unlockLevel 5 for
            // display.
            if(userLevel > resourceGift.getGradeTop()) {
                continue;//等级超出礼物等级上限时不展示
            }

            GiftBean giftBean = new GiftBean();
            giftBean.setGiftNum(0);
            giftBean.setId(String.valueOf(resourceGift.getGiftid()));
            giftBean.setName(resourceGift.getName());
            giftBean.setNote(resourceGift.getNote());
            giftBean.setPic_url(resourceGift.getUrl());
            giftBean.setPrice(String.valueOf(resourceGift.getPrice()));
            giftBean.setState(resourceGift.getStatus());
            giftBean.setType(resourceGift.getSubcategory());
            giftBean.setWealthvalue(resourceGift.getWealthvalue());
            giftBean.setUnlockLevel(resourceGift.getGradeFloor());

            //如果分类ID在map里面没有，直接进行拨空处理
            String categoryName = categoryMap.get(resourceGift.getCategory());
            // Gifts whose category was filtered out by status or level have no name here and are
            // skipped.
            if(categoryName == null) {
                continue;
            }
            ArrayList<GiftBean> list = map.get(categoryName);
            list.add(giftBean);
        }

        // Empty buckets are not removed in this variant, so the returned map holds every category
        // that passed the level filter, plus BACKPACK.
        GiftDataBean giftDataBean = new GiftDataBean();
        giftDataBean.giftMap = map;
        giftDataBean.categoryInfos = categories;
        return giftDataBean;
    }




    public static ArrayList<GiftTpls> getGiftTplsListData() {
        ArrayList<GiftTpls> giftTplses = new ArrayList<>();
        List<ResourceGiftTemplateInfo> resourceGiftTemplates = ResourceManager.getResDataList(ResourceGiftTemplateInfo.class, GIFT_TEMPLATES);
        // Templates are sorted by count, ascending, using the same subtraction-style comparator as
        // the gift sorts.
        Collections.sort(resourceGiftTemplates, new Comparator<ResourceGiftTemplateInfo>() {
            @Override
            public int compare(ResourceGiftTemplateInfo o1, ResourceGiftTemplateInfo o2) {

                return o1.getCount() - o2.getCount();
            }
        });

        for (ResourceGiftTemplateInfo resourceGiftTemplate : resourceGiftTemplates) {

            GiftTpls tpls = new GiftTpls();
            // Copies count, template id, icon url and note into the GiftTpls fields in sorted
            // order.
            tpls.count = resourceGiftTemplate.getCount();
            tpls.gifttpl_id = resourceGiftTemplate.getTplId();
            tpls.icon = resourceGiftTemplate.getUrl();
            tpls.note = resourceGiftTemplate.getNote();

            giftTplses.add(tpls);
        }

        return giftTplses;
    }

    public static ArrayList<GiftTpls> getGiftTplsListRemoveZeroData() {
        ArrayList<GiftTpls> giftTplses = new ArrayList<>();
        List<ResourceGiftTemplateInfo> resourceGiftTemplates = ResourceManager.getResDataList(ResourceGiftTemplateInfo.class, GIFT_TEMPLATES);
        // Builds the same sorted template list as getGiftTplsListData before the zero-count pass
        // below.
        Collections.sort(resourceGiftTemplates, new Comparator<ResourceGiftTemplateInfo>() {
            @Override
            public int compare(ResourceGiftTemplateInfo o1, ResourceGiftTemplateInfo o2) {

                return o1.getCount() - o2.getCount();
            }
        });

        for (ResourceGiftTemplateInfo resourceGiftTemplate : resourceGiftTemplates) {

            GiftTpls tpls = new GiftTpls();
            tpls.count = resourceGiftTemplate.getCount();
            tpls.gifttpl_id = resourceGiftTemplate.getTplId();
            tpls.icon = resourceGiftTemplate.getUrl();
            tpls.note = resourceGiftTemplate.getNote();

            giftTplses.add(tpls);
        }

        // Only the first template whose count is 0 is removed; the break ends the scan, so counts
        // [0, 0, 5] become [0, 5]. Stopping right after remove also avoids stepping over the
        // element that shifted into index i.
        if (giftTplses.size() > 0) {
            int i = 0;
            for (i = 0; i < giftTplses.size(); i++) {
                GiftTpls giftTpls = giftTplses.get(i);
                if (giftTpls.count == 0) {
                    giftTplses.remove(giftTpls);
                    break;
                }
            }
        }
        return giftTplses;
    }

    /**
     * 预加载图片的每天的流量限制，未配置时为0
     *
     * @return
     */
    public static int getPreLoadMaxPerDay() {
        String MAXPERDAY = getResourceString("constants", "key", "system.pre.load.max.per.day", "value");
        // A missing value gives 0, and a numeric string such as "200" gives 200; a non-numeric
        // value makes parseInt throw NumberFormatException to the caller.
        return StringUtils.isEmpty(MAXPERDAY) ? 0 : Integer.parseInt(MAXPERDAY);
    }

    /**
     * 预加载图片是否从进入窗口开始，默认不开启
     *
     * @return
     */
    public static boolean getPreLoadEnterRoom() {

        String ENTER_ROOM = getResourceString("constants", "key", "system.pre.load.enter.room", "value");
        // Only the exact string "true" turns this on; "TRUE", "1" or a missing value all give
        // false.
        if ("true".equals(ENTER_ROOM)) {
            return true;
        }
        return false;
    }

    /**
     * 预加载图片是否在4G下开启，默认不开启
     *
     * @return
     */
    public static boolean getPreLoad4GEnable() {
        String NET_FOUR_G = getResourceString("constants", "key", "system.pre.load.4g.enable", "value");
        // Same rule as getPreLoadEnterRoom: only exact "true" enables it.
        if ("true".equals(NET_FOUR_G)) {
            return true;
        }
        return false;
    }

    /**
     * 预加载图片规则是否开启. //默认开启
     *
     * @return
     */
    public static boolean getPreLoadEnable() {
        String str = getResourceString("constants", "key", "system.pre.load.enable", "value");
        // Defaults to on: only the exact string "false" disables it, so a missing or empty value
        // returns true.
        if ("false".equals(str)) {
            return false;
        }
        return true;
    }


    public static boolean isYongJinShow() {
        String YongJin = getResourceString("constants", "key", "commission.button.show", "value");
        // Empty gives false and "1" gives true; any other integer gives false. A non-numeric value
        // makes parseInt throw to the caller.
        if (StringUtils.isEmpty(YongJin)) {
            return false;
        } else if (Integer.parseInt(YongJin) == 1) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isBubbleShow() {
        String Bubble = getResourceString("constants", "key", "bubble.button.show", "value");
        // Same rule as isYongJinShow: empty is false, and a non-numeric value throws
        // NumberFormatException.
        if (StringUtils.isEmpty(Bubble)) {
            return false;
        } else if (Integer.parseInt(Bubble) == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * PK按钮是否显示
     *
     * @return
     */
    public static boolean isPKBtnShow() {
        String YongJin = getResourceString("constants", "key", "pk_room_button_show", "value");
        // Same parse rule for the PK button key: only an integer value of 1 shows it.
        if (StringUtils.isEmpty(YongJin)) {
            return false;
        } else if (Integer.parseInt(YongJin) == 1) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean getUseNewStore() {
        String setting = getConstantsString("h5.mall.available");
        // These three switches are on only for the exact string "1"; a missing value is returned
        // as "" and gives false.
        if ("1".equals(setting)) {
            return true;
        }
        return false;
    }

    public static boolean getUseNewGuard() {
        String setting = getConstantsString("user.profile.guard.h5");
        if ("1".equals(setting)) {
            return true;
        }
        return false;
    }

    public static boolean getUseNewVip() {
        String setting = getConstantsString("user.profile.vip.h5");
        if ("1".equals(setting)) {
            return true;
        }
        return false;
    }

    //皇冠地址
    public static String getVIPUrl() {
        return getConstantsString("h5.personal.myVip");
    }

    //皮肤地址
    public static String getClothUrl() {
        return getConstantsString("h5.personal.clothes");
    }

    //商店地址
    public static String getStoreUrl() {
        return getConstantsString("h5.mall");
    }

    //守护地址
    public static String getGuardNewUrl() {
        return getConstantsString("h5.guard.myConfig");
    }

    //房间守护地址
    public static String getRoomGuardNewUrl() {
        return getConstantsString("h5.guard.guardRoom");
    }

    //实名认证
    public static String getRealNameIdUrl() {
        return getResourceString("constants", "key", "h5.personal.realNameId", "value");
    }

    //超管防伪网址
    public static String getSuperVisionWXUrl() {
        return getConstantsString("supervision.weixin.url");
    }

    //客服微信
    public static String getWXUrl() {
        return getConstantsString("customer.weixin.url");
    }

    public static String getH5YongJin() {
        return getResourceString("constants", "key", "commission.button.h5.url", "value");
    }

    public static String getCocosCreatorGameUrl() {
        return getConstantsString("game.h5.url");
    }


    public static String getPKMobileBaseUrl() {
        String res = "";
        // The remote test environment reads its own base-url key; every other environment reads
        // the production key.
        if (ServerConfig.getEnvironment() == ServerConfig.Environment2.remoteTest) {
            res = getResourceString("constants", "key", "pk.mobile.base.url.test", "value");
        } else {
            res = getResourceString("constants", "key", "pk.mobile.base.url", "value");
        }
        return res;
    }


    public static String getRoomPcOfIp() {
        // Looks up the "pcServers" row whose serverName is "of_server" and returns its
        // "opServerIp" column.
        return getResourceString("pcServers", "serverName", "of_server", "opServerIp");
    }

    public static int getRoomPcOfPort() {
        // The port comes through getResourceInt, so it is -1 when the row or column is missing, or
        // when the stored value is neither an Integer nor a numeric string.
        return getResourceInt("pcServers", "serverName", "of_server", "opPort");
    }

    public static String getpkwindowtext() {
        return getResourceString("constants", "key", "pk.window.text", "value");
    }

    public static String getHighpkwindowtext() {
        return getResourceString("constants", "key", "drum.window.text", "value");
    }

    public static boolean getpkwindowenable() {
        String str = getResourceString("constants", "key", "pk.window.enable", "value");
        // The window is enabled only for the exact value "1".
        return "1".equals(str);
    }

    public static boolean isTodayTaskShown() {
        String todayTask = getResourceString("constants", "key", "room_today_task_enable", "value");
        // Only an integer value of exactly 1 enables the task; a missing, non-numeric or other
        // numeric value gives false.
        if (!TextUtils.isEmpty(todayTask)) {
            try {
                int enable = Integer.parseInt(todayTask);
                if (enable == 1) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public static int getFirstUserDisplay() {
        // A missing or non-integer value gives -1, so callers can tell "not configured" apart from
        // a real 0.
        String resultStr = getResourceString("constants", "key", "pk.first.user.display", "value");
        if (!TextUtils.isEmpty(resultStr)) {
            try {
                return Integer.parseInt(resultStr);
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    public static boolean getFirstUserCountDownEnable() {
        String resultStr = getResourceString("constants", "key", "pk.first.user.choose.enable", "value");
        // Only an integer value of 1 enables the countdown; a parse failure is swallowed and
        // reported as false.
        if (!TextUtils.isEmpty(resultStr)) {
            try {
                int countDownEnable = Integer.parseInt(resultStr);
                if (countDownEnable == 1) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public static int getFirstUserCountDownSeconds() {
        // Seconds for the countdown, or -1 when the value is missing or not an integer.
        String resultStr = getResourceString("constants", "key", "pk.first.user.choose.seconds", "value");
        if (!TextUtils.isEmpty(resultStr)) {
            try {
                return Integer.parseInt(resultStr);
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    public static int tuHaoShowTime() {
        // Reads the same key as getFirstUserCountDownSeconds, but a missing value gives 0 here
        // rather than -1, and a non-numeric value throws NumberFormatException to the caller.
        String seconds = getResourceString("constants", "key", "pk.first.user.choose.seconds", "value");
        return StringUtils.isEmpty(seconds) ? 0 : Integer.parseInt(seconds);
    }

    public static String getPKWinningStreakUrl(int winTimes) {
        String url = ResourceManager.getResourceString("constants", "key", "pk.winTimes.url", "value");
        // The win count is capped before substitution. For example, winTimes 150 replaces
        // "{winTimes}" with "100", while 7 gives "7". A missing template is "", so the result is
        // also "".
        if (winTimes > 100) {
            winTimes = 100;
        }
        url = url.replace("{winTimes}", "" + winTimes);
        return url;
    }


    public static String getChunhuangPKWinningStreakUrl(int winTimes) {
        String url = ResourceManager.getResourceString("constants", "key", "videopk.winTimes.url", "value");
        // Same cap of 100 and the same placeholder as getPKWinningStreakUrl, applied to a
        // separately configured template.
        if (winTimes > 100) {
            winTimes = 100;
        }
        url = url.replace("{winTimes}", "" + winTimes);
        return url;
    }


    public static boolean getMulitPkEnabled() {
        String str = ResourceManager.getResourceString("constants", "key", "invited.pk.enable", "value");
        // Returns true only when the value is exactly "0"; a missing value or any other value
        // gives false.
        if ("0".equals(str)) {
            return true;
        }
        return false;
    }

    /**
     * PK惩罚礼物列表，配置为逗号分隔的礼物id
     */
    public static ArrayList<PKARInfo> getPKARList() {
        try {
            String giftIds = getResourceString("constants", "key", "pk.punish.gift.ids", "value");
            if (!TextUtils.isEmpty(giftIds)) {
                // Ids are split on commas, e.g. "12,34" gives two entries. Each entry's url and
                // name are then looked up separately in the "gifts" list by giftid.
                String[] ids = giftIds.split(",");
                if (ids != null && ids.length > 0) {
                    ArrayList<PKARInfo> list = new ArrayList<>();
                    for (int i = 0; i < ids.length; i++) {
                        PKARInfo info = new PKARInfo();
                        // Each token must be a bare integer; a token with spaces, such as " 34",
                        // makes parseInt throw. The catch below then discards the whole list.
                        int giftId = Integer.parseInt(ids[i]);
                        info.setGiftid(giftId);
                        info.setUrl(getResourceString("gifts", "giftid", giftId, "url"));
                        info.setName(getResourceString("gifts", "giftid", giftId, "name"));
                        list.add(info);
                    }
                    return list;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null, not an empty list, is returned when the constant is empty or any id fails to
        // parse.
        return null;
    }


    public static Map<String, Object> objectToMap(Object obj) throws IllegalAccessException {
        // Reflection over the runtime class's own declared fields only, so inherited fields are
        // not included. Field values are stored as they are, keyed by field name.
        Map<String, Object> map = new HashMap<>();
        Class<?> clazz = obj.getClass();
        for (Field field : clazz.getDeclaredFields()) {
            field.setAccessible(true);
            String fieldName = field.getName();
            Object value = field.get(obj);
            map.put(fieldName, value);
        }
        return map;
    }

    public static String getTreasureBoxesTitle1() {
        // The two treasure-box titles are separate constants; each is "" when not configured.
        return getResourceString("constants", "key", "treasurebox.item.name.1", "value");
    }

    public static String getTreasureBoxesTitle2() {
        return getResourceString("constants", "key", "treasurebox.item.name.2", "value");
    }

    public static String getDanMuQuality() {
        return getResourceString("constants", "key", "danmu.pk.resolution", "value");
    }

    public static String getLuckyGiftRulesUrl() {

        // The address is returned as a fixed string rather than read from the constants list.
        return "https://pics.app.example/operational/static/activity/gift_rules/html/activity.html?fullScreen=1";
    }


    public static String getGiftInstructionUrl() {
        return getResourceString("constants", "key", "lucky.gift.pop.url", "value");
    }

    public static String getNLevel() {
        return getConstantsString("luckygift.notice.level.limit");
    }

    /**
     * The popup interval falls back to 30 when the value is missing or not an integer.
     */
    public static int getCheckLuckTimes() {
        String times = getConstantsString("luck.popup.interval.time");
        if (!TextUtils.isEmpty(times)) {
            try {
                return Integer.parseInt(times);
            } catch (Exception e) {
                return 30;
            }
        }
        return 30;
    }

    /**
     * 服务中心账号
     */
    public static String getServiceId() {
        return getResourceString("constants", "key", "drameren.wisdom.tooth.service", "value");
    }

    /**
     * 防伪码 网址
     */
    public static String getWarningUrl() {
        return getResourceString("constants", "key", "warning.message.url", "value");
    }


    public static boolean getLoginMobileCheckEnable() {
        // Enabled only for the exact value "1"; the same rule applies to the other "1"-based
        // switches in this group.
        return "1".equals(getResourceString("constants", "key", "login.mobile.check.enable", "value"));
    }

    public static int getLoginMobileCheckLevel() {
        // The required level falls back to 0 when the value is missing or unparsable.
        String level = getResourceString("constants", "key", "login.mobile.check.level", "value");
        if (!TextUtils.isEmpty(level)) {
            try {
                return Integer.parseInt(level);
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }


    public static boolean getChargeMobileCheckEnable() {
        return "1".equals(getResourceString("constants", "key", "charge.mobile.check.enable", "value"));
    }

    public static boolean getReplyTipsEnable() {
        return "1".equals(getResourceString("constants", "key", "reply.tips.enable", "value"));
    }

    public static String getReplyTips() {
        return getResourceString("constants", "key", "reply.tips", "value");
    }

    public static boolean getFreeGiftEnable() {
        return "1".equals(getResourceString("constants", "key", "behavior.gift.enable", "value"));
    }

    public static int getFreeGiftShownLevel() {
        // Uses the same parse rules as getLoginMobileCheckLevel, with 0 as the default level.
        String level = getResourceString("constants", "key", "behavior.gift.level.limit", "value");
        if (!TextUtils.isEmpty(level)) {
            try {
                return Integer.parseInt(level);
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    public static int getNoResponseWaitingTime() {
        // The waiting time falls back to 30 when the value is missing or unparsable.
        String time = getResourceString("constants", "key", "behavior.gift.stop.time", "value");
        if (!TextUtils.isEmpty(time)) {
            try {
                return Integer.parseInt(time);
            } catch (Exception e) {
                return 30;
            }
        }
        return 30;
    }


    public static boolean getReciprocityEnable() {
        return "1".equals(getResourceString("constants", "key", "reciprocity.enable", "value"));
    }

    public static boolean isSettleEnable() {
        return "1".equals(getResourceString("constants", "key", "settle.button.enable", "value"));
    }

    public static String getSettleUrl() {
        return getResourceString("constants", "key", "settle.url", "value");
    }


    public static int getQuickReplyLevel() {
        // The quick-reply level falls back to 0 when the value is missing or unparsable.
        String level = getResourceString("constants", "key", "quick.reply.level", "value");
        if (!TextUtils.isEmpty(level)) {
            try {
                return Integer.parseInt(level);
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }


    public static String getQuickReplyLow() {

        return getResourceString("constants", "key", "quick.reply.low", "value");
    }

    public static String getQuickReplyHigh() {

        return getResourceString("constants", "key", "quick.reply.high", "value");
    }

    public static String getQuickReplyTips() {

        return getResourceString("constants", "key", "quick.reply.tips", "value");
    }


    public static String getAIAvatarFrame() {

        return getResourceString("constants", "key", "ai.anchor.avatar.frame", "value");
    }


    public static String getHotTopAnimation() {
        return getResourceString("constants", "key", "hot.top.animation", "value");
    }

    public static String getLimitStartTime() {

        // getLimitStartTime and getLimitPkStartTime read the same key, as do getLimitEndTime and
        // getLimitPKEndTime, so each pair always returns equal values.
        return getResourceString("constants", "key", "pk.government.start.time", "value");
    }

    public static String getLimitPkStartTime() {

        return getResourceString("constants", "key", "pk.government.start.time", "value");
    }

    public static String getLimitEndTime() {

        return getResourceString("constants", "key", "pk.government.end.time", "value");
    }

    public static String getLimitPKEndTime() {

        return getResourceString("constants", "key", "pk.government.end.time", "value");
    }

    /**
     * 获取PK公屏背景颜色
     *
     * @param mode
     * @return
     */
    public static String getPublicMsgBgUrl(String mode) {
        // The mode string itself is the constants key; an empty mode returns "" without a lookup.
        return getResourceString("constants", "key", mode, "value");
    }


    public static int getStreakGiftExpire() {
        // The expiry falls back to 10 when the value is missing or unparsable, matching the inline
        // default.
        String streakGiftExpire = getResourceString("constants", "key", "streak.gift.expire", "value");
        if (!TextUtils.isEmpty(streakGiftExpire)) {
            try {
                return Integer.parseInt(streakGiftExpire);
            } catch (Exception e) {
                return 10; //默认10s
            }
        }
        return 10;
    }

    //红包详情
    public static String redPacketDetails() {
        // Each red-packet page address is a separate constant, returned as "" when not configured.
        return getConstantsString("new.red.packet.h5.detail");
    }

    //红包列表
    public static String redPacketList() {
        return getConstantsString("new.red.packet.h5.list");
    }

    //红包结果
    public static String redPacketRollList() {
        return getConstantsString("new.red.packet.h5.result");
    }

    //发红包
    public static String sendRedPacket() {
        return getConstantsString("new.red.packet.h5.send");
    }

    //按游戏名添加一个礼物分类
    public static void addDanMuGameGiftListData(HashMap<String, ArrayList<GiftBean>> map, String gameName) {
        // gameName is used both as the resource list name and as the bucket key. An existing
        // bucket with that name in the caller's map is replaced by a new empty one.
        List<ResourceGiftInfo> resourceGifts = ResourceManager.getResDataList(ResourceGiftInfo.class, gameName);
        String categoryName = gameName;
        map.put(categoryName, new ArrayList<GiftBean>());

        // Same three-level order as the other gift builders: displayOrder, then price, then
        // giftid.
        Collections.sort(resourceGifts, new Comparator<ResourceGiftInfo>() {
            @Override
            public int compare(ResourceGiftInfo o1, ResourceGiftInfo o2) {
                //排序：先按显示优先级从小到大；
                //  若显示优先级相同，则按价格从小到大；
                //  若价格相同，则按礼物ID从小到大。
                int order1 = o1.getDisplayOrder();
                int order2 = o2.getDisplayOrder();
                if(order1 != order2) {
                    return order1 - order2;
                }
                else {
                    Integer price1 = o1.getPrice();
                    Integer price2 = o2.getPrice();

                    if(!Objects.equals(price1, price2)) {
                        return price1 - price2;
                    }
                    else {
                        return o1.getGiftid() - o2.getGiftid();
                    }
                }

            }
        });
        // Uses the same status and test filters as getGiftListData, but there is no category or
        // level check: every remaining row goes into the game bucket.
        for (ResourceGiftInfo resourceGift : resourceGifts) {
            if(resourceGift.getStatus() == 0)
                continue; //过滤掉后台状态为0的礼物
            if(resourceGift.getIsTest() > 0) //过滤掉测试礼物
                continue;

            GiftBean giftBean = new GiftBean();
            giftBean.setGiftNum(0);
            giftBean.setId(String.valueOf(resourceGift.getGiftid()));
            giftBean.setName(resourceGift.getName());
            giftBean.setNote(resourceGift.getNote());
            giftBean.setPic_url(resourceGift.getUrl());
            giftBean.setPrice(String.valueOf(resourceGift.getPrice()));
            giftBean.setState(resourceGift.getStatus());
            giftBean.setType(resourceGift.getSubcategory());
            giftBean.setWealthvalue(resourceGift.getWealthvalue());
            giftBean.setUnlockLevel(resourceGift.getGradeFloor());
            // The bucket was put into the map just above, so this lookup finds it unless the
            // caller's map ignores puts.
            ArrayList<GiftBean> list = map.get(categoryName);

            if (null != list) {
                list.add(giftBean);
            }

        }
    }


    /**
     * 解析禁用规则的常量Value json
     */
    public static HashSet<Integer> getGiftIdHideRule(int hideType) {
        HashSet<Integer> hideGiftIdSet = new HashSet<>();
        // The rule is read from the "gift.credit.limit" constant. The top-level "giftIds" array
        // becomes the set, so {"giftIds":[3,7]} yields {3, 7}.
        String json = getGiftHideRule(hideType);
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.optJSONArray("giftIds");//隐藏的礼物id列表 禁用
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    int disableId = jsonArray.getInt(i);
                    hideGiftIdSet.add(disableId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hideGiftIdSet;
    }

    /**
     * 解析禁用规则的常量Value json
     */
    public static HashSet<Integer> getGiftTabHideRule(int hideType) {
        HashSet<Integer> disableTabSet = new HashSet<>();
        String json = getGiftHideRule(hideType);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Tab rules are nested under the hide type as a string key. For example, hideType 2
            // with {"2":{"tab":[1,4]}} yields {1, 4}, and a missing type or missing "tab" array
            // gives an empty set.
            JSONObject typeRule = jsonObject.optJSONObject(String.valueOf(hideType));
            JSONArray jsonArray = typeRule == null ? null : typeRule.optJSONArray("tab");//隐藏的礼物Tab 禁用
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    int disableId = jsonArray.getInt(i);
                    disableTabSet.add(disableId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return disableTabSet;
    }

    private static String getGiftHideRule(int hideType) {
        // Both hide-rule parsers read this same constant and differ only in which part of the JSON
        // they extract.
        return getConstantsString("gift.credit.limit");
    }

    /**
     * 更新时间样式
     */
    public static ResolvedMessage.Fragment mTimeFragment;

    public static void updateFragment() {
        if (mTimeFragment == null) {
            mTimeFragment = new ResolvedMessage.Fragment();
        }
        // The style comes from the "styles" rows whose name is "timeStyle" and theme is "white".
        // The loop does not stop at a match, so the last matching row wins.
        List<TimeStyle> datas = getResDataList(TimeStyle.class, "styles");
        Map<String, Object> style = null;
        if (datas != null) {
            for (TimeStyle data : datas) {
                if (data.getName().equals("timeStyle")&&data.getTheme().equals("white")) {
                    try {
                        style = ResourceManager.objectToMap(data);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        // 样式
        mTimeFragment.setStyle(style);
        // 时间控件
        mTimeFragment.setType(FragmentType.of("Text"));
    }

    public static List<ResolvedMessage> getResolveMessages(String charmJson, String screenType) {
        // A new resolver is created on each call and wired to the shared provider, which it can
        // use as its resource source while resolving.
        MessageResolver messageResolver = new MessageResolver();
        messageResolver.setResourceProvider(getProvider());
        Map<String, Object> params = JsonUtil.fromJson(charmJson, Map.class);
        // Resolution runs only when the parsed JSON has a "templates" key; otherwise an empty list
        // is returned.
        if (params.containsKey("templates")) {
            return messageResolver.resolve(params, screenType);
        }
        return new ArrayList<>();
    }

    /**
     * 消息定义表，为空时从本地文件读取
     */
    public static HashMap<String, MessageDefineData> getMessageDefineMap() {
        // The file is read again whenever the cached map is null or empty. The loaded object is
        // cast to a HashMap and cached as is.
        if (mMessageDefineMap == null || mMessageDefineMap.size() == 0) {
            mMessageDefineMap = (HashMap<String, MessageDefineData>) FileUtil.getObject(path);
        }
        return mMessageDefineMap;
    }

}
