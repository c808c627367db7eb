// Stand-in for Baidu location SDK's com.baidu.location.LocationClientOption (not served by Maven
// Central): the request settings the app sets. The stand-in LocationClient reads isNeedAddress
// only; the other settings steer the real positioning hardware and are kept as given.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    /** Whether GPS may be used. */
    public boolean openGps;

    private boolean isNeedAddress;
    private int scanSpan;
    private boolean locationNotify;
    private LocationMode locationMode = LocationMode.Hight_Accuracy;

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    /** Interval between results in ms; 0 means one result per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setLocationNotify(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    boolean isNeedAddress() {
        return isNeedAddress;
    }
}
