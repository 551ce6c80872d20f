/*
 * Loads the native tracepath library once, when the class is initialised, and exposes a native
 * telnet call. libraryLoaded stays false if loading throws, and startJNITelnet can only work after
 * a successful load.
 */
package com.torvefen.sjlog.net.LDNetDiagnoService;

public class SJLogLDNetSocket {

    static boolean libraryLoaded;
    private int timeout = 6000;
    private final long[] counters = new long[4];
    public boolean keepAlive = true;
    static {
        try {
            System.loadLibrary("tracepath");
            libraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            new StringBuilder().append("e=").append(e.getMessage());
        } catch (Exception e) {
            new StringBuilder().append("e=").append(e.getMessage());
        }
    }
    /**
     * Private, so no code outside this class can create instances.
     */
    private SJLogLDNetSocket() {
    }

    public void clearInstance(){
        if(instance != null){
            instance = null;
        }
    }
    private static SJLogLDNetSocket instance;

    // telnet native function
    public native void startJNITelnet(String ip, String port);

}
