/*
 * Keeps the latest location fix and provider events in package-visible fields for other code to
 * poll. Each callback sets its own boolean flag, and nothing here clears those flags. Speed is
 * converted to km/h. When a fix has no accuracy, or the provider is disabled, position, accuracy,
 * altitude and speed are set to zero.
 */
package uk.co.ixteren.runningpacesetter;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

public class CurrentLocationListener implements LocationListener {

    double gpsSpeedKmph = 0.0;
    double gpsBearing = 0.0;
    double gpsAltitude = 0.0;
    double gpsLatitude = 0.0;
    double gpsLongitude = 0.0;
    double gpsAccuracy = 0.0;
    long gpsTime = 0;
    
    boolean gpsEnabled = false;
    boolean gpsHasAccuracy = false;
    
    /**
     * Set to true by the callbacks below and never reset here, so the reader must clear them to
     * notice a new event.
     */
    boolean gpsLocationChanged=false;
    boolean gpsStatusChanged=false;
    boolean gpsProviderEnabled = false;
    boolean gpsProviderDisabled = false;

    /**
     * Holds OUT_OF_SERVICE until onStatusChanged reports a status.
     */
    int gpsStatus = LocationProvider.OUT_OF_SERVICE;
    
    String gpsProvider;
    
    @Override
    public void onLocationChanged(Location location) {
        gpsLocationChanged=true;
        // Here gpsEnabled follows whether the fix carries an accuracy, which decides the branch
        // below.
        gpsEnabled=location.hasAccuracy();
        gpsBearing = location.getBearing();
        gpsProvider = location.getProvider();

        // m/s to km/h
        gpsSpeedKmph = location.getSpeed()*36.0/10.0;
        gpsHasAccuracy = location.hasAccuracy();
        gpsAltitude = location.getAltitude();
        gpsTime = location.getTime();

        if (gpsEnabled) {
            gpsLatitude = location.getLatitude();
            gpsLongitude = location.getLongitude();
            gpsAccuracy = location.getAccuracy();
        } else {
            // Bearing, provider and time are still taken from the fix in this case.
            gpsLatitude = 0.0;
            gpsLongitude = 0.0;
            gpsAccuracy = 0.0;
            gpsAltitude = 0.0;
            gpsSpeedKmph = 0.0;
        }

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        gpsStatusChanged=true;
        gpsStatus = status;
        gpsProvider=provider;
    }

    @Override
    public void onProviderEnabled(String provider) {
        gpsProviderEnabled=true;
        gpsProvider = provider;
        // Only the flags change; the coordinates keep their last values until the next fix.
        gpsEnabled = true;

    }

    @Override
    public void onProviderDisabled(String provider) {
        gpsProviderDisabled = true;
        gpsLatitude = 0.0;
        gpsLongitude = 0.0;
        gpsAccuracy = 0.0;
        gpsAltitude = 0.0;
        gpsSpeedKmph = 0.0;
        gpsProvider = provider;
        gpsEnabled = false;

    }
}
