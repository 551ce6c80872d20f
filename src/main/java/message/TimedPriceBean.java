/*
 * Holds a price paired with a time, both read as integers from JSON by fromJson.
 */
package message;

import org.json.JSONObject;

public class TimedPriceBean {

    private int price;
    private int time;

    /**
     * Missing keys give 0.
     */
    public static TimedPriceBean fromJson(JSONObject json) {
        TimedPriceBean bean = new TimedPriceBean();
        bean.setTime(json.optInt("time"));
        bean.setPrice(json.optInt("price"));
        return bean;
    }

    public int getPrice() {

        return price;
    }

    public int getTime() {

        return time;
    }

    public void setPrice(int price) {

        this.price = price;
    }

    public void setTime(int time) {

        this.time = time;
    }
}
