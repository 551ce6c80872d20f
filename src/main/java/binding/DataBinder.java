package binding;

/**
 * The states a pull-to-refresh layout (app.refresh.RefreshLayout) passes through, which its
 * header is told of in onStateChanged: resting, pulled, far enough to refresh on release,
 * refreshing, finished, and the two-level (second floor) release and finish.
 */
public enum DataBinder {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish,
    ReleaseToTwoLevel,
    TwoLevelFinish
}
