package com.beldevia.whitelabel.interfaces;

import com.beldevia.whitelabel.models.Vehicle;

/**
 * Draws or clears the route from the user to a vehicle on the map.
 */
public interface RouteListener {

    void showRoute(Vehicle vehicle);

    void removeRoute();
}
