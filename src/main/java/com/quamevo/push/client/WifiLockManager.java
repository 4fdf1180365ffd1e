/*
 * Wraps one Android WifiLock created at construction, either with the platform default type or a
 * caller-given lock type, and exposes acquire, release and held checks on it.
 */
package com.quamevo.push.client;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiLockManager {
    private WifiManager wifiManager;
    private WifiManager.WifiLock wifiLock;

    public WifiLockManager(Context context, String tag) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        createWifiLock(tag);
    }

    public WifiLockManager(Context context, String tag, int lockType) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        createWifiLock(tag, lockType);
    }

    //	创建一个wifi锁
    private WifiManager.WifiLock createWifiLock(String tag) {
        wifiLock = wifiManager.createWifiLock(tag);
        return wifiLock;
    }

    //	创建一个wifi锁
    private WifiManager.WifiLock createWifiLock(String tag, int lockType) {
        wifiLock = wifiManager.createWifiLock(lockType, tag);
        return wifiLock;
    }

    //	为wifi加锁
    public void lockWifi() {
        // Keeps WiFi awake until releaseLock is called.
        wifiLock.acquire();
    }

    //	解锁
    public void releaseLock() {
        // Releasing only while the lock is held avoids the exception release() throws on an
        // under-locked WifiLock.
        if (wifiLock.isHeld())
            wifiLock.release();
    }

    public boolean isHeld() {
        return wifiLock.isHeld();
    }
}
