/*
 * Draws station markers on a Google map through the clustering library, using one parking bitmap
 * for single stations and for groups. Any group of two or more stations is drawn as a single
 * cluster marker. Each marker's tag carries its data: the collection of stations for a cluster, or
 * the station itself for a single marker, so code that reads the tag can tell the two apart by
 * type.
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
import com.beldevia.whitelabel.models.Station;
import com.beldevia.whitelabel.util.Util;

public class RenderClusterInfoStationWindow extends DefaultClusterRenderer<Station> {
    private final Context context;

    public RenderClusterInfoStationWindow(Context ctx, GoogleMap gmap, ClusterManager<Station> manager) {
        super(ctx, gmap, manager);
        this.context = ctx;
    }

    @Override
    protected void onClusterRendered(Cluster<Station> cluster, Marker marker) {
        // The tag is set before super runs, so it is already on the marker when the library
        // finishes rendering the cluster.
        marker.setTag(cluster.getItems());
        super.onClusterRendered(cluster, marker);
    }

    @Override
    protected void onBeforeClusterItemRendered(Station item, MarkerOptions markerOptions) {
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Util.createParkingMarker(context)));
        super.onBeforeClusterItemRendered(item, markerOptions);
    }

    @Override
    protected void onClusterItemRendered(Station clusterItem, Marker marker) {
        marker.setTag(clusterItem);
        // Any info window open on the marker is closed as soon as the marker is drawn.
        marker.hideInfoWindow();
        super.onClusterItemRendered(clusterItem, marker);
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<Station> cluster, MarkerOptions markerOptions) {
        // super is not called, so the library's default numbered cluster icon does not replace
        // this parking bitmap.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Util.createParkingMarker(context)));
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster cluster) {
        return cluster.getSize() > 1;
    }
}
