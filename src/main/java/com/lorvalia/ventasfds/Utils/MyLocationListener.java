/*
 * Forwards each location update to an OrderActivity, and leaves the other provider callbacks
 * empty. setOrderActivity must be called before updates arrive, because onLocationChanged uses the
 * field without a check.
 */
package com.lorvalia.ventasfds.Utils;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.lorvalia.ventasfds.ui.OrderActivity;

public class MyLocationListener implements LocationListener {
    private OrderActivity orderActivity;

    public void setOrderActivity(OrderActivity orderActivity) {
        this.orderActivity = orderActivity;
    }

    @Override
    public void onLocationChanged(Location location) {
        orderActivity.setLocation(location);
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
}
