/*
 * Collects SwipeMenuItem entries in insertion order for one menu, with the Context it was built
 * for and a view type; add and addMenuItem do the same thing, and getMenuItems returns the live
 * list rather than a copy.
 */
package app.ui.menu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 这里添加需要滑动的Menu
 *
 */
public class SwipeMenu {

    private List<SwipeMenuItem> items;
    private Context context;

    private int viewType;

    public SwipeMenu(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public Context getContext() {
        return context;
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }


    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void add(SwipeMenuItem item) {
        addMenuItem(item);
    }
}
