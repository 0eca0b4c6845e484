/*
 * Draws vehicle markers through the clustering library. A single vehicle gets a bitmap built from
 * its charger flag, type, state and power level, while groups share a generic group icon.
 * Clustering starts only above ten vehicles, so a group of ten still shows as ten separate markers
 * and a group of eleven becomes one. Marker tags hold the vehicle for single markers and the
 * collection of vehicles for clusters.
 */
package com.beldevia.whitelabel.core;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.beldevia.whitelabel.models.Vehicle;
import com.beldevia.whitelabel.util.Util;

public class RenderClusterInfoWindow extends DefaultClusterRenderer<Vehicle> {
    private final Context context;
    private final GoogleMap map;
    private final IconGenerator mClusterIconGenerator;

    public RenderClusterInfoWindow(Context ctx, GoogleMap gmap, ClusterManager<Vehicle> manager) {
        super(ctx, gmap, manager);
        this.context = ctx;
        this.map = gmap;
        mClusterIconGenerator = new IconGenerator(ctx);
    }

    @Override
    protected void onClusterRendered(Cluster<Vehicle> cluster, Marker marker) {
        marker.setTag(cluster.getItems());
        super.onClusterRendered(cluster, marker);
    }

    @Override
    protected void onBeforeClusterItemRendered(Vehicle item, MarkerOptions markerOptions) {
        // The bitmap is built for each vehicle from its values at the moment it is rendered.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Util.createCustomMarker(context, item.isHaveCharger(), "1", item.getType(), item.getState(), item.getPowerLevel())));
        super.onBeforeClusterItemRendered(item, markerOptions);
    }

    @Override
    protected void onClusterItemRendered(Vehicle clusterItem, Marker marker) {
        marker.setTag(clusterItem);
        marker.hideInfoWindow();
        super.onClusterItemRendered(clusterItem, marker);
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<Vehicle> cluster, MarkerOptions markerOptions) {
        // super is skipped here, as in the station renderer, so the library's numbered default
        // does not replace this group icon.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Util.createGroupIcon(context)));
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster cluster) {
        return cluster.getSize() > 10;
    }
}
