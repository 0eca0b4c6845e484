// Stand-in for the Google Maps clustering add-on (needs the Maps SDK's Play services host): groups
// the items by 100 px grid cell at the map's zoom for the renderer; re-clusters on camera idle.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener {
    private static final double CELL_PX = 100;
    private final GoogleMap mMap;
    private final List<T> mItems = new ArrayList<>();
    private DefaultClusterRenderer<T> mRenderer;
    private float mClusteredZoom = -1;

    public ClusterManager(Context context, GoogleMap map) {
        mMap = map;
        mRenderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        mRenderer.onClustersChanged(new ArrayList<>());
        mRenderer = renderer;
        cluster();
    }

    public boolean addItem(T item) {
        return mItems.add(item);
    }

    public boolean removeItem(T item) {
        return mItems.remove(item);
    }

    public void clearItems() {
        mItems.clear();
    }

    /** Groups the items at the map's zoom and renders the groups now, on the calling thread. */
    public void cluster() {
        mClusteredZoom = mMap.getCameraPosition().zoom;
        double world = 256 * Math.pow(2, mClusteredZoom);
        Map<String, Cluster<T>> cells = new LinkedHashMap<>();
        for (T item : mItems) {
            if (item.getPosition() == null) continue; // nowhere to place it
            double x = (item.getPosition().longitude / 360 + 0.5) * world;
            double sin = Math.sin(Math.toRadians(item.getPosition().latitude));
            double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
            String cell = (long) Math.floor(x / CELL_PX) + ":" + (long) Math.floor(y / CELL_PX);
            Cluster<T> cluster = cells.get(cell);
            if (cluster == null) cells.put(cell, cluster = new Cluster<>());
            cluster.add(item);
        }
        mRenderer.onClustersChanged(new ArrayList<>(cells.values()));
    }

    @Override
    public void onCameraIdle() {
        if (mMap.getCameraPosition().zoom != mClusteredZoom) cluster();
    }
}
