package com.cmcc.newnetworksocuter.location;

import android.content.Context;

/**
 * Position lookups of the auto-WLAN tip.
 */
public class LocationUtil {

	/** Asks location for the current position and city; the result goes to its handler. */
	public static boolean getCurrentCity(Context context, Location location) {
		// context is not used; the position comes from location's own context.
		return location.locate();
	}
}
