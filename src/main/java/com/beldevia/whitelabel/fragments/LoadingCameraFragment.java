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

import com.journeyapps.barcodescanner.CameraPreview;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.core.Consts;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.viewModels.RideViewModel;
import com.beldevia.whitelabel.views.TextView_;

import java.util.List;

/**
 * Shows the camera preview and a progress ring while a ride is started or unlocked. It then
 * finishes the host activity with the outcome.
 */
public class LoadingCameraFragment extends AppFragment {

  @BindView(R.id.camera_preview) CameraPreview cameraPreview;
  @BindView(R.id.circularProgressbar) ProgressBar mProgress;
  @BindView(R.id.tv_percent) TextView_ tvPercent;

  private int progressStatus = 0;
  private final Handler handler = new Handler();
  private String qrCode;
  private boolean unlockByCode;
  private String rideId;
  private RideViewModel viewModel;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getApp().logContentView("loading_scan");
    // A missing QR code defaults to empty. A missing ride id stays null, which selects startRide
    // below.
    qrCode = getArgs().getString("extra_qr_code", "");
    unlockByCode = getArgs().getBoolean("extra_qr_by_code", false);
    rideId = getArgs().getString("extra_ride_id", null);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_loading_camera, container, false);
    ButterKnife.bind(this, view);

    // The max is 100, so progressStatus reads directly as a percentage.
    mProgress.setProgress(0);   // Main Progress
    mProgress.setSecondaryProgress(100); // Secondary Progress
    mProgress.setMax(100); // Maximum Progress

    // Advance the progress up to 90% in a background thread
    new Thread(new Runnable() {
      public void run() {
        // Counts from 1 to 90 at 50 ms per step, about 4.5 seconds. The rest up to 100 is set only
        // by the state observer.
        while (progressStatus < 90) {
          progressStatus += 1;
          // The loop runs off the UI thread, so view updates are posted through handler.
          handler.post(new Runnable() {
            public void run() {
              mProgress.setProgress(progressStatus);
              tvPercent.setText(progressStatus + "%");
            }
          });
          try {
            // Sleep for 50 milliseconds.
            // Just to display the progress slowly
            Thread.sleep(50);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }
    }).start();

    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (cameraPreview.isPreviewActive()) {
      cameraPreview.pause();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    cameraPreview.resume();
  }

  @Override
  public void onPause() {
    super.onPause();
    // pauseAndWait blocks until the camera is closed, so it is released before the next screen
    // resumes.
    cameraPreview.pauseAndWait();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    List<Double> currentLocation = Util.getCurrentLocation(getContext());
    viewModel = ViewModelProviders.of(this).get(RideViewModel.class);
    // A view model kept through a configuration change has sent its request already: none is sent
    // again (the server would refuse a second start), and its answer, kept pending, reaches the
    // observers below. An empty ride id is treated the same as a missing one.
    if (viewModel.isRequestSent()) {
      // Nothing to send.
    } else if (rideId == null || rideId.isEmpty()) {
      viewModel.startRide(getContext(), qrCode, currentLocation, unlockByCode);
    } else {
      viewModel.unlock(rideId);
    }

    viewModel.getState().observe(getViewLifecycleOwner(), state -> {
      switch (state) {
        // States 1 and 23 both fill the ring to 100% before finishing.
        case 1:
        case 23:
          progressStatus = 100;
          mProgress.setProgress(progressStatus);
          tvPercent.setText(progressStatus + "%");
          getActivity().finish();
          break;
        case 33:
          Intent intent = new Intent();
          // The error message is read when the state arrives. It goes back under "message" with a
          // result code equal to the state, 33 here and 35 below.
          intent.putExtra("message", viewModel.getErrorMessage().getValue());
          getActivity().setResult(33, intent);
          getActivity().finish();
          break;
        case 35:
          intent = new Intent();
          intent.putExtra("message", viewModel.getErrorMessage().getValue());
          getActivity().setResult(35, intent);
          getActivity().finish();
          break;
        case 14:
          navigate(MembershipFragment.class);
          getActivity().finish();
          break;
      }
    });

    // Any error message finishes with result code LOADING_ERROR and the text under "message".
    // onInternetUnavailable uses the same code and key, so the caller reads both cases alike.
    viewModel.getErrorMessages().observe(getViewLifecycleOwner(), message -> {
      getActivity().setResult(Consts.LOADING_ERROR, new Intent()
          .putExtra("message", message));
      getActivity().finish();
    });
  }

  @Override
  public void onInternetUnavailable() {
    getActivity().setResult(Consts.LOADING_ERROR, new Intent()
        .putExtra("message", getResources().getString(R.string.no_internet_connection_message)));
    getActivity().finish();
  }

  @Override
  public boolean isToolbarEnabled() {
    return false;
  }
}
