package app.show;

/**
 * Interface for load list data.
 */
public interface ListLoadListener {

	public void onLoadStart();

	public void onLoadFinish();

	public void setFooterState(int state);
}
