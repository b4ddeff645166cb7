/*
 * Stand-in for com.contrarywind.interfaces.IPickerViewData (Android-PickerView's wheelview module):
 * an item that gives the wheel its own display text instead of toString().
 */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
