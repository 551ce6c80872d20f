// Stand-in for the vivo push SDK (vendor push service, not rebuilt): this host has no vivo push service.
package com.vivo.push.listener;

public interface IPushQueryActionListener {
    void onSuccess(String regId);

    void onFail(Integer code);
}
