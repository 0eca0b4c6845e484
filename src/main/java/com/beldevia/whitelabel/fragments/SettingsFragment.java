/*
 * Settings screen for language, distance unit, app version, legal pages and a hidden
 * change-location entry. Tapping a row opens a picker, and the choice is written to
 * SettingsManager; a language choice is also sent to UserViewModel, and the activity is recreated.
 * The change-location row is hidden on every resume and is shown again only when the password
 * dialog receives matching text. That dialog opens after four taps on the version label or when
 * the accelerometer listener detects a shake. The listener is registered in onCreate and onResume
 * and removed in onPause.
 */
package com.beldevia.whitelabel.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.adapters.LanguageSpinnerAdapter;
import com.beldevia.whitelabel.core.SettingsManager;
import com.beldevia.whitelabel.dialogs.PickerDialog;
import com.beldevia.whitelabel.helpers.ThemeHelper;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.viewModels.UserViewModel;

import java.util.Arrays;
import java.util.Objects;

public class SettingsFragment extends AppFragment {
    private SettingsManager settingsManager;
    private UserViewModel userViewModel;
    /**
     * languages, languagesAbbreviation and languageIcons are parallel by index and must keep the
     * same length and order, since a picked index is looked up in all three.
     */
    private final String[] languages = new String[]{"English", "Հայերեն", "Русский", "Español", "عربي"};
    private final String[] languagesAbbreviation = new String[]{"en", "hy", "ru", "es", "ar"};
    Integer[] languageIcons = {
            R.drawable.en,
            R.drawable.am,
            R.drawable.ru,
            R.drawable.es,
            R.drawable.egy
    };
    /**
     * The entries serve as both picker labels and stored values; "KM" must stay at index 0 because
     * the picker preselects 0 for "KM" and 1 for anything else.
     */
    private final String[] measurements = new String[]{"KM", "MILE"};
    /**
     * Set after a language is picked; close and back clear it before going home.
     */
    boolean isLangChanged;

    @BindView(R.id.current_language)
    TextView currentLanguage;
    @BindView(R.id.current_measurement)
    TextView currentMeasurement;
    @BindView(R.id.version)
    TextView versionTF;
    @BindView(R.id.set_location_layout)
    RelativeLayout mChangeLocationLayout;

    private SensorManager mSensorManager;
    /**
     * mAccel is a decaying sum of changes in acceleration magnitude, and mAccelCurrent and
     * mAccelLast hold the last two magnitudes in m/s².
     */
    private float mAccel;
    private float mAccelCurrent;
    private float mAccelLast;

    private final String PASSWORD = "PASSWORD_PLACEHOLDER";

    /**
     * Blocks a second password dialog while one is open, since shake readings keep arriving as
     * long as the device moves and could otherwise stack dialogs.
     */
    private boolean showDialog = true;

    @OnClick(R.id.version)
    void onVersionClick() {
        // The count is kept across taps and reset on the fourth, so taps 4, 8, 12 and so on each
        // open the dialog.
        versionClickCount++;
        if (versionClickCount == 4) {
            versionClickCount = 0;
            askForPassword();
        }
    }

    private int versionClickCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsManager = getApp().getSettings();

        getApp().logContentView("open_settings");
        setName(R.string.page_title_settings);

        mSensorManager = (SensorManager) getApp().getSystemService(Context.SENSOR_SERVICE);
        // requireNonNull makes a missing sensor service fail here at once. The start values have
        // both magnitudes at gravity, so the first delta is near zero, and mAccel begins at 10 and
        // then decays.
        Objects.requireNonNull(mSensorManager).registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        mAccel = 10f;
        mAccelCurrent = SensorManager.GRAVITY_EARTH;
        mAccelLast = SensorManager.GRAVITY_EARTH;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_main, container, false);
        ButterKnife.bind(this, view);
        try {
            // If the package lookup throws, the stack trace is printed and the label keeps its
            // layout text.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = pInfo.versionName;
            versionTF.setText("v " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        setupToolBar();
        return view;
    }

    private void setupToolBar() {
        getAppActivity().getSupportActionBar().hide();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The stored language code is turned into an index so the label shows the language's own
        // name from languages.
        int selectedPosition = indexOfLanguageString(languagesAbbreviation, settingsManager.getLanguage());
        currentLanguage.setText(languages[selectedPosition]);
        currentMeasurement.setText(settingsManager.getUOM());
        mChangeLocationLayout.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.close_btn)
    public void close() {
        if (isLangChanged) {
            isLangChanged = false;
        }
        navigateHome();
    }

    @OnClick(R.id.language_layout)
    public void onSelectLanguage() {
        LanguageSpinnerAdapter customAdapter = new LanguageSpinnerAdapter(getActivity(), languages, languageIcons);
        PickerDialog.build(getContext())
                .setTitle(R.string.settings_languages_text)
                .setSingleChoice()
                .setSelectedIndex(indexOfLanguageString(languagesAbbreviation, settingsManager.getLanguage()))
                .setAdapter(customAdapter).setListener((dialog, which) -> {
                    // which indexes the parallel arrays; userViewModel is set in
                    // onActivityCreated, which runs before any tap can reach this listener.
                    final String lang = languagesAbbreviation[which];
                    settingsManager.setLanguage(lang);
                    userViewModel.setUserLanguage(lang);
                    isLangChanged = true;
                    // recreate rebuilds the activity and this fragment once the new language has
                    // been stored.
                    getActivity().recreate();
                }).create().show(getChildFragmentManager());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // ViewModelProviders.of(this) scopes the view model to this fragment. The observers use
        // the view's lifecycle, so they stop with the view. Any state change dismisses the loading
        // dialog, and an error also shows a snackbar.
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        userViewModel.getState().observe(getViewLifecycleOwner(), state -> {
            dismissLoadingDialog();
        });

        userViewModel.getErrorMessages().observe(getViewLifecycleOwner(), error -> {
            dismissLoadingDialog();
            Util.showErrorSnackBar(getView(), getActivity(), error);
        });
    }

    @OnClick(R.id.measurements_layout)
    public void onSelectMeasurement() {
        LanguageSpinnerAdapter customAdapter = new LanguageSpinnerAdapter(getActivity(), measurements, null);
        PickerDialog.build(getContext())
                .setTitle(R.string.settings_measurements_text)
                .setSingleChoice()
                .setSelectedIndex(settingsManager.getUOM().equals("KM") ? 0 : 1)
                .setAdapter(customAdapter).setListener((dialog, which) -> {
                    final String metric = measurements[which];
                    settingsManager.setUOM(metric);
                    currentMeasurement.setText(measurements[which]);
                    // After the unit is stored and the label updated, the app is told to
                    // invalidate the previous activity and the current one is restarted through
                    // ThemeHelper.
                    getApp().invalidatePreviousActivity(true);
                    ThemeHelper.handleActivityRestart(getAppActivity(), null);
                }).create().show(getChildFragmentManager());
    }

    public int indexOfLanguageString(String[] fromArray, String toSearch) {
        // Example: "ru" gives 2, and an unknown code such as "de" gives -1, which becomes 0
        // (English). The bound check also maps any index past the length of languages to 0, so the
        // result always indexes languages.
        int index = Arrays.asList(fromArray).indexOf(toSearch);
        if (index + 1 > languages.length)
            index = 0;
        return (index != -1) ? index : 0;
    }

    @OnClick(R.id.terms_of_use)
    void onTermsOfUseClick() {
        navigate(TermOfServiceFragment.class);
    }

    @OnClick(R.id.privacy_policy)
    void onPrivacyClick() {
        navigate(PrivacyPolicyFragment.class);
    }

    @OnClick(R.id.set_location_layout)
    void onChangeLocationClick() {
        navigate(ChangeLocationFragment.class);
    }

    @Override
    public boolean onBackPressed() {
        if (isLangChanged) {
            isLangChanged = false;
        }
        navigateHome();
        return true;
    }

    // Asks for the password that unlocks the change-location entry
    private void askForPassword() {
        // Only one dialog at a time; both buttons set showDialog back to true so later taps or
        // shakes can open it again.
        if (showDialog) {
            showDialog = false;
            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("PASSWORD");
            final EditText input = new EditText(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            // Margins are in pixels, 50 on each side of the input.
            lp.setMarginStart(50);
            lp.setMarginEnd(50);
            input.setLayoutParams(lp);
            builder.setView(input);
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only an exact match shows the row; empty or wrong text hides it.
                    if (input.getText() != null && !input.getText().toString().isEmpty()) {
                        if (input.getText().toString().equals(PASSWORD)) {
                            mChangeLocationLayout.setVisibility(View.VISIBLE);
                        } else {
                            mChangeLocationLayout.setVisibility(View.GONE);
                        }
                    } else {
                        mChangeLocationLayout.setVisibility(View.GONE);
                    }
                    dialog.dismiss();
                    showDialog = true;
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showDialog = true;
                }
            });

            builder.show();
        }
    }


    // Detects a shake of the device
    private final SensorEventListener mSensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            mAccelLast = mAccelCurrent;
            // The magnitude of the acceleration vector, about 9.81 when the device lies still.
            mAccelCurrent = (float) Math.sqrt(x * x + y * y + z * z);
            float delta = mAccelCurrent - mAccelLast;
            // Example: with mAccel decayed near 0, a jump in magnitude from 9.81 to 35 gives a
            // delta of 25.19, so mAccel is about 25.19, which is over 24 and opens the dialog.
            // Smaller jumps trigger only if they follow each other closely enough to add up before
            // the 0.9 factor wears them down.
            mAccel = mAccel * 0.9f + delta;
            if (mAccel > 24f) {
                askForPassword();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    @Override
    public void onResume() {
        // Registered again on each resume and paired with the unregister in onPause, so no
        // readings are handled while paused. Hiding the row here means an unlocked row lasts only
        // until the fragment next resumes.
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        mChangeLocationLayout.setVisibility(View.GONE);
        super.onResume();
    }

    @Override
    public void onPause() {
        mSensorManager.unregisterListener(mSensorListener);
        super.onPause();
    }
}
