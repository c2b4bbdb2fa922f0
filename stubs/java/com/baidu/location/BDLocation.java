/*
 * Stand-in for the Baidu location SDK's BDLocation, written from the app's caller
 * (MyLocationListener). Not the library's own code.
 */
package com.baidu.location;

/**
 * One location fix with its address parts.
 */
public class BDLocation {

    private final String mProvince;
    private final String mCity;

    public BDLocation(String province, String city) {
        mProvince = province;
        mCity = city;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }
}
