// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location): no Baidu location
// service here. start() asks Android's LocationManager (GPS provider) for fixes, every scanSpan ms
// when the option sets one (>= 1000), else once; the last known fix is handed on first. Each fix
// goes to the listeners as a BDLocation on the main thread, after start() has returned, with the
// address from Android's Geocoder when the option asks for it (one Geocoder for the application,
// geocoder(context), which a test can give addresses through Robolectric's ShadowGeocoder).
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static Geocoder geocoder;
    private static Context geocoderContext;
    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener androidListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable lastKnown = new Runnable() {
        @Override
        public void run() {
            Location last = null;
            try {
                last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } catch (SecurityException e) {
                // no permission: wait for updates (none will come)
            }
            if (last != null) {
                deliver(last);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        try {
            // Only Android's GPS provider is used here, while Baidu's client also locates by Wi-Fi
            // and cell towers, so with GPS off no fix comes.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Math.max(0, option.getScanSpan()),
                    0f, androidListener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            // no permission or no GPS provider: the last known fix is all there is
        }
        handler.post(lastKnown);
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        handler.removeCallbacksAndMessages(null);
        locationManager.removeUpdates(androidListener);
    }

    private void deliver(final Location location) {
        final boolean once = option.getScanSpan() < 1000;
        if (once) {
            stop();
        }
        final BDLocation bd = new BDLocation(location.getLatitude(), location.getLongitude(),
                location.getAccuracy(), option.isNeedAddress() ? address(location) : null);
        // posted, so a fix never reaches the listeners inside start() or another caller's frame
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                    l.onReceiveLocation(bd);
                }
            }
        });
    }

    /** The Geocoder fixes take their addresses from (one for the application). */
    public static synchronized Geocoder geocoder(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (geocoder == null || geocoderContext != app) {
            geocoder = new Geocoder(app);
            geocoderContext = app;
        }
        return geocoder;
    }

    private String address(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> found = geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found == null || found.isEmpty()) {
                return null;
            }
            Address a = found.get(0);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                sb.append(a.getAddressLine(i));
            }
            return sb.length() > 0 ? sb.toString() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
