/*
 * Receives update progress as an int with a success flag, or an error item and code.
 */
package com.ixvazo.mpossdk;

public interface OnUpdateCallback {
    public void onUpdateNotify(int per, boolean isOkay);

    public void onError(String errorItem, String errorCode);
}
