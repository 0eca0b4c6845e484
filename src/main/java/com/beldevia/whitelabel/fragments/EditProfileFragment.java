/*
 * Shows and edits the user's profile by filling the name, email, phone and avatar views from the
 * user manager's stored profile. The save action sends the edited names and email to
 * RegistrationViewModel.updateUser, and observers on the view model's state and error LiveData
 * react to the results. An avatar change goes from a chooser dialog to the camera (writing to a
 * FileProvider URI) or the gallery, then through a square UCrop crop. onActivityResult parks the
 * crop result and onResume passes it to handleCropResult, which uploads it. Avatar removal and
 * account deletion each ask for confirmation first.
 */
package com.beldevia.whitelabel.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.google.android.material.snackbar.Snackbar;
import com.beldevia.whitelabel.App;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.core.Consts;
import com.beldevia.whitelabel.dialogs.MessageDialog;
import com.beldevia.whitelabel.helpers.ColorHelper;
import com.beldevia.whitelabel.models.BaseModel;
import com.beldevia.whitelabel.models.User;
import com.beldevia.whitelabel.network.SuccessCallback;
import com.beldevia.whitelabel.util.StringUtils;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.viewModels.RegistrationViewModel;
import com.beldevia.whitelabel.views.AvatarDraweeView;
import com.beldevia.whitelabel.views.EditText_;
import com.beldevia.whitelabel.views.TextView_;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * nameInput, nameLastInput, emailInput, validateAll, setAction and the loading-dialog helpers are
 * inherited rather than declared here.
 */
public class EditProfileFragment extends InputFragment {

    /**
     * Both codes must differ from each other and from UCrop.REQUEST_CROP, since onActivityResult
     * switches on all three.
     */
    private static final int REQUEST_TAKE_PICTURE = 2453;
    private static final int REQUEST_SELECT_PICTURE = 24531;
    @BindView(R.id.input_phone_number)
    EditText_ inputPhoneNumber;
    @BindView(R.id.input_driving_license)
    EditText_ inputDrivingLicense;
    @BindView(R.id.profile_avatar)
    AvatarDraweeView avatar;
    @BindView(R.id.confirm_email)
    TextView_ mConfirmEmailTV;
    @BindView(R.id.edit_avatar_button)
    ImageView editAvatarButton;
    @BindView(R.id.profile_avatar_layout)
    RelativeLayout avatarLayout;
    /**
     * Crop result held between onActivityResult and onResume; null when no crop is waiting.
     */
    private Intent cropResult;
    /**
     * Absolute path of the file createImageFile last made for the camera.
     */
    private String currentPhotoPath;
    private RegistrationViewModel viewModel;

    /**
     * Content URI the camera writes into; null until takePhoto creates a file in this fragment
     * instance.
     */
    Uri photoURI = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApp().logContentView("edit_profile");
        // ADJUST_RESIZE lets the window shrink above the keyboard, and STATE_ALWAYS_HIDDEN keeps
        // the keyboard closed when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        initializeInputs(view);
        // populateData reads the bound views, so it has to run after ButterKnife.bind.
        ButterKnife.bind(this, view);
        setAction(R.string.action_save);
        populateData();
        return view;
    }

    private void selectImage(final Context context) {

        // The menu has four items when the profile has an avatar and three otherwise; onClick
        // receives the index within whichever array was chosen.
        final CharSequence[] options = getApp().getUserManager().getProfile().isHasAvatar() ? new CharSequence[]{"Take Photo", "Choose from Gallery", "Remove", "Cancel"} : new CharSequence[]{"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Choose your profile picture");

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        takePhoto();
                        break;
                    case 1:
                        choosePhotoFromGallery();
                        break;
                    case 2:
                        // without an avatar there is no "Remove" item, so index 2 is "Cancel"
                        if (options.length == 4) {
                            removeAvatar();
                        } else {
                            dialog.dismiss();
                        }
                        break;
                    case 3:
                        dialog.dismiss();
                        break;
                }
            }
        });
        builder.show();
    }

    private void takePhoto() {
        // The callback gets granted and canAskAgain and can run after the fragment has lost its
        // activity, hence the getActivity checks in both branches.
        getApp().getActivity().promptCameraAndExternalStoragePermissions((granted, canAskAgain) -> {
            if (granted) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Ensure that there's a camera activity to handle the intent
                if (getActivity() != null && takePictureIntent.resolveActivity(getActivity()
                        .getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;

                    try {
                        // On IOException photoFile stays null, so a toast is shown and the camera
                        // is not started.
                        photoFile = createImageFile();
                    } catch (IOException e) {

                        Toast.makeText(getContext(), "Save Photo Error", Toast.LENGTH_SHORT).show();
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // The authority is the package name plus ".provider" and must match a
                        // FileProvider the app declares, or getUriForFile throws; with
                        // EXTRA_OUTPUT the camera writes the full image to this URI.
                        photoURI = FileProvider.getUriForFile(this.getContext(),
                                this.getContext().getPackageName() + ".provider",
                                photoFile);

                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                        // Every branch requests the front camera through CAMERA_FACING; Android O
                        // and later also get USE_FRONT_CAMERA.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && Build
                                .VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                            takePictureIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
                        } else {
                            takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                        }

                        startActivityForResult(takePictureIntent, REQUEST_TAKE_PICTURE);

                    }
                }
            } else { // permission not granted
                // Without an activity there is no view to host the snackbar.
                if (getActivity() == null) return;

                final Snackbar snackbar = Snackbar.make(getView(), R.string.camera_permission_rationale, Snackbar.LENGTH_LONG);

                // Once the system will no longer show the prompt, the text changes and the action
                // opens the app's settings page, where the permission can be granted by hand.
                if (!canAskAgain) {
                    snackbar.setText(R.string.camera_permission_denied);
                    snackbar.setAction(R.string.permission_open_settings, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getPermissionsForOldVersions();
                        }
                    });
                }
                snackbar.show();
            }
        });
    }

    private void choosePhotoFromGallery() {
        getApp().getActivity().promptExternalStoragePermissions((granted, canAskAgain) -> {
            if (granted) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // With CATEGORY_OPENABLE only images that can be opened as a stream are offered;
                // the chosen URI returns in onActivityResult under REQUEST_SELECT_PICTURE.
                intent.addCategory(Intent.CATEGORY_OPENABLE);

                startActivityForResult(Intent.createChooser(intent, getString(R.string.change_avatar_intent_title)), REQUEST_SELECT_PICTURE);
            } else { // permission not granted
                if (getActivity() == null) return;

                final Snackbar snackbar = Snackbar.make(getView(), R.string.certificate_permission_rationale, Snackbar.LENGTH_LONG);

                if (!canAskAgain) {
                    snackbar.setText(R.string.certificate_permission_denied);
                    snackbar.setAction(R.string.permission_open_settings, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getPermissionsForOldVersions();
                        }
                    });
                }
                snackbar.show();
            }
        });
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The file goes in the app's Pictures directory on external storage; createTempFile adds a
        // unique part to the prefix, so two photos taken in the same second still get separate
        // files.
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Four views open the same picture menu, and the binding puts a debounced listener on each
     * one.
     */
    @OnClick({R.id.profile_avatar, R.id.edit_change_avatar, R.id.edit_avatar_button, R.id.profile_avatar_layout})
    void changeAvatar() {
        // The dialog needs an activity context, so nothing opens while the fragment is detached.
        if (getActivity() != null) {
            selectImage(getActivity());
        }
    }

    /**
     * Opens this app's page in system settings; FLAG_ACTIVITY_NEW_TASK starts that page in its own
     * task.
     */
    private void getPermissionsForOldVersions() {
        if (getActivity() == null)
            return;

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onAction() {
        // If any input fails validation, nothing is sent.
        if (!validateAll()) return;

        String email = emailInput.getText().toString().trim();
        String name = nameInput.getText().toString().trim();
        String lastName = nameLastInput.getText().toString().trim();

        // Only the first name, last name and email are sent; the phone and driving-license inputs
        // are not read here.
        HashMap<String, String> data = new HashMap<>();
        data.put("firstName", name);
        data.put("lastName", lastName);
        data.put("email", email);

        // The loading dialog stays up until the state or error observer set in onActivityCreated
        // dismisses it.
        showLoadingDialog();
        getApp().hideSoftKeyboard();
        viewModel.updateUser(data);
    }


    private void removeAvatar() {
        MessageDialog.build(getContext())
                .setTitle(R.string.remove_avatar)
                .setMessage(R.string.remove_avatar_message)
                .setPositiveButton(R.string.action_yes)
                .setNegativeButton(R.string.action_cancel)
                .setCancelable(true)
                .setListener((which) -> {
                    // Only the positive button deletes. On response the profile and the shown
                    // avatar drop the picture.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // The stored profile and the shown avatar change only in onResponse, so
                        // the picture stays until the server replies.
                        App.getInstance().getWebService().deleteAvatar().enqueue(new SuccessCallback<BaseModel>() {
                            @Override
                            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                                User profile = getApp().getUserManager().getProfile();
                                profile.setHasAvatar(false);
                                getApp().getUserManager().setUser(profile);
                                // Passing null drops the image URI from the avatar view.
                                populateAvatar(null);
                                Toast.makeText(getContext(), "Removed", Toast.LENGTH_SHORT).show();

                            }
                        });
                    }
                }).create().show(getChildFragmentManager(), null);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Re-reads the stored profile so the views match it again.
        populateData();
    }

    private void populateData() {
        User profile = getApp().getUserManager().getProfile();
        nameInput.setText(StringUtils.ltr(profile.getFirstName()));
        nameLastInput.setText(StringUtils.ltr(profile.getLastName()));
        emailInput.setText(profile.getEmail());
        inputPhoneNumber.setText(profile.getPhoneNumber());
        avatar.setName(profile.toString());
        populateAvatar(profile.getAvatarUrl());
        // Requires the profile to have a default fleet; that fleet's flag decides whether the
        // driving-license input is shown.
        if (profile.getDefaultFleet().isDrivingLicenseRequired()) {
            inputDrivingLicense.setVisibility(View.VISIBLE);
        } else {
            inputDrivingLicense.setVisibility(View.GONE);
        }
        // The cast requires avatarLayout's background to be a GradientDrawable; the stroke is 3
        // pixels wide in the app's primary color.
        GradientDrawable shapeDrawable = (GradientDrawable) avatarLayout.getBackground();
        shapeDrawable.setStroke(3, Util.getPrimaryColor());
        // Both branches make the label visible; only the unconfirmed branch adds the click
        // listener that requests a confirmation email.
        if (profile.isEmailConfirmed()) {
            mConfirmEmailTV.setVisibility(View.VISIBLE);
            mConfirmEmailTV.setText(getResources().getString(R.string.confirmed));
            mConfirmEmailTV.setTextColor(getResources().getColor(R.color.green_text_color));
        } else {
            mConfirmEmailTV.setVisibility(View.VISIBLE);
            mConfirmEmailTV.setText(getResources().getString(R.string.send_email));
            mConfirmEmailTV.setTextColor(getResources().getColor(R.color.delete_color));
            mConfirmEmailTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewModel.sendConfirmationEmail(profile.getEmail());
                    // The label hides at once, before the request completes; state 26 hides it
                    // again on success.
                    mConfirmEmailTV.setVisibility(View.GONE);
                }
            });
        }

    }

    private void populateAvatar(String url) {
        avatar.setImageURI(url);
    }

    /**
     * Empties Fresco's memory and disk caches; onActivityResult calls this on every successful
     * result, before any crop starts.
     */
    public void cleanCache() {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearMemoryCaches();
        imagePipeline.clearDiskCaches();
        imagePipeline.clearCaches();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, including a cancelled crop, which leaves cropResult
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            cleanCache();

            switch (requestCode) {
                case REQUEST_TAKE_PICTURE:
                    if (photoURI != null) {
                        // photoURI holds the camera's output only if takePhoto created a file in
                        // this instance; otherwise a toast reports the error.
                        startCrop(photoURI);
                    } else {
                        Toast.makeText(getContext(), "Take Picture Error", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case REQUEST_SELECT_PICTURE:
                    Uri selectedImageUri = data.getData();
                    if (selectedImageUri != null) {
                        startCrop(selectedImageUri);
                    }
                    break;
                case UCrop.REQUEST_CROP:
                    // The crop is only stored here; onResume hands it to handleCropResult.
                    cropResult = data;
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it persists
        // across configuration changes; every use of viewModel depends on this line having run.
        viewModel = ViewModelProviders.of(this).get(RegistrationViewModel.class);

        // Each state dismisses the loading dialog first; states other than 1, 25 and 26 do nothing
        // more.
        viewModel.getState().observe(getViewLifecycleOwner(), state -> {
            dismissLoadingDialog();
            switch (state) {
                case 1: // profile data updated
                    getApp().getUserManager().notifyStateChanged(Consts.LOGGED_IN);
                    // The previous fragment is invalidated before navigating back to it.
                    getAppActivity().invalidatePreviousFragment();
                    navigateBack();
                    break;
                case 26: // confirmation email sent
                    Toast.makeText(getContext(), "email sent", Toast.LENGTH_SHORT).show();
                    mConfirmEmailTV.setVisibility(View.GONE);
                    break;
                case 25: { // avatar uploaded
                    User profile = getApp().getUserManager().getProfile();
                    // The profile is marked as having an avatar and saved, then the view reloads
                    // from the stored URL after avatar.cleanCache.
                    profile.setHasAvatar(true);
                    getApp().getUserManager().setUser(profile);
                    avatar.cleanCache();
                    populateAvatar(getApp().getUserManager().getProfile().getAvatarUrl());
                    Toast.makeText(getContext(), "image uploaded", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Any error message dismisses the loading dialog and appears in an error snackbar.
        viewModel.getErrorMessages().observe(getViewLifecycleOwner(), s -> {
            dismissLoadingDialog();
            getApp().hideSoftKeyboard();
            Util.showErrorSnackBar(getView(), getActivity(), s);
        });
    }

    private void startCrop(@NonNull Uri uri) {
        UCrop.Options options = new UCrop.Options();
        options.withAspectRatio(1, 1);
        // Example: a 3000x2000 photo is cropped to a 1:1 square and scaled to at most 512x512,
        // then saved as JPEG at quality 20 out of 100.
        options.withMaxResultSize(512, 512);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(20);
        options.setHideBottomControls(true);
        options.setAllowedGestures(UCropActivity.ALL, UCropActivity.ALL, UCropActivity.ALL);
        options.setStatusBarColor(ColorHelper.INSTANCE.getAttributeColor(getContext(),R.attr.textColorPrimary));
        options.setToolbarColor(getResources().getColor(R.color.white));
        options.setCircleDimmedLayer(true);

        // With a fixed name, each crop overwrites the previous one in the cache directory.
        String destinationFileName = "cropped_avatar.jpg";
        // Passing this fragment sends the result to its onActivityResult under UCrop.REQUEST_CROP.
        UCrop.of(uri, Uri.fromFile(new File(getActivity().getCacheDir(), destinationFileName))).withOptions(options).start(getActivity(), this);
    }

    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        // If the result carries no output URI, nothing is shown or uploaded.
        if (resultUri != null) {
            File croppedFile = new File(resultUri.getPath());
            // The cropped image is shown right away, before the upload finishes.
            avatar.setImageURI(resultUri);
            showLoadingDialog();
            try {
                // If saveBitmapToFile throws IOException, the loading dialog closes and the
                // message shows in a snackbar; on success the state observer handles state 25.
                viewModel.uploadAvatar(Util.saveBitmapToFile(croppedFile, getContext()));
            } catch (IOException e) {
                dismissLoadingDialog();
                Util.showErrorSnackBar(getView(), getActivity(), e.getMessage());
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cropResult != null) {
            handleCropResult(cropResult);
            // Cleared after handling so a later resume does not upload the same crop again.
            cropResult = null;
        }
    }

    @OnClick(R.id.delete_account_layout)
    void onDeleteAccountClick() {
        MessageDialog.create(getContext(),
                R.string.delete_account,
                R.string.remove_account_message,
                R.string.delete_account, R.string.action_cancel, which ->
        {
            // Any other button does nothing.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // When offline, nothing is deleted and a snackbar says so; when online,
                // deleteAccount runs behind the loading dialog, and its outcome is not handled in
                // this class.
                if (Util.isOnline(getContext())) {
                    showLoadingDialog();
                    getApp().logCustom("account_delete");
                    getApp().getUserManager().deleteAccount();
                } else {
                    getApp().hideSoftKeyboard();
                    Util.showErrorSnackBar(getView(), getActivity(),
                            getResources().getString(R.string.no_internet_connection_message));
                }
            }
        }).show(getFragmentManager());
    }
}
