/*
 * A screen for reporting a problem: the view model loads the problem categories, the fragment
 * turns them into check boxes that act as one single choice, and it takes an optional photo from
 * the camera or gallery. Arguments read in onCreate decide the layout: a single list, or two
 * ordered columns with a vehicle diagram. The vehicle code can come from arguments, manual entry
 * or a scanned QR payload, and the picture result goes through size checks and may be compressed.
 * updateSubmitButton recomputes the enabled state whenever the selection or the vehicle code
 * changes. submit packs text parts plus mediaFile for the view model, and the state and error
 * observers handle the outcome.
 */
package com.beldevia.whitelabel.fragments;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.FileProvider;
import androidx.core.widget.CompoundButtonCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.adapters.PhotoSelectionAdapter;
import com.beldevia.whitelabel.core.Consts;
import com.beldevia.whitelabel.dialogs.PickerDialog;
import com.beldevia.whitelabel.helpers.Compressor;
import com.beldevia.whitelabel.helpers.DialogHelper;
import com.beldevia.whitelabel.helpers.ImagePickUpUtil;
import com.beldevia.whitelabel.models.FeedbackReportProblem;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.viewModels.ReportViewModel;
import com.beldevia.whitelabel.views.EditText_;
import com.beldevia.whitelabel.views.ImageView_;
import com.beldevia.whitelabel.views.TextView_;
import com.beldevia.whitelabel.views.VButton;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportProblemFragment extends AppFragment {

    /**
     * Created in onActivityCreated, so it is null before that point, and submit depends on it
     * being set.
     */
    private ReportViewModel viewModel;

    @BindView(R.id.root_view)
    LinearLayout rootView;

    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;

    @BindView(R.id.radio_group_c_1)
    RadioGroup radioGroupC1;

    @BindView(R.id.radio_group_c_2)
    RadioGroup radioGroupC2;

    @BindView(R.id.scan_code_btn)
    VButton mScanBtn;

    @BindView(R.id.scanned_text)
    TextView_ mScannedTextTV;

    @BindView(R.id.submit_button)
    VButton submitButton;

    /**
     * The one selected category across every group. Its tag holds the category id sent as
     * categoryId. It stays set after the box is unchecked, which is why updateSubmitButton also
     * checks isChecked.
     */
    AppCompatCheckBox lastCheckedCheckBox;
    /**
     * Null means no vehicle code yet. It is required for submitting unless reportId is 15, and it
     * is sent as vehicleCode when present.
     */
    private String vehicleCode;

    /**
     * When non-null it fixes vehicleCode for the whole screen and scanning is disabled.
     */
    private String vehicleCodePassed;

    /**
     * Request code for the gallery chooser, matched in onActivityResult.
     */
    private static final int REQUEST_SELECT_PICTURE = 24531;

    @BindView(R.id.input_comment)
    EditText_ inputComment;

    @BindView(R.id.vehicle_construction_iv)
    ImageView_ mVehicleConstruction;

    @BindView(R.id.take_picture_btn)
    VButton mTakePictureBtn;

    @BindView(R.id.take_picture_icon)
    ImageView takePictureIcon;

    @BindView(R.id.vehicle_layout)
    RelativeLayout mVehicleLayout;

    /**
     * Read from "REPORT_TYPE". It is passed to the category request, sent as the "type" part, and
     * checked against 15 in updateSubmitButton.
     */
    private int reportId;
    /**
     * -1 means no vehicle: a single-column list with no diagram. Any other value uses the two
     * sorted columns and the diagram layout.
     */
    private int vehicleType;

    /**
     * File sent with the report. It is the camera's photo, the compressed copy or the gallery file,
     * and null when nothing usable was picked.
     */
    private File mediaFile;
    /**
     * The file the camera writes to. It becomes mediaFile only when a photo comes back, so a
     * cancelled capture leaves the attached file as it was.
     */
    private File cameraFile;
    private Uri imageUri;

    /**
     * Request code for the camera intent. It differs from REQUEST_SELECT_PICTURE and 65535 so
     * onActivityResult can tell the results apart.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getApp().logContentView("report_problem");

        setName(R.string.page_title_report_problem);
        // The flags are set on the host activity's window, so they affect it beyond this fragment:
        // the window resizes for the keyboard, and the keyboard starts hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Without arguments both int fields keep the Java default 0, so vehicleType is then not -1
        // and the vehicle layout is used.
        if (getArguments() != null) {
            reportId = getArguments().getInt("REPORT_TYPE");
            vehicleType = getArguments().getInt("VEHICLE_TYPE", -1);
            vehicleCodePassed = getArguments().getString("VEHICLE_CODE", null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_report_fragment, container, false);
        ButterKnife.bind(this, layout);

        // Starts disabled because no category can be checked before the categories arrive.
        setSubmitButtonEnable(false);

        //set vehicle image depended on vehicle type / hide if vehicle is null
        if (vehicleType == -1) {
            mVehicleLayout.setVisibility(View.GONE);
            radioGroup.setVisibility(View.VISIBLE);
        } else {
            mVehicleLayout.setVisibility(View.VISIBLE);
            radioGroup.setVisibility(View.GONE);
            // Only types 15 and 5 set a diagram. Any other type leaves whatever image the layout
            // defines.
            switch (vehicleType) {
                case 15:
                    mVehicleConstruction.setImageResource(R.drawable.scooter_diagram_);
                    break;
                case 5:
                    mVehicleConstruction.setImageResource(R.drawable.bike_diagram_);
                    break;
            }
        }

        // A passed code is shown as if it had been scanned. updateSubmitButton still yields false
        // here, because no category is checked yet.
        if (vehicleCodePassed != null) {
            vehicleCode = vehicleCodePassed;
            mScanBtn.setEnabled(false);
            mScannedTextTV.setText(vehicleCode);
            mScannedTextTV.setVisibility(View.VISIBLE);
            updateSubmitButton();
        }

        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);




        // Scoped to this fragment, so the same view model and its LiveData survive configuration
        // changes.
        viewModel = ViewModelProviders.of(this).get(ReportViewModel.class);
        // Null rather than -1 is passed when there is no vehicle type.
        viewModel.reportProblemCategories(reportId, vehicleType == -1 ? null : vehicleType);

        // Every state change closes the loading dialog and hides the keyboard, but only state 1
        // shows the success dialog. Any other state just ends the loading.
        viewModel.getState().observe(getViewLifecycleOwner(), state -> {
            dismissLoadingDialog();
            getApp().hideSoftKeyboard();
            if (state == 1) {
                View layout = View.inflate(getContext(), R.layout.dialog_successfull_tick, null);
                LottieAnimationView animationView = layout.findViewById(R.id.iv_complete_icon);
                TextView_ completeText = layout.findViewById(R.id.tv_complete_text);
                completeText.setText(R.string.text_successfully_submitted);
                animationView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The screen leaves only after the tick animation finishes, not when the
                        // dialog is shown.
                        updateSubmitButton();
                        navigateBack();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                DialogHelper.getInstance().showCustomDialog(getContext(), 200, layout, false, null, null, null,
                        Util.getStyleId(getContext(), "transparentBackgroundDialog"), false);

                // Played after the dialog is shown, so onAnimationEnd and navigateBack follow the
                // visible animation.
                animationView.playAnimation();
            }
        });

        // Builds one check box per category, with its id in the tag. Views are appended to the
        // groups, which are freshly inflated with each new view.
        viewModel.getProblemsItemsData().observe(getViewLifecycleOwner(), response -> {
            if (response != null) {
                // List rows are 50dp tall and full width. Column rows are 40dp tall and wrap their
                // content.
                LinearLayout.LayoutParams listRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) Util.convertDpToPixel(50, getContext()));
                LinearLayout.LayoutParams columnRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) Util.convertDpToPixel(40, getContext()));
                LinearLayout.LayoutParams segmentLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                segmentLayoutParams.setMargins(Util.convertPixelsToDp(10, getContext()), 0, Util.convertPixelsToDp(10, getContext()), 0);
                if (vehicleType == -1) {
                    // Single-list mode keeps the server order and adds a 1px divider after each
                    // box, so n categories add 2n children.
                    for (int i = 0; i < response.size(); i++) {
                        FeedbackReportProblem reportProblem = response.get(i);
                        AppCompatCheckBox checkBox = new AppCompatCheckBox(getContext());
                        checkBox.setText(reportProblem.getName());
                        checkBox.setTag(reportProblem.getId());
                        checkBox.setLayoutParams(listRowParams);
                        int colorPrimary = Util.getPrimaryColor();
                        // Before Lollipop the compat helper is needed to tint the box, and later
                        // versions use the platform call.
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                            ColorStateList colorStateList = ColorStateList.valueOf(colorPrimary);
                            CompoundButtonCompat.setButtonTintList(checkBox, colorStateList);
                        } else {
                            checkBox.setButtonTintList(ColorStateList.valueOf(colorPrimary));
                        }
                        checkBox.setTextColor(getResources().getColor(R.color.dis_text_color));
                        checkBox.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                        checkBox.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                        checkBox.setPadding((int) Util.convertDpToPixel(10, getContext()), 0, 0, 0);
                        // The boxes sit in a RadioGroup but are not RadioButtons, so this listener
                        // enforces the single choice. Checking B while A is checked calls
                        // A.setChecked(false), which re-enters A's listener and briefly sets
                        // lastCheckedCheckBox to A. After that call returns, this listener sets it
                        // to B, so B ends up selected. Unchecking B itself leaves
                        // lastCheckedCheckBox as B but unchecked, which disables submit.
                        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                            if (lastCheckedCheckBox != null && lastCheckedCheckBox != buttonView) {
                                lastCheckedCheckBox.setChecked(false);
                            }
                            lastCheckedCheckBox = (AppCompatCheckBox) buttonView;
                            buttonView.setTag(lastCheckedCheckBox.getTag());
                            updateSubmitButton();
                        });
                        radioGroup.addView(checkBox);
                        View segmentView = new View(getContext());
                        segmentView.setLayoutParams(segmentLayoutParams);
                        segmentView.setBackgroundColor(getResources().getColor(R.color.black_divider));
                        radioGroup.addView(segmentView);
                    }
                } else {
                    // Sorts in place by ascending order so the column split follows that order.
                    Collections.sort(response, (reportProblem1, reportProblem2) ->
                            Integer.compare(reportProblem1.getOrder(), reportProblem2.getOrder()));

                    // The first half goes into column one. With 5 items, 5 / 2 = 2 go there
                    // (indices 0 and 1), and the odd extra lands in column two.
                    for (int i = 0; i < response.size() / 2; i++) {
                        FeedbackReportProblem reportProblem = response.get(i);
                        AppCompatCheckBox checkBox = new AppCompatCheckBox(getContext());
                        checkBox.setText(reportProblem.getName());
                        checkBox.setTag(reportProblem.getId());
                        checkBox.setLayoutParams(columnRowParams);
                        int colorPrimary = Util.getPrimaryColor();
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                            ColorStateList colorStateList = ColorStateList.valueOf(colorPrimary);
                            CompoundButtonCompat.setButtonTintList(checkBox, colorStateList);
                        } else {
                            checkBox.setButtonTintList(ColorStateList.valueOf(colorPrimary));
                        }
                        checkBox.setTextColor(getResources().getColor(R.color.dis_text_color));
                        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                            if (lastCheckedCheckBox != null && lastCheckedCheckBox != buttonView) {
                                lastCheckedCheckBox.setChecked(false);
                            }
                            lastCheckedCheckBox = (AppCompatCheckBox) buttonView;
                            buttonView.setTag(lastCheckedCheckBox.getTag());
                            updateSubmitButton();
                        });
                        // Column-one boxes keep their default direction and alignment, while
                        // column-two boxes below are set to right-to-left with start-aligned text.
                        radioGroupC1.addView(checkBox);
                    }
                    // Starts where the first loop stopped, so each category appears exactly once
                    // across the two columns.
                    for (int i = response.size() / 2; i < response.size(); i++) {
                        FeedbackReportProblem reportProblem = response.get(i);
                        AppCompatCheckBox checkBox = new AppCompatCheckBox(getContext());
                        checkBox.setText(reportProblem.getName());
                        checkBox.setTag(reportProblem.getId());
                        checkBox.setLayoutParams(columnRowParams);
                        int colorPrimary = Util.getPrimaryColor();
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                            ColorStateList colorStateList = ColorStateList.valueOf(colorPrimary);
                            CompoundButtonCompat.setButtonTintList(checkBox, colorStateList);
                        } else {
                            checkBox.setButtonTintList(ColorStateList.valueOf(colorPrimary));
                        }
                        checkBox.setTextColor(getResources().getColor(R.color.dis_text_color));
                        checkBox.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                        checkBox.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                            if (lastCheckedCheckBox != null && lastCheckedCheckBox != buttonView) {
                                lastCheckedCheckBox.setChecked(false);
                            }
                            lastCheckedCheckBox = (AppCompatCheckBox) buttonView;
                            buttonView.setTag(lastCheckedCheckBox.getTag());
                            updateSubmitButton();
                        });
                        radioGroupC2.addView(checkBox);
                    }
                }
            }
        });

        // Errors also close the loading dialog. The submit button stays as submit left it until
        // updateSubmitButton runs again, for example in onResume.
        viewModel.getErrorMessages().observe(getViewLifecycleOwner(), s -> {
            dismissLoadingDialog();
            Util.showErrorSnackBar(getView(), getActivity(), s);
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on each resume, so a selection and vehicle code kept across a trip to the
        // scanner or camera enable the button again.
        submitButton.setEnabled(false);
        updateSubmitButton();

    }

    /**
     * The single place that enables or disables submit. updateSubmitButton holds the rule.
     */
    private void setSubmitButtonEnable(boolean isEnabled) {
        submitButton.setEnabled(isEnabled);
    }

    @OnClick(R.id.scan_code_btn)
    public void scanCode() {
        // The scanner screen opens only with permission. Its result comes back to onActivityResult
        // under request code 65535.
        getApp().getActivity().promptExternalCammeraPermissions((allowed, userSelection) -> {
            if (allowed) {
                navigateForResult(BarCodeScannerFragment.class, 65535);
            } else {

                Snackbar snackbar = Snackbar.make(rootView, R.string.camera_permission_rationale, Snackbar.LENGTH_LONG);

                // When userSelection is false, the rationale text is replaced and an action is
                // added that opens this app's system settings page.
                if (!userSelection) {
                    snackbar.setText(R.string.camera_permission_denied);
                    snackbar.setAction(R.string.permission_open_settings, (View view) -> {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    });
                }

                snackbar.show();
            }
        });
    }

    private void handleImageResult(Uri uri) {
        if (uri != null) {
            takePictureIcon.setImageURI(uri);
            takePictureIcon.setVisibility(View.VISIBLE);
            mTakePictureBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Set only when a camera intent is launched. A non-null value is what onActivityResult checks
     * before using cameraFile.
     */
    Uri photoURI = null;

    /**
     * Camera results return no image in data because EXTRA_OUTPUT was used. The photo is read from
     * cameraFile instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and gallery results are used only on RESULT_OK, so a cancelled pick leaves
        // mediaFile and the preview unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                if (photoURI != null) {
                    mediaFile = cameraFile;
                    if (mediaFile != null) {
                        // Sizes are in kilobytes, as are Util.minImageSize and Util.maxImageSize.
                        // A size equal to the minimum is rejected, and one equal to the maximum is
                        // kept without compression.
                        double fileSize = getFileSizeKb(mediaFile);
                        if (fileSize <= Util.minImageSize) {
                            Util.showErrorSnackBar(getView(), getActivity(),
                                    getResources().getString(R.string.error_image_size));
                            // Too small to send: nothing stays attached.
                            mediaFile = null;
                            takePictureIcon.setVisibility(View.GONE);
                            mTakePictureBtn.setVisibility(View.VISIBLE);
                            return;
                        } else if (fileSize > Util.maxImageSize) {
                            /* If file is null again, Show invalid File msg*/
                            File compressedFile = null;
                            try {
                                // On success the compressed copy replaces the camera file as what
                                // gets sent.
                                compressedFile = new Compressor(getContext())
                                        .compressToFile(mediaFile);

                                mediaFile = compressedFile;
                            } catch (IOException e) {
                                e.printStackTrace();
                                mediaFile = null;
                            }

                        }
                        // Reached after a passing size check or after compression. Null here means
                        // compression failed or returned nothing.
                        if (mediaFile == null) {
                            takePictureIcon.setVisibility(View.GONE);
                            mTakePictureBtn.setVisibility(View.VISIBLE);
                            Util.showErrorSnackBar(getView(), getActivity(),
                                    getResources().getString(R.string.message_invalid_image_file_provided));
                        } else {
                            // The preview is built from the final file, so it shows the compressed
                            // copy when one was made.
                            Uri uri = Uri.fromFile(mediaFile);
                            takePictureIcon.setImageURI(uri);
                            takePictureIcon.setVisibility(View.VISIBLE);
                            mTakePictureBtn.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(getContext(), "Take Picture Error", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "Take Picture Error", Toast.LENGTH_SHORT).show();
                }

            } else if (requestCode == REQUEST_SELECT_PICTURE) {
                // The gallery result carries the picked item's content URI in its data.
                final Uri selectedUri = data.getData();
                if (selectedUri != null) {
                    // The preview is shown before any checks, and each failure branch below hides
                    // it again.
                    this.takePictureIcon.setImageURI(selectedUri);
                    this.takePictureIcon.setVisibility(View.VISIBLE);
                    this.mTakePictureBtn.setVisibility(View.GONE);
                    // A null path means the URI could not be mapped to a file, and that is handled
                    // as an invalid image.
                    String selectedPath = ImagePickUpUtil.getPath(getContext(), selectedUri);
                    if (selectedPath != null) {
                        File file = new File(selectedPath);
                        double fileSize = getFileSizeKb(file);
                        // Same kilobyte bounds as for camera photos. Returning here skips the
                        // scanner check below.
                        if (fileSize <= Util.minImageSize) {
                            Util.showErrorSnackBar(getView(), getActivity(),
                                    getResources().getString(R.string.error_image_size));
                            // Too small to send: the preview goes and nothing stays attached.
                            mediaFile = null;
                            takePictureIcon.setVisibility(View.GONE);
                            mTakePictureBtn.setVisibility(View.VISIBLE);
                            return;
                        } else if (fileSize > Util.maxImageSize) {

                            /* If compression fails, the original file is kept */
                            File compressedFile = null;
                            try {
                                compressedFile = new Compressor(getContext())
                                        .compressToFile(file);

                                file = compressedFile;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // The file is null only when the compressor returned null without
                        // throwing.
                        if (file != null) {
                            mediaFile = file;
                        } else {
                            takePictureIcon.setVisibility(View.GONE);
                            mTakePictureBtn.setVisibility(View.VISIBLE);
                            Util.showErrorSnackBar(getView(), getActivity(), getResources().getString(
                                    R.string.message_invalid_image_file_provided));
                        }
                    } else {
                        // Clears any earlier attachment, so a failed gallery pick never leaves a
                        // previous photo to be sent.
                        mediaFile = null;
                        takePictureIcon.setVisibility(View.GONE);
                        mTakePictureBtn.setVisibility(View.VISIBLE);
                        Util.showErrorSnackBar(getView(), getActivity(), getResources().getString(R.string.message_invalid_image_file_provided));
                    }
                }
            }
        }

        // Scanner results are checked outside the RESULT_OK block. A MANUAL_CODE result with data
        // carries the code directly in its "code" extra. Camera and gallery codes fall through to
        // super as well.
        if (requestCode == 65535 || requestCode == IntentIntegrator.REQUEST_CODE) {
            // Manual entry returns the code as plain text in the "code" extra, with no JSON
            // parsing.
            if (resultCode == Consts.MANUAL_CODE && data != null) {
                vehicleCode = data.getExtras().getString("code");
                mScannedTextTV.setText(vehicleCode);
                mScannedTextTV.setVisibility(View.VISIBLE);
                updateSubmitButton();
            } else {
                // Otherwise the result is read as a barcode scan. Its contents must be JSON with a
                // "code" string: {"code":"A1"} gives A1.
                IntentResult result = IntentIntegrator.parseActivityResult(resultCode, data);
                if (result.getContents() != null) {
                    try {
                        // Cleared first, so a JSONException, including a missing "code" key,
                        // leaves no stale code behind.
                        vehicleCode = null;
                        JSONObject jObj = new JSONObject(result.getContents());
                        vehicleCode = jObj.getString("code");
                        mScannedTextTV.setText(vehicleCode);
                        mScannedTextTV.setVisibility(View.VISIBLE);
                        updateSubmitButton();
                    } catch (JSONException ex) {
                        // A failed parse hides the code label and recomputes the button, so
                        // submitting stays blocked unless reportId is 15.
                        vehicleCode = null;
                        mScannedTextTV.setVisibility(View.GONE);
                        updateSubmitButton();
                    }
                }
            }
        } else {
            // Only non-scanner request codes reach super. Camera and gallery results are handled
            // above and then also passed on here.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void updateSubmitButton() {
        // Submit needs a checked category and, unless reportId is 15, a vehicle code. Example:
        // reportId 15 with a box checked and no code gives true.
        setSubmitButtonEnable(lastCheckedCheckBox != null && lastCheckedCheckBox.isChecked() &&
                (reportId == 15 || vehicleCode != null));
    }

    @OnClick(R.id.submit_button)
    public void submit() {
        // Relies on lastCheckedCheckBox being non-null, which the enabled-button rule above
        // ensures. Disabling the button stops repeat taps while the request runs.
        showLoadingDialog();
        submitButton.setEnabled(false);

        // Every field goes as a text/plain part under its form name, and the category id is the
        // tag set when the box was built.
        Map<String, RequestBody> data = new HashMap<>();
        RequestBody categoryID = RequestBody.create(MediaType.parse("text/plain"), lastCheckedCheckBox.getTag().toString());
        RequestBody comment = RequestBody.create(MediaType.parse("text/plain"), inputComment.getText().toString());
        // Concatenating with an empty string sends reportId as a decimal string, so 7 becomes "7".
        RequestBody reportTypeId = RequestBody.create(MediaType.parse("text/plain"), reportId + "");

        data.put("categoryId", categoryID);
        data.put("comment", comment);
        data.put("type", reportTypeId);

        // The vehicleCode part is omitted when there is no code, which the button rule allows only
        // for reportId 15.
        if (vehicleCode != null) {
            data.put("vehicleCode", RequestBody.create(MediaType.parse("text/plain"), vehicleCode));
        }

        // mediaFile may be null when no usable picture was picked. The outcome arrives through the
        // state and error observers.
        viewModel.setFeedback(data, mediaFile, getContext());
    }

    @OnClick({R.id.vehicle_layout, R.id.take_picture_btn})
    void onClickTakePictureLayout() {
        // Both the diagram area and the picture button open this picker. Index 0 starts the camera
        // and index 1 the gallery, following the order in R.array.photo_libs.
        PickerDialog.build(getContext()).
                setTitle(R.string.select_image_title).
                setAdapter(new PhotoSelectionAdapter(
                                getResources().getStringArray(R.array.photo_libs),
                                getResources().obtainTypedArray(R.array.photo_images)
                        )
                )
                .setList(R.array.photo_libs)
                .setListener((dialog, which) -> {
                    switch (which) {
                        case 0:
                            takePhoto();
                            break;
                        case 1:
                            choosePhotoFromGallery();
                            break;
                    }
                })
                .create()
                .show(getChildFragmentManager());
    }

    /**
     * Makes a new empty file in the app's external pictures directory. createTempFile puts extra
     * characters between the timestamp prefix and ".jpg", so two captures in the same second still
     * get separate files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }

    private void takePhoto() {
        // Needs both camera and storage permissions, unlike scanCode, which asks only for the
        // camera.
        getApp().getActivity().promptCameraAndExternalStoragePermissions((allowed, userSelection) -> {
            if (allowed) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // Without a camera app, or once detached from its activity, the tap does nothing
                // and shows no message.
                if (getActivity() == null || takePictureIntent.resolveActivity(getActivity().getPackageManager()) == null) {
                    return;
                }
                // Create the File where the photo should go
                try {
                    this.cameraFile = createImageFile();
                } catch (IOException ex) {
                    // On failure cameraFile is null and no intent is started, so photoURI keeps
                    // its previous value.
                    this.cameraFile = null;
                    Toast.makeText(getContext(), "Save Photo Error", Toast.LENGTH_SHORT).show();
                }
                // Continue only if there is a file to write the photo to
                if (cameraFile != null) {
                    // The authority must match a FileProvider declared with packageName +
                    // ".provider", or getUriForFile throws. The camera writes into cameraFile
                    // through this URI.
                    photoURI = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", cameraFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                }

            } else {
                if (getActivity() == null) {
                    return;
                }

                // Anchored to this fragment's view, unlike scanCode's snackbar, which uses
                // rootView.
                Snackbar snackbar = Snackbar.make(getView(), R.string.camera_permission_rationale, Snackbar.LENGTH_LONG);

                if (!userSelection) {
                    snackbar.setText(R.string.camera_permission_denied);
                    snackbar.setAction(R.string.permission_open_settings, new View.OnClickListener() {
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

    private void choosePhotoFromGallery() {
        // Asks only for storage permission. The denial texts come from the certificate strings.
        getApp().getActivity().promptExternalStoragePermissions(((allowed, userSelection) -> {
            if (allowed) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // A chooser over ACTION_GET_CONTENT for openable images. The pick returns under
                // REQUEST_SELECT_PICTURE.
                startActivityForResult(Intent.createChooser(intent, getString(R.string.change_avatar_intent_title)), REQUEST_SELECT_PICTURE);
            } else {

                if (getActivity() == null) {
                    return;
                }

                Snackbar snackbar = Snackbar.make(getView(), R.string.certificate_permission_rationale, Snackbar.LENGTH_LONG);

                if (!userSelection) {
                    snackbar.setText(R.string.certificate_permission_denied);
                    snackbar.setAction(R.string.permission_open_settings, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getPermissionsForOldVersions();
                        }
                    });
                }

                snackbar.show();
            }
        }));
    }

    /**
     * Opens this app's system details page, where permissions can be changed. It does nothing once
     * the fragment is detached.
     */
    private void getPermissionsForOldVersions() {
        if (getActivity() == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        // Starts the settings screen as a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Returns the size in kilobytes: 2048 bytes gives 2.0. A missing
     * file gives 0, which counts as at or below the minimum size.
     */
    private double getFileSizeKb(File file) {
        double fileSizeInKb = 0;
        // A missing file yields 0 instead of throwing, and length() is divided by 1024.0 so the
        // result keeps its fraction.
        if (file.exists()) {
            fileSizeInKb = file.length() / 1024.0; // Convert the bytes to Kilobytes (1 KB = 1024 Bytes)
        }
        return fileSizeInKb;
    }
}
