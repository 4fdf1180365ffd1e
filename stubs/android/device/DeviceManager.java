/* Stand-in for the Urovo terminal's android.device.DeviceManager (a device framework class that no registry serves). */
package android.device;

import android.os.Build;

/** Terminal information. The device id is the hardware serial the platform reports. */
public class DeviceManager {

	public String getDeviceId() {
		return Build.SERIAL;
	}
}
