/*
 * Declares the callbacks a card-reading component reports through: waiting and decoding progress,
 * a decoded result, decode and general errors, interruption, timeout, audio and Bluetooth link
 * events, IC and track detection, IC responses, the KSN and trade cancellation.
 */
package com.jf.template.impl;

public interface CSwiperStateChangedListener {

    void onWaitingForCardSwipe();
    void onDecodingStart();
    /**
     * Delivers one decoded result as sixteen separate arguments; track lengths and encrypted track
     * data arrive as strings, and pinBlockExists is the only boolean among them.
     */
    void onDecodeCompleted(
            String title,
            String messageDescription,
            String messageTitle,
            int info,
            int nvIndex,
            int decodeResult,
            String keyword,
            String failedReason,
            String confirmed,
            String track1Length,
            String track1Encrypted,
            String track2Encrypted,
            String track3Encrypted,
            boolean pinBlockExists,
            String currentDevStatus,
            String enableInput
    );
    void onDecodeError(int  errorState );
    void onInterrupted();
    void onTimeout();
    void onError( String errorCode,String message);
    void onAudioDetecteFail();
    void onAudioDetectStart();
    void onAudioDetected();
    void onBluetoothBounding();
    void onBluetoothBounded();
    void onBluetoothConnectFail();
    void onDetectIC();
    void onDetectTrack();
    void onICResponse(int result, byte[] response, byte[] extra);
    void onGetKsnCompleted(String ksn);
    void onTradeCancel();
}
