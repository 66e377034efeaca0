/*
 * Gets a LocationManager in onCreate and shares one LocationListener whose every fix is sent
 * through LocalBroadcastManager with the Location as an extra. Clients bind to reach the service
 * object through LocalBinder. They call requestLocationUpdates to start listening and
 * removeLocationUpdates to stop. onDestroy also removes the listener, so updates end when the
 * service is destroyed.
 */
package garsano.qr_code_scanner_barcode_reader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

/**
 * Bound service that listens to the GPS and network location providers and passes each location
 * on as a local broadcast, which CreateBarcodeActivity receives.
 */
public class LocationUpdatesService extends Service {

    /**
     * A receiver must filter on this exact action string and read the Location under the extra key
     * below.
     */
    private static final String ACTION_BROADCAST = "garsano.qr_code_scanner_barcode_reader.broadcast";
    private static final String EXTRA_LOCATION = "garsano.qr_code_scanner_barcode_reader.location";

    private final IBinder binder = new LocalBinder();
    private LocationManager locationManager;

    /**
     * One listener instance serves both providers, so a single removeUpdates call with it stops
     * every registration at once.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Intent intent = new Intent(ACTION_BROADCAST);
            intent.putExtra(EXTRA_LOCATION, location);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }

        // Abstract before API 29, so they are kept here.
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

    public class LocalBinder extends Binder {
        /**
         * Returns the service object itself, so it only works for clients in the same process.
         */
        LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Listens to each of the GPS and network providers that exists and is enabled. Without
     * location permission nothing is registered.
     */
    public void requestLocationUpdates() {
        // getProviders(true) lists only enabled providers, so a disabled GPS or network provider
        // is skipped rather than registered.
        List<String> enabled = locationManager.getProviders(true);
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            if (enabled.contains(provider)) {
                try {
                    // Asks for fixes about every 1000 ms with a 0 m minimum distance, so updates
                    // keep arriving even when the device has not moved.
                    locationManager.requestLocationUpdates(provider, 1000, 0, locationListener);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void removeLocationUpdates() {
        locationManager.removeUpdates(locationListener);
    }

    @Override
    public void onDestroy() {
        // Removing the listener before super.onDestroy keeps the manager from calling into a
        // destroyed service.
        removeLocationUpdates();
        super.onDestroy();
    }
}
