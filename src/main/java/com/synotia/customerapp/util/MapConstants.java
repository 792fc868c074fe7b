package com.synotia.customerapp.util;

/**
 * Constants only; classes implementing this interface use them unqualified.
 */
public interface MapConstants {

    // A fast frequency ceiling in milliseconds
    public static final long FAST_CEILING_IN_SECONDS = 1000;

    /*
     * Constants for location update parameters
     */

    // The interval in milliseconds for location updates
   public static final long UPDATE_INTERVAL_IN_SEC = 5000;

    //Initial time between location updates
    public static final long MIN_TIME_BW_UPDATES = 60000;

    //Maximum time between location updates
    public static final long Max_TIME_BW_UPDATES = 120000 ;

    // The distant in meters for location updates
   public static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    public static final String KEY_SEARCH_DISTANCE = "searchDistance";
    /**
     * Default search distance, used with the KEY_SEARCH_DISTANCE key.
     */
    public static final float DEFAULT_SEARCH_DISTANCE = 250.0f;
    /**
     * Feet to meters: 100 ft * 0.3048 = 30.48 m.
     */
    public static final float METERS_PER_FEET = 0.3048f;

    public static final long OFFSET_CALCULATION_INIT_DIFF = 1;   // in milliSeconds
    public static final float OFFSET_CALCULATION_ACCURACY = 0.01f;  // in milli seconds
}
