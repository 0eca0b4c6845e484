/*
 * Renders a ride-history list on top of RecyclerViewAdapter, which holds the Item list and the
 * optional loading row. Each bound row casts its Item to RideHistory and fills in the vehicle icon
 * and name, date and start–end time, and star rating. It also shows distance with the unit from
 * app settings, duration, cost, calories, and a fleet name looked up in the user's profile. Row
 * taps go to the one RideHistoryListener given by setListener.
 */
package com.beldevia.whitelabel.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beldevia.whitelabel.App;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.core.UserManager;
import com.beldevia.whitelabel.models.Fleet;
import com.beldevia.whitelabel.models.Item;
import com.beldevia.whitelabel.models.RideHistory;
import com.beldevia.whitelabel.util.StringUtils;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.views.ImageView_;
import com.beldevia.whitelabel.views.TextView_;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class RideHistoryAdapter extends RecyclerViewAdapter {

    private RideHistoryListener listener;
    protected Context context;

    private UserManager userManager;

    public RideHistoryAdapter(Context c) {
        this.context = c;
        // The user manager is fetched once here, and every row bind uses it for the fleet lookup.
        this.userManager = App.getInstance().getUserManager();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_ride_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // A position at or past items.size() is the base class's loading row. It gets a
        // ride-history row that is inflated but left unbound, since there is no item to cast.
        if (items.size() > position) {
            ((ViewHolder) holder).bind(items.get(position));
        }
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds, each padded to two digits, and
     * drops the hours part when it is zero. For example, 3725 gives 01h 02m 05s and 125 gives 02m
     * 05s.
     */
    private String getDurationString(int duration) {
        int hours = duration / 3600;
        int minutes = (duration % 3600) / 60;
        int seconds = duration % 60;

        if (hours > 0) {
            return twoDigitString(hours) + "h " + twoDigitString(minutes) + "m " + twoDigitString(seconds) + "s";
        } else {
            return twoDigitString(minutes) + "m " + twoDigitString(seconds) + "s";
        }
    }

    /**
     * Values from 0 to 9 get a leading zero, and values of 10 and above print as they are.
     */
    private String twoDigitString(int number) {
        if (number == 0) {
            return "00";
        }
        if (number / 10 == 0) {
            return "0" + number;
        }
        return String.valueOf(number);
    }

    public void setListener(RideHistoryListener listener) {
        this.listener = listener;
    }

    public interface RideHistoryListener {
        void onClick(RideHistory rideHistory);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.ratingBar)
        AppCompatRatingBar mRatingBar;
        @BindView(R.id.vehicle_icon)
        ImageView_ mVehicleIcon;
        @BindView(R.id.vehicle_id_tv)
        TextView_ mVehicleId;
        @BindView(R.id.fleet_name_tv)
        TextView_ mFleetNameTV;
        @BindView(R.id.date_tv)
        TextView_ mDateTv;
        @BindView(R.id.time_period_tv)
        TextView_ mTimePeriodTv;
        @BindView(R.id.coast_tv)
        TextView_ mCoastTv;
        @BindView(R.id.distance_tv)
        TextView_ mDistanceTv;
        @BindView(R.id.distance_uom_tv)
        TextView_ mDistanceUOMTv;
        @BindView(R.id.time_tv)
        TextView_ mTimeTv;
        @BindView(R.id.points_tv)
        TextView_ mPointsTv;
        private RideHistory ride;

        /**
         * These initializers run during construction, using the adapter's context. Both formats
         * therefore follow the locale in effect when the holder was made. The time uses a 12-hour
         * clock with an AM/PM marker, and the date shows the full weekday, full month name and
         * day.
         */
        Locale current = context.getResources().getConfiguration().locale;
        private final DateFormat timeFormat = new SimpleDateFormat("hh:mm a", current);
        private final DateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM d", current);

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);

            // Tints layer 2 of the rating bar (the filled stars) duskYellow and layer 0 (the
            // background) dis_text_color. The current progress drawable must be a LayerDrawable
            // with at least three layers.
            LayerDrawable layerDrawable = (LayerDrawable) mRatingBar.getProgressDrawable().getCurrent();
            Drawable drawable = layerDrawable.getDrawable(2);
            drawable.setColorFilter(itemView.getResources().getColor(R.color.duskYellow), PorterDuff.Mode.SRC_ATOP);

            drawable = layerDrawable.getDrawable(0);
            drawable.setColorFilter(itemView.getResources().getColor(R.color.dis_text_color), PorterDuff.Mode.SRC_ATOP);
        }

        public void bind(Item item) {
            ride = (RideHistory) item;


            if (ride.getVehicle() != null) {
                // Type codes 5, 10 and 15 select the bike, electric bike and electric scooter
                // icons. Any other code, or a missing vehicle, falls back to the bike icon.
                switch (ride.getVehicle().getType()) {
                    case 5:
                        mVehicleIcon.setVectorSource(R.drawable.icon_bike);
                        break;
                    case 10:
                        mVehicleIcon.setVectorSource(R.drawable.icon_electric_bike);
                        break;
                    case 15:
                        mVehicleIcon.setVectorSource(R.drawable.icon_electric_scooter);
                        break;
                    default:
                        mVehicleIcon.setVectorSource(R.drawable.icon_bike);
                }
            } else mVehicleIcon.setVectorSource(R.drawable.icon_bike);

            mVehicleId.setText(ride.getVehicle() == null ? "" : ride.getVehicle().getName());

            String startTime = "";
            String dateString = "";
            // Without a start date, the date line and the start time are both blank. Without an
            // end date, the period ends at the dash.
            if (ride.getStartDate() != null) {
                startTime = timeFormat.format(ride.getStartDate());
                dateString = dateFormat.format(ride.getStartDate());


            }
            mDateTv.setText(dateString);

            String endTime = "";
            if (ride.getEndDate() != null) {
                endTime = timeFormat.format(ride.getEndDate());
            }
            mTimePeriodTv.setText(startTime + "-" + endTime);

            // The star value is truncated to a whole number before display, and a missing rating
            // shows zero stars.
            if (ride.getFeedbackStar() != null)
                mRatingBar.setRating(ride.getFeedbackStar().intValue());
            else mRatingBar.setRating(0.0f);

            float distance = ride.getDistance();
            // The raw distance passes through Util.getMeasuredDistance and the shared formatter.
            // It is then shown with the settings' unit and a trailing bullet separator.
            mDistanceTv.setText(Util.getFormater().format(Util.getMeasuredDistance(distance)) + " " + App.getInstance().getSettings().getUOM() + "  \u2219 ");
            mDistanceUOMTv.setText(context.getString(R.string.distance, App.getInstance().getSettings().getUOM()));

            if (ride.getDuration() != null) {
                float duration = ride.getDuration().longValue();
                // Values below 59 print raw with the sec label, so 42 shows as 42 followed by that
                // label. From 59 upward the value goes through getDurationString, so 59 shows as
                // 00m 59s.
                if (duration < 59.0f) {
                    mTimeTv.setText(ride.getDuration() + " " + context.getString(R.string.sec));
                } else {
                    mTimeTv.setText(getDurationString(Math.round(duration)));
                }
            } else mTimeTv.setText("");

            // A cost of exactly -1 shows the in_plan string. Any other cost is formatted as a
            // price in the ride's currency.
            if (ride.getCost().floatValue() != -1.0f) {
                mCoastTv.setText(StringUtils.convertPriceDoubleToString((double) ride.getCost(), ride.getCurrency()));
            } else mCoastTv.setText(R.string.in_plan);

            // The fleet name shows only when a profile exists and knows the ride's fleet id.
            // Otherwise the view is hidden, which also clears visibility left over from a recycled
            // row.
            if (userManager.getProfile() == null) {
                mFleetNameTV.setVisibility(View.GONE);
            } else {
                Fleet fleet = userManager.getProfile().getFleetById(ride.getFleet());
                if (fleet != null) {
                    mFleetNameTV.setText(fleet.getName());
                    mFleetNameTV.setVisibility(View.VISIBLE);
                } else mFleetNameTV.setVisibility(View.GONE);
            }

            // Calories are rounded to the nearest whole number for the points field.
            mPointsTv.setText(String.valueOf(Math.round(ride.getCalories().floatValue())));
        }

        @Override
        public void onClick(View v) {
            // Taps before a listener is set are ignored. Otherwise the listener receives ride, the
            // last item bound into this holder.
            if (listener == null) return;
            listener.onClick(ride);
        }
    }


}
