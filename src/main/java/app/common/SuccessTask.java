/*
 * Uploads device info with the server ID as token, type 1 and the callback's timestamp.
 */
package app.common;

class SuccessTask implements Runnable {

    final ServerIdCallback outer;
    final String serverId;

    SuccessTask(ServerIdCallback outer, String serverId) {
        this.outer = outer;
        this.serverId = serverId;
    }

    @Override
    public void run() {
        DeviceRisk.uploadDeviceInfo(serverId, 1, outer.activity, outer.timestamp);
    }
}
