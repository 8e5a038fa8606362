/*
 * Takes the first usable location fix from a location client, stores its city name in
 * DataManager.user_address and stops the client.
 */
package com.example.interfaces;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.example.model.DataManager;

public class MyLocationListener implements BDLocationListener{
    private  LocationClient mLocationClient;

    public MyLocationListener(LocationClient mLocationClient) {
        this.mLocationClient = mLocationClient;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        int loctionType = location.getLocType();
        // Only GPS, network, cache and offline fix types are accepted. Any other type is ignored
        // and the client keeps running, so stop() is reached only after a usable fix.
        if (loctionType == BDLocation.TypeGpsLocation ||
                loctionType == BDLocation.TypeNetWorkLocation
                || loctionType == BDLocation.TypeCacheLocation
                || loctionType == BDLocation.TypeOffLineLocation) {

            String cityName = location.getCity();
            DataManager.getInstance().user_address = cityName;
            mLocationClient.stop();

        }
    }
}
