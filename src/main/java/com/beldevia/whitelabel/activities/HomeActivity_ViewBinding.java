/*
 * Binds HomeActivity's view fields and click handlers to views in its layout, and releases them
 * again. The constructor lets the superclass bind its own views first, then looks up each view by
 * resource id, checks its type, and stores it in a field on the activity. For clickable views it
 * keeps its own reference and attaches a debouncing listener that calls a method on the activity.
 * unbind reverses this: it nulls the activity's fields, removes each stored listener, and then
 * lets the superclass unbind; calling it a second time throws.
 */
package com.beldevia.whitelabel.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.navigation.NavigationView;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.ImageView_;
import com.beldevia.whitelabel.views.TextView_;
import com.beldevia.whitelabel.views.VButton;

public class HomeActivity_ViewBinding extends BaseGoogleMapsActivity_ViewBinding {
  /**
   * The activity being bound. It is held until unbind, and null marks bindings that are already
   * cleared.
   */
  private HomeActivity target;

  /**
   * This field and the twelve like it below hold the clickable views only so unbind can remove
   * their listeners. Three of them, for the start-reserved-ride, navigation-bar and ride-ring
   * buttons among others, have no matching field on the activity, so this class holds the only
   * reference.
   */
  private View endRideBtnView;

  private View rideBtnView;

  private View reportProblemBtnView;

  private View refreshBtnView;

  private View howToRideBtnView;

  private View unlockAgainButView;

  private View startReservedRideBtnView;

  private View navigationBarView;

  private View rideRingBtnView;

  private View reviewDoneButtonView;

  private View shareIconView;

  private View ringBikeView;

  private View cancelReservationBtnView;

  /**
   * Uses the window's decor view as the search root, so every view in the activity window can be
   * found; the content view must already be set, or the required lookups throw.
   */
  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    // The base map activity's views are bound first, so they are ready before this class's
    // handlers can fire.
    super(target, source);

    this.target = target;

    // Scratch reference reused for each view that needs both a field and a listener, or a listener
    // alone.
    View view;
    // Each findRequiredViewAsType call looks up the id and checks the view's type; the quoted
    // description names the field in the exception thrown when the view is missing or of the wrong
    // type.
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.mFleetIcon = Utils.findRequiredViewAsType(source, R.id.default_fleet_icon_iv, "field 'mFleetIcon'", SimpleDraweeView.class);
    target.mSponsorLogo = Utils.findRequiredViewAsType(source, R.id.sponsor_logo, "field 'mSponsorLogo'", SimpleDraweeView.class);
    target.mFooterView = Utils.findRequiredViewAsType(source, R.id.footer_layout, "field 'mFooterView'", RelativeLayout.class);
    target.mSponsorSecondaryLogos = Utils.findRequiredViewAsType(source, R.id.sponsor_secondary_logos, "field 'mSponsorSecondaryLogos'", LinearLayout.class);
    target.mSponsorLogo1 = Utils.findRequiredViewAsType(source, R.id.sponsor_logo_1, "field 'mSponsorLogo1'", SimpleDraweeView.class);
    target.mSponsorLogo2 = Utils.findRequiredViewAsType(source, R.id.sponsor_logo_2, "field 'mSponsorLogo2'", SimpleDraweeView.class);
    target.mSponsorLogo3 = Utils.findRequiredViewAsType(source, R.id.sponsor_logo_3, "field 'mSponsorLogo3'", SimpleDraweeView.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    // Looked up as a plain View and then cast, because this one view both fills the mEndRideBtn
    // field and takes the onClickEndRide listener; the description names both for the error
    // message.
    view = Utils.findRequiredView(source, R.id.end_ride_btn, "field 'mEndRideBtn' and method 'onClickEndRide'");
    target.mEndRideBtn = Utils.castView(view, R.id.end_ride_btn, "field 'mEndRideBtn'", VButton.class);
    endRideBtnView = view;
    // The debouncing listener drops clicks that come in quick succession, so a rapid double tap
    // does not run onClickEndRide twice. The anonymous class captures the final target, which is
    // why unbind must detach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEndRide();
      }
    });
    // Bound as a plain View with no type check, since the field needs only the general View
    // methods.
    target.mRideView = Utils.findRequiredView(source, R.id.ride_view, "field 'mRideView'");
    target.reserveView = Utils.findRequiredView(source, R.id.reserve_view_new, "field 'reserveView'");
    target.leaveReview = Utils.findRequiredView(source, R.id.leave_a_review, "field 'leaveReview'");
    target.instructionDialog = Utils.findRequiredView(source, R.id.instruction_dialog, "field 'instructionDialog'");
    target.instructionText = Utils.findRequiredViewAsType(source, R.id.instruction_tv, "field 'instructionText'", TextView_.class);
    // Same pattern as the end-ride button: ride_btn fills rideBut and sends clicks to
    // onRideBtnClick.
    view = Utils.findRequiredView(source, R.id.ride_btn, "field 'rideBut' and method 'onRideBtnClick'");
    target.rideBut = Utils.castView(view, R.id.ride_btn, "field 'rideBut'", VButton.class);
    rideBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRideBtnClick();
      }
    });
    target.endRideTime = Utils.findRequiredViewAsType(source, R.id.end_ride_time, "field 'endRideTime'", TextView_.class);
    target.mStartPriceTV = Utils.findRequiredViewAsType(source, R.id.start_price, "field 'mStartPriceTV'", TextView_.class);
    target.mMinutesForPriceTV = Utils.findRequiredViewAsType(source, R.id.minutes_for_price_tv, "field 'mMinutesForPriceTV'", TextView_.class);
    target.mMinutePriceTV = Utils.findRequiredViewAsType(source, R.id.minute_price, "field 'mMinutePriceTV'", TextView_.class);
    target.mPriceLayout = Utils.findRequiredViewAsType(source, R.id.price_layout, "field 'mPriceLayout'", LinearLayout.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    // The rating bar and chip group here are typed as library widgets rather than the app's own
    // view classes, so a layout using a different widget type for these ids fails the lookup.
    target.rateYourTrip = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'rateYourTrip'", AppCompatRatingBar.class);
    target.mChipGroup = Utils.findRequiredViewAsType(source, R.id.chip_group, "field 'mChipGroup'", ChipGroup.class);
    // report_problem_btn fills reportProblem and sends clicks to onClickReportProblem through its
    // own debouncing listener.
    view = Utils.findRequiredView(source, R.id.report_problem_btn, "field 'reportProblem' and method 'onClickReportProblem'");
    target.reportProblem = Utils.castView(view, R.id.report_problem_btn, "field 'reportProblem'", VButton.class);
    reportProblemBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReportProblem();
      }
    });
    // The location button gets a field but no listener from this class, so unbind only nulls the
    // field for it.
    target.myLocation = Utils.findRequiredViewAsType(source, R.id.my_location_btn, "field 'myLocation'", VButton.class);
    // refresh_btn fills refresh and sends clicks to onClickRefresh.
    view = Utils.findRequiredView(source, R.id.refresh_btn, "field 'refresh' and method 'onClickRefresh'");
    target.refresh = Utils.castView(view, R.id.refresh_btn, "field 'refresh'", VButton.class);
    refreshBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRefresh();
      }
    });
    // how_to_ride_btn fills howToRide and sends clicks to onClickHowToRide.
    view = Utils.findRequiredView(source, R.id.how_to_ride_btn, "field 'howToRide' and method 'onClickHowToRide'");
    target.howToRide = Utils.castView(view, R.id.how_to_ride_btn, "field 'howToRide'", VButton.class);
    howToRideBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHowToRide();
      }
    });
    // unlock_again_but fills unlockAgain, and its clicks call unlock, whose name does not follow
    // the onClick naming of the others.
    view = Utils.findRequiredView(source, R.id.unlock_again_but, "field 'unlockAgain' and method 'unlock'");
    target.unlockAgain = Utils.castView(view, R.id.unlock_again_but, "field 'unlockAgain'", VButton.class);
    unlockAgainButView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unlock();
      }
    });
    target.endRideDistance = Utils.findRequiredViewAsType(source, R.id.end_ride_distance, "field 'endRideDistance'", TextView_.class);
    target.reviewDistancetext = Utils.findRequiredViewAsType(source, R.id.review_distance_text, "field 'reviewDistancetext'", TextView_.class);
    target.mDistanceUOMTv = Utils.findRequiredViewAsType(source, R.id.distance_uom_tv, "field 'mDistanceUOMTv'", TextView_.class);
    target.mReviewDistanceUOMTv = Utils.findRequiredViewAsType(source, R.id.review_distance_uom_tv, "field 'mReviewDistanceUOMTv'", TextView_.class);
    target.reviewCaloriesText = Utils.findRequiredViewAsType(source, R.id.review_calories_text, "field 'reviewCaloriesText'", TextView_.class);
    target.reviewCaloriesLabel = Utils.findRequiredViewAsType(source, R.id.review_calories_label, "field 'reviewCaloriesLabel'", TextView_.class);
    target.reviewTimeText = Utils.findRequiredViewAsType(source, R.id.review_time_text, "field 'reviewTimeText'", TextView_.class);
    // The field name does not match its id: endRideCalories is bound to R.id.points, so renaming
    // either one means changing this lookup.
    target.endRideCalories = Utils.findRequiredViewAsType(source, R.id.points, "field 'endRideCalories'", TextView_.class);
    target.shareScreen = Utils.findRequiredViewAsType(source, R.id.shareScreen, "field 'shareScreen'", LinearLayout.class);
    target.mLoadingViewMessage = Utils.findRequiredViewAsType(source, R.id.loading_view_message, "field 'mLoadingViewMessage'", TextView_.class);
    target.mBikeIconIV = Utils.findRequiredViewAsType(source, R.id.bike_image, "field 'mBikeIconIV'", ImageView_.class);
    target.mThunderIconIV = Utils.findRequiredViewAsType(source, R.id.thunder_icon, "field 'mThunderIconIV'", ImageView_.class);
    target.mVehicleNameTV = Utils.findRequiredViewAsType(source, R.id.vehicle_code, "field 'mVehicleNameTV'", TextView_.class);
    // code1 to code4 are four separate text views, each with its own id; a layout missing any one
    // of them throws here.
    target.code1 = Utils.findRequiredViewAsType(source, R.id.code1, "field 'code1'", TextView_.class);
    target.code2 = Utils.findRequiredViewAsType(source, R.id.code2, "field 'code2'", TextView_.class);
    target.code3 = Utils.findRequiredViewAsType(source, R.id.code3, "field 'code3'", TextView_.class);
    target.code4 = Utils.findRequiredViewAsType(source, R.id.code4, "field 'code4'", TextView_.class);
    target.mTripCoastTV = Utils.findRequiredViewAsType(source, R.id.trip_coast_value, "field 'mTripCoastTV'", TextView_.class);
    target.mTripCoastCurrencyTV = Utils.findRequiredViewAsType(source, R.id.trip_coast_currency, "field 'mTripCoastCurrencyTV'", TextView_.class);
    target.secondLocker = Utils.findRequiredViewAsType(source, R.id.secondLocker, "field 'secondLocker'", LinearLayout.class);
    // The res_ fields repeat the earlier icon, name, code, locker and price set with their own
    // ids, so both sets exist at once and must be kept in step by hand.
    target.res_mBikeIconIV = Utils.findRequiredViewAsType(source, R.id.res_bike_image, "field 'res_mBikeIconIV'", ImageView_.class);
    target.res_mThunderIconIV = Utils.findRequiredViewAsType(source, R.id.res_thunder_icon, "field 'res_mThunderIconIV'", ImageView_.class);
    target.res_mVehicleNameTV = Utils.findRequiredViewAsType(source, R.id.res_vehicle_code, "field 'res_mVehicleNameTV'", TextView_.class);
    target.res_code1 = Utils.findRequiredViewAsType(source, R.id.res_code1, "field 'res_code1'", TextView_.class);
    target.res_code2 = Utils.findRequiredViewAsType(source, R.id.res_code2, "field 'res_code2'", TextView_.class);
    target.res_code3 = Utils.findRequiredViewAsType(source, R.id.res_code3, "field 'res_code3'", TextView_.class);
    target.res_code4 = Utils.findRequiredViewAsType(source, R.id.res_code4, "field 'res_code4'", TextView_.class);
    target.res_secondLocker = Utils.findRequiredViewAsType(source, R.id.res_secondLocker, "field 'res_secondLocker'", LinearLayout.class);
    target.res_mMinutePriceTV = Utils.findRequiredViewAsType(source, R.id.res_minute_price, "field 'res_mMinutePriceTV'", TextView_.class);
    target.res_mPriceLayout = Utils.findRequiredViewAsType(source, R.id.res_price_layout, "field 'res_mPriceLayout'", LinearLayout.class);
    target.res_priceMinutesCountTV = Utils.findRequiredViewAsType(source, R.id.res_singlePer, "field 'res_priceMinutesCountTV'", TextView_.class);
    target.closeRouteButton = Utils.findRequiredViewAsType(source, R.id.close_route_button, "field 'closeRouteButton'", ImageView_.class);
    target.labelPartner = Utils.findRequiredViewAsType(source, R.id.label_partner, "field 'labelPartner'", TextView_.class);
    target.mExtraItemsLayout = Utils.findRequiredViewAsType(source, R.id.extra_items_layout, "field 'mExtraItemsLayout'", LinearLayout.class);
    // From here on, views are bound for clicks only: the description names just the method, and
    // the activity gets no field for the view.
    view = Utils.findRequiredView(source, R.id.start_reserved_ride_btn, "method 'startReservedRide'");
    startReservedRideBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startReservedRide();
      }
    });
    // The whole navigation bar view is clickable and calls onNavigationSelected.
    view = Utils.findRequiredView(source, R.id.navigation_bar, "method 'onNavigationSelected'");
    navigationBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavigationSelected();
      }
    });
    // ride_ring_btn calls onClickRingFromRide; ring_bike further down calls the separate
    // ringFromReserve.
    view = Utils.findRequiredView(source, R.id.ride_ring_btn, "method 'onClickRingFromRide'");
    rideRingBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRingFromRide();
      }
    });
    view = Utils.findRequiredView(source, R.id.review_done_button, "method 'onClickReviewDone'");
    reviewDoneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReviewDone();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_icon, "method 'shareApp'");
    shareIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.ring_bike, "method 'ringFromReserve'");
    ringBikeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ringFromReserve();
      }
    });
    // The last binding; cancel_reservation_btn calls cancelReservation, and its view is the last
    // listener removed in unbind.
    view = Utils.findRequiredView(source, R.id.cancel_reservation_btn, "method 'cancelReservation'");
    cancelReservationBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelReservation();
      }
    });
  }

  /**
   * Releases every binding made by the constructor, so it must run only after a successful
   * construction.
   */
  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // A second call finds target already null and throws, so each binding object can be unbound
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this first marks the bindings as gone before the fields below are nulled.
    this.target = null;

    // After this the activity's bound fields read as null, so code in the activity that runs after
    // unbind must not use them.
    target.navigationView = null;
    target.mFleetIcon = null;
    target.mSponsorLogo = null;
    target.mFooterView = null;
    target.mSponsorSecondaryLogos = null;
    target.mSponsorLogo1 = null;
    target.mSponsorLogo2 = null;
    target.mSponsorLogo3 = null;
    target.drawer = null;
    target.mEndRideBtn = null;
    target.mRideView = null;
    target.reserveView = null;
    target.leaveReview = null;
    target.instructionDialog = null;
    target.instructionText = null;
    target.rideBut = null;
    target.endRideTime = null;
    target.mStartPriceTV = null;
    target.mMinutesForPriceTV = null;
    target.mMinutePriceTV = null;
    target.mPriceLayout = null;
    target.rootView = null;
    target.rateYourTrip = null;
    target.mChipGroup = null;
    target.reportProblem = null;
    target.myLocation = null;
    target.refresh = null;
    target.howToRide = null;
    target.unlockAgain = null;
    target.endRideDistance = null;
    target.reviewDistancetext = null;
    target.mDistanceUOMTv = null;
    target.mReviewDistanceUOMTv = null;
    target.reviewCaloriesText = null;
    target.reviewCaloriesLabel = null;
    target.reviewTimeText = null;
    target.endRideCalories = null;
    target.shareScreen = null;
    target.mLoadingViewMessage = null;
    target.mBikeIconIV = null;
    target.mThunderIconIV = null;
    target.mVehicleNameTV = null;
    target.code1 = null;
    target.code2 = null;
    target.code3 = null;
    target.code4 = null;
    target.mTripCoastTV = null;
    target.mTripCoastCurrencyTV = null;
    target.secondLocker = null;
    target.res_mBikeIconIV = null;
    target.res_mThunderIconIV = null;
    target.res_mVehicleNameTV = null;
    target.res_code1 = null;
    target.res_code2 = null;
    target.res_code3 = null;
    target.res_code4 = null;
    target.res_secondLocker = null;
    target.res_mMinutePriceTV = null;
    target.res_mPriceLayout = null;
    target.res_priceMinutesCountTV = null;
    target.closeRouteButton = null;
    target.labelPartner = null;
    target.mExtraItemsLayout = null;

    // Setting a null listener drops the anonymous listener and its captured target, so the view no
    // longer keeps the activity reachable; the views for fields were nulled above, but these
    // listeners must be removed one by one.
    endRideBtnView.setOnClickListener(null);
    endRideBtnView = null;
    rideBtnView.setOnClickListener(null);
    rideBtnView = null;
    reportProblemBtnView.setOnClickListener(null);
    reportProblemBtnView = null;
    refreshBtnView.setOnClickListener(null);
    refreshBtnView = null;
    howToRideBtnView.setOnClickListener(null);
    howToRideBtnView = null;
    unlockAgainButView.setOnClickListener(null);
    unlockAgainButView = null;
    startReservedRideBtnView.setOnClickListener(null);
    startReservedRideBtnView = null;
    navigationBarView.setOnClickListener(null);
    navigationBarView = null;
    rideRingBtnView.setOnClickListener(null);
    rideRingBtnView = null;
    reviewDoneButtonView.setOnClickListener(null);
    reviewDoneButtonView = null;
    shareIconView.setOnClickListener(null);
    shareIconView = null;
    ringBikeView.setOnClickListener(null);
    ringBikeView = null;
    cancelReservationBtnView.setOnClickListener(null);
    cancelReservationBtnView = null;

    // The superclass is unbound last, mirroring the constructor, which bound it first.
    super.unbind();
  }
}
