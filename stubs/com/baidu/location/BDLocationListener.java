/* Stand-in for the Baidu location SDK's BDLocationListener (a vendor SDK not served by any registry). */
package com.baidu.location;

/** Receives the fixes a LocationClient delivers (null when no position is known). */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
