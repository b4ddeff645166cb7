/*
 * Stand-in for com.contrarywind.listener.OnItemSelectedListener (Android-PickerView's wheelview
 * module): told the index a WheelView came to rest on.
 */
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
