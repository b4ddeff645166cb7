/*
 * Declares a popup type with no content whose protected constructor passes a null Dialog to the
 * base class.
 */
package com.peltario.mall.popup;

import android.app.Dialog;

import razerdp.basepopup.BasePopupWindow;

public class UpdateApkPopup extends BasePopupWindow {

    protected UpdateApkPopup() {
        super((Dialog)null);
    }
}
