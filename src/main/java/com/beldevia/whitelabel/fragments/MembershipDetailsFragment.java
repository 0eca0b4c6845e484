/*
 * Shows one user membership read-only. onCreate reads a serialized UserMembership and a type from
 * the arguments and sets the page title from that type. onCreateView then fills the card with the
 * plan's name, feature lines, price, fleet and HTML description. The layout's payment section is
 * hidden and the expiry line shows either a date or a remaining-rides count, depending on the
 * membership's own type. onCreate has to run before onCreateView because the view code reads
 * mMembership.
 */
package com.beldevia.whitelabel.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.models.Membership;
import com.beldevia.whitelabel.models.UserMembership;
import com.beldevia.whitelabel.util.StringUtils;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.viewModels.UserViewModel;
import com.beldevia.whitelabel.views.TextView_;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class MembershipDetailsFragment extends AppFragment {

    @BindView(R.id.membership_layout)
    CardView mRootView;

    @BindView(R.id.membership_name_tv)
    TextView_ membershipName;

    @BindView(R.id.description_1)
    TextView_ description1;

    @BindView(R.id.description_2)
    TextView_ description2;

    @BindView(R.id.amount_tv)
    TextView_ amount;

    @BindView(R.id.fleet_name_tv)
    TextView_ fleetName;

    @BindView(R.id.description)
    TextView_ mDescription;

    @BindView(R.id.payment_layout)
    LinearLayout mPaymentLayout;

    @BindView(R.id.expiration_date_tv)
    TextView_ mExpirationDateTV;

    private UserViewModel viewModel;
    UserMembership mMembership;
    private String membershipID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the default title, replaced below when the argument type is 10 or 5.
        setName(R.string.page_title_membership);

        // Setup the title according to membership type.

        if (getArguments() != null) {

            // A missing "MEMBERSHIP" entry leaves mMembership null, and onCreateView then reports
            // it with a toast instead of filling the card.
            mMembership = (UserMembership) getArguments().getSerializable("MEMBERSHIP");
            int type = getArguments().getInt("MEMBERSHIP_TYPE", 0);
            // Type 10 sets the title to bicycle and type 5 to scooter; any other value keeps the
            // membership title.
            switch (type) {
                case 10:
                    setName(R.string.bicycle);
                    break;

                case 5:
                    setName(R.string.scooter);
                    break;
                default:
            }

        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reuses the buy-membership layout; the lines below hide its payment section and show the
        // expiry line instead.
        View rootView = inflater.inflate(R.layout.fragment_buy_membership, container, false);

        ButterKnife.bind(this, rootView);
        mPaymentLayout.setVisibility(View.GONE);
        mExpirationDateTV.setVisibility(View.VISIBLE);
        // The card gets the app's primary color, and setTextViewColor then turns the texts on it
        // white.
        mRootView.setCardBackgroundColor(Util.getPrimaryColor());


        if (mMembership == null) {
            Toast.makeText(getContext(), "wrong membership id", Toast.LENGTH_SHORT).show();
        } else {
            Membership membershipPlan = mMembership.getPlan();
            membershipName.setText(membershipPlan.getName());
            description1.setText(membershipPlan.getFeatureLine1());
            description2.setText(membershipPlan.getFeatureLine2());
            String price = StringUtils.convertPriceDoubleToString(membershipPlan.getPrice(), membershipPlan.getCurrency());
            amount.setText(price);
            String fleetNameStr = "";
            // With no fleet, the fleet line is set to empty text.
            if(membershipPlan.getFleet() != null){
                fleetNameStr = mMembership.getPlan().getFleet().getName();
            }
            fleetName.setText(fleetNameStr);

            if(membershipPlan.getDescription() != null){
                // From API level N onward the flag-taking fromHtml is used in compact mode; older
                // versions fall back to the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mDescription.setText(Html.fromHtml(membershipPlan.getDescription(), Html.FROM_HTML_MODE_COMPACT));
                } else{
                    mDescription.setText(Html.fromHtml(membershipPlan.getDescription()));
                }

            }

            // This type comes from the membership itself, not the argument: 10 shows the expiry
            // date, 5 shows the remaining rides, and other types leave the line as the layout set
            // it.
            int type = mMembership.getType();
            switch (type) {
                case 10:

                    // Day.month.year with a 12-hour clock and an AM/PM marker; a null expiry date
                    // shows "---" instead.
                    DateFormat outputFormat = new SimpleDateFormat("dd.MM.yyyy h:mm a");
                    String expiryDateStr = mMembership.getPlanExpiryDate() != null ? outputFormat.format(mMembership.getPlanExpiryDate()) : "---";

                    String expirationDateStr = getContext().getString(R.string.expiration_date_text, expiryDateStr);
                    mExpirationDateTV.setText(expirationDateStr);
                    break;

                case 5:
                    // Concatenation with an empty string turns the count into text before it goes
                    // into the resource template.
                    String reminingStr = getContext().getString(R.string.remining_rides_text, "" + mMembership.getRemainingRidesCount());
                    mExpirationDateTV.setText(reminingStr);
                    break;

                default:
                    break;
            }

        }

        setTextViewColor();

        return rootView;
    }

    private void setTextViewColor() {
        membershipName.setTextColor(requireContext().getResources().getColor(R.color.white));
        amount.setTextColor(requireContext().getResources().getColor(R.color.white));
        mExpirationDateTV.setTextColor(requireContext().getResources().getColor(R.color.white));
        description1.setTextColor(requireContext().getResources().getColor(R.color.white));
        description2.setTextColor(requireContext().getResources().getColor(R.color.white));
        fleetName.setTextColor(requireContext().getResources().getColor(R.color.white));

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    /**
     * Empty override, so any result delivered to this fragment is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
