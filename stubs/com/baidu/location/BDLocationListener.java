// Stand-in for the Baidu location SDK: gets the location fixes (see README).
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
