package app.refresh;

/**
 * A refresh header or footer that the layout holds (DefaultPullToRefreshHeader, AnimHeaders).
 */
public interface ItemHolder extends RefreshComponent {
}
