package com.beldevia.whitelabel.interfaces;

import com.beldevia.whitelabel.models.Vehicle;

/**
 * Actions the vehicle and station dialogs hand back to the map screen.
 */
public interface IVehicleDialogActionsListener {

    void onRing(Vehicle vehicle);

    void onReportMissing(Vehicle vehicle);

    void onVehicleReserve(Vehicle vehicle);
}
