// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location): one fix, made by the
// stand-in LocationClient from an Android Location (and a Geocoder address when asked for).
package com.baidu.location;

public class BDLocation {
    private double latitude;
    private double longitude;
    private float radius;
    private String addrStr;

    public BDLocation() {
    }

    public BDLocation(double latitude, double longitude, float radius, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    /** The address, or null when none was asked for or found. */
    public String getAddrStr() {
        return addrStr;
    }
}
