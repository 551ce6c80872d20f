/*
 * Car list entry with an id, a name, three drawable resource ids, expiry in days and a driving
 * flag; only the driving flag can change after construction.
 */
package com.alsania.show.bean;

public class CarItem {
    private int id;
    private String name;
    private int thumbRes;      // 普通状态小图 (R.drawable.)
    private int glowRes;       // 选中状态小图发光 (R.drawable.)
    private int fullRes;       // 大图 (R.drawable.)

    // 是否正在驾驶中
    private boolean isDriving;

    // 有效天数（单位：天）
    private int expiryDays;

    /**
     * Parameters run thumbRes, fullRes, glowRes, which is not the field order; passing the glow id
     * second swaps the full and glow images.
     */
    public CarItem(int id, String name, int thumbRes, int fullRes,
                   int glowRes, int expiryDays, boolean isDriving) {
        this.id = id;
        this.name = name;
        this.thumbRes = thumbRes;
        this.glowRes = glowRes;
        this.fullRes = fullRes;
        this.expiryDays = expiryDays;
        this.isDriving = isDriving;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public int getThumbRes() { return thumbRes; }
    public int getGlowRes() { return glowRes; }
    public int getFullRes() { return fullRes; }
    public int getExpiryDays() { return expiryDays; }
    public boolean isDriving() { return isDriving; }
    public void setDriving(boolean driving){
        isDriving = driving;

    }
}
