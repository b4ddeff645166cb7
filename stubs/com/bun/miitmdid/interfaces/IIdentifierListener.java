/*
 * Stand-in for com.bun.miitmdid.interfaces.IIdentifierListener of the MSA OAID SDK: receives the
 * identifiers once MdidSdkHelper.InitSdk has them.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
