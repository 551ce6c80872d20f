/*
 * Mutable holder for one selectable price option: a price, two int values for the selected and
 * unselected states, a description, a chosen flag and a coupon count. Nothing here parses JSON;
 * instances come from the six-argument constructor or from setters.
 */
package com.alsania.show.bean;

public class ReciprocityPriceInfo {

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    /**
     * Nothing in this class clears the flag on other options, so any rule that only one option is
     * chosen lives with the caller.
     */
    private boolean choose;
    private String dec ;
    private int price ;
    private int priceResSelected ;
    private int priceResUnSelected ;
    private int couponNum ;

    public ReciprocityPriceInfo() {
    }

    /**
     * The argument order differs from the field order: price first, then the selected and
     * unselected values, description, chosen flag and coupon count.
     */
    public ReciprocityPriceInfo(int price, int priceResSelected, int priceResUnSelected, String dec, boolean choose,int couponNum) {
        this.price = price;
        this.priceResSelected = priceResSelected;
        this.priceResUnSelected = priceResUnSelected;
        this.dec = dec;
        this.choose = choose;
        this.couponNum = couponNum;
    }

    public int getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(int couponNum) {
        this.couponNum = couponNum;
    }

    public String getDec() {
        return dec;
    }

    public void setDec(String dec) {
        this.dec = dec;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPriceResSelected() {
        return priceResSelected;
    }

    public void setPriceResSelected(int priceResSelected) {
        this.priceResSelected = priceResSelected;
    }

    public int getPriceResUnSelected() {
        return priceResUnSelected;
    }

    public void setPriceResUnSelected(int priceResUnSelected) {
        this.priceResUnSelected = priceResUnSelected;
    }
}
