/*
 * Stand-in for the Baidu location SDK's BDLocation (a device position report). See
 * service.LocationService: the city comes from the system property knowyou.city.
 */
package com.baidu.location;

public class BDLocation {
	/** the SDK's code for "no position could be had" */
	public static final int TypeServerError = 167;
	public static final int TypeNetWorkLocation = 161;

	private final int locType;
	private final String city;

	public BDLocation(int locType, String city) {
		this.locType = locType;
		this.city = city;
	}

	public int getLocType() {
		return locType;
	}

	public String getCity() {
		return city;
	}
}
