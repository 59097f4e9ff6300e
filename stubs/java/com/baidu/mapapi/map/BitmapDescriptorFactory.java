// Stand-in for the Baidu map SDK's BitmapDescriptorFactory (com.baidu.mapapi.map): decodes a
// drawable resource (a PNG) with the context SDKInitializer recorded.
package com.baidu.mapapi.map;

import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(BitmapFactory.decodeResource(SDKInitializer.getContext().getResources(), resourceId));
    }
}
