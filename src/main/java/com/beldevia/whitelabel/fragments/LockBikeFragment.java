/*
 * Runs the lock step at the end of a ride. It reads the ride figures from its arguments and shows
 * lock instructions chosen by vehicle type. On Next it either opens EndRideFragment directly or
 * first asks for a photo. A photo goes from the camera app into a file made by createImageFile, is
 * size-checked and possibly compressed in onActivityResult, and is then handed to RideViewModel
 * for upload. The observers set in onActivityCreated close the loading dialog and move on, and
 * mediaFile and photoURI carry the photo from takePhoto to onActivityResult.
 */
package com.beldevia.whitelabel.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.core.Consts;
import com.beldevia.whitelabel.dialogs.TakePictureDialog;
import com.beldevia.whitelabel.helpers.Compressor;
import com.beldevia.whitelabel.listeners.DialogActionListener;
import com.beldevia.whitelabel.models.Ride;
import com.beldevia.whitelabel.models.Vehicle;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.viewModels.RideViewModel;
import com.beldevia.whitelabel.views.TextView_;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LockBikeFragment extends AppFragment {

    /**
     * Request code that onActivityResult checks to tell the camera result apart from other
     * RESULT_OK results.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 11;
    private long duration;
    private int distance;
    private float calories;
    private String rideId;
    private int vehicle_type;
    private boolean secondLocker;
    private RideViewModel viewModel;
    private boolean isWorkTakePictureLogic = false;
    @BindView(R.id.lock)
    ImageView mInstructionImageView;
    @BindView(R.id.lock_instruction_text)
    TextView_ mInstructionTextView;
    /**
     * Set by takePhoto before the camera starts and read in onActivityResult, where it may be
     * replaced by the compressed file or set to null when compression fails.
     */
    private File mediaFile;
    /**
     * Content URI for mediaFile that the camera app writes to; onActivityResult treats null as no
     * photo having been prepared.
     */
    Uri photoURI = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getApp().logContentView("lock_Bike");


        // Missing arguments fall back to defaults: 0 for distance, calories and duration, an empty
        // ride id, and vehicle type 5, which gets the bike instructions.
        distance = getArgs().getInt("extra_distance", 0);
        vehicle_type = getArgs().getInt("extra_vehicle_type", 5);
        calories  = getArgs().getFloat("extra_calories", 0);
        rideId = getArgs().getString("extra_ride_id", "");

        duration = getArgs().getLong("extra_duration", 0);
        secondLocker = getArgs().getBoolean("extra_second", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_lock_bike, container, false);

        ButterKnife.bind(this, rootView);

        // Types 5 and 10 and any unlisted type show the bike drawable and text; only 15 gets the
        // scooter versions.
        switch (vehicle_type) {
            case 5:
            case 10:
                mInstructionImageView.setImageResource(R.drawable.bike_lock_instruction);
                mInstructionTextView.setText(R.string.lock_instruction_text);
                break;
            case 15:
                mInstructionImageView.setImageResource(R.drawable.scooter_lock_instruction);
                mInstructionTextView.setText(R.string.lock_instruction_text_scooter);
                break;
            default:
                mInstructionImageView.setImageResource(R.drawable.bike_lock_instruction);
                mInstructionTextView.setText(R.string.lock_instruction_text);
                break;
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        setupToolBar();

        // The view model is scoped to this fragment, so the observers below and every later
        // viewModel call use the same RideViewModel; clicks and results need it set here first.
        viewModel = ViewModelProviders.of(this).get(RideViewModel.class);

        viewModel.getState().observe(getViewLifecycleOwner(), state -> {

            // State 23 from the view model closes the hosting activity.
            if (state == 23) {

                getActivity().finish();
            }
        });

        // A finished upload closes the loading dialog and goes straight to EndRideFragment with
        // the returned photo URL and endRideForce false.
        viewModel.getUploadedImageURL().observe(getViewLifecycleOwner(), model -> {
            dismissLoadingDialog();
            navigateForResult(EndRideFragment.class, createBikeArgs(false, model.getPhotoUrl()), 10257);
        });

        // Errors close the loading dialog so it does not stay open, then show the message in a
        // snackbar.
        viewModel.getErrorMessages().observe(getViewLifecycleOwner(), errorMessage -> {
            dismissLoadingDialog();
            Util.showErrorSnackBar(getView(), getActivity(), errorMessage);
        });
    }

    /**
     * Converts bytes to kilobytes, for example 307200 bytes gives 300.0; a file that does not
     * exist gives 0.
     */
    private double getFileSizeKb(File file) {
        if (file.exists()) {
            return file.length() / 1024.0;
        }
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Branches on the result code first and checks the request code only for RESULT_OK, so the
        // other cases act on results from any screen this fragment launched.
        switch (resultCode) {

            case Activity.RESULT_OK:

                // A RESULT_OK for any other request code opens EndRideFragment with endRideForce
                // false and no image URL.
                if (requestCode == REQUEST_IMAGE_CAPTURE) {

                    // Both are set by takePhoto; if either is missing, the result is reported as a
                    // picture error.
                    if (photoURI != null && mediaFile != null) {

                        double fileSize = getFileSizeKb(mediaFile);

                        // Sizes at or below Util.minImageSize are rejected, sizes above
                        // Util.maxImageSize are compressed first, and sizes in between are
                        // uploaded unchanged.
                        if (fileSize <= Util.minImageSize) {

                            // Too small to send: nothing is uploaded and the ride goes on.
                            Util.showErrorSnackBar(getView(), getActivity(), getResources().getString(R.string.error_image_size));
                            return;
                        } else if (fileSize > Util.maxImageSize) {

                            try {
                                // Compression replaces mediaFile with its output file; an
                                // IOException sets it to null so the check below stops the upload.
                                mediaFile = new Compressor(getContext()).compressToFile(mediaFile);
                            } catch (IOException ex) {
                                ex.printStackTrace();
                                mediaFile = null;
                            }
                        }
                        // Null here only follows a failed compression, because the outer check
                        // already required mediaFile to be set.
                        if (mediaFile == null) {

                            Util.showErrorSnackBar(getView(), getActivity(), getResources().getString(R.string.message_invalid_image_file_provided));
                            return;
                        }

                        try {
                            // Returns as soon as the upload starts; the outcome arrives later
                            // through the view model observers.
                            uploadImage();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), "Take Picture Error", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                    Toast.makeText(getContext(), "Take Picture Error", Toast.LENGTH_SHORT).show();
                } else {
                    navigateForResult(EndRideFragment.class, createBikeArgs(false, null), 10257);
                }
                break;

            case Consts.LOADING_ERROR:

                // This result must carry extras with an "errorMessage" string, which is shown as
                // is.
                final String errorMessage = data.getExtras().getString("errorMessage");

                Util.showErrorSnackBar(getView(), getActivity(), errorMessage);
                break;

            case 1:

                // Result code 1 notifies the user manager, then finishes the activity with
                // RESULT_OK and ISNEXT set to 3 for the caller.
                getApp().getUserManager().notifyRemoveService();

                Intent resultIntent = new Intent();
                resultIntent.putExtra("ISNEXT",3);
                getActivity().setResult(Activity.RESULT_OK,resultIntent);

                getActivity().finish();

                break;

            case Consts.INVALID_PARKING_ZONE_END_RIDE:

                // This result must carry an int "code", which is passed on to the invalid parking
                // zone dialog.
                int responseCode = data.getExtras().getInt("code");

                // Starts the fetch whose delivered ride the observer below waits for before
                // opening the dialog.
                viewModel.getRideById(rideId);

                // The dialog opens only once the ride fetched above is delivered. An earlier
                // result's observer goes first, so the dialog gets this result's code.
                viewModel.getCurrentRide().removeObservers(getViewLifecycleOwner());
                viewModel.getCurrentRide().observe(getViewLifecycleOwner(), ride -> {

                    Util.showInvalidParkingZoneDialog(getAppActivity(), new DialogActionListener<Vehicle>() {
                        @Override
                        public void onPositiveBtnClick(Vehicle vehicle) {

                            // Positive button: vehicles other than type 15 call viewModel.unlock
                            // for this ride, while type 15 only calls setStateManual.
                            if (vehicle_type != 15) {

                                viewModel.unlock(rideId);
                            } else {

                                viewModel.setStateManual();
                            }
                        }

                        @Override
                        public void onNegativeBtnClick(Vehicle vehicle) {

                            // The negative button opens EndRideFragment with endRideForce true,
                            // the only path that passes true.
                            navigateForResult(EndRideFragment.class, createBikeArgs(true, null), 10257);
                        }
                    }, ride, responseCode);
                });
                break;

            default:
                break;
        }
    }

    /**
     * The loading dialog shows first. The outcome arrives through the uploaded-image or error
     * observers, which close it.
     */
    private void uploadImage() throws IOException {

        showLoadingDialog();

        viewModel.uploadPicture(rideId, mediaFile, getContext());
    }

    private void setupToolBar() {

        // Replaces the toolbar's up icon with a close icon; the hosting activity must have a
        // support action bar at this point.
        getAppActivity().getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
    }

    @OnClick(R.id.btn_cancel)
    void onButtonCancel() {

        // Leaves without opening EndRideFragment or uploading anything.
        getActivity().finish();
    }

    @OnClick(R.id.btn_next)
    void onButtonNext() {

        // The photo decision uses the profile's last ride, not the rideId from the arguments.
        Ride currentRide = getApp().getUserManager().getProfile().getLastRide();

        if (viewModel.isTakePicture(currentRide)) {

            showTakePictureDialog();

        } else {

            navigateForResult(EndRideFragment.class, createBikeArgs(false, null), 10257);
        }
    }

    private void showTakePictureDialog() {

        // Passes takePhoto to the dialog; setCancelable(false) keeps back presses and outside taps
        // from dismissing it.
        TakePictureDialog takePictureDialog = new TakePictureDialog(requireContext(), this::takePhoto);

        takePictureDialog.setCancelable(false);
        takePictureDialog.show(requireActivity().getSupportFragmentManager());
    }

    private void takePhoto() {

        // The callback receives whether the permissions were granted and whether a rationale
        // should be shown.
        getApp().getActivity().promptCameraAndExternalStoragePermissions((isGranted, shouldShowRationale) -> {

            if (isGranted) {

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // The callback can arrive after the fragment has lost its activity, and the camera
                // intent is sent only if some app can handle it.
                if (getActivity() != null) {

                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {

                        try {

                            // A failed file creation shows a toast, and the camera starts only if
                            // mediaFile is non-null afterwards.
                            mediaFile = createImageFile();
                        } catch (IOException ex) {

                            Toast.makeText(getContext(), "Save Photo Error", Toast.LENGTH_SHORT).show();
                        }

                        if (mediaFile != null) {

                            // The authority is the package name plus ".provider" and must match
                            // the FileProvider declared for the app; the camera writes the
                            // full-size photo to this URI.
                            photoURI = FileProvider.getUriForFile(getContext(),
                                    getContext().getPackageName() + ".provider",
                                    mediaFile);

                            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                            startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
                        }
                    }
                }
            } else {

                if(getActivity() == null){
                    return;
                }

                Snackbar snackbar = Snackbar.make(getView(), R.string.camera_permission_rationale, Snackbar.LENGTH_LONG);

                // When no rationale should be shown, the snackbar switches to the denied text and
                // adds an action that opens the app's settings.
                if (!shouldShowRationale) {

                    snackbar.setText(R.string.camera_permission_denied)
                            .setAction(R.string.permission_open_settings, new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {

                                    getPermissionsForOldVersions();
                                }

                            });
                }

                snackbar.show();
            }
        });
    }

    private void getPermissionsForOldVersions() {

        if (getActivity() == null) {
            return;
        }

        Intent i = new Intent();
        // Opens this app's details page in system settings, where the user can grant the camera
        // permission by hand.
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setData(uri);
        startActivity(i);
    }

    private File createImageFile() throws IOException {

        // The prefix holds a yyyyMMdd_HHmmss timestamp, and createTempFile adds its own
        // characters, so two photos taken in the same second still get distinct names in the app's
        // external pictures folder.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES)      /* directory */
        );
    }

    /**
     * Packs the ride figures for EndRideFragment. endRideForce is true only from the invalid
     * parking zone dialog's negative button, and imageURL is non-null only after a finished
     * upload.
     */
    public Bundle createBikeArgs(boolean endRideForce, String imageURL) {

        Bundle args = new Bundle();
        args.putString("extra_ride_id", rideId);

        args.putLong("extra_duration", duration);
        args.putInt("extra_distance", distance);
        args.putFloat("extra_calories", calories);
        args.putBoolean("extra_endRideForce", endRideForce);
        args.putString("extra_uploaded_image_url", imageURL);

        return args;
    }

    private void requestPermissions() {

        ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                200);
    }
}
