package binding;

/**
 * The states a pull-to-refresh layout passes through, handed to its header and listeners when
 * they change.
 */
public enum DataBinder {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    ReleaseToTwoLevel,
    Refreshing,
    RefreshFinish,
    TwoLevelFinish
}
