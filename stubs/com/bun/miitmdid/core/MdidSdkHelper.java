/*
 * Stand-in for com.bun.miitmdid.core.MdidSdkHelper of the MSA OAID SDK (vendor aar plus the native
 * library msaoaidsec; no registry here serves it). This stand-in knows no device identifiers: InitSdk
 * answers InfoCode.INIT_ERROR_DEVICE_NOSUPPORT and, like the SDK for that code, never calls the
 * listener, so a caller gets no OAID (the SDK's demo helper then reports "unsupported" itself).
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return InfoCode.INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
