/*
 * Truncates tenths of a degree to whole degrees, so 315 becomes 31.
 */
package com.syvovex.batterymanager.battery;

public class TemperatureUtils {
	public static int toCelsius(int temperature) {
		return temperature / 10;
	}
}
