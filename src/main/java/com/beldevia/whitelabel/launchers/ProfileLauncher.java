package com.beldevia.whitelabel.launchers;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.activities.ProfileActivity;
import com.beldevia.whitelabel.models.User;

/**
 * A launcher object for the profile activity.
 */
public class ProfileLauncher extends Launcher {
    /**
     * Every builder call writes into this one Bundle, and getArguments returns it. Repeated calls
     * overwrite the same keys.
     */
    private final Bundle args = new Bundle();

    @Override
    public Class<?> getComponent() {
        return ProfileActivity.class;
    }

    @Override
    public Bundle getArguments() {
        return args;
    }

    @Override
    public Bundle getOptions(Activity activity) {
        // A shared element transition is used only when fromView was given a view that contains
        // R.id.profile_avatar. Otherwise the options are null.
        if (view != null) {
            View avatar = view.findViewById(R.id.profile_avatar);
            if (avatar != null) {
                // This name has to equal the transition name set in fromView.
                return ActivityOptionsCompat.makeSceneTransitionAnimation(
                        activity, avatar, "profile_avatar").toBundle();
            }
        }
        return null;
    }

    private View view;

    private ProfileLauncher() {
    }

    /*
     * Returns a new instance of the launcher.
     */
    public static ProfileLauncher create() {
        return new ProfileLauncher();
    }

    /*
     * Specifies the user whose profile will be displayed.
     */
    public ProfileLauncher forUser(String id) {
        // Only "id" is written, so "name" and "avatar_url" from an earlier call stay in the
        // Bundle.
        args.putString("id", id);
        return this;
    }

    /**
     * Specifies the user whose profile will be displayed.
     * @param id the user's id
     * @param name the user's name
     * @param avatarUrl the user's avatar URL
     */
    public ProfileLauncher forUser(String id, String name, String avatarUrl) {
        args.putString("id", id);
        args.putString("name", name);
        args.putString("avatar_url", avatarUrl);
        return this;
    }

    /**
     * Specifies the user whose profile will be displayed.
     * @param user the user
     */
    public ProfileLauncher forUser(User user) {
        // The display name comes from user.toString(), and user must not be null.
        return forUser(user.getId(), user.toString(), user.getAvatarUrl());
    }

    /**
     * Initiates scene transition.
     * @param view the <code>View</code> to initiate the shared element transition from.
     */
    public ProfileLauncher fromView(View view) {
        this.view = view;
        // Transition names exist only from API 21. Older versions keep the view but set no name.
        // The name goes on the avatar inside the view, the element getOptions shares.
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View avatar = view.findViewById(R.id.profile_avatar);
            if (avatar != null) avatar.setTransitionName("profile_avatar");
        }
        return this;
    }

    /**
     * Specifies the page to display when opening the activity.
     * @param page the index of the page
     */
    public ProfileLauncher forPage(int page) {
        args.putInt("page", page);
        return this;
    }
}
