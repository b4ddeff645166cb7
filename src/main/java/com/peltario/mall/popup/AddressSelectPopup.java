/*
 * A popup type with no content of its own. Its protected constructor passes a null Dialog to the
 * base class.
 */
package com.peltario.mall.popup;

import android.app.Dialog;

import razerdp.basepopup.BasePopupWindow;

public class AddressSelectPopup extends BasePopupWindow {

    protected AddressSelectPopup() {
        super((Dialog) null);
    }
}
