/*
 * Stand-in for com.azhon.appupdate.listener.OnButtonClickListener (AppUpdate 3.x, a JCenter-era
 * library no registry here serves): told which button of the update dialog was pressed.
 */
package com.azhon.appupdate.listener;

public interface OnButtonClickListener {

    int UPDATE = 0;
    int CANCEL = 1;

    void onButtonClick(int id);
}
