/*
 * Shows a pager of ride tutorials for the vehicle types in the user's profile, and leaves for
 * HomeActivity once the user moves past the last slide. onResume turns profile types 5 and 10 into
 * the bike group and 15 into the scooter group. If exactly one group results, it is chosen at
 * once; otherwise the chooser cards are shown. Choosing a group asks TutorialsViewModel for that
 * fleet's tutorials, and the observer set up in onCreate builds the slides, the dots and the page
 * listener. goNext and onPageScrolled share counterPageScroll and isLastPageSwiped, so the screen
 * exits on the second qualifying event at the last page.
 */
package com.beldevia.whitelabel.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beldevia.whitelabel.App;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.core.UserManager;
import com.beldevia.whitelabel.models.TutorialModel;
import com.beldevia.whitelabel.viewModels.TutorialsViewModel;
import com.beldevia.whitelabel.views.CustomViewPagerAdapter;
import com.beldevia.whitelabel.views.Slide;
import com.beldevia.whitelabel.views.TextView_;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Listens to its own ViewPager so the buttons, dots and exit counter follow the current page.
 */
public class HowToRideActivity extends AppActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.viewPagerCountDots)
    LinearLayout mIndicator;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.previous_btn)
    TextView_ mPreviousBtn;
    @BindView(R.id.next_btn)
    TextView_ mNextBtn;
    @BindView(R.id.bike_type_card)
    CardView mBikeTypeCard;
    @BindView(R.id.pager_layout)
    LinearLayout mPagerLayout;
    @BindView(R.id.choose_type_layout)
    LinearLayout mChooseTypeLayout;
    @BindView(R.id.scooter_type_card)
    CardView mScooterTypeCard;
    /**
     * Set in onCreate from the App instance; every profile check in this class reads through it.
     */
    protected UserManager userManager;
    /**
     * One indicator per adapter page; index i matches page i.
     */
    private ImageView[] dots;
    /**
     * Equals the adapter's page count, so the last page is dotsCount - 1; stays 0 until tutorials
     * arrive.
     */
    private int dotsCount;
    //counts events on the last page; the screen is left on the second one
    private int counterPageScroll;
    /**
     * Set once the exit has started, so later page events cannot navigate a second time.
     */
    private boolean isLastPageSwiped;

    /**
     * 5 means bike and 15 means scooter; chooseType reads it to decide which card is raised.
     */
    private int choseType = 5;
    /**
     * When true, only the last slide gets a true flag from the observer in onCreate.
     */
    private boolean fromRegister = false;

    @OnClick(R.id.previous_btn)
    void goPrevious() {
        // onPageScrolled hides this button on page 0, so the index normally stays at 0 or above.
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
    }

    @Override
    public void onBackPressed() {
        // Back always opens the home screen and closes this one, whatever screen came before.
        navigate(HomeActivity.class); finish();
    }

    @OnClick(R.id.next_btn)
    void goNext() {
        // The first tap on the last page only arms the counter, and the second tap exits: counter
        // 0 becomes 1, then the next tap sees 1, navigates and finishes. Scroll events that settle
        // on the last page also add to this counter.
        if (viewPager.getCurrentItem() == dotsCount - 1) {
            if (!isLastPageSwiped) {
                //leave only on the second event at the last page
                if (counterPageScroll != 0) {
                    isLastPageSwiped = true;
                    navigate(HomeActivity.class);
                    finish();
                }
                counterPageScroll++;

            } else counterPageScroll = 0;
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    }

    @OnClick(R.id.bike_type_card)
    void chooseBike() {
        // Highlights the bike card first; the tutorials arrive later through the LiveData
        // observer, not as a return value.
        choseType = 5;
        chooseType();
        // A request is sent only when a profile, a default fleet and a non-empty fleet id all
        // exist; otherwise only the toast appears.
        if (userManager.getProfile() != null && userManager.getProfile().getDefaultFleet() != null && !userManager.getProfile().getDefaultFleet().getId().isEmpty()) {
            tutorialsViewModel.getTutorials(this, userManager.getProfile().getDefaultFleet().getId(), 5);
        } else {
            Toast.makeText(this, "GET DEFAULT FLEET ERROR", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.scooter_type_card)
    void chooseScooterType() {
        // Same flow as chooseBike, but with type 15 for both the card highlight and the tutorial
        // request.
        choseType = 15;
        chooseType();
        if (userManager.getProfile() != null && userManager.getProfile().getDefaultFleet() != null && !userManager.getProfile().getDefaultFleet().getId().isEmpty()) {
            tutorialsViewModel.getTutorials(this, userManager.getProfile().getDefaultFleet().getId(), 15);
        } else {
            Toast.makeText(this, "GET DEFAULT FLEET ERROR", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Runs on every resume, so tutorials are requested again each time; the observer replaces
        // the earlier pager.
        if (userManager.getProfile() != null && userManager.getProfile().getAvailableVehicleTypes() != null) {

            //types 5 and 10 both use the bike tutorials
            Set<Integer> listOfVehicleTypes = new HashSet<>();
            for (int type : userManager.getProfile().getAvailableVehicleTypes()) {
                switch (type) {

                    case 5:
                        listOfVehicleTypes.add(5);
                        break;
                    case 10:
                        listOfVehicleTypes.add(5);
                        break;
                    case 15:
                        listOfVehicleTypes.add(15);
                        break;
                }
            }

            // The set removes duplicates: types [5, 10] give {5}, so the bike group opens
            // directly; [5, 15] give {5, 15}, so the chooser is shown. Unknown types are skipped,
            // and an empty set also shows the chooser.
            if (listOfVehicleTypes.size() == 1) {

                int vehicleType = listOfVehicleTypes.iterator().next();
                if (vehicleType == 5) {
                    chooseBike();
                } else {
                    chooseScooterType();
                }
            } else {
                mChooseTypeLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    private TutorialsViewModel tutorialsViewModel;

    private CustomViewPagerAdapter mAdapter;

    /**
     * Raises the selected card to elevation 8 and flattens the other one, based on choseType.
     */
    private void chooseType() {
        if (choseType == 5) {
            mBikeTypeCard.setCardElevation(8f);
            mScooterTypeCard.setCardElevation(0);
        } else {
            mBikeTypeCard.setCardElevation(0);
            mScooterTypeCard.setCardElevation(8);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_how_to_ride);
        ButterKnife.bind(this);

        fromRegister = getIntent().getBooleanExtra("fromRegister", false);

        userManager = App.getInstance().getUserManager();

        // Scoped to this activity, so the same view model instance and its LiveData outlive
        // configuration changes.
        tutorialsViewModel = ViewModelProviders.of(this).get(TutorialsViewModel.class);

        // Both panels stay hidden until onResume picks a type or the tutorials arrive.
        mChooseTypeLayout.setVisibility(View.GONE);
        mPagerLayout.setVisibility(View.GONE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets the window lay out past the screen and system bar limits.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }


        tutorialsViewModel.getTutorialItemsData().observe(this, tutorialModels -> {

            // A null emission leaves the current pager as it is.
            if (tutorialModels != null) {

                List<Fragment> fragments = new ArrayList<>();

                for (int i = 0; i < tutorialModels.size(); i++) {

                    TutorialModel tutorialModel = tutorialModels.get(i);

                    // From registration, three tutorials get flags false, false, true; otherwise
                    // every slide gets true.
                    fragments.add(Slide.newInstance(tutorialModel, fromRegister ? i == tutorialModels.size() - 1 : true));
                }

                // Each emission builds a new adapter, which replaces the previous pages.
                mAdapter = new CustomViewPagerAdapter(getSupportFragmentManager(), fragments);

                // Keeps up to 10 pages on each side of the current one alive.
                viewPager.setOffscreenPageLimit(10);
                viewPager.setAdapter(mAdapter);

                // Must follow setAdapter, because it reads the page count from mAdapter.
                setUiPageViewController();

                // Tutorials arrive again on each resume: one listener and one set of dots.
                viewPager.removeOnPageChangeListener(this);
                viewPager.addOnPageChangeListener(this);

                // Hides the chooser, since the slides now take its place.
                mChooseTypeLayout.setVisibility(View.GONE);
                mPagerLayout.setVisibility(View.VISIBLE);

            }

        });
    }

    /**
     * Called repeatedly while dragging and again once settled; position is the page at the left
     * edge.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        if (position == 0) {
            mPreviousBtn.setVisibility(View.GONE);
        } else {
            mPreviousBtn.setVisibility(View.VISIBLE);
        }

        if (position == dotsCount - 1) {
            // On the last page the next button reads as exit, matching goNext's exit path.
            mNextBtn.setText(R.string.exit);

        } else {
            mNextBtn.setText(R.string.next);
        }
        // An offset of 0 means the pager rests exactly on the last page, not partway toward it.
        if (position == dotsCount - 1 && positionOffset == 0 && !isLastPageSwiped) {

            //leave only on the second event at the last page
            if (counterPageScroll != 0) {
                isLastPageSwiped = true;
                navigate(HomeActivity.class);
                finish();
            }
            counterPageScroll++;

        } else counterPageScroll = 0;
    }

    @Override
    public void onPageSelected(int position) {
        pageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Resets every dot to inactive, then marks the selected one; position must be below dotsCount.
     */
    private void pageSelected(int position) {
        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.pager_dot_inactive));
        }
        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.pager_dot_active));
    }

    private void setUiPageViewController() {

        // Sizes the dots from the adapter, so it must run after a new adapter is set.
        dotsCount = mAdapter.getCount();
        dots = new ImageView[dotsCount];
        // Clears the old dots so that a repeated emission does not append a second row.
        mIndicator.removeAllViews();

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.pager_dot_inactive));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // The margins are in pixels: 4 on the left and right of each dot.
            params.setMargins(4, 0, 4, 0);
            mIndicator.addView(dots[i], params);
        }

        // When the tutorial list is empty, no dots are created and this step is skipped.
        if (dots.length > 0) {
            dots[0].setImageDrawable(getResources().getDrawable(R.drawable.pager_dot_active));
        }

    }
}
