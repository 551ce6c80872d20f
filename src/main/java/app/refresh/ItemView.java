/*
 * Refresh component that can also be told whether more data remains.
 */
package app.refresh;

public interface ItemView extends RefreshComponent {

    boolean setNoMoreData(boolean noMoreData);

}
