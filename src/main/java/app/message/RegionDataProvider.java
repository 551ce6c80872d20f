package app.message;

import android.content.Context;

import com.alsania.domain.CityInfo;
import com.alsania.domain.ProvinceInfo;
import com.alsania.domain.ZoneInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import app.base.BaseApplication;

/**
 * China's provinces, their cities and the cities' districts for the region picker of
 * ProfileSelectActivity. The data is the china-area-data package's (npm, MIT, see
 * assets/china_area_data.LICENSE), shipped as assets/china_area_data.json: an object whose key
 * "86" lists the provinces, and whose key for each province (city) code lists its cities
 * (districts), each as code: name. The codes (GB/T 2260) are the sorts and ids of the beans.
 */
public class RegionDataProvider {

    private static final String ASSET = "china_area_data.json";
    private static final String COUNTRY = "86";

    private static JSONObject data;

    private static synchronized JSONObject data() {
        if (data == null) {
            data = load(BaseApplication.getContext());
        }
        return data;
    }

    private static JSONObject load(Context context) {
        try {
            InputStream in = context.getAssets().open(ASSET);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                return new JSONObject(out.toString("UTF-8"));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /** The entries listed under a code, in the data's order; none for an unknown code. */
    private static JSONObject children(String code) {
        JSONObject list = data().optJSONObject(code);
        return list == null ? new JSONObject() : list;
    }

    public static List<ProvinceInfo> getProvinces() {
        List<ProvinceInfo> provinces = new ArrayList<ProvinceInfo>();
        JSONObject list = children(COUNTRY);
        for (Iterator<String> it = list.keys(); it.hasNext(); ) {
            String code = it.next();
            ProvinceInfo info = new ProvinceInfo();
            info.setProSort(Integer.parseInt(code));
            info.setProName(list.optString(code));
            provinces.add(info);
        }
        return provinces;
    }

    public static List<CityInfo> getCities(int proSort) {
        List<CityInfo> cities = new ArrayList<CityInfo>();
        JSONObject list = children(String.valueOf(proSort));
        for (Iterator<String> it = list.keys(); it.hasNext(); ) {
            String code = it.next();
            CityInfo info = new CityInfo();
            info.setCitySort(Integer.parseInt(code));
            info.setCityName(list.optString(code));
            cities.add(info);
        }
        return cities;
    }

    public static List<ZoneInfo> getZones(int citySort) {
        List<ZoneInfo> zones = new ArrayList<ZoneInfo>();
        JSONObject list = children(String.valueOf(citySort));
        for (Iterator<String> it = list.keys(); it.hasNext(); ) {
            String code = it.next();
            ZoneInfo info = new ZoneInfo();
            info.setZoneID(Integer.parseInt(code));
            info.setZoneName(list.optString(code));
            zones.add(info);
        }
        return zones;
    }
}
