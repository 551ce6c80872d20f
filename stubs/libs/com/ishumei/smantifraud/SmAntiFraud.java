// Stand-in for the Shumei anti-fraud SDK (risk service, not rebuilt): no device id is issued.
package com.ishumei.smantifraud;

import android.content.Context;

import java.util.Set;

public class SmAntiFraud {
    /** The error every id request answers: there is no risk service here. */
    public static final int ERROR_NO_SERVICE = -1;

    private static IServerSmidCallback serverIdCallback;

    public interface IServerSmidCallback {
        void onSuccess(String serverId);

        void onError(int code);
    }

    public static class SmOption {
        private String organization;
        private String publicKey;
        private String channel;
        private String ainfoKey;
        private Set<String> notCollect;
        private boolean checkCrt = true;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setAinfoKey(String ainfoKey) {
            this.ainfoKey = ainfoKey;
        }

        public void setNotCollect(Set<String> notCollect) {
            this.notCollect = notCollect;
        }

        public void setCheckCrt(boolean checkCrt) {
            this.checkCrt = checkCrt;
        }
    }

    public static void registerServerIdCallback(IServerSmidCallback callback) {
        serverIdCallback = callback;
    }

    public static boolean create(Context context, SmOption option) {
        // Fails at once on the caller's thread and ignores the option. Only a callback registered
        // beforehand hears it. The SDK instead collects device data and delivers an id through
        // onSuccess.
        if (serverIdCallback != null) serverIdCallback.onError(ERROR_NO_SERVICE);
        return false;
    }
}
