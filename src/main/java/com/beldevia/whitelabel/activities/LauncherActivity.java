/*
 * Launch screen that shows a full-screen logo and decides where the app goes next. If location
 * access is already granted, it first asks UserViewModel for the closest vehicle. One second later
 * it checks location permission, and once access is granted it starts the version check. State 3
 * or 24 from the view model opens HomeActivity, while 4 or 5 opens UpdateFragment with the state
 * attached; both finish the launcher. A refused permission brings up a dialog that re-prompts or
 * opens the app settings, and any returning activity result asks again.
 */
package com.beldevia.whitelabel.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.dialogs.MessageDialog;
import com.beldevia.whitelabel.fragments.UpdateFragment;
import com.beldevia.whitelabel.viewModels.UserViewModel;

/**
 * Receives the no-connection event and dialog results through MessageDialog.Listener.
 */
public class LauncherActivity extends AppActivity implements MessageDialog.Listener {

    @BindView(R.id.logoMain)
    ImageView mLogoIV;

    @BindView(R.id.full_screen_logo)
    ImageView mFullScreenLogoLogoIV;

    /**
     * Used as the request code for the settings screen, though onActivityResult reacts the same to
     * any code.
     */
    private final int REQUEST_PERMISSION_SETTING = 5858;
    private UserViewModel userViewModel;

    /**
     * Both values are filled from package info in onCreate; if that lookup fails they keep null
     * and 0 and are passed on as they are.
     */
    private String versionName;
    private int currentVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        //region Find components

        ButterKnife.bind(this);
        //endregion

        getApp().logContentView("AppLaunch");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }


        //region Setup components

        mFullScreenLogoLogoIV.setVisibility(View.VISIBLE);
        mFullScreenLogoLogoIV.setImageResource(R.drawable.baddel_go_screen);
        mLogoIV.setVisibility(View.GONE);
        //endregion

        //region Set view models

        userViewModel = ViewModelProviders.of(LauncherActivity.this).get(UserViewModel.class);

        // Errors only hide the keyboard and dismiss the loading dialog; the message text is not
        // shown here.
        userViewModel.getErrorMessages().observe(this, message -> {
            getApp().hideSoftKeyboard();
            dismissLoadingDialog();
        });
        //endregion

        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
            currentVersion = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Either fine or coarse access is enough; on a first launch without permission this lookup
        // is skipped.
        if (ActivityCompat.checkSelfPermission(LauncherActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(LauncherActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            userViewModel.closestVehicle(this);


        userViewModel.getState().observe(this, state -> {
            // States other than 3, 4, 5 and 24 leave the launcher on screen.
            switch (state) {

                case 3:
                case 24:

                    navigate(HomeActivity.class);
                    finish();
                    break;

                case 4:
                case 5:
                    // The state reaches the update screen under extra_update, through createArgs.
                    navigate(UpdateFragment.class, createArgs(state));
                    finish();
                    break;
            }
        });

        // Waits 1000 ms on the main looper, so the logo shows before any permission prompt or
        // version check.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                askForPermission();
            }
        }, 1000);


    }


    /**
     * For example, state 4 gives a Bundle with extra_update = 4.
     */
    public static Bundle createArgs(int state) {
        Bundle args = new Bundle();
        args.putInt("extra_update", state);
        return args;
    }

    private void askForPermission() {
        // Holding either permission goes straight to the version check; otherwise the user is
        // prompted.
        if (!(ActivityCompat.checkSelfPermission(LauncherActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(LauncherActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {

            promptLocationPermissions(new PermissionRequestCallback() {
                @Override
                public void onResponse(boolean isAllowed, boolean shouldAskAgain) {
                    if (isAllowed) {
                        userViewModel.checkVersion(currentVersion, versionName);
                    } else {
                        //ask again
                        AlertDialog.Builder builder = new AlertDialog.Builder(LauncherActivity.this).setTitle(R.string.location_permission_title).setMessage(R.string.location_permission_text).setIcon(android.R.drawable.ic_dialog_alert);

                        // When asking again is allowed, retry runs the prompt again; otherwise the
                        // same retry button opens this app's system settings page.
                        if (shouldAskAgain) {
                            builder.setPositiveButton(R.string.re_try, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    askForPermission();
                                }
                            });
                        } else {
                            builder.setPositiveButton(R.string.re_try, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //open the app's settings page so the permission can be granted there
                                    Intent appSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                    startActivityForResult(appSettings, REQUEST_PERMISSION_SETTING);
                                }
                            });
                        }

                        builder.show();
                    }
                }
            });
        } else
            userViewModel.checkVersion(currentVersion, versionName);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }




    @Override
    public void onInternetUnavailable() {

        // Posted to the main looper, so it may be called from any thread; the dialog is skipped
        // once the fragment manager is destroyed.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!getSupportFragmentManager().isDestroyed()) {
                MessageDialog.showNoConnectionDialog(this, getSupportFragmentManager(), LauncherActivity.this);
            }
        });
    }

    @Override
    public void onResult(int resultCode) {
        // The screen moves on only for the positive button when a version is already stored. Any other
        // result rechecks the version.
        if (resultCode == DialogInterface.BUTTON_POSITIVE && getApp().getUserManager().getVersion() != null) {


            navigate(HomeActivity.class);
            finish();
        } else {
            userViewModel.checkVersion(currentVersion, versionName);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores the request and result codes and checks the permission again, which picks up a
        // grant made in settings.
        super.onActivityResult(requestCode, resultCode, data);

        askForPermission();
    }

}
