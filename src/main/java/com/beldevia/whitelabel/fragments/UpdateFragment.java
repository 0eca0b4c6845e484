/*
 * Shows an update prompt whose skip control depends on an int read from the fragment arguments.
 * The update button sends the user to the app market and closes the activity, while skip opens the
 * home activity and then closes the current one.
 */
package com.beldevia.whitelabel.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.activities.HomeActivity;
import com.beldevia.whitelabel.util.Util;

public class UpdateFragment extends AppFragment {

    @BindView(R.id.skip)
    TextView skip;
    private int state;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getApp().logContentView("update_app");

        // Without "extra_update" in the arguments, state is 0, so skip stays visible.
        state = getArgs().getInt("extra_update", 0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update, container, false);
        ButterKnife.bind(this, view);

        skip.setVisibility(View.VISIBLE);

        // state 4 is a forced update, so skipping is not offered
        if(state == 4){
            skip.setVisibility(View.GONE);
        }

        return view;
    }

    @OnClick(R.id.update_button)
    void onButtonUpdate(){
        Util.goPlatMarket(getContext());
        // Finishing right after opening the market means this activity is already gone when the
        // user comes back.
        getActivity().finish();
    }

    @OnClick(R.id.skip)
    void onButtonSkip(){
        skip.setVisibility(View.INVISIBLE);
        navigate(HomeActivity.class);
        getActivity().finish();
    }

    @Override
    public boolean isToolbarEnabled() {
        return false;
    }
}
