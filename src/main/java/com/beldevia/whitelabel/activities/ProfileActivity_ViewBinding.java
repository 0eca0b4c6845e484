/*
 * Connects ProfileActivity's annotated fields and click handlers to its views. The constructor
 * looks up each id in the source view, which defaults to the window's decor view, casts the result
 * and assigns it to the activity. It also attaches debouncing click listeners for the membership
 * card, logout and edit buttons. unbind reverses all of this and refuses to run twice.
 */
package com.beldevia.whitelabel.activities;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.AvatarDraweeView;
import com.beldevia.whitelabel.views.TextView_;

public class ProfileActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which uses it to detect a second call.
     */
    private ProfileActivity target;

    /**
     * The clickable views are kept so that unbind can detach their listeners.
     */
    private View membershipLayoutView;
    private View logoutButtonView;
    private View editProfileView;

    public ProfileActivity_ViewBinding(ProfileActivity target) {
        // Searching from the decor view covers the whole window content.
        this(target, target.getWindow().getDecorView());
    }

    public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws with the quoted field name if the id is missing or the view has a
        // different type.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.avatar = Utils.findRequiredViewAsType(source, R.id.profile_avatar, "field 'avatar'", AvatarDraweeView.class);
        target.namePlaceholder = Utils.findRequiredViewAsType(source, R.id.profile_name_placeholder, "field 'namePlaceholder'", TextView.class);
        target.planName = Utils.findRequiredViewAsType(source, R.id.membership_title_tv, "field 'planName'", TextView_.class);
        target.totalDistance = Utils.findRequiredViewAsType(source, R.id.total_distance, "field 'totalDistance'", TextView_.class);
        target.mDistanceUOMTv = Utils.findRequiredViewAsType(source, R.id.distance_uom_tv, "field 'mDistanceUOMTv'", TextView_.class);
        target.totalCalories = Utils.findRequiredViewAsType(source, R.id.total_calories, "field 'totalCalories'", TextView_.class);
        target.rideCount = Utils.findRequiredViewAsType(source, R.id.ride_count, "field 'rideCount'", TextView_.class);
        // The membership layout is both the rootView field and a click target, so it is found
        // once, then cast and wired separately.
        view = Utils.findRequiredView(source, R.id.membershipLayout, "field 'rootView' and method 'onMembershipClick'");
        target.rootView = Utils.castView(view, R.id.membershipLayout, "field 'rootView'", RelativeLayout.class);
        membershipLayoutView = view;
        // The debouncing listener drops a click that arrives while a previous click is still being
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMembershipClick();
            }
        });
        target.included = Utils.findRequiredViewAsType(source, R.id.included, "field 'included'", TextView_.class);
        target.freePricePanel = Utils.findRequiredViewAsType(source, R.id.freePricePanel, "field 'freePricePanel'", RelativeLayout.class);
        target.freeMinutes = Utils.findRequiredViewAsType(source, R.id.freeMinutes, "field 'freeMinutes'", TextView_.class);
        target.expiresName = Utils.findRequiredViewAsType(source, R.id.expiration_date_tv, "field 'expiresName'", TextView_.class);
        target.details = Utils.findRequiredViewAsType(source, R.id.details, "field 'details'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.logout_button, "method 'onLogout'");
        logoutButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLogout();
            }
        });
        view = Utils.findRequiredView(source, R.id.edit_profile, "method 'onEditProfile'");
        editProfileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEditProfile();
            }
        });
    }

    @Override
    public void unbind() {
        ProfileActivity target = this.target;
        // Calling unbind a second time throws instead of failing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.avatar = null;
        target.namePlaceholder = null;
        target.planName = null;
        target.totalDistance = null;
        target.mDistanceUOMTv = null;
        target.totalCalories = null;
        target.rideCount = null;
        target.rootView = null;
        target.included = null;
        target.freePricePanel = null;
        target.freeMinutes = null;
        target.expiresName = null;
        target.details = null;

        // The listeners capture the activity, so clearing them stops the views from keeping it
        // reachable.
        membershipLayoutView.setOnClickListener(null);
        membershipLayoutView = null;
        logoutButtonView.setOnClickListener(null);
        logoutButtonView = null;
        editProfileView.setOnClickListener(null);
        editProfileView = null;
    }
}
