/*
 * Predicate that decides whether a given RefreshLayout is accepted.
 */
package app.refresh;

public interface RefreshFilter {
    boolean accept(RefreshLayout refreshLayout);
}
