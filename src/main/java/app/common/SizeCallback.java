/*
 * Callback that receives a width and height pair.
 */
package app.common;

public interface SizeCallback {
	public void onSize(int width, int height);
}
