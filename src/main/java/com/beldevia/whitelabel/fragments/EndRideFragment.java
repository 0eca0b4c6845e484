package com.beldevia.whitelabel.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.core.Consts;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.viewModels.RideViewModel;
import com.beldevia.whitelabel.views.TextView_;

import java.util.List;

/**
 * This loading screen ends a ride. It animates a percentage, asks RideViewModel to end the ride,
 * then finishes the host activity with a result code for the outcome.
 */
public class EndRideFragment extends AppFragment {

    @BindView(R.id.circularProgressbar)
    ProgressBar mProgress;
    @BindView(R.id.tv_percent)
    TextView_ tvPercent;
    private int progressStatus = 0;
    private boolean isSend;
    private boolean endRideForce;
    private final Handler handler = new Handler();
    private Thread progressThread;
    private RideViewModel viewModel;

    private String rideId;
    private String imageURL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApp().logContentView("loading_end_scan");
        // If an extra is missing, the ride id and image URL fall back to empty strings and
        // endRideForce to false.
        rideId = getArgs().getString("extra_ride_id", "");
        endRideForce = getArgs().getBoolean("extra_endRideForce");
        imageURL = getArgs().getString("extra_uploaded_image_url", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_loading, container, false);
        ButterKnife.bind(this, view);
        mProgress.setProgress(0);
        mProgress.setSecondaryProgress(100);
        mProgress.setMax(100);

        // The sleeps run on a worker thread so they never block the UI. Views are touched only
        // through handler posts, and handler belongs to the looper of the thread that built this
        // fragment. onDestroyView interrupts the thread, which then stops without ending the ride.
        progressThread = new Thread(new Runnable() {
            public void run() {
                // A forced end skips the animation and jumps to 100% after a half-second pause.
                if (endRideForce) {
                    progressStatus = 100;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        return;
                    }
                    handler.post(new Runnable() {
                        public void run() {
                            mProgress.setProgress(progressStatus);
                            tvPercent.setText(progressStatus + "%");

                        }
                    });

                } else {
                    // The normal path takes 100 steps of 50 ms, so endRide is called after roughly
                    // 5 seconds.
                    while (progressStatus < 100) {
                        progressStatus += 1;

                        // The posted runnable reads progressStatus when it runs, not when it was
                        // posted. The label can therefore skip values while the worker thread
                        // moves ahead.
                        handler.post(new Runnable() {
                            public void run() {
                                mProgress.setProgress(progressStatus);
                                tvPercent.setText(progressStatus + "%");
                            }
                        });
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }

                }
                // isSend keeps endRide from being sent twice. viewModel is only assigned in
                // onActivityCreated, so if it is still null when the progress finishes, no request
                // is sent at all. The request goes from the main thread, and only while the view
                // is there: a screen left meanwhile sends nothing.
                handler.post(() -> {
                    if (!isSend && viewModel != null && getView() != null) {
                        isSend = true;
                        List<Double> location = Util.getCurrentLocation(getContext());
                        viewModel.endRide(location, rideId, endRideForce, imageURL);
                    }
                });
            }
        });
        progressThread.start();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        progressThread.interrupt();
    }

    @Override
    public boolean isToolbarEnabled() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(RideViewModel.class);
        viewModel.getState().observe(getViewLifecycleOwner(), state -> {
            // State 1 is the only state acted on. It returns result 1 to the calling activity and
            // closes it.
            if (state == 1) { // success
                updateData();
                getActivity().setResult(1, new Intent());
                getActivity().finish();
            }
        });

        // Any error message finishes the activity with result LOADING_ERROR, with the text under
        // "errorMessage".
        viewModel.getErrorMessages().observe(getViewLifecycleOwner(), errorMessage -> {
            getActivity().setResult(Consts.LOADING_ERROR,
                    new Intent().putExtra("errorMessage", errorMessage));
            getActivity().finish();

        });

        // Extra-charge failures finish with result INVALID_PARKING_ZONE_END_RIDE and return the
        // message, code and errorCode to the caller.
        viewModel.getExtrachargeErrorMessage().observe(getViewLifecycleOwner(), errorModel -> {
            Intent intent = new Intent();
            intent.putExtra("errorMessage", errorModel.getMessage());
            intent.putExtra("code", errorModel.getExtraCode());
            intent.putExtra("errorCode", errorModel.getErrorCode());
            getActivity().setResult(Consts.INVALID_PARKING_ZONE_END_RIDE, intent);
            getActivity().finish();
        });
    }

    /**
     * On success the bar shows 100% no matter where the animation stood. This runs on the
     * observer's thread.
     */
    private void updateData() {
        progressStatus = 100;
        // Update the progress bar
        mProgress.setProgress(100);
        tvPercent.setText(progressStatus + "%");
    }

    @Override
    public void onInternetUnavailable() {
        // The same result code and key as a server error, so LockBikeFragment shows it alike.
        getActivity().setResult(Consts.LOADING_ERROR,
                new Intent().putExtra("errorMessage", getResources().getString(R.string.no_internet_connection_message)));
        getActivity().finish();
    }
}
