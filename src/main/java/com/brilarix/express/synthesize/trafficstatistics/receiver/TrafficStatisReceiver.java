/*
 * Broadcast receiver whose onReceive ignores every intent it is delivered and does nothing.
 */
package com.brilarix.express.synthesize.trafficstatistics.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TrafficStatisReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
	}
}
