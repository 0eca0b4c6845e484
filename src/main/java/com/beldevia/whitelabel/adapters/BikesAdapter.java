package com.beldevia.whitelabel.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.beldevia.whitelabel.activities.HomeActivity;
import com.beldevia.whitelabel.models.Vehicle;

/**
 * The scooter list for a station's or the map's bikes: the same rows, except that a plain bike
 * (type 5) has no battery, so its battery icon and range are hidden.
 */
public class BikesAdapter extends ScootersAdapter {

    public BikesAdapter(HomeActivity c) {
        super(c);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ViewHolder row = (ViewHolder) holder;
        Vehicle v = vehicles.get(position);
        int visibility = v.getType() == 5 ? View.GONE : View.VISIBLE;
        row.batterySize.setVisibility(visibility);
        row.distance.setVisibility(visibility);
        if (visibility == View.VISIBLE) super.onBindViewHolder(holder, position);
        else row.vehicleName.setText(v.getName());
    }
}
