/*
 * Holds two sets of resource tables, a main set and a PC set, parsed from JSON, and resolves
 * lookup queries against the main set. The main set is cached in a file under the app cache
 * directory; the file and the bundled asset it is seeded from are chosen by the server
 * environment. A query is a JSON object naming a list (res), match conditions (cons) and an
 * optional column (property). It is answered from lazily built indexes keyed by the sorted
 * condition values. Downloads go through RequestManager callbacks that merge new tables into
 * memory, rewrite the cache file and drop the indexes. Lookups find nothing until
 * refreshAndgetVersion or refresh has loaded data.
 */
package com.alsania.resource;

import android.text.TextUtils;

import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.api.resolver.ResourceProvider;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.response.ServerConfig;

import event.CodedEventC;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultResourceProvider implements ResourceProvider {

    /**
     * Evaluated at class load, so ShowSelfApp's instance must already exist when this class is
     * first touched.
     */
    private static final String sDiskDirectoryPath = ShowSelfApp.getInstance().getCacheDir()
            .getAbsolutePath() + File.separator;

    private static String sDiskFilePath;

    /**
     * Entries line up with sAssetFilePaths and with the environments local, remoteTest and
     * anything else, in that order.
     */
    private static String[] sDiskFilePaths = new String[]{
            sDiskDirectoryPath + "resourcesdata_local.txt",
            sDiskDirectoryPath + "resourcesdata_remoteTest.txt",
            sDiskDirectoryPath + "resourcesdata.txt"};

    private static String[] sAssetFilePaths = new String[]{
            "resources/resources_local.json",
            "resources/resources_remoteTest.json",
            "resources/resources_remote.json"};

    private static String sAssetFilePath;

    static {
        // Any environment other than local or remoteTest uses the third entry of each array.
        if (ServerConfig.getEnvironment().equals(ServerConfig.Environment2.local)) {
            sAssetFilePath = sAssetFilePaths[0];
            sDiskFilePath = sDiskFilePaths[0];
        } else if (ServerConfig.getEnvironment().equals(ServerConfig.Environment2.remoteTest)) {
            sAssetFilePath = sAssetFilePaths[1];
            sDiskFilePath = sDiskFilePaths[1];
        } else {
            sAssetFilePath = sAssetFilePaths[2];
            sDiskFilePath = sDiskFilePaths[2];
        }
    }

    //pc端
    private String pccatchPath = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator +
            "pcresourcesdata.txt";

    private ResourceData pcresourceMap = new ResourceData();

    private Map<String, Index> pcindexes = new HashMap<String, Index>();

    private ResourceData resourceMap = new ResourceData();

    private Map<String, Index> indexes = new HashMap<String, Index>();

    /**
     * JSON-mapped resource set: locale, version, and dataLists, which maps a list name to its
     * rows, each row being a field-to-value map.
     */
    public static class ResourceData {
        private String locale;
        private long version;
        private Map<String, List<Map<String, Object>>> dataLists;

        /**
         * Merges by list name: an incoming list replaces the whole list of the same name, and
         * other lists are kept. For example, existing {a,b} plus incoming {b2 named b, c} gives
         * {a, b2, c}. Version and locale are overwritten. On the first merge the incoming map
         * object itself is adopted.
         */
        public void addAll(ResourceData data) {
            if (dataLists == null) {
                dataLists = data.getDataLists();
            } else {
                dataLists.putAll(data.getDataLists());
            }
            setVersion(data.getVersion());
            setLocale(data.getLocale());
        }

        public long getVersion() {
            return version;
        }

        public String getLocale() {
            return locale;
        }

        public Map<String, List<Map<String, Object>>> getDataLists() {
            return dataLists;
        }

        public void setVersion(long version) {
            this.version = version;
        }

        public void setDataLists(Map<String, List<Map<String, Object>>> dataLists) {
            this.dataLists = dataLists;
        }

        public void setLocale(String locale) {
            this.locale = locale;
        }

        /**
         * Returns null both when nothing is loaded and when the list name is absent.
         */
        public List<Map<String, Object>> getResourceValues(String resourceListName) {
            if (dataLists == null) return null;
            return dataLists.get(resourceListName);
        }
    }

    /**
     * Maps a composite condition key to the row it matches. indexName records which list and
     * fields the keys were built from.
     */
    public static class Index extends HashMap<String, Map<String, Object>> {

        private static final long serialVersionUID = -3257535090298314430L;
        private String indexName;

        public Index(String indexName) {
            this.indexName = indexName;
        }

        public String getIndexName() {
            return indexName;
        }

        public void setIndexName(String indexName) {
            this.indexName = indexName;
        }
    }

    /**
     * Builds each row's key by appending "_" plus the row's value for every sorted field. Fields
     * [id, type] on a row with id 5 and type gift give "_5_gift", and a missing field contributes
     * "_null". Rows with equal keys overwrite each other, the later one winning. Only resourceMap
     * is indexed, never the PC set.
     */
    private Index buildIndex(String indexName, ResourceKey key) {
        Index index = new Index(indexName);
        List<String> fields = key.getIndexFields();
        List<Map<String, Object>> values = resourceMap.getResourceValues(key.getResourceListName());
        if (values == null) return index;
        for (Map<String, Object> vmap : values) {
            StringBuilder b = new StringBuilder();
            for (String f : fields) {
                b.append("_").append(vmap.get(f));
            }
            index.put(b.toString(), vmap);
        }
        return index;
    }

    /**
     * Reads a property from a Map entry or, by reflection, from a field declared directly on the
     * object's class. A list value becomes the string form of each element. A missing or null
     * value, including a null object (its exception is caught), yields a single empty string, so
     * placeholder substitution still produces one variant.
     */
    private List<String> getProperty(String property, Object object) {
        Object result;
        if (object instanceof Map) {
            result = ((Map) object).get(property);
        } else {
            try {
                Field field = object.getClass().getDeclaredField(property);
                if (field == null) return null;
                field.setAccessible(true);
                result = field.get(object);
            } catch (Exception e) {
                result = null;
            }
        }
        if (result instanceof List) {
            List<String> list = new ArrayList<String>();
            for (Object o : (List<?>) result) {
                list.add(o.toString());
            }
            return list;
        }
        return result == null ? Arrays.asList("") : Arrays.asList(result.toString());
    }

    private static DefaultResourceProvider sInstance;

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static DefaultResourceProvider getInstance() {
        if (sInstance == null) {
            sInstance = new DefaultResourceProvider();
        }
        return sInstance;
    }

    private DefaultResourceProvider() {
    }

    /**
     * Expands every $word placeholder into all combinations of the object's property values.
     * list.get(i) holds the variants after i substitutions. For example, a template with $id where
     * id is [1,2] gives two strings; adding $type with one value keeps two. The iteration order of
     * the HashSet does not change the final set of combinations.
     */
    @Override
    public List<Object> getResource(String uriTemplate, Object object) {
        if (uriTemplate == null) return null;
        Set<String> properties = new HashSet<String>();
        Matcher matcher = Pattern.compile("\\$(\\w+)").matcher(uriTemplate);
        while (matcher.find()) {
            properties.add(matcher.group(1));
        }
        List<List<String>> list = new ArrayList<List<String>>();
        list.add(Arrays.asList(uriTemplate));
        int i = 0;
        for (String p : properties) {
            List<String> values = getProperty(p, object);
            List<String> resultList = new ArrayList<String>();
            for (String value : values) {
                for (String r : list.get(i)) {
                    resultList.add(r.replace("$" + p, value == null ? "null" : value));
                }
            }
            list.add(resultList);
            i++;
        }
        List<Object> result = new ArrayList<Object>();
        // Each finished string that is brace-wrapped and parses as a key is resolved; any other
        // string is returned unchanged.
        for (String r : list.get(i)) {
            String s = r.trim();
            if (s.startsWith("{") && s.endsWith("}")) {
                ResourceKey key = ResourceKey.of(r);
                if (key == null) {
                    result.add(r);
                } else {
                    result.add(getResource(r));
                }
            } else {
                result.add(r);
            }
        }
        return result;
    }

    @Override
    public Object getResource(String query) {
        String s = query.trim();
        if (!s.startsWith("{") || !s.endsWith("}")) {
            return query;
        }
        ResourceKey key = ResourceKey.of(query);
        if (key == null) return query;
        Index index = getIndex(key);
        Object result = index.get(key.getVKey());
        if (result == null) return null;
        if (key.getProperty() != null) {
            result = ((Map<?, ?>) result).get(key.getProperty());
        }
        return result;
    }

    /**
     * Indexes are cached by name and built on first use. The refresh and init methods replace the
     * cache so that indexes are rebuilt against new data.
     */
    public Index getIndex(ResourceKey key) {
        String indexName = key.getIndexName();
        Index index = indexes.get(indexName);
        if (index == null) {
            index = buildIndex(indexName, key);
            indexes.put(index.getIndexName(), index);
        }
        return index;
    }

    public static class ResourceKey {

        @JsonProperty("res")
        private String resourceListName;

        @JsonProperty("cons")
        private Map<String, Object> conditions;

        @JsonIgnore
        private List<String> fields;

        @JsonIgnore
        private String vKey;

        @JsonProperty("property")
        private String property;


        /**
         * Uses the same format as buildIndex's row keys, so cons {"type":"gift","id":5} sorts to
         * [id,type] and gives "_5_gift", matching that row. Values are compared as strings, so 5
         * and "5" match.
         */
        public String getVKey() {
            if (vKey == null) {
                StringBuilder b = new StringBuilder();
                for (String p : getIndexFields()) {
                    b.append("_").append(conditions.get(p));
                }
                vKey = b.toString();
            }
            return vKey;
        }

        public List<String> getIndexFields() {
            if (fields == null) {
                fields = new ArrayList<String>(conditions.keySet());
                Collections.sort(fields);
            }
            return fields;
        }

        /**
         * For example, list gift with fields id and type gives "gift_id_type". Keys with the same
         * list and the same condition names share one index.
         */
        public String getIndexName() {
            StringBuilder b = new StringBuilder();
            b.append(resourceListName);
            for (String p : getIndexFields()) {
                b.append("_").append(p);
            }
            return b.toString();
        }

        public Map<String, Object> getConditions() {
            return conditions;
        }

        public String getProperty() {
            return property;
        }

        public String getResourceListName() {
            return resourceListName;
        }

        /**
         * Rejects any parsed key that is null or lacks res or cons; callers treat a null result as
         * "not a query".
         */
        public static ResourceKey of(String resourceUrl) {
            ResourceKey key = JsonUtil.fromJson(resourceUrl, ResourceKey.class);
            if (key == null || key.getResourceListName() == null || key.getConditions() == null) return null;
            return key;
        }

        public void setConditions(Map<String, Object> conditions) {
            this.conditions = conditions;
        }

        public void setProperty(String property) {
            this.property = property;
        }

        public void setResourceListName(String resourceListName) {
            this.resourceListName = resourceListName;
        }
    }

    /**刷新PC本地资源包*/
    private void refreshPCRsData(final Object requestResult, final GetDataCallBack callBack) {
        // A statuscode of 0 with non-empty data merges it into the PC set and posts
        // CodedEventC(0). A nonzero status shows the server message. The callback runs in every
        // case, including a result that is not a JSON object.
        if (requestResult instanceof JSONObject) {
            JSONObject object = (JSONObject) requestResult;
            int code = object.optInt("statuscode");
            String message = object.optString("message");
            if (code == 0) {
                String data = object.optString("data");
                if (!TextUtils.isEmpty(data)) {
                    File fo = new File(pccatchPath);
                    if (!fo.exists() || fo.length() <= 0) {
                        fo.delete();
                    }
                    refreshPC(data);
                    EventBus.getDefault().post(new CodedEventC(0));
                }
            } else {
                Utils.showToast(message);
            }
        }
        callBack.callBackData();
    }

    /**刷新本地资源包*/
    private void refreshRsData(final Object requestResult, final GetDataCallBack callBack) {
        // Same flow as the PC variant, except that refresh posts the event itself. After the
        // callback, the fragment update is triggered in every case.
        if (requestResult instanceof JSONObject) {
            JSONObject object = (JSONObject) requestResult;
            int code = object.optInt("statuscode");
            String message = object.optString("message");
            if (code == 0) {
                String data = object.optString("data");
                if (!TextUtils.isEmpty(data)) {
                    File fo = new File(sDiskFilePath);
                    if (!fo.exists() || fo.length() <= 0) {
                        fo.delete();
                    }
                    refresh(data);
                }
            } else {
                Utils.showToast(message);
            }
        }
        callBack.callBackData();
        ResourceManager.updateFragment();
    }


    /**获取本地资源包版本号*/
    private void refreshRsVersion(final Object requestResult, final GetVersionCallBack callBack) {
        // A result that is not a JSON object, a nonzero status or missing data reports -1.
        if (requestResult instanceof JSONObject) {
            // With statuscode 0 and a data object, the version comes from data.version, defaulting
            // to 0 if that field is absent.
            JSONObject object = (JSONObject) requestResult;
            int code = object.optInt("statuscode");
            String message = object.optString("message");
            if (code == 0 && object.optJSONObject("data") != null) {
                int version = object.optJSONObject("data").optInt("version");
                callBack.callBackVersion(version);
            } else {
                Utils.showToast(message);
                callBack.callBackVersion(-1);
            }
        } else {
            callBack.callBackVersion(-1);
        }
    }

    /**从 asset 文件复制本地资源包到缓存目录*/
    private void saveRsToFileFromAssets() {
        // Seeds the cache file from the bundled asset for the current environment. Callers use it
        // when the file is missing or empty.
        String assertData = FileUtil.getAssertData(sAssetFilePath);
        FileUtil.saveStrToFile(sDiskFilePath, assertData);
    }


    /**读取文件内容*/
    public String getFileFromSD(String sdFile) {
        // Lines are joined without separators, which is harmless for JSON. On a read error,
        // whatever was read so far (possibly "") is returned.
        String result = "";
        try {
            FileInputStream input = new FileInputStream(sdFile);
            BufferedReader bf = new BufferedReader(new InputStreamReader(input));
            String str = "";
            while ((str = bf.readLine()) != null) {
                result += str;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**检查资源包格式*/
    private boolean isJsonCorrect(String json) {
        // Accepts only text that parses as a JSON object; a JSON array or empty text is rejected.
        try {
            if (TextUtils.isEmpty(json)) {
                return false;
            }
            JSONObject obj = new JSONObject(json);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**更新资源包*/
    private void refreshFile(String json, String filePath) {
        // The file is deleted and rewritten whole, never appended to.
        File fo = new File(filePath);
        if (fo.exists()) {
            fo.delete();
        }
        FileUtil.saveStrToFile(filePath, json);
    }


    public void refreshPC(String json) {
        // Merges into the PC set, saves the whole merged set to the PC cache file, and discards
        // the PC indexes.
        ResourceData tmpRd = JsonUtil.fromJson(json, ResourceData.class);
        pcresourceMap.addAll(tmpRd);
        refreshFile(JsonUtil.toJson(pcresourceMap), pccatchPath);
        pcindexes = new HashMap<String, Index>();
    }


    public void refresh(String json) {
        // Merges into the main set, persists the merged result, drops all indexes, then announces
        // the change with CodedEventC(0).
        ResourceData tmpRd = JsonUtil.fromJson(json, ResourceData.class);
        resourceMap.addAll(tmpRd);
        refreshFile(JsonUtil.toJson(resourceMap), sDiskFilePath);
        indexes = new HashMap<String, Index>();
        EventBus.getDefault().post(new CodedEventC(0));
    }

    public String refreshAndgetCountry() {  //获取国家信息
        // Seeds the file if needed and reads only its locale; memory is not loaded. Unparsable
        // content gives "".
        String result = "",country = "";
        File fo = new File(sDiskFilePath);
        if (!fo.exists() || fo.length() <= 0) {
            saveRsToFileFromAssets();
        }
        result = getFileFromSD(sDiskFilePath);
        try {
            JSONObject object = new JSONObject(result);
            country = object.optString("locale");
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return country;
    }

    public int refreshAndgetVersion() {  //获取版本号
        // The disk file is loaded into memory only when it parses. Otherwise the version is read
        // from the asset text, which is not loaded, so lookups stay on the old data. Unparsable
        // text gives 0.
        String result = "";
        int version = 0;
        File fo = new File(sDiskFilePath);
        if (!fo.exists() || fo.length() <= 0) {
            saveRsToFileFromAssets();
        }
        result = getFileFromSD(sDiskFilePath);
        if (isJsonCorrect(result)) {
           initResourceData(result);
        } else {
            result = FileUtil.getAssertData(sAssetFilePath);
        }
        try {
            JSONObject object = new JSONObject(result);
            version = object.optInt("version");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return version;
    }


    public int refreshAndgetPCVersion() {  //获取pc版本号
        // There is no asset fallback for the PC set: a missing, empty or invalid file returns 0
        // and leaves memory unchanged.
        String result = "";
        int version = 0;
        File fo = new File(pccatchPath);
        if (fo.exists() && fo.length() > 0) {
            result = getFileFromSD(pccatchPath);
            if (isJsonCorrect(result)) {
                initPCResourceData(result);
                try {
                    JSONObject object = new JSONObject(result);
                    version = object.optInt("version");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return version;
    }


    /**
     * 更新本地rs的json对象
     */
    private void initResourceData(String result) {
        // Replaces the main set with a fresh object instead of merging, so lists absent from
        // result are dropped.
        ResourceData tmpRd = JsonUtil.fromJson(result, ResourceData.class);
        resourceMap = new ResourceData();
        resourceMap.addAll(tmpRd);
        indexes = new HashMap<String, Index>();
    }

    /**
     * 更新pc rs 的json对象
     */
    private void initPCResourceData(String result) {
        // Replaces the PC set outright, mirroring initResourceData.
        ResourceData tmpRd = JsonUtil.fromJson(result, ResourceData.class);
        pcresourceMap = new ResourceData();
        pcresourceMap.addAll(tmpRd);
        pcindexes = new HashMap<String, Index>();
    }



    public void getRsVersion(GetVersionCallBack callBack) {
        // The callback runs on whatever thread RequestManager delivers the response on.
        RequestManager.getRsVersion(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object requestResult) {
                refreshRsVersion(requestResult, callBack);
            }
        });
    }

    public void getRsVersionAsync(final GetVersionCallBack callBack) {
        RequestManager.getRsVersion(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, final Object requestResult) {
                // Each response gets a new thread, so the callback runs off the delivering thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        refreshRsVersion(requestResult,callBack);
                    }
                }).start();
            }
        });
    }

    public void getRsData(int programId, int touchlevel, GetDataCallBack callBack) {
        // Merges the data on the delivering thread; getRsDataAsync moves this work to a new
        // thread.
        RequestManager.getRsData(programId,touchlevel,new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object requestResult) {
                refreshRsData(requestResult, callBack);
            }
        });
    }

    public void getRsDataAsync(int programId, int touchlevel, final GetDataCallBack callBack) {
        RequestManager.getRsData(programId,touchlevel,new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, final Object requestResult) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        refreshRsData(requestResult, callBack);
                    }
                }).start();
            }
        });
    }

    public void getPCRsVersion(GetVersionCallBack callBack) {
        // PC version responses are parsed exactly like main ones.
        RequestManager.getPCRsVersion(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object requestResult) {
                refreshRsVersion(requestResult, callBack);
            }
        });
    }

    public void getPCRsData(int programId, int touchlevel, GetDataCallBack callBack) {
        // Results go to the PC set through refreshPCRsData, not to the main set.
        RequestManager.getPCRsData(programId,touchlevel,new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object requestResult) {
                refreshPCRsData(requestResult, callBack);
            }
        });
    }

    public ResourceData getPcResourceMap() {
        return pcresourceMap;
    }

    public ResourceData getResourceMap() {
        return resourceMap;
    }

    public interface GetDataCallBack {
        void callBackData();
    }

    public interface GetVersionCallBack {
        void callBackVersion(int version);
    }

    public interface GetModeCallBack {
        void callBackSuccess(String mode);

        void callBackFail(String message);
    }

    public static class GiftMessage {
        private Long id;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }
    }
}
