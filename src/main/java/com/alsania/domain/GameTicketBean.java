/*
 * Holds one game coupon, with its id, category, icon, name, note, count and price, and builds such
 * objects from JSON. jsonToBean is an instance method that returns a new object rather than
 * filling the one it is called on, so a throwaway instance is needed to call it.
 */
package com.alsania.domain;

import org.json.JSONObject;

import app.common.PicLoader;

public class GameTicketBean {
    private int couponId;
    private int category;
    private String icon;
    private String name;
    private String note;
    /**
     * num and price are declared together; both stay 0 when jsonToBean finds no matching key.
     */
    private int num, price;


    /**
     * 下载图片，完成后设置为图标路径
     */
    private void downloadImg(final GameTicketBean boxBean, final String url) {
        PicLoader l = new PicLoader(url, ".png", new PicLoader.ProgressCallback() {

            @Override
            public void updataProgress(
                    int precent,
                    int totle) {


            }


            @Override
            public void filePath(String value) {
                boxBean.setIcon(value);


            }

        });
        l.load();




    }

    /**
     * A null jsonObject throws NullPointerException; absent keys store 0 for the numbers and an
     * empty string for the text fields, since every read uses an opt call.
     */
    public GameTicketBean jsonToBean(JSONObject jsonObject) {

        GameTicketBean boxBean = new GameTicketBean();
        boxBean.setCouponId(jsonObject.optInt("couponId"));
        boxBean.setCategory(jsonObject.optInt("category"));
        boxBean.setIcon(jsonObject.optString("icon"));
        boxBean.setName(jsonObject.optString("name"));
        boxBean.setPrice(jsonObject.optInt("price"));
        boxBean.setNote(jsonObject.optString("note"));
        boxBean.setNum(jsonObject.optInt("num"));


        // The receiver's own fields are left unchanged.
        return boxBean;

    }

    public int getCategory() {
        return category;
    }

    public int getCouponId() {
        return couponId;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public int getNum() {
        return num;
    }

    public int getPrice() {
        return price;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
