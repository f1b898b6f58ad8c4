package com.syvovex.batterymanager.bean;

public class Config {
    /**
     * Default temperature threshold in °C, and the lowest entry of the threshold spinner, which
     * runs up to 50.
     */
    public static final int DEFAULT_NOTIFICATION_TEMP = 40;
}
