/*
 * Hosts a single fragment in a shared layout and sets up the toolbar from that fragment's
 * settings. On a fresh start the fragment's class name and argument bundle come from the launching
 * intent's "fragment" and "args" extras, and the fragment is built by reflection; after recreation
 * the restored fragment is looked up in the container instead. When the fragment is an
 * AppFragment, its flags decide whether the toolbar shows, whether an up arrow appears, the title
 * text and the toolbar elevation. The fragment's class is remembered so back navigation can decide
 * whether this activity should finish.
 */
package com.beldevia.whitelabel.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.fragments.AppFragment;
import com.beldevia.whitelabel.views.Button_;
import com.beldevia.whitelabel.views.TextView_;

import java.lang.reflect.InvocationTargetException;

public class GenericActivity extends AppActivity {
    /**
     * Class of the hosted fragment, set at the end of onCreate; it stays null when no fragment was
     * created or found, and then shouldFinishForBackNavigation returns true.
     */
    private Class<?> fragmentClass;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.logo)
    ImageView logoImage;

    @BindView(R.id.header)
    FrameLayout header;

    @BindView(R.id.toolbar_title)
    TextView_ toolbarTitle;

    /**
     * Hidden until setAction shows it; its clicks reach onAction, which forwards them to the
     * hosted fragment.
     */
    @BindView(R.id.action_button)
    public Button_ actionButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic);

        // Must follow setContentView, because the bound fields resolve against the inflated layout
        // and are used just below.
        ButterKnife.bind(this);

        Fragment fragment;

        // A null bundle means a fresh start; otherwise the fragment manager has already restored
        // the fragment, and adding another would stack a duplicate in the container.
        if (savedInstanceState == null) {
            fragment = createFragment();

            if (fragment != null) {
                // commitNow attaches the fragment synchronously, so later findFragmentById calls
                // in updateToolbar and onAction can find it.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, fragment)
                        .commitNow();

                if (fragment instanceof AppFragment) {
                    AppFragment appFragment = (AppFragment) fragment;
                    if (appFragment.isToolbarEnabled()) {
                        setSupportActionBar(toolbar);
                        if (!appFragment.isEntryPoint()) {
                            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        }
                    } else {
                        toolbar.setVisibility(View.GONE);
                        header.setVisibility(View.GONE);
                    }
                    // Runs even when the toolbar is hidden; then no support action bar has been
                    // set here, and updateNameFromFragment's null check makes it do nothing.
                    updateNameFromFragment(appFragment);
                    appFragment.getExternalName();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // -1 means keep the layout's own elevation; any other value, such as 0 or
                        // 8, replaces it.
                        if (appFragment.getHeaderElevation() != -1) {
                            toolbar.setElevation(appFragment.getHeaderElevation());
                        }
                    }
                }
            }
        } else {
            // Restore path: the fragment is not rebuilt from the intent, so only the toolbar setup
            // is repeated.
            fragment = getSupportFragmentManager().findFragmentById(R.id.container);

            if (fragment instanceof AppFragment) {
                AppFragment appFragment = (AppFragment) fragment;
                if (appFragment.isToolbarEnabled()) {
                    setSupportActionBar(toolbar);
                    if (!appFragment.isEntryPoint()) {
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    }
                    updateNameFromFragment(appFragment);
                } else {
                    toolbar.setVisibility(View.GONE);
                    header.setVisibility(View.GONE);
                }
                appFragment.getExternalName();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (appFragment.getHeaderElevation() != -1) {
                        toolbar.setElevation(appFragment.getHeaderElevation());
                    }
                }
            }
        }

        if (fragment != null) {
            fragmentClass = fragment.getClass();
        }
    }

    /**
     * Needs a public no-argument constructor on the named class; if any of the caught reflection
     * errors occurs, it prints the stack trace and returns null, so onCreate adds no fragment.
     */
    private Fragment createFragment() {
        try {
            Class<?> fragmentClass = Class.forName(getIntent().getStringExtra("fragment"));
            Bundle args = getIntent().getBundleExtra("args");
            Fragment fragment = (Fragment) fragmentClass.getConstructor().newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Shows the action button with the given label; the null check keeps this from failing if the
     * button is not bound.
     */
    public void setAction(String actionName) {
        if (actionButton != null) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(actionName);
        }
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    public void updateToolbarBackButton(int resId) {
        getToolbar().setNavigationIcon(resId);
    }

    /**
     * Re-reads the title from the fragment now in the container, for use after that fragment
     * changes its name.
     */
    public void updateToolbar() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof AppFragment) {
            updateNameFromFragment((AppFragment) fragment);
        }
    }

    /**
     * Clears the action bar's own title so only the custom title view shows text; a positive
     * resource id wins over getName, e.g. getNameRes 0 and getName "Settings" gives "Settings". A
     * non-empty title hides the logo, and nothing here shows it again.
     */
    private void updateNameFromFragment(AppFragment fragment) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(null);

            int toolbarTitleResId = fragment.getNameRes();
            if (toolbarTitleResId > 0) {
                String title = getResources().getString(toolbarTitleResId);
                toolbarTitle.setText(title);
            } else {
                toolbarTitle.setText(fragment.getName());
            }

            if (!toolbarTitle.getText().toString().isEmpty()) {
                logoImage.setVisibility(View.GONE);
            }

        }
    }

    @OnClick(R.id.action_button)
    public void onAction() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof AppFragment){
            ((AppFragment) fragment).onAction();
        }
    }

    /**
     * Returns false if any class in componentPath is the hosted fragment's class or a subclass of
     * it, and true otherwise, including for an empty path or when no fragment is hosted.
     */
    @Override
    protected boolean shouldFinishForBackNavigation(Class<?>[] componentPath) {
        boolean value = true;

        if (fragmentClass != null) {
            for (Class<?> fragmentClass : componentPath) {
                if (this.fragmentClass.isAssignableFrom(fragmentClass)) {
                    value = false;
                    break;
                }
            }
        }
        return value;
    }
}
