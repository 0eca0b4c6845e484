/*
 * Owns one floating action button placed inside a host's container and routes it to whichever
 * client is current. create inflates and attaches the button. The client then supplies the icon,
 * the visibility and the click action. trySetClient switches between clients and resets when the
 * new object isn't a client.
 */
package com.beldevia.whitelabel.views;

import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.helpers.ColorHelper;

public class FabProvider {

    public interface IFabClient {
        void onFabClick();
        int getFabDrawableRes();
        boolean isFabVisible();
    }

    public interface IFabHost {
        ViewGroup getContainer();
        void hideFab();
        void showFab();
    }

    private IFabHost host;
    private IFabClient client;

    private FloatingActionButton fab;

    /**
     * Instances come only from create, which wires up the button before returning.
     */
    private FabProvider() {
    }

    public static FabProvider create(IFabHost host) {
        FabProvider provider = new FabProvider();
        provider.host = host;

        final ViewGroup container = host.getContainer();

        View fabView = LayoutInflater.from(container.getContext()).inflate(R.layout.view_fab, container, false);
        provider.fab = fabView.findViewById(R.id.fab);

        container.addView(fabView);

        provider.fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks made while no client is set do nothing.
                if(provider.client != null) {
                    provider.client.onFabClick();
                }
            }
        });

        return provider;
    }

    /**
     * c must not be null, because its drawable is read at once. sync then shows or hides the
     * button based on its isFabVisible answer.
     */
    public void setClient(IFabClient c) {
        client = c;
        fab.setImageResource(c.getFabDrawableRes());
        fab.setBackgroundTintList(ColorStateList.valueOf(ColorHelper.INSTANCE.getAttributeColor(
                fab.getContext(),
                R.attr.colorAccentSemiDark)));

        sync();
    }

    public void sync() {
        if (client != null && client.isFabVisible()) {
            fab.show();
        } else {
            fab.hide();
        }
    }

    public void reset() {
        client = null;
        fab.hide();
    }

    public boolean hasClient() {
        return client != null;
    }

    public void trySetClient(Object newClient) {
        // Passing the current client again does nothing, not even a re-sync; use sync to refresh
        // visibility.
        if (newClient == client) return;

        Log.i("FABPROVIDER", "trySetClient" +
                (newClient != null ? newClient.toString() : "null"));

        // Any object that isn't a client, null included, clears the client and hides the button.
        if (newClient instanceof IFabClient) {
            setClient((IFabClient) newClient);
        } else {
            reset();
        }
    }
}
