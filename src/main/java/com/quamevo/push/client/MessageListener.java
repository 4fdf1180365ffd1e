package com.quamevo.push.client;

/**
 * 和xmpp回调有关的接口
 */
public interface MessageListener {
    /**
     * xmpp回调
     *
     * @param id   消息id
     * @param from 发送方的appKey
     * @param type get_msg_from_api 从http接口获得消息
     * @param body get_msg_from_sdk 这里就是消息主体内容
     */
    void xmppCallBackListener(String id, String type, String from, String body, String sessionid);

    /**
     * xmpp回调出现错误
     */
    boolean onXmppCallBackError(String error);

}
