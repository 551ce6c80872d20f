package viewpager;

/**
 * What ViewPagerLayoutManager reports as its RecyclerView pages: a page settled (and whether it
 * is the last), a page came into view while scrolling forward or back, and the first page laid out.
 */
public interface PageListener {
    void onPageSelected(int position, boolean isLast);

    void onPageChanged(boolean forward, int position);

    void onInitComplete();
}
