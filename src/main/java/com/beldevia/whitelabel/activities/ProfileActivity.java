/*
 * Shows the signed-in user's profile screen: greeting, avatar, ride totals and the current
 * membership plan, with buttons to log out, edit the profile and open plan details. onCreate binds
 * the views and sets up the toolbar. On Lollipop and later it also sets up an arc-shaped Drawee
 * shared-element transition for the avatar. It then asks for location permission so the view model
 * can reload user data from the last known coordinates. When the view model's state reports 13 and
 * the user manager still holds an authenticated profile, populate rebuilds the plan section, while
 * updateUser fills the name, avatar and totals after creation and on every restart. The profile
 * field is reread from the user manager before each of these refreshes.
 */
package com.beldevia.whitelabel.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.SharedElementCallback;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.transition.ArcMotion;
import android.transition.Transition;
import android.transition.TransitionSet;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeTransition;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.beldevia.whitelabel.App;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.dialogs.MessageDialog;
import com.beldevia.whitelabel.fragments.EditProfileFragment;
import com.beldevia.whitelabel.fragments.MembershipViewFragment;
import com.beldevia.whitelabel.models.User;
import com.beldevia.whitelabel.util.DateUtils;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.viewModels.UserViewModel;
import com.beldevia.whitelabel.views.AvatarDraweeView;
import com.beldevia.whitelabel.views.TextView_;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProfileActivity extends AppActivity {

    public static final String ARG_ID = "id";
    public static final String ARG_NAME = "name";
    public static final String ARG_AVATAR_URL = "avatar_url";
    public static final String ARG_PAGE = "page";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.profile_avatar)
    AvatarDraweeView avatar;
    @BindView(R.id.profile_name_placeholder)
    TextView namePlaceholder;
    @BindView(R.id.membership_title_tv)
    TextView_ planName;
    @BindView(R.id.total_distance)
    TextView_ totalDistance;
    @BindView(R.id.distance_uom_tv)
    TextView_ mDistanceUOMTv;
    @BindView(R.id.total_calories)
    TextView_ totalCalories;
    @BindView(R.id.ride_count)
    TextView_ rideCount;
    @BindView(R.id.membershipLayout)
    RelativeLayout rootView;
    @BindView(R.id.included)
    TextView_ included;
    @BindView(R.id.freePricePanel)
    RelativeLayout freePricePanel;
    @BindView(R.id.freeMinutes)
    TextView_ freeMinutes;
    @BindView(R.id.expiration_date_tv)
    TextView_ expiresName;
    @BindView(R.id.details)
    RelativeLayout details;
    /**
     * Copy of the user manager's profile, reassigned by initArgs and by the state observer;
     * updateUser copes with null, while populate relies on the observer having checked it first.
     */
    private User profile;
    private UserViewModel userViewModel;
    private FusedLocationProviderClient fusedLocationClient;

    /**
     * Kept in a field so the onConnected callback can hand the same connected client to
     * disableAutoSignIn.
     */
    private GoogleApiClient client = null;

    /**
     * Built once in onCreate and used for both the shared-element enter and return transitions.
     */
    private TransitionSet transitionSet = null;

    /**
     * Fills the rect with the container's hit rectangle, then getLocalVisibleRect overwrites it
     * and returns false when no part of the view is visible, so only the boolean result is used.
     */
    private static boolean isViewInBounds(View container, View view){
        Rect containerBounce = new Rect();
        container.getHitRect(containerBounce);
        return view.getLocalVisibleRect(containerBounce);
    }

    /**
     * Stores the state under the extra_membership key; onMembershipClick passes 1 when opening the
     * membership fragment.
     */
    public static Bundle createArgs(int state) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_membership", state);
        return bundle;
    }
    /**
     * Chains the permission prompt, the last known fix and the data reload: a refusal stops here,
     * and a null location (no cached fix) also skips the reload, leaving whatever initArgs read
     * from the user manager.
     */
    private void getUserData() {
        promptLocationPermissions(new PermissionRequestCallback() {
            @Override
            public void onResponse(boolean granted, boolean permanentlyDenied) {
                if(granted) {
                    fusedLocationClient.getLastLocation().addOnSuccessListener(ProfileActivity.this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // GPS location to latitude and longitude
                            if (location != null) {
                                userViewModel.getUserData(ProfileActivity.this, location.getLatitude(), location.getLongitude(), true);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Binding must come first, because the toolbar and text fields are used right below.
        ButterKnife.bind(ProfileActivity.this);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        userViewModel = ViewModelProviders.of(ProfileActivity.this).get(UserViewModel.class);
        getApp().logContentView("user_profile");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
        initArgs();
        getUserData();
        mDistanceUOMTv.setText(getString(R.string.distance_nav));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setEnterSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    // If the avatar is clipped or off screen when elements are mapped, clearing
                    // both collections cancels the shared-element animation instead of animating
                    // from an invisible view.
                    if(!isViewInBounds(getWindow().getDecorView(), avatar)) {
                        names.clear();
                        sharedElements.clear();
                    }
                }
            });
            // Curved path of at most 90 degrees, with a 15 degree minimum horizontally and none
            // vertically, for the avatar's move between screens.
            ArcMotion arcMotion = new ArcMotion();
            arcMotion.setMaximumAngle(90);
            arcMotion.setMinimumHorizontalAngle(15);
            arcMotion.setMinimumVerticalAngle(0);
            // The Drawee transition animates the image scale type from CENTER_CROP to FIT_CENTER
            // along with its bounds; the arc motion is attached to the set's first transition.
            transitionSet = DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.CENTER_CROP, ScalingUtils.ScaleType.FIT_CENTER).setInterpolator(new DecelerateInterpolator());
            transitionSet.getTransitionAt(0).setPathMotion(arcMotion);
            Transition transition = getWindow().getExitTransition();
            if(transition != null){
                // Keeps the navigation bar background out of the window fade, for exit here and
                // for enter below.
                transition.excludeTarget(android.R.id.navigationBarBackground, true);
            }
            transition = getWindow().getEnterTransition();
            if(transition != null){
                transition.excludeTarget(android.R.id.navigationBarBackground, true);
            }
            getWindow().setSharedElementEnterTransition(transitionSet);
            getWindow().setSharedElementReturnTransition(transitionSet);
            // With overlap disabled, the shared element waits for the window content transitions
            // to finish.
            getWindow().setAllowEnterTransitionOverlap(false);
            getWindow().setAllowReturnTransitionOverlap(false);
        }
        userViewModel.getState().observe(this, (state) -> {
            // Only state 13, an authenticated user and a non-null profile trigger populate; any
            // other emission leaves the plan section unchanged.
            if (state == 13 && getApp().getUserManager().isAuthenticated() && getApp().getUserManager().getProfile() != null) {
                profile = getApp().getUserManager().getProfile();
                populate();
            }
        });
    }

    /**
     * Circular reveal centred on (cx, cy) from startRadius out to the view's diagonal, which
     * reaches every corner from any point inside, e.g. 300 by 400 pixels gives 500. color is a
     * resource id applied when the animation starts.
     */
    public void animateRevealShow(final View viewRoot, final int startRadius, final int color, int cx, int cy) {
        Animator anim = ViewAnimationUtils.createCircularReveal(viewRoot, cx, cy, startRadius, (float) Math.hypot(viewRoot.getWidth(), viewRoot.getHeight()));
        anim.setDuration(500);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                viewRoot.setBackgroundColor(getResources().getColor(color));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                viewRoot.setVisibility(View.VISIBLE);
            }
        });
        anim.start();
    }
    /**
     * Rereads the cached profile and makes the expiry label visible before any plan text is
     * written to it.
     */
    protected void initArgs() {
        profile = getApp().getUserManager().getProfile();
        expiresName.setVisibility(View.VISIBLE);
    }
    /**
     * Plan type 10 shows the single ride count, coloured as an error when it is 0. Other plans
     * show the expiry date in French short date and time format, coloured as an error once
     * DateUtils.isAfterDay puts now past it. A null expiry leaves the label's previous text. Free
     * minutes of 30 render as "30 m".
     */
    private void populate() {
        if (profile.getPlan() != null) {
            rootView.setVisibility(View.VISIBLE);
            planName.setText(profile.getPlan().getName());
            if (profile.getPlan().getType() == 10) {
                expiresName.setText(getString(R.string.ride_count, String.valueOf(profile.getSingleRideCount())));
                if (profile.getSingleRideCount() != null && profile.getSingleRideCount() == 0) {
                    expiresName.setTextColor(getResources().getColor(R.color.error_dark_color));
                } else {
                    expiresName.setTextColor(getResources().getColor(R.color.blue));
                }
            } else {
                if (profile.getPlanExpiryDate() != null){
                    expiresName.setText(getString(R.string.expires, DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.FRANCE).format(profile.getPlanExpiryDate())));
                    if (DateUtils.isAfterDay(new Date(), profile.getPlanExpiryDate())){
                        expiresName.setTextColor(getResources().getColor(R.color.error_dark_color));
                    } else {
                        expiresName.setTextColor(getResources().getColor(R.color.blue));
                    }
                }
            }
            if (profile.getFreeMinutes() != null) {
                freePricePanel.setVisibility(View.VISIBLE);
                included.setVisibility(View.VISIBLE);
                freeMinutes.setText(profile.getFreeMinutes() + " m");
            } else {
                freePricePanel.setVisibility(View.GONE);
                included.setVisibility(View.GONE);
            }
            details.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
            freePricePanel.setVisibility(View.GONE);
            included.setVisibility(View.GONE);
        }
    }
    /**
     * The title is cleared so the toolbar shows no text. The greeting is the hi string alone, or
     * followed by a comma and the first name when that is non-empty.
     */
    private void updateUser() {
        toolbar.setTitle("");
        if (profile != null && profile.getFirstName() != null && !profile.getFirstName().isEmpty())
            namePlaceholder.setText(getString(R.string.hi) + ", " + profile.getFirstName());
        else namePlaceholder.setText(getString(R.string.hi));
        // Clearing the cache first makes a changed avatar URL load fresh instead of showing the
        // previous image.
        avatar.cleanCache();
        avatar.setImageURI(profile == null ? null : profile.getAvatarUrl());
        avatar.setUser(profile);
        // A null profile still gets the bare greeting and an empty avatar, but the totals are left
        // untouched.
        if (profile == null) return;

        if (profile.getTotalDistance() != null)
            totalDistance.setText(Util.getFormater().format(Util.getMeasuredDistance(profile.getTotalDistance().floatValue() / 1000.0F)) + "(" + App.getInstance().getSettings().getUOM() + ")");
        // Calories are rounded to the nearest whole number, so 152.6 shows as 153.
        totalCalories.setText(String.valueOf(Math.round(profile.getTotalCalories().floatValue())));
        if (profile.getTotalRides() != null)
            rideCount.setText(String.valueOf(profile.getTotalRides()));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate completes, so the header is filled from the user manager even before
        // the location-based reload returns.
        initArgs();
        updateUser();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the header when the activity comes back from being stopped, so profile changes
        // made elsewhere appear.
        initArgs();
        updateUser();
        if (profile != null)
            avatar.setImageURI(profile.getAvatarUrl());
    }

    @OnClick(R.id.logout_button)
    public void onLogout() {
        // Only the positive button acts. The local session ends first, then a Credentials API
        // client is connected so that onConnected can turn off automatic sign-in.
        MessageDialog
                .create(ProfileActivity.this, R.string.sign_out, R.string.sign_out_message, R.string.sign_out, R.string.action_cancel, button -> {
                    if (button == DialogInterface.BUTTON_POSITIVE) {
                        showLoadingDialog();
                        getApp().logCustom("log_out", true);
                        getApp().getUserManager().logout();
                        client = new GoogleApiClient.Builder(ProfileActivity.this).addApi(Auth.CREDENTIALS_API).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                            @Override
                            public void onConnected(Bundle bundle) {
                                Auth.CredentialsApi.disableAutoSignIn(client);
                            }

                            @Override
                            public void onConnectionSuspended(int i) {

                            }
                        }).build();
                        client.connect();
                    }
                }).show(getSupportFragmentManager());
    }

    @OnClick(R.id.edit_profile)
    void onEditProfile() {
        navigate(EditProfileFragment.class);
    }

    @OnClick(R.id.membershipLayout)
    void onMembershipClick() {

        // The plan is pushed as a sticky event before navigating, so the membership fragment can
        // read it after it opens.
        getApp().getBus().pushSticky(profile.getPlan());
        navigate(MembershipViewFragment.class, createArgs(1));

    }

}
