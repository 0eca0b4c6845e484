/*
 * Provides a base activity that subclasses extend for shared screen behaviour. It registers itself
 * with the App singleton as the current activity and network listener, applies the saved language,
 * and routes back presses, activity results and context changes to the AppFragment in the
 * container view. The public navigation calls reach navigateActivity, with fragment targets
 * wrapped in GenericActivity extras and repeat starts within a second dropped. Multi-level back
 * navigation shares a static target list: each activity that is not a target finishes, and the one
 * that is clears the list in onRestart. Permission requests store one callback per request code,
 * which onRequestPermissionsResult removes and invokes once.
 */
package com.beldevia.whitelabel.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.beldevia.whitelabel.App;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.dialogs.AppDialog;
import com.beldevia.whitelabel.dialogs.LoadingDialog;
import com.beldevia.whitelabel.dialogs.MessageDialog;
import com.beldevia.whitelabel.fragments.AppFragment;
import com.beldevia.whitelabel.helpers.LocaleHelper;
import com.beldevia.whitelabel.launchers.Launcher;
import com.beldevia.whitelabel.network.NetworkReceiverListener;

import java.lang.reflect.Field;
import java.util.Locale;

public class AppActivity extends AppCompatActivity implements NetworkReceiverListener {

    /**
     * Static and rewritten from the secure settings in every onCreate, so it holds the value read
     * by the most recently created activity.
     */
    public static String ANDROID_ID;

    public static final int LOCATION_PERMISSION_REQUEST_CODE = 311;
    private static final int WRITE_STORAGE_PERMISSION_REQUEST_CODE = 312;
    private static final int READ_CONTACTS_PERMISSION_REQUEST_CODE = 315;
    private static final int READ_STORAGE_PERMISSION_REQUEST_CODE = 314;
    private static final int CAMERA_AND_WRITE_STORAGE_PERMISSION_REQUEST_CODE = 317;
    private static final int CAMMERA_PERMISSION_REQUEST_CODE = 316;
    /**
     * Process-wide creation counter; only ever incremented here, so each activity gets a distinct
     * index starting at 1.
     */
    private static int activityCount = 0;

    /**
     * Callbacks keyed by request code; a second request with the same code replaces the earlier
     * callback before its result arrives.
     */
    private SparseArray<PermissionRequestCallback> permissionRequestCallbacks = new SparseArray<>();

    /**
     * Last accepted navigation target and its time, used by isDuplicateNavigation to drop a repeat
     * start of the same class.
     */
    private Class<?> lastNavigationComponent;
    private long lastNavigationTimestamp;
    private int activityIndex;

    /**
     * True between onResume and onPause, and also set again when the window regains focus.
     */
    private boolean isActive;
    private boolean isAttached;

    /**
     * Null when no multi-level back navigation is unwinding the stack.
     */
    private static Class<?>[] navigateBackToComponent;

    public App getApp() {
        return App.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces light mode on every creation, whatever the system setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        getApp().setActivity(this);
        // Pre-increment gives the first activity index 1, the second 2, and so on.
        activityIndex = ++activityCount;
        // A new activity means no back navigation is unwinding, even one that matched nothing.
        navigateBackToComponent = null;
        // Balanced by the decrement in onDestroy, so the app-level depth tracks live activities.
        getApp().incrementActivityDepth();
        changeStatusBarColor();
        getApp().setInternetConnectionListener(this);
        ANDROID_ID = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    private void changeStatusBarColor() {
        // Window.setStatusBarColor exists from API 21, and the system-bar-backgrounds flag is
        // needed for the colour to be drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.GRAY);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getApp().decrementActivityDepth();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Any failure here, such as a layout with no R.id.toolbar (null toolbar) or a toolbar
        // without that private field, lands in the empty catch and leaves the screen without the
        // long-press shortcut.
        try {
            Toolbar tb = findViewById(R.id.toolbar);
            if (tb.getNavigationIcon() != null) {
                tb.getNavigationIcon().setAutoMirrored(true);
            }
            // Reach the toolbar's private navigation button to add a long-press shortcut home
            Field f = tb.getClass().getDeclaredField("mNavButtonView");
            // Remembers the field's original accessibility so it can be restored after the read.
            boolean isAcc = f.isAccessible();
            if (!isAcc) {
                f.setAccessible(true);
            }
            View navButtonView = (View) f.get(tb);
            if (!isAcc) {
                f.setAccessible(false);
            }

            // Consuming the long press (returning true) stops it from also counting as a normal
            // click.
            navButtonView.setOnLongClickListener(view -> {
                navigateBack(HomeActivity.class);
                return true;
            });
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        getApp().setActivity(this);
        getApp().setInternetConnectionListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
        getApp().removeInternetConnectionListener();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Covers the window regaining focus while the activity is paused, such as when a dialog
        // from another app closes.
        if (!isActive && hasFocus) {
            isActive = true;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.i("ATTACHDETACH", "Attached: " + this.toString());
        isAttached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        Log.i("ATTACHDETACH", "Detached: " + this.toString());
        super.onDetachedFromWindow();
        isAttached = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button hides the keyboard and then follows the same path as a hardware
        // back press, including fragment handling.
        if (item.getItemId() == android.R.id.home) {
            getApp().hideSoftKeyboard();
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // When the fragment consumes the press, the activity stays where it is.
        if (handleBackOnFragment(fragment))
            return;
        super.onBackPressed();
    }

    /**
     * Returns true if the AppFragment handled the press itself or is showing a prompt; the
     * prompt's callback calls AppCompatActivity's onBackPressed directly, so confirming does not
     * pass through this check again and re-prompt.
     */
    protected boolean handleBackOnFragment(Fragment fragment) {
        if (fragment instanceof AppFragment) {
            AppFragment appFragment = (AppFragment) fragment;
            if (appFragment.onBackPressed()) {
                return true;
            }
            if (appFragment.interceptNavigation()) {
                appFragment.promptNavigate(navigate -> {
                    if (navigate)
                        super.onBackPressed();
                });
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Pending targets from navigateBack: a non-matching activity finishes before doing any
        // restart work, while a matching one clears the targets and resumes normally.
        if (navigateBackToComponent != null) {
            if (shouldFinishForBackNavigation(navigateBackToComponent)) {
                finish();
                return;
            } else
                navigateBackToComponent = null;
        }

        getApp().setActivity(this);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof AppFragment) {
            ((AppFragment) fragment).onRestart();
        }
        // Lets the app mark this activity class as stale; the subclass then reloads in invalidate.
        if (getApp().shouldInvalidateComponent(getClass())) {
            invalidate();
        }
    }

    /**
     * Empty hook for subclasses to reload their content.
     */
    protected void invalidate() {

    }

    /**
     * Forwards the change to the hosted AppFragment; other fragment types are ignored.
     */
    protected void onContextChanged() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof AppFragment) {
            ((AppFragment) fragment).onContextChanged();
        }
    }

    public void navigate(Class<?> component) {
        navigate(component, null, false, null, null);
    }

    public void navigateRoot(Class<?> component) {
        navigate(component, null, true, null, null);
    }

    public void navigateRoot(Launcher launcher) {
        navigate(launcher, true);
    }

    public void navigate(Class<?> component, Bundle arguments) {
        navigate(component, arguments, false, null, null);
    }

    /**
     * Picks the start path by the component type; a class that is neither a Fragment nor an
     * Activity throws IllegalArgumentException.
     */
    private void navigate(Class<?> component, Bundle arguments, boolean finish, Fragment fragment, Integer requestCode) {
        if (Fragment.class.isAssignableFrom(component)) {
            navigateFragment(component, arguments, null, 0, finish, fragment, requestCode);
        } else if (Activity.class.isAssignableFrom(component)) {
            navigateActivity(component, arguments, null, 0, finish, fragment, requestCode);
        } else
            throw new IllegalArgumentException();
    }

    public void navigate(Launcher launcher) {
        navigate(launcher, false);
    }

    /**
     * Same split as the class-based navigate, but arguments, options and intent flags come from
     * the launcher, with options built against this activity.
     */
    private void navigate(Launcher launcher, boolean finish) {
        Class component = launcher.getComponent();
        if (Fragment.class.isAssignableFrom(component)) {
            navigateFragment(component, launcher.getArguments(), launcher.getOptions(AppActivity.this), launcher.getFlags(), finish, null, null);
        } else if (Activity.class.isAssignableFrom(component)) {
            navigateActivity(component, launcher.getArguments(), launcher.getOptions(AppActivity.this), launcher.getFlags(), finish, null, null);
        } else
            throw new IllegalArgumentException();
    }

    public void navigateForResult(Class<?> component, int requestCode) {
        navigate(component, null, false, null, requestCode);
    }

    public void navigateForResult(Class<?> component, Fragment fragment, int requestCode) {
        navigate(component, null, false, fragment, requestCode);
    }

    public void navigateForResult(Class<?> component, Bundle arguments, Fragment fragment, int requestCode) {
        navigate(component, arguments, false, fragment, requestCode);
    }

    private void navigateFragment(Class<?> fragment, Bundle arguments, Bundle options, int flags, boolean finish, Fragment requestFragment, Integer requestCode) {

        // A fragment navigation is throttled under the fragment's own class, so two different
        // fragments opened in quick succession both go through.
        if (isDuplicateNavigation(fragment))
            return;

        Bundle fragmentArguments = new Bundle();

        // GenericActivity receives the fragment class name under "fragment" and the caller's
        // arguments under "args"; the args bundle may be null.
        fragmentArguments.putString("fragment", fragment.getName());
        fragmentArguments.putBundle("args", arguments);
        navigateActivity(GenericActivity.class, fragmentArguments, options, flags, finish, requestFragment, requestCode);
    }

    private void navigateActivity(Class<?> activity, Bundle arguments, Bundle options, int flags, boolean finish, Fragment fragment, Integer requestCode) {

        // A fragment screen's host was checked under the fragment's class in navigateFragment.
        if (activity != GenericActivity.class && isDuplicateNavigation(activity))
            return;

        Intent intent = new Intent(AppActivity.this, activity);

        if (arguments != null)
            intent.putExtras(arguments);

        // A flags value of 0 adds nothing.
        intent.addFlags(flags);

        // NEW_TASK with CLEAR_TASK drops every activity in the task, so the new screen becomes the
        // root.
        if (finish)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // With a request code, a given fragment is used as the start source so the result can be
        // routed to it; otherwise the result comes back to this activity.
        if (requestCode != null) {
            if (fragment != null)
                startActivityFromFragment(fragment, intent, requestCode, options);
            else {
                if (options != null)
                    ActivityCompat.startActivityForResult(AppActivity.this, intent, requestCode, options);
                else
                    startActivityForResult(intent, requestCode);
            }
        } else {
            if (options != null)
                ActivityCompat.startActivity(AppActivity.this, intent, options);
            else
                startActivity(intent);
        }
    }

    /**
     * Starts HomeActivity as the root of a fresh task, removing every screen in the current task.
     */
    public void navigateHome(int code) {
        Intent intent = new Intent(AppActivity.this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Skips the fragment back handling that onBackPressed performs.
     */
    public void navigateBack() {
        super.onBackPressed();
    }

    public void navigateBack(Class<?>... components) {
        // Null or empty target lists are ignored, and nothing happens if this activity is itself a
        // target.
        if (components == null || components.length <= 0)
            return;

        if (shouldFinishForBackNavigation(components)) {
            // Static, so the activity that restarts next sees the targets in onRestart and either
            // finishes too or clears them. If no activity in the stack matches, every one finishes
            // and the next activity created clears them.
            navigateBackToComponent = components;
            finish();
        }
    }

    /**
     * Returns false if this activity's class is the same as, or a supertype of, any target; only
     * then does the activity stay.
     */
    protected boolean shouldFinishForBackNavigation(Class<?>[] components) {
        Class<?> cls = getClass();
        for (Class<?> aClass : components) {
            // Example: in HomeActivity, navigateBack(HomeActivity.class) matches and returns
            // false; in a different activity class that is not a supertype of HomeActivity it
            // returns true and that activity finishes.
            if (cls.isAssignableFrom(aClass))
                return false;
        }
        return true;
    }

    private boolean isDuplicateNavigation(Class<?> clazz) {
        // Example: an accepted start of X at t=0 ms; another X at t=600 ms is dropped without
        // refreshing the time, while X at t=1000 ms passes because 0 + 1000 is not greater than
        // 1000.
        if (lastNavigationTimestamp + 1000 > System.currentTimeMillis() && lastNavigationComponent == clazz)
            return true;
        lastNavigationComponent = clazz;
        lastNavigationTimestamp = System.currentTimeMillis();
        return false;
    }

    public boolean isActive() {
        return isActive;
    }

    public void invalidatePreviousFragment() {
        App.getInstance().invalidatePreviousActivity(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean accept = true;
        boolean showRationale = false;
        // accept ends false if any permission was denied; showRationale ends true if any denied
        // permission still warrants a rationale.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    accept = false;
                    showRationale = true;
                } else {
                    accept = false;
                }
            }
        }
        // The callback is removed before it runs, so each stored callback fires at most once.
        PermissionRequestCallback callback = permissionRequestCallbacks.get(requestCode);
        if (callback != null) {
            permissionRequestCallbacks.remove(requestCode);
            callback.onResponse(accept, showRationale);
        }
    }

    public boolean promptLocationPermissions(PermissionRequestCallback callback) {
        // Asks for both fine and coarse location when either is missing; below API 23 permissions
        // are granted at install and the else branch runs.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != android.content.pm.PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != android.content.pm.PackageManager.PERMISSION_GRANTED)) {
            permissionRequestCallbacks.put(LOCATION_PERMISSION_REQUEST_CODE, callback);
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    LOCATION_PERMISSION_REQUEST_CODE);
        } else {
            // Already granted: the callback fires synchronously with (true, false) and true is
            // returned; otherwise false means the answer arrives later through
            // onRequestPermissionsResult.
            if (callback != null)
                callback.onResponse(true, false);
            return true;
        }
        return false;
    }

    public boolean promptExternalStoragePermissions(PermissionRequestCallback callback) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != android.content.pm.PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != android.content.pm.PackageManager.PERMISSION_GRANTED)) {
            permissionRequestCallbacks.put(WRITE_STORAGE_PERMISSION_REQUEST_CODE, callback);
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    WRITE_STORAGE_PERMISSION_REQUEST_CODE);
        } else {
            if (callback != null)
                callback.onResponse(true, false);
            return true;
        }
        return false;
    }


    public boolean promptExternalCammeraPermissions(PermissionRequestCallback callback) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.CAMERA) != android.content.pm.PackageManager.PERMISSION_GRANTED)) {
            permissionRequestCallbacks.put(CAMMERA_PERMISSION_REQUEST_CODE, callback);
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    CAMMERA_PERMISSION_REQUEST_CODE);
        } else {
            if (callback != null)
                callback.onResponse(true, false);
            return true;
        }
        return false;
    }
    /**
     * Returns true for a null context, a null array or an empty array, since there is nothing to
     * check.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    public boolean checkAndRequestPermissions(String[] permissions, PermissionRequestCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermissions(this, permissions)) {
            // One request code serves every permission set requested through this method.
            permissionRequestCallbacks.put(CAMERA_AND_WRITE_STORAGE_PERMISSION_REQUEST_CODE, callback);
            ActivityCompat.requestPermissions(this, permissions, CAMERA_AND_WRITE_STORAGE_PERMISSION_REQUEST_CODE);
            return false;
        } else {
            if (callback != null)
                callback.onResponse(true, false);
            return true;
        }
    }

    public boolean promptCameraAndExternalStoragePermissions(PermissionRequestCallback callback) {
        return checkAndRequestPermissions(new String[] {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only forward results whose request code fits in the lower 16 bits
        int maskedRequestCode = requestCode & 0xffff;
        // Example: 5 masked with 0xffff stays 5 and is forwarded; 0x10005 masks to 5, differs from
        // the original and is not forwarded.
        if (maskedRequestCode == requestCode) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment != null) {
                fragment.onActivityResult(maskedRequestCode, resultCode, data);
            }
        }
    }

    /**
     * Creation order of this activity within the process, starting at 1.
     */
    public int getActivityIndex() {
        return activityIndex;
    }

    public void toggleToolbar(boolean visible) {
        getToolbar().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns null here; toggleToolbar needs a subclass that returns its toolbar.
     */
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public void onInternetUnavailable() {
        // Posting to the main looper keeps the dialog work on the UI thread whichever thread
        // reports the lost connection.
        new Handler(Looper.getMainLooper()).post(() -> {
            loadingDialog.dismiss();
            MessageDialog.showNoConnectionDialog(this, getSupportFragmentManager());
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so App.getInstance() must already return the settings; the chosen
        // language is applied to the context every resource lookup uses.
        Context newContext = LocaleHelper.setLocale(newBase, getApp().getSettings().getLanguage());
        super.attachBaseContext(newContext);
    }

    /**
     * Receives whether all requested permissions were granted and whether a rationale should be
     * shown.
     */
    public static interface PermissionRequestCallback {
        public void onResponse(boolean accepted, boolean rationale);
    }

    final LoadingDialog loadingDialog = new LoadingDialog();

    public LoadingDialog getLoadingDialog() {
        return loadingDialog;
    }

    protected void showLoadingDialog() {
        // Skips showing when the dialog is already visible, so repeated calls do not stack
        // dialogs.
        if (loadingDialog.getDialog() != null && loadingDialog.getDialog().isShowing())
            return;
        loadingDialog.show(getSupportFragmentManager());
    }

    protected void dismissLoadingDialog() {
        loadingDialog.dismiss();
    }

    @Override
    public void onCacheUnavailable() {

    }

    /**
     * Below API 23 runtime permissions do not exist, so this returns true.
     */
    public boolean checkPermission(String permission) {
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Only for API 21 to 25: builds a locale from the settings language with country "DZ", and
        // also makes it the process default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            Locale locale = new Locale(getApp().getSettings().getLanguage(), "DZ");
            Locale.setDefault(locale);
            overrideConfiguration.setLocale(locale);
        }

        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * Empty here; the shown code does nothing with the dialog.
     */
    public void enqueueDialog(AppDialog appDialog) {

    }

    /**
     * Returns 0 here whatever offset is passed.
     */
    public int getToolbarOffset(int offset) {
        return 0;
    }
}
