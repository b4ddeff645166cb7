/*
 * Stand-in for com.bun.miitmdid.core.InfoCode of the MSA OAID SDK: the result codes of
 * MdidSdkHelper.InitSdk (same values as the SDK).
 */
package com.bun.miitmdid.core;

public class InfoCode {
    /** Identifiers delivered synchronously through the listener. */
    public static final int INIT_INFO_RESULT_OK = 1008610;
    /** The device does not support the identifier service: no callback follows. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    /** Identifiers will be delivered later through the listener. */
    public static final int INIT_INFO_RESULT_DELAY = 1008614;
}
