package com.quamevo.push.client;

import org.jivesoftware.smack.packet.IQ;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 回执 IQ：确认收到一条消息 (packetID 为消息 id)，或带 appKey 属性请求离线消息。
 * 子元素为 &lt;quamevo xmlns="quamevo:iq:push" 属性.../&gt;。
 */
public class QuamevoSendPacket extends IQ {

	public static final String ELEMENT = "quamevo";
	public static final String NAMESPACE = "quamevo:iq:push";

	private final Map<String, String> attributes = new LinkedHashMap<String, String>();

	public void addAttribute(String name, String value) {
		attributes.put(name, value);
	}

	@Override
	public String getChildElementXML() {
		StringBuilder sb = new StringBuilder("<").append(ELEMENT).append(" xmlns=\"").append(NAMESPACE).append("\"");
		for (Map.Entry<String, String> e : attributes.entrySet()) {
			sb.append(' ').append(e.getKey()).append("=\"").append(escape(e.getValue())).append('"');
		}
		return sb.append("/>").toString();
	}

	private static String escape(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
