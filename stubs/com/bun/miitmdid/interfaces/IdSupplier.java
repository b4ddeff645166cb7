/*
 * Stand-in for com.bun.miitmdid.interfaces.IdSupplier of the MSA OAID SDK: the identifiers handed to
 * IIdentifierListener.onSupport.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
