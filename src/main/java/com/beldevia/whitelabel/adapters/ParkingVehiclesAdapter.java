/*
 * Lists vehicles as rows with an icon, name, battery bar, and reserve and ring buttons, and passes
 * button presses to an IVehicleDialogActionsListener. The status given to the constructor applies
 * to every row and decides whether reserving is offered. reset and addAll change the list and send
 * the matching notifications. Each bind restyles the battery bar with the primary color and sets
 * every visibility for the vehicle, because holders are recycled.
 */
package com.beldevia.whitelabel.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.interfaces.IVehicleDialogActionsListener;
import com.beldevia.whitelabel.models.Vehicle;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.views.ImageView_;
import com.beldevia.whitelabel.views.TextView_;
import com.beldevia.whitelabel.views.VButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ParkingVehiclesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    private List<Vehicle> vehicles = new ArrayList<>();
    private IVehicleDialogActionsListener mListener;
    /**
     * One value for the whole list, passed to every bind. A value of 1 hides the reserve button on
     * all rows.
     */
    private int mStatus;

    public ParkingVehiclesAdapter(Context context, IVehicleDialogActionsListener listener, int status) {
        this.context = context;
        this.mListener = listener;
        this.mStatus = status;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.view_vehicle, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).bind(vehicles.get(position), mStatus);
        }
    }

    @Override
    public int getItemCount() {
        return vehicles.size();
    }

    public void reset() {
        vehicles.clear();
        notifyDataSetChanged();
    }


    public void addAll(Collection<Vehicle> vehiclesArray) {
        int oldSize = getItemCount();
        vehicles.addAll(vehiclesArray);
        // Example: with 6 vehicles, adding 4 gives notifyItemRangeInserted(6, 4).
        notifyItemRangeInserted(oldSize, vehiclesArray.size());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.vehicle_icon)
        ImageView_ vehicleIcon;
        @BindView(R.id.vehicle_name)
        TextView_ vehicleName;
        @BindView(R.id.battery_level)
        ProgressBar batteryLevelPB;
        @BindView(R.id.reserve_btn)
        VButton reserveBtn;
        @BindView(R.id.reserved_tv)
        TextView_ mReservedTV;
        @BindView(R.id.ring)
        VButton ringBtn;

        private Vehicle vehicle;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(final Vehicle item, int status) {
            vehicle = item;
            // The progress drawable must be a LayerDrawable whose background layer is a
            // GradientDrawable, or the casts throw. The progress layer is tinted with the primary
            // color using SRC_IN. The background gets a white fill and a 3-pixel outline in the
            // primary color.
            final LayerDrawable progressDrawable = (LayerDrawable) batteryLevelPB.getProgressDrawable();
            progressDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(Util.getPrimaryColor(), PorterDuff.Mode.SRC_IN);

            final GradientDrawable backgroundDrawable = (GradientDrawable)  progressDrawable.findDrawableByLayerId(android.R.id.background);
            backgroundDrawable.setColor(Color.WHITE);
            backgroundDrawable.setStroke(3, Util.getPrimaryColor());

            // Types 10 and 15 show the battery bar filled to getPowerLevel. Type 5 and any
            // unlisted type hide the bar and show the bike icon.
            switch (vehicle.getType()) {
                case 5:
                    vehicleIcon.setVectorSource(R.drawable.icon_bike);
                    batteryLevelPB.setVisibility(View.GONE);
                    break;
                case 10:
                    vehicleIcon.setVectorSource(R.drawable.icon_electric_bike);
                    batteryLevelPB.setVisibility(View.VISIBLE);
                    batteryLevelPB.setProgress(vehicle.getPowerLevel());
                    break;
                case 15:
                    vehicleIcon.setVectorSource(R.drawable.icon_electric_scooter);
                    batteryLevelPB.setVisibility(View.VISIBLE);
                    batteryLevelPB.setProgress(vehicle.getPowerLevel());
                    break;
                default:
                    vehicleIcon.setVectorSource(R.drawable.icon_bike);
                    batteryLevelPB.setVisibility(View.GONE);
                    break;
            }
            vehicleName.setText(vehicle.getName());

            // With status 1 the reserve button is hidden and disabled whatever the vehicle's
            // state.
            if (status == 1) {
                reserveBtn.setEnabled(false);
                reserveBtn.setVisibility(View.GONE);
            } else {
                // State 35: vehicle is already reserved
                if (vehicle.getState() == 35) {
                    mReservedTV.setVisibility(View.VISIBLE);
                    reserveBtn.setVisibility(View.GONE);
                    ringBtn.setVisibility(View.GONE);
                    // A reserved vehicle shows the label in place of both buttons.
                    reserveBtn.setEnabled(false);
                } else {
                    mReservedTV.setVisibility(View.GONE);
                    reserveBtn.setVisibility(View.VISIBLE);
                    ringBtn.setVisibility(View.VISIBLE);
                    reserveBtn.setEnabled(true);
                    // The lambda reads the holder's vehicle field at click time, so it acts on the
                    // vehicle from the most recent bind.
                    reserveBtn.setOnClickListener(view -> mListener.onVehicleReserve(vehicle));
                }
            }

        }

        /**
         * ButterKnife calls this through the debounced click on the ring view. It passes on the
         * vehicle from the most recent bind.
         */
        @OnClick(R.id.ring)
        public void ring() {
            mListener.onRing(vehicle);
        }
    }
}
