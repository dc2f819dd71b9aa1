package com.pelnenix.util;

/**
 * Switches for extra debug logging.
 */
public class DebugConstants {
    public static final boolean DEBUG = false;
    public static final boolean DEBUG_MY_EVENTS = false;
    public static final boolean DEBUG_SCHEDULE = false;
}
