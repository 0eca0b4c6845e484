package com.beldevia.whitelabel.launchers;

import android.app.Activity;
import android.os.Bundle;

/**
 * Describes a screen to open through AppActivity.navigate: an activity or a fragment class, its
 * arguments, the activity options and the intent flags.
 */
public abstract class Launcher {

    public abstract Class<?> getComponent();

    public abstract Bundle getArguments();

    public abstract Bundle getOptions(Activity activity);

    public int getFlags() {
        return 0;
    }
}
