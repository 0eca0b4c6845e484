/*
 * Lists Vehicle entries in a RecyclerView. Each row shows the vehicle name, a battery icon chosen
 * from the power level, and the range in the unit from app settings. The adapter owns its vehicle
 * list: reset empties it and redraws every row, while addAll appends and notifies just the new
 * range. Rows have no click handling.
 */
package com.beldevia.whitelabel.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beldevia.whitelabel.App;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.activities.HomeActivity;
import com.beldevia.whitelabel.models.Vehicle;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.views.TextView_;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ScootersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Typed as HomeActivity, though the shown code only uses it as a Context to inflate rows.
     */
    protected HomeActivity context;
    protected List<Vehicle> vehicles = new ArrayList<>();

    public ScootersAdapter(HomeActivity c) {
        this.context = c;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.view_scooter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).bind(vehicles.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return vehicles.size();
    }

    public void reset() {
        this.vehicles.clear();
        this.notifyDataSetChanged();
    }

    public void addAll(Collection<Vehicle> collection) {
        // start is taken before the append, so new rows are announced from the old end. For
        // example, 4 vehicles plus 3 added notifies positions 4 to 6.
        int start = this.getItemCount();
        this.vehicles.addAll(collection);
        this.notifyItemRangeInserted(start, collection.size());

    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.vehicle_name)
        TextView_ vehicleName;
        @BindView(R.id.distance)
        TextView_ distance;
        @BindView(R.id.battery_size)
        ImageView batterySize;

        private Vehicle vehicle;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

        public void bind(Vehicle v) {
            vehicle = v;
            // getPowerLevel and getRange are unboxed without null checks, so every Vehicle passed
            // in must have both set.
            vehicleName.setText(v.getName());
            // Battery icon steps: above 90 is full, 51 to 90 half, 11 to 50 half part, and 1 to 10
            // empty. At 0 or below the image is cleared.
            if (v.getPowerLevel().intValue() > 90) {
                batterySize.setImageResource(R.drawable.battery_size);
            } else if (v.getPowerLevel().intValue() > 50) {
                batterySize.setImageResource(R.drawable.battery_half_size);
            } else if (v.getPowerLevel().intValue() > 10) {
                batterySize.setImageResource(R.drawable.battery_half_part_size);
            } else if (v.getPowerLevel().intValue() > 0) {
                batterySize.setImageResource(R.drawable.battery_empty_size);
            } else batterySize.setImageDrawable(null);
            // The range's int value goes through Util.getMeasuredDistance and is printed
            // unformatted, followed by the unit from settings.
            distance.setText(Util.getMeasuredDistance(v.getRange().intValue()) + " " + App.getInstance().getSettings().getUOM());
        }
    }
}
