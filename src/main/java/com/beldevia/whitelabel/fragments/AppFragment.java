/*
 * Base fragment for the app's screens, holding shared per-screen state and default behaviour that
 * subclasses override. It keeps a title that is either a plain string or a string resource and
 * pushes it to a GenericActivity toolbar; only string titles are saved across a state restore. It
 * tracks whether its view is alive and shifts the root view by a header offset. It also runs a
 * teardown hook after a 300 ms delay that matches its exit animation, unless the view is recreated
 * first. Navigation and loading dialog calls go to the hosting AppActivity or the App. Floating
 * action button calls go to the activity, or to a FabProvider of its own when the activity is not
 * a fab host.
 */
package com.beldevia.whitelabel.fragments;

import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldevia.whitelabel.App;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.activities.AppActivity;
import com.beldevia.whitelabel.activities.GenericActivity;
import com.beldevia.whitelabel.activities.HomeActivity;
import com.beldevia.whitelabel.dialogs.LoadingDialog;
import com.beldevia.whitelabel.launchers.Launcher;
import com.beldevia.whitelabel.network.NetworkReceiverListener;
import com.beldevia.whitelabel.util.StringUtils;
import com.beldevia.whitelabel.views.FabProvider;

import java.util.Locale;

public class AppFragment extends Fragment implements FabProvider.IFabHost, NetworkReceiverListener {
    /**
     * Looked up by the shared id recycler_view in onViewCreated. It is null when a layout has no
     * such view, which scrollToTop, freeze and onRestart check for.
     */
    RecyclerView recyclerView;
    private String name = "";
    private int nameRes;
    private boolean isStringName;
    private Bundle savedState;
    private Bundle args;
    /**
     * Mirrors setUserVisibleHint. When true, an exiting fragment gets the placeholder animation in
     * onCreateAnimation.
     */
    private boolean isVisibleChildFragment;
    private boolean isChildFragmentInAnimation;
    private View view;
    /**
     * Set false by onDestroyView and true by onViewCreated. The delayed runnable posted by
     * onDestroyView runs onDestroyViewAfterAnimation only while it is still false.
     */
    private boolean cancelDelayedDestroy;
    private boolean isAlive;
    /**
     * True only until the first onDestroyView, so a subclass can tell its first showing from a
     * later one.
     */
    private boolean isInitialNavigation = true;
    private HomeActivity homeActivity;
    private FabProvider fabProvider;
    /**
     * The visibility asked for by the last showFab or hideFab call.
     */
    private boolean isFabVisible = true;

    public AppFragment() {
        super();
    }

    public AppActivity getAppActivity() {
        if (getActivity() instanceof AppActivity) {
            return (AppActivity) getActivity();
        }
        return null;
    }

    /**
     * Example: a class named ProfileFragment becomes ProfilePage before
     * StringUtils.insertWhitespace is applied.
     */
    public String getExternalName() {
        return StringUtils.insertWhitespace(
                getClass().getSimpleName().replace("Fragment", "Page"));
    }

    /**
     * Drops "Fragment", turns the spaces that insertWhitespace adds into underscores, and
     * lowercases with Locale.ROOT so the result does not depend on the device language.
     */
    public String getLoggerName() {
        return StringUtils.insertWhitespace(
                getClass().getSimpleName().replace("Fragment", ""))
                .replace(" ", "_").toLowerCase(Locale.ROOT);
    }

    public boolean isAlive() {
        return isAlive;
    }

    protected void setAlive(boolean isAlive) {
        this.isAlive = isAlive;
    }

    public String getName() {
        return name;
    }

    public int getNameRes() {
        return nameRes;
    }

    /**
     * Override this method in any fragment that shouldn't present the toolbar
     */
    public boolean isToolbarEnabled() {
        return true;
    }

    public void updateToolbarBackButton(int res) {
        if (getActivity() instanceof GenericActivity) {
            ((GenericActivity) getActivity()).updateToolbarBackButton(res);
        }
    }

    /**
     * Clears nameRes and marks the title as a plain string so onSaveInstanceState stores it. The
     * toolbar is refreshed only when the host is a GenericActivity.
     */
    public void setName(String text) {
        this.name = text;
        this.nameRes = 0;
        this.isStringName = true;

        if (getActivity() instanceof GenericActivity) {
            ((GenericActivity) getActivity()).updateToolbar();
        }
    }

    /**
     * Resolves the text right away. Resource titles are not written by onSaveInstanceState, so a
     * resource title has to be set again each time the fragment is created.
     */
    protected void setName(int titleRes) {
        this.name = getString(titleRes);
        this.nameRes = titleRes;
        this.isStringName = false;

        if (getActivity() instanceof GenericActivity) {
            ((GenericActivity) getActivity()).updateToolbar();
        }
    }

    protected void setAction(int textRes) {
        setAction(getResources().getString(textRes));
    }

    protected void setAction(String text) {
        if (getActivity() instanceof GenericActivity) {
            ((GenericActivity) getActivity()).setAction(text);
        }
    }

    protected App getApp() {
        return App.getInstance();
    }

    /**
     * Uses the toolbar offset for position 0 from the App's current activity, so that activity
     * must be set when this runs.
     */
    protected int getHeaderOffset() {
        return getApp().getActivity().getToolbarOffset(0);
    }

    /**
     * The default empties the header container and returns false. A subclass that overrides it
     * adds its own views to the emptied container.
     */
    public boolean inflateHeaderExtras(LayoutInflater inflater, ViewGroup container) {
        container.removeAllViews();
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept so onSaveInstanceState can carry it forward until restoreState clears it.
        savedState = savedInstanceState;
        isAlive = true;
        // A retained instance skips onCreate on a configuration change, so savedState and the
        // other fields survive while the view is still recreated.
        setRetainInstance(true);
        // Registers this fragment with the App to receive the onInternetUnavailable and
        // onCacheUnavailable callbacks.
        getApp().setInternetFragmentConnectionListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Set again because onDestroyView clears it, and a retained fragment can get a new view
        // without a new onCreate.
        isAlive = true;
        super.onViewCreated(view, savedInstanceState);

        this.view = view;
        // The header offset becomes the root view's top margin; see setHeaderShift.
        setHeaderShift(getHeaderOffset());

        // Cancels a teardown still pending from an earlier onDestroyView, because the view is
        // back.
        cancelDelayedDestroy = true;

        // Only landscape calls the hook when the view is created; portrait gets no call here.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onOrientationChange(Configuration.ORIENTATION_LANDSCAPE);
        }

        recyclerView = view.findViewById(R.id.recycler_view);

        // Create FabProvider handler
        if (this instanceof FabProvider.IFabClient
                && !(getActivity() instanceof FabProvider.IFabHost)) {
            // This class supports the fab host interface
            fabProvider = FabProvider.create(this);
            // Set the client of this host
            fabProvider.setClient((FabProvider.IFabClient) this);
        }

        Log.i("APP_FRAGMENT", "View Created: " + getClass().getName());
    }

    public boolean isInitialNavigation() {
        return isInitialNavigation;
    }

    protected void setHeaderShift(final int shift) {
        if (view != null) {
            final ViewGroup.LayoutParams params = view.getLayoutParams();
            // Only FrameLayout and LinearLayout params get the margin; any other parent type
            // leaves the view unshifted. Example: a shift of 168 sets topMargin to 168, and
            // navigateHome passes a negative value to pull the view up.
            if (params instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) params).topMargin = shift;
            } else if (params instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) params).topMargin = shift;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Both flags are cleared before the delayed runnable below is posted, so the teardown
        // counts as wanted unless onViewCreated sets cancelDelayedDestroy again.
        isAlive = false;
        cancelDelayedDestroy = false;

        super.onDestroyView();
        isInitialNavigation = false;
        // getView still returns the view while onDestroyView runs, so the delayed path is the
        // usual one.
        View view = getView();

        if (view != null) {
            // The 300 ms delay matches the placeholder exit animation from onCreateAnimation. The
            // runnable clears that animation, then runs the hook unless onViewCreated set
            // cancelDelayedDestroy in the meantime.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isChildFragmentInAnimation) {
                        isChildFragmentInAnimation = false;
                        view.clearAnimation();
                    }
                    if (!cancelDelayedDestroy) {
                        onDestroyViewAfterAnimation();
                    }
                }
            }, 300);
        } else {
            // With no view there is no animation to wait out, so the hook runs at once.
            onDestroyViewAfterAnimation();
        }
        Log.i("APP_FRAGMENT", "View Destroyed: " + getClass().getName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisibleChildFragment = isVisibleToUser;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // When a visible child fragment exits, an alpha animation from 1.0 to 1.0 keeps it drawn,
        // unchanged, for 300 ms instead of vanishing at once. The flag tells the delayed runnable
        // in onDestroyView to clear it.
        if (!enter && isVisibleChildFragment) {
            Animation anim = new AlphaAnimation(1.0f, 1.0f);
            anim.setDuration(300);
            isChildFragmentInAnimation = true;
            Log.i("FRAGMENT", "DUMMY ANIM: " + getClass().getSimpleName());
            return anim;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    /**
     * Hook for subclasses. It is called once the exit delay has passed, or at once when there is
     * no view.
     */
    protected void onDestroyViewAfterAnimation() {
    }

    /**
     * These helpers cast the activity to AppActivity, so they need an attached AppActivity host.
     * Only navigateHome and navigateBack() without arguments skip a null activity.
     */
    protected void navigate(Class<?> to) {
        ((AppActivity) getActivity()).navigate(to);
    }

    protected void navigateRoot(Class<?> to) {
        ((AppActivity) getActivity()).navigateRoot(to);
    }

    protected void navigateRoot(Launcher launcher) {
        ((AppActivity) getActivity()).navigateRoot(launcher);
    }

    protected void navigate(Class<?> to, Bundle bundle) {
        ((AppActivity) getActivity()).navigate(to, bundle);
    }

    protected void navigateForResult(Class<?> to, int requestCode) {
        ((AppActivity) getActivity()).navigateForResult(to, this, requestCode);
    }

    protected void navigateForResult(Class<?> to, Bundle bundle, int requestCode) {
        ((AppActivity) getActivity()).navigateForResult(to, bundle, this, requestCode);
    }

    protected void navigate(Launcher launcher) {
        ((AppActivity) getActivity()).navigate(launcher);
    }

    protected void navigateHome() {
        navigateHome(-1);
    }

    /**
     * When this fragment hides the toolbar, the root view is pulled up by the theme's action bar
     * height before navigating: a height of 168 px sets topMargin to -168. navigateHome() passes
     * -1 as the item resource.
     */
    protected void navigateHome(int itemResource) {
        if (!isToolbarEnabled()) {
            TypedArray ta = this.getContext().getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
            int actionBarHeight = (int) ta.getDimension(0, 0);
            ta.recycle();
            setHeaderShift(actionBarHeight * -1);
        }

        if (getActivity() != null) {
            ((AppActivity) getActivity()).navigateHome(itemResource);
        }
    }

    public float getHeaderElevation() {
        return -1;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only string titles are written under app_fragment_name. A state bundle from onCreate
        // that restoreState has not cleared yet is merged in, so it survives another save.
        super.onSaveInstanceState(outState);
        if (isStringName) {
            outState.putString("app_fragment_name", name);
        }
        if (savedState != null) {
            outState.putAll(savedState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A first creation has no bundle, so nothing is restored then.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    /**
     * A restored string title goes through setName, so a GenericActivity toolbar is refreshed as
     * well.
     */
    protected void restoreState(Bundle state) {
        // Set name if necessary
        String restoredName = state.getString("app_fragment_name");
        if (restoredName != null) {
            setName(restoredName);
        }

        // Remove saved state since it's already restored
        savedState = null;
    }

    public void onOrientationChange(int orientation) {
    }

    protected void navigateBack() {
        if (getActivity() != null) {
            ((AppActivity) getActivity()).navigateBack();
        }
    }

    protected void navigateBack(Class<?>... to) {
        ((AppActivity) getActivity()).navigateBack(to);
    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean interceptNavigation() {
        return false;
    }

    /**
     * The default lets navigation go ahead at once by calling the listener with true; a null
     * listener is ignored.
     */
    public void promptNavigate(NavigationPromptListener listener) {
        if (listener != null) {
            listener.onAction(true);
        }
    }

    public void setHomeActivity(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    /**
     * Example: if the first visible item is at 200, the list jumps to 15 and then smooth-scrolls
     * the last 15 items. At 20 or below, or with a layout manager that is not linear, it
     * smooth-scrolls the whole way.
     */
    public void scrollToTop() {
        if (recyclerView != null) {
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager
                    && ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findFirstVisibleItemPosition() > 20) {
                recyclerView.scrollToPosition(15);
            }
            recyclerView.smoothScrollToPosition(0);
        }
    }

    public HomeActivity getHomeActivity() {
        return homeActivity;
    }

    protected void showLoadingDialog() {
        LoadingDialog loadingDialog = getApp().getActivity().getLoadingDialog();

        // Shown unless it is already showing, so repeated calls do not show it twice.
        if (loadingDialog != null
                && (loadingDialog.getDialog() == null
                || !loadingDialog.getDialog().isShowing())) {
            loadingDialog.show(getChildFragmentManager());
        }
    }

    protected void dismissLoadingDialog() {
        LoadingDialog loadingDialog = getApp().getActivity().getLoadingDialog();
        loadingDialog.dismiss();
    }

    /**
     * Returns the fragment's arguments when they are set. Otherwise it returns a new empty Bundle
     * on each call; that bundle is not attached as arguments, so values put into it are not seen
     * by a later call.
     */
    protected Bundle getArgs() {
        if (getArguments() != null) {
            args = getArguments();
        } else {
            args = new Bundle();
        }
        return args;
    }

    /**
     * Either App check leads to invalidate(), which does nothing by default. Otherwise the list's
     * adapter is only told to rebind its data.
     */
    public void onRestart() {
        if (getApp().shouldInvalidateRestartedActivity()) {
            invalidate();
        } else if (getApp().shouldInvalidateComponent(this.getClass())) {
            invalidate();
        } else {
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    public void invalidate() {

    }

    public boolean isEntryPoint() {
        return false;
    }

    public void onAction() {

    }

    public void onContextChanged() {

    }

    @Override
    public void showFab() {
        // The flag is updated first. An activity that is a fab host takes the call; otherwise this
        // fragment's own FabProvider, if one was created, syncs.
        isFabVisible = true;
        if (getActivity() instanceof FabProvider.IFabHost) {
            ((FabProvider.IFabHost) getActivity()).showFab();
        } else if (fabProvider != null) {
            fabProvider.sync();
        }
    }

    @Override
    public void hideFab() {
        isFabVisible = false;
        if (getActivity() instanceof FabProvider.IFabHost) {
            ((FabProvider.IFabHost) getActivity()).hideFab();
        } else if (fabProvider != null) {
            fabProvider.sync();
        }
    }

    @Override
    public ViewGroup getContainer() {
        // Returns the root view from onViewCreated, which is null before that call. The root is
        // cast to ViewGroup, so it has to be one.
        return (ViewGroup) view;
    }

    public void freeze() {
        if (recyclerView != null) {
            // Stops the list from laying out and scrolling until it is unfrozen.
            recyclerView.setLayoutFrozen(true);
        }
    }

    /**
     * promptNavigate's default passes true to onAction.
     */
    public interface NavigationPromptListener {
        void onAction(boolean success);
    }

    @Override
    public void onInternetUnavailable() {

    }

    @Override
    public void onCacheUnavailable() {

    }

}
