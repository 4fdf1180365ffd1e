/*
 * Single callback receiving a result string together with a boolean flag.
 */
package com.quamevo.push.client;

public interface QuamevoPushPostListener {
	void postListener(String result, boolean flag);

}
