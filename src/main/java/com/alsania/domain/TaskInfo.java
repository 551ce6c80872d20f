/*
 * Holds one task as a serializable record whose public fields are set by the constructor or
 * directly. The numeric status picks the status drawable and the label text, and together with
 * task_id membership in two static id ranges it decides what isSkip reports.
 */
package com.alsania.domain;

import com.drameren.ui.R;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskInfo implements Serializable {
    public int task_id;
    public String iconUrl;
    public String title;
    public String award;
    public String desc;
    public String help;
    public int status;
    public String task_type;
    public boolean isClick;

    /**
     * Filled once by the static block below with ids 7 to 12 and 507 to 512, since the upper loop
     * bounds are exclusive.
     */
    private static final ArrayList<Integer> MAN_TYPE = new ArrayList<>();
    private static final ArrayList<Integer> WOMAN_TYPE = new ArrayList<>();
    static {
        for (int i = 7;i<13;i++){
            MAN_TYPE.add(i);
        }
        for (int i = 507;i<513;i++){
            WOMAN_TYPE.add(i);
        }
    }

    /**
     * The arguments put status before help, unlike the field order, and isClick is not set here so
     * it stays false.
     */
    public TaskInfo(int task_id, String iconUrl, String title, String award, String desc, int status, String help, String task_type) {
        this.task_id = task_id;
        this.iconUrl = iconUrl;
        this.title = title;
        this.award = award;
        this.desc = desc;
        this.status = status;
        this.help = help;
        this.task_type = task_type;

    }

    public TaskInfo() {
    }

    /**
     * Only status 0 and 1 have their own drawables; every other value, including 10, falls to the
     * done drawable.
     */
    public int getDrawable() {
        switch (status) {
            case 0:
                return R.drawable.status_nomal;
            case 1:
                return R.drawable.status_running;
            default:
                return R.drawable.status_done;
        }
    }

    public String getStatus() {
        switch (status) {
            case 0:
                return "领取奖励";
            case 1:
                return "进行中";
            case 10:
                return "已领取";
            default:
                return "可领取";
        }
    }

    /**
     * 获取是否需要跳转
     */
    public boolean isSkip(){
        // For example, task_id 9 with status 1 gives true, while the same id with status 0, or id
        // 13 with status 1, gives false.
        return (MAN_TYPE.contains(task_id) || WOMAN_TYPE.contains(task_id)) && status == 1;
    }
}
