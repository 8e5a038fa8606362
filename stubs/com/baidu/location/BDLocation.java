// Stand-in for the Baidu location SDK: one location fix (see README).
package com.baidu.location;

public class BDLocation {
    /**
     * These codes are not the Baidu SDK's own numeric values.
     */
    public static final int TypeGpsLocation = 1;
    public static final int TypeNetWorkLocation = 2;
    public static final int TypeCacheLocation = 3;
    public static final int TypeOffLineLocation = 4;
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
