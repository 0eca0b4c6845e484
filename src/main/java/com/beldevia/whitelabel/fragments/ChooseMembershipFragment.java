/*
 * Shows the user's ride passes as two tabbed pages. onActivityCreated asks UserViewModel for the
 * wallet, and each non-null wallet rebuilds the pager through createTabLayout. Both pages are
 * PlansFragment instances given the same memberships, one with 5 and one with 10, and each tab
 * gets a custom icon-and-label view. Selecting a tab recolors its label and switches how its icon
 * is set. The first tab is styled as selected when the pager is built.
 */
package com.beldevia.whitelabel.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.adapters.FragmentAdapter;
import com.beldevia.whitelabel.models.Membership;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.viewModels.UserViewModel;
import com.beldevia.whitelabel.views.ImageView_;

import java.util.Collection;
import java.util.Objects;

public class ChooseMembershipFragment extends AppFragment {

	@BindView(R.id.view_pager)
	ViewPager2 viewPager;
	private UserViewModel viewModel;
	@BindView(R.id.tabLayout)
	TabLayout tabLayout;
	/**
	 * Kept between rebuilds so the previous mediator can be detached before a new one is attached
	 * to the same tab layout and pager.
	 */
	private TabLayoutMediator mediator;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setName(R.string.ride_passes_label);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_add_new_membership, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		viewModel = ViewModelProviders.of(this).get(UserViewModel.class);
		viewModel.getUserWallet(getContext());
		viewModel.getWallet()
				.observe(getViewLifecycleOwner(),
						wallet -> {
							// Every non-null wallet emission builds a new adapter and mediator, in
							// place of the previous ones and their tab listeners.
							if (wallet != null) {
								getApp().hideSoftKeyboard();
								createTabLayout(wallet.getMemberships());
							}
						});
		viewModel.getState()
				.observe(getViewLifecycleOwner(),
						state -> {
						});

		viewModel.getErrorMessages()
				.observe(getViewLifecycleOwner(),
						msg -> {
							getApp().hideSoftKeyboard();
							dismissLoadingDialog();
							Util.showErrorSnackBar(getView(), getActivity(), msg);
						});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	private void createTabLayout(Collection<Membership> memberships) {
		PlansFragment scooterPlansFragment = new PlansFragment(memberships, 5);
		PlansFragment bicyclePlansFragment = new PlansFragment(memberships, 10);

		// Page order fixes tab order: position 0 is the scooter page and position 1 the bicycle
		// page. selectTab relies on this when choosing icons.
		FragmentAdapter pagerAdapter = new FragmentAdapter(this);
		pagerAdapter.addFragment(scooterPlansFragment,
				requireContext().getResources().getString(R.string.scooter_name), R.drawable.ic_scootermembers);
		pagerAdapter.addFragment(bicyclePlansFragment,
				requireContext().getResources().getString(R.string.bicycle), R.drawable.ic_bicycle);


		viewPager.setAdapter(pagerAdapter);
		if (mediator != null) {
			mediator.detach();
		}
		// Dropping earlier listeners keeps repeated wallet emissions from stacking selection
		// handlers. This runs before attach, so the new mediator's own listener is added
		// afterwards and kept.
		tabLayout.clearOnTabSelectedListeners();
		// attach creates one tab per adapter page and calls this lambda for each. It inflates
		// nav_tab without a parent and fills its label and icon from the adapter by position.
		mediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
			ConstraintLayout tabCustomView =
					(ConstraintLayout) LayoutInflater
							.from(requireContext())
							.inflate(R.layout.nav_tab, null);
			TextView tabText = tabCustomView.findViewById(R.id.nav_label);
			ImageView tabIcon = tabCustomView.findViewById(R.id.nav_icon);
			tabText.setText(pagerAdapter.getPageTitle(position));
			tabIcon.setImageResource(pagerAdapter.getDrawableId(position));
			tab.setCustomView(tabCustomView);
		});
		mediator.attach();

		// The selection listener below is added only after attach, so the initially selected first
		// tab is styled by hand here. The adapter's two pages guarantee that tab 0 exists.
		TabLayout.Tab tab = Objects.requireNonNull(tabLayout.getTabAt(0));
		selectTab(tab, Util.getPrimaryColor(), true);

		TabLayout.OnTabSelectedListener selectedListener = new TabLayout.OnTabSelectedListener() {

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				selectTab(tab, Util.getPrimaryColor(), true);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				selectTab(tab, ContextCompat.getColor(requireContext(), R.color.pop_color), false);
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		};

		tabLayout.setSelectedTabIndicatorColor(Util.getPrimaryColor());
		tabLayout.addOnTabSelectedListener(selectedListener);
	}

	/**
	 * Only tabs with a custom view are touched. The color goes to the label. Selected tabs load
	 * their icon with setVectorSource, while unselected ones use setImageResource. Position 0 gets
	 * the scooter icon and any other position the bicycle icon.
	 */
	private void selectTab(TabLayout.Tab tab, int color, boolean selected) {
		if (tab.getCustomView() != null) {
			ImageView_ iconIV = tab.getCustomView().findViewById(R.id.nav_icon);
			TextView labelTV = tab.getCustomView().findViewById(R.id.nav_label);
			labelTV.setTextColor(color);
			if (tab.getPosition() == 0) {
				if (selected) {
					iconIV.setVectorSource(R.drawable.ic_scootermembers);
				} else {
					iconIV.setImageResource(R.drawable.ic_scootermembers);

				}
			} else {
				if (selected) {
					iconIV.setVectorSource(R.drawable.ic_bicycle);
				} else {
					iconIV.setImageResource(R.drawable.ic_bicycle);
				}
			}
		}
	}
}
