// Stand-in for Baidu location SDK's com.baidu.location.LocationClient (not served by Maven
// Central): each start() or restart() hands one location to every registered listener, on the main
// thread; stop() drops one not yet handed over. The location comes from system properties,
// defaulting to Beijing:
//   tianan.location.city (北京), tianan.location.cityCode (131),
//   tianan.location.lat (39.915), tianan.location.lng (116.404).
// An empty city stands for a failed fix. locType is 161 (a network fix) when there is a city,
// 62 (no fix) otherwise. A client runs from start() to stop(), as the SDK's location service holds
// it (and the listeners and context it was given) meanwhile; lastStarted() tells the tests which
// client was started last, as no device shows it.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private static volatile LocationClient lastStarted;
    private volatile boolean started;
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();

    /** The context is not needed here and may be null. */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        lastStarted = this;
        requestLocation();
    }

    /** Stops locating: a fix not yet handed to the listeners is dropped. */
    public void stop() {
        started = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public boolean isStarted() {
        return started;
    }

    /** The client that start() was last called on, or null. */
    public static LocationClient lastStarted() {
        return lastStarted;
    }

    public void restart() {
        requestLocation();
    }

    private void requestLocation() {
        final BDLocation location = currentLocation(option.isNeedAddress());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BDAbstractLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    private static BDLocation currentLocation(boolean withAddress) {
        String city = System.getProperty("tianan.location.city", "北京");
        String cityCode = System.getProperty("tianan.location.cityCode", "131");
        double lat = Double.parseDouble(System.getProperty("tianan.location.lat", "39.915"));
        double lng = Double.parseDouble(System.getProperty("tianan.location.lng", "116.404"));
        boolean fixed = !city.isEmpty();
        Address address = withAddress && fixed ? new Address(city, cityCode) : new Address(null, null);
        return new BDLocation(fixed ? 161 : 62, fixed ? lat : 0, fixed ? lng : 0, address);
    }
}
