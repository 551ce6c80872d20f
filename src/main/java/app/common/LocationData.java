package app.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shared profile data: the last known position (set by LocationHelper), the gender codes and
 * labels of the user records (1 male, 2 female), and the option lists of the profile fields
 * that ProfileSelectActivity offers.
 */
public class LocationData {

    public static double latitude;
    public static double longitude;
    /** The user's location text sent with the profile; empty until one is known. */
    public static String location = "";

    public static final int MALE = 1;
    public static final int FEMALE = 2;
    public static final int FEMALE_GENDER = FEMALE;
    public static final String MALE_TEXT = "男";
    public static final String FEMALE_TEXT = "女";
    public static final String maleLabel = MALE_TEXT;
    public static final String femaleLabel = FEMALE_TEXT;

    /** For notices whose only button closes them. */
    public static final ConfirmCallback dialogListener = isBtnOK -> {
    };

    public static List<String> getMarryStatusList() {
        return list("单身", "恋爱中", "已婚", "离异", "保密");
    }

    public static List<String> getBloodList() {
        return list("A型", "B型", "AB型", "O型", "其他");
    }

    public static List<String> getMonthlyPayList() {
        return list("2000元以下", "2000-5000元", "5000-10000元", "10000-20000元", "20000元以上");
    }

    /** Heights from 140 to 200 cm. */
    public static List<String> getStatureList() {
        return range(140, 200, "cm");
    }

    /** Weights from 35 to 120 kg. */
    public static List<String> getWeightList() {
        return range(35, 120, "kg");
    }

    /** Bust from 70 to 120 cm. */
    public static List<String> getBustList() {
        return range(70, 120, "cm");
    }

    /** Waist from 50 to 100 cm. */
    public static List<String> getWaistList() {
        return range(50, 100, "cm");
    }

    /** Hips from 70 to 120 cm. */
    public static List<String> getHipList() {
        return range(70, 120, "cm");
    }

    public static List<String> getCupList() {
        return list("A", "B", "C", "D", "E", "F");
    }

    private static List<String> list(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    private static List<String> range(int from, int to, String unit) {
        List<String> items = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            items.add(i + unit);
        }
        return items;
    }
}
