// Stand-in for Baidu location SDK's com.baidu.location.BDAbstractLocationListener (not served by
// Maven Central): receives the location results of a LocationClient.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
