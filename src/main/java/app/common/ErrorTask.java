/*
 * Uploads device info with an empty token when the SDK reports an error.
 */
package app.common;

class ErrorTask implements Runnable {

    final ServerIdCallback outer;

    ErrorTask(ServerIdCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        DeviceRisk.uploadDeviceInfo("", 1, outer.activity, outer.timestamp);
    }
}
