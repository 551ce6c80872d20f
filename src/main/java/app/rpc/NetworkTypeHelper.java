/*
 * Reads the current network type from NetworkInfoHelper.
 */
package app.rpc;

import netutil.NetworkInfoHelper;

public class NetworkTypeHelper {
	/**
	 * Synchronized on the class, so concurrent callers query one at a time.
	 */
	public synchronized static int getNetworkType(){
		return NetworkInfoHelper.getInstance().getNetworkType();
	}
	
}
