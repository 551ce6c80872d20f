/*
 * Touch handling runs through startTouch on each down and decide on each move. These share the
 * down point, touchedRow, startOffset and the swiping and decided flags. Once decide commits to a
 * sideways swipe, the list takes the gesture and onTouchEvent drags the row's content by the
 * finger's travel, then on release snaps it fully open or shut. MenuAdapter wraps the caller's
 * adapter so that each row view sits in a MenuRow, and it rebuilds that row's SwipeMenu through
 * the creator on every getView. openRow records the row left open, which closeMenu and data
 * changes shut.
 */
package com.alsania.view.swipeview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import app.ui.menu.SwipeMenu;
import app.ui.menu.SwipeMenuCreator;
import app.ui.menu.SwipeMenuItem;

/**
 * A ListView whose rows open a menu when swiped to the left. The menu of each row comes from the
 * SwipeMenuCreator (its items side by side at the row's right end); a tap on an item calls
 * OnMenuItemClickListener with the row's adapter position and the item's index, and closes the
 * row. One row is open at a time; touching another row closes it.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    /**
     * The distance in pixels the finger must travel before a gesture is judged sideways or
     * vertical.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean swiping;
    /**
     * Set once per gesture, so the direction is chosen at the first move past the slop and is not
     * changed later in that gesture.
     */
    private boolean decided;
    /**
     * The row's translation at touch down, so dragging an open row continues from −menuWidth
     * instead of jumping back to 0.
     */
    private float startOffset;
    private MenuRow touchedRow;
    private MenuRow openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The caller's adapter is wrapped so that getView can put each row in a MenuRow; null is
        // passed on unwrapped.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** Closes the row whose menu is open, if any. */
    public void closeMenu() {
        if (openRow != null) {
            // Offset 0 slides the content back over the menu and hides the menu.
            openRow.setOffset(0);
            openRow = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The down is recorded here too, because when a child consumes it onTouchEvent never
            // sees it; when both run, they record the same point.
            startTouch(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && decide(ev)) {
            // Returning true takes the rest of the gesture from the child, so later moves arrive
            // in onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (decide(ev) && touchedRow != null) {
                    // The offset is the start offset plus the finger's travel, clamped by
                    // setOffset; with a 180 px menu, an open row (−180) dragged 60 px right sits
                    // at −120.
                    touchedRow.setOffset(startOffset + ev.getX() - downX);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping && touchedRow != null) {
                    // The row opens when dragged past half the menu; with a 180 px menu, −100
                    // opens it and −80 closes it.
                    boolean open = touchedRow.getOffset() < -touchedRow.getMenuWidth() / 2f;
                    touchedRow.setOffset(open ? -touchedRow.getMenuWidth() : 0);
                    openRow = open ? touchedRow : null;
                    swiping = false;
                    return true;
                }
                break;
            default:
                break;
        }
        // While swiping, every event is consumed so that the list neither scrolls nor fires a row
        // click.
        return swiping || super.onTouchEvent(ev);
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        decided = false;
        touchedRow = rowAt((int) downX, (int) downY);
        // Touching another row or empty space closes the open one; touching the open row keeps it,
        // so it can be dragged shut.
        if (openRow != null && openRow != touchedRow) {
            closeMenu();
        }
        startOffset = touchedRow == null ? 0 : touchedRow.getOffset();
    }

    /** True once the finger has moved sideways far enough to swipe a row that has a menu. */
    private boolean decide(MotionEvent ev) {
        if (!decided) {
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                decided = true;
                // It is a swipe only if the row has a menu and the horizontal travel is larger;
                // with slop 8, dx −12 and dy 5 swipe, while dx 5 and dy 12 leave the list to
                // scroll.
                swiping = touchedRow != null && touchedRow.getMenuWidth() > 0 && Math.abs(dx) > Math.abs(dy);
                if (swiping) {
                    // Stops ancestors from intercepting the rest of this gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        return swiping;
    }

    private MenuRow rowAt(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        // pointToPosition gives an adapter position, while child indexes count from the first
        // visible row; any child that is not a MenuRow gives null.
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof MenuRow ? (MenuRow) child : null;
    }

    /** A row: the adapter's view above its menu, moved left to show the menu. */
    private class MenuRow extends FrameLayout {
        private final LinearLayout menuView;
        private View content;
        private SwipeMenu menu;
        private int position;

        MenuRow(Context context) {
            super(context);
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            // The menu is added first and aligned to the right end, so content added later lies
            // above it.
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        }

        void bind(View newContent, SwipeMenu newMenu, int newPosition) {
            position = newPosition;
            // When the inner adapter hands back the recycled content, it is kept in place; only a
            // different view replaces it.
            if (content != newContent) {
                if (content != null) {
                    removeView(content);
                }
                content = newContent;
                addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            menu = newMenu;
            // Menu item views are rebuilt on every bind, since each getView brings a new
            // SwipeMenu.
            menuView.removeAllViews();
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                menuView.addView(createItemView(items.get(i), i));
            }
            // A rebound, possibly recycled row always starts closed.
            setOffset(0);
        }

        private View createItemView(SwipeMenuItem item, final int index) {
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setText(item.getTitle());
            // A title colour of 0 falls back to white, and a size of 0 or less falls back to 16sp.
            view.setTextColor(item.getTitleColor() != 0 ? item.getTitleColor() : Color.WHITE);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize() > 0 ? item.getTitleSize() : 16);
            if (item.getIcon() != null) {
                view.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            }
            // Without a background, the item's selected icon is used as its background.
            view.setBackground(item.getBackground() != null ? item.getBackground() : item.getSelectedIcon());
            // Without a width, an item is 90dp wide.
            int width = item.getWidth() > 0 ? item.getWidth()
                    : (int) (90 * getResources().getDisplayMetrics().density);
            view.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
            view.setOnClickListener(v -> {
                if (menuItemClickListener != null) {
                    // position is read when the tap happens, so it is the one from this row's
                    // latest bind.
                    menuItemClickListener.onMenuItemClick(position, menu, index);
                }
                closeMenu();
            });
            return view;
        }

        int getMenuWidth() {
            int width = 0;
            for (int i = 0; i < menuView.getChildCount(); i++) {
                // Sums the layout widths set in createItemView rather than measured widths, so the
                // value is known before layout; two default items at density 2 give 180 + 180 =
                // 360.
                width += menuView.getChildAt(i).getLayoutParams().width;
            }
            return width;
        }

        float getOffset() {
            return content == null ? 0 : content.getTranslationX();
        }

        void setOffset(float offset) {
            // The offset is kept between −menuWidth and 0, so a sideways drag to the right on a
            // closed row stays at 0.
            float clamped = Math.max(-getMenuWidth(), Math.min(0, offset));
            if (content != null) {
                content.setTranslationX(clamped);
            }
            // The menu lies behind the content and shows only while the row is moved.
            menuView.setVisibility(clamped < 0 ? VISIBLE : INVISIBLE);
        }
    }

    /** Wraps the screen's adapter: each of its views goes into a MenuRow with that row's menu. */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // Changes in the caller's adapter close the open menu, as its position may no longer
            // match, and are passed on to the list.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    closeMenu();
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    closeMenu();
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled MenuRow is reused, and its old content is given to the inner adapter as
            // its convertView.
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
            View content = adapter.getView(position, row.content, parent);
            // Each row gets a fresh menu carrying its view type, so the creator can build a
            // different menu for each type.
            SwipeMenu menu = new SwipeMenu(getContext());
            menu.setViewType(adapter.getItemViewType(position));
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            row.bind(content, menu, position);
            return row;
        }
    }
}
