/*
 * Describes one operation entry: a fixed operation ID, label and icon resource IDs, a foreground
 * colour and an Intent to run for it. Only the ID is set through the constructors; everything else
 * comes from setters.
 */
package com.evretec.android.payservice.data;

import android.content.Intent;

public class CardOperation {
    private int operationID;
    private int lableResrouceID;
    private int iconResourceID;
    private int foreColor;
    private Intent actionIntent;


    public CardOperation(int operationID) {
        this(operationID, false);
    }


    public CardOperation(int operationID, boolean isNew) {
        this.operationID = operationID;
        // foreColor starts at 0; the resource IDs stay 0 and the Intent stays null until their
        // setters run.
        this.foreColor = 0;
    }


    public int getForeColor() {
        return this.foreColor;
    }

    public void setForeColor(int color) {
        this.foreColor = color;
    }


    public int getOperationID() {
        return this.operationID;
    }


    public int getIconResourceID() {
        return iconResourceID;
    }


    public void setIconResourceID(int iconResourceID) {
        this.iconResourceID = iconResourceID;
    }


    public int getLableResrouceID() {
        return lableResrouceID;
    }


    public void setLableResrouceID(int lableResrouceID) {
        this.lableResrouceID = lableResrouceID;
    }


    public void setAction(Intent intent) {
        this.actionIntent = intent;
    }


    /**
     * Returns the stored Intent instance itself, so changes the caller makes to it show in later
     * calls.
     */
    public Intent getAction() {
        return this.actionIntent;
    }


}
