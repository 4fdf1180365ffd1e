/*
 * Turns two local broadcasts into XMPP IQ RESULT packets sent over the shared static
 * XmppManager.connection. One action acknowledges a message by its packet id, and the other
 * carries an appKey attribute instead. Both set the sender from the intent's "pin" extra. Send
 * failures are only printed and are never rethrown to the broadcaster.
 */
package com.quamevo.push.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.jivesoftware.smack.packet.IQ;

/**
 * 发送ID的接收
 */

public class QuamevoSendIdReceiver extends BroadcastReceiver {

    public static final String Quamevo_Send_Id_Receiver_GET_MSG = "Quamevo_Send_Id_Receiver_GET_MSG";
    public static final String Quamevo_Send_Id_Receiver = "Quamevo_Send_Id_Receiver";
    public XmppManager xmppManager;


    public QuamevoSendIdReceiver(XmppManager mainService) {
        this.xmppManager = mainService;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getAction() is dereferenced directly, so every intent delivered here must carry an
        // action.
        if (intent.getAction().equals(Quamevo_Send_Id_Receiver)) {
            String id = intent.getStringExtra("id");
            String pin = intent.getStringExtra("pin");

            // Without an id there is nothing to acknowledge, so a null or empty id ends the call
            // before any packet is built.
            if (id == null || id.equals("")) {
                return;
            }
            try {
                QuamevoSendPacket set = new QuamevoSendPacket();
                set.setType(IQ.Type.RESULT);
                set.setPacketID(id);
                set.setFrom(pin);
                XmppManager.connection.sendPacket(set);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (intent.getAction().equals(Quamevo_Send_Id_Receiver_GET_MSG)) {
                try {
                    String appkey = intent.getStringExtra("appKey");
                    String pin = intent.getStringExtra("pin");
                    QuamevoSendPacket set = new QuamevoSendPacket();
                    set.setType(IQ.Type.RESULT);
                    set.addAttribute("appKey", appkey);
                    set.setFrom(pin);
                    XmppManager.connection.sendPacket(set);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
