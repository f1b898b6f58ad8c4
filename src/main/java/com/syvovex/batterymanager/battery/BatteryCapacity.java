/*
 * Turns a level and scale into a whole percentage, and finds the battery's design capacity. A
 * nonzero value cached by the util BatteryPrefs helper is returned first; otherwise the platform's
 * internal PowerProfile class is asked through reflection, and its integer part is cached and
 * returned.
 */
package com.syvovex.batterymanager.battery;

import android.content.Context;

import com.syvovex.batterymanager.util.LogUtil;

import java.lang.reflect.Constructor;

public class BatteryCapacity {
	public static int getPercent(int level, int scale) {
		// Integer division truncates, so level 57 of scale 200 gives 5700 / 200 = 28; a scale of 0
		// throws ArithmeticException.
		return (level * 100) / scale;
	}
	public static int getDefaultCapacity(Context context) {
		if (com.syvovex.batterymanager.util.BatteryPrefs.getCapacity(context) != 0)
			return com.syvovex.batterymanager.util.BatteryPrefs.getCapacity(context);

		try {
			Class<?> PowerProfile = Class
					.forName("com.android.internal.os.PowerProfile");
			Constructor<?> powerProfileConstructor = PowerProfile
					.getConstructor(Context.class);
			Object powerProfile = powerProfileConstructor.newInstance(context);
			Object capacity = PowerProfile.getMethod("getBatteryCapacity").invoke(powerProfile);
			Double Batterycapacity = (double) capacity;
			LogUtil.logDebug("电容: " + Batterycapacity);
			int intCap = Batterycapacity.intValue();
			com.syvovex.batterymanager.util.BatteryPrefs.setCapacity(context, intCap);
			return intCap;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}

	}
}
