/*
 * Returns the identifier that TelephonyManager reports for the device, fetched from the system
 * service on each call.
 */
package com.dorsator.cxy.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtils {

	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String DEVICE_ID = tm.getDeviceId();

		return DEVICE_ID;
	}

}
