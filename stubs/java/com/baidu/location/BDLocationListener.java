// Stand-in for the Baidu location SDK's BDLocationListener (com.baidu.location): told of each fix
// a LocationClient takes.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
