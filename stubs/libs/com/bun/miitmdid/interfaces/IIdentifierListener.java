// Stand-in for the MSA OAID SDK (device-id service, not rebuilt): the device is reported as not supported.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier idSupplier);
}
