// Stand-in for the vivo push SDK (vendor push service, not rebuilt): this host has no vivo push service.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
