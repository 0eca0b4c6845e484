/*
 * Shows the support channels set in the signed-in profile's default fleet HAS and opens each one
 * on tap. onCreate starts Zendesk Chat when a first chat key exists. onCreateView shows a
 * nothing-to-show layout when there is no profile or default fleet, and otherwise shows each
 * channel row only when its HAS value has content. The click handlers read the same HAS chain
 * again at tap time and hand off to the dialer, an email chooser, a chat SDK, a messaging app or
 * its store page, or the FAQ web view. The phone path shares chosenPhone with the CALL_PHONE
 * permission callback, so the call is placed either at once or when the grant arrives.
 */
package com.beldevia.whitelabel.fragments;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatConfig;
import com.freshchat.consumer.sdk.FreshchatUser;
import com.freshchat.consumer.sdk.exception.MethodNotAllowedException;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.adapters.PhoneSpinnerAdapter;
import com.beldevia.whitelabel.core.UserManager;
import com.beldevia.whitelabel.dialogs.PickerDialog;
import com.beldevia.whitelabel.helpers.BundleBuilder;
import com.beldevia.whitelabel.models.HAS;
import com.beldevia.whitelabel.util.StringUtils;
import com.beldevia.whitelabel.views.TextView_;

import java.util.ArrayList;
import java.util.List;

import zendesk.chat.Chat;
import zendesk.chat.ChatConfiguration;
import zendesk.chat.ChatEngine;
import zendesk.chat.ChatProvidersConfiguration;
import zendesk.chat.VisitorInfo;
import zendesk.messaging.MessagingActivity;

public class HelpAndSupportFragment extends AppFragment {

    // Request code for the CALL_PHONE permission
    private static final int PERMISSION_REQUEST_CODE = 969;

    @BindView(R.id.scroll_view)
    ScrollView mContentView;
    @BindView(R.id.nothing_to_show)
    RelativeLayout mNothingToShowLayout;
    @BindView(R.id.chat_layout)
    RelativeLayout mChatLayout;
    @BindView(R.id.phone_call_layout)
    RelativeLayout mPhoneCallLayout;
    @BindView(R.id.phone_number)
    TextView_ mPhoneNumberTV;
    @BindView(R.id.faq_layout)
    RelativeLayout mFAQLayout;
    @BindView(R.id.email_layout)
    RelativeLayout mEmailLayout;
    @BindView(R.id.email_text)
    TextView_ mEmailTV;
    @BindView(R.id.telegram_layout)
    RelativeLayout mTelegramLayout;
    @BindView(R.id.telegram_text)
    TextView_ mTelegramTV;
    @BindView(R.id.whatsapp_layout)
    RelativeLayout mWhatsappLayout;
    @BindView(R.id.whatsapp_text)
    TextView_ mWhatsappTV;
    @BindView(R.id.viber_layout)
    RelativeLayout mViberLayout;
    @BindView(R.id.viber_text)
    TextView_ mViberTV;
    @BindView(R.id.messanger_layout)
    RelativeLayout mMessangerLayout;
    @BindView(R.id.messanger_text)
    TextView_ mMessangerTV;
    protected UserManager userManager;
    /**
     * Number that callToPhoneNumber dials. Each phone tap sets it before any permission request,
     * so the permission callback can still read it. Nothing resets it, so a later grant dials the
     * last number chosen.
     */
    String chosenPhone = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApp().logContentView("help_and_support");
        setName(R.string.drawer_menu_help_and_support);
        userManager = getApp().getUserManager();
        // The drawer offers this screen signed out too, so profile, default fleet and HAS may be
        // missing. Zendesk Chat is only initialised if the first chat key is non-null.
        HAS has = userManager.getProfile() == null || userManager.getProfile().getDefaultFleet() == null ? null : userManager.getProfile().getDefaultFleet().getHas();
        if (has != null && has.getSupportChatKey() != null)
            Chat.INSTANCE.init(getApp(), has.getSupportChatKey(), "YOUR_ZENDESK_APP_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_support, container, false);
        ButterKnife.bind(this, view);
        setupToolBar();

        // With no profile or default fleet there is nothing to show, so the scroll view is hidden
        // and the placeholder shown. If a fleet exists but its HAS is null, the content is shown
        // and each row keeps its visibility from the layout.
        if (userManager.getProfile() == null || userManager.getProfile().getDefaultFleet() == null) {
            mContentView.setVisibility(View.GONE);
            mNothingToShowLayout.setVisibility(View.VISIBLE);
        }
        else {
            mContentView.setVisibility(View.VISIBLE);
            mNothingToShowLayout.setVisibility(View.GONE);

            HAS has = userManager.getProfile().getDefaultFleet().getHas();
            if (has != null) {
                // The chat row appears if either key has content. The engine is chosen on tap in
                // onChatLayoutClick, where the first key wins.
                if (!StringUtils.hasContent(has.getSupportChatKey()) && !StringUtils.hasContent(has.getSupportChatKey2()))
                    mChatLayout.setVisibility(View.GONE);
                else
                    mChatLayout.setVisibility(View.VISIBLE);

                if (StringUtils.hasContent(has.getSupportPhone()) || StringUtils.hasContent(has.getSupportPhone2())) {
                    mPhoneCallLayout.setVisibility(View.VISIBLE);
                    // The label shows the first phone whenever it is non-null, otherwise the
                    // second. The tap handler builds its own list from both values.
                    if(has.getSupportPhone() != null) {
                        mPhoneNumberTV.setText(has.getSupportPhone());
                    }else{
                        mPhoneNumberTV.setText(has.getSupportPhone2());
                    }
                }
                else {
                    mPhoneCallLayout.setVisibility(View.GONE);
                }


                // The email, Telegram, WhatsApp, Viber and Messenger rows all follow one pattern:
                // visible with the value as label when it has content, otherwise gone. Their tap
                // handlers read the values again from the profile, not from these labels.
                if (StringUtils.hasContent(has.getSupportEmail())) {
                    mEmailLayout.setVisibility(View.VISIBLE);
                    mEmailTV.setText(has.getSupportEmail());
                }
                else
                    mEmailLayout.setVisibility(View.GONE);

                if (StringUtils.hasContent(has.getTelegram())) {
                    mTelegramLayout.setVisibility(View.VISIBLE);
                    mTelegramTV.setText(has.getTelegram());
                }
                else
                    mTelegramLayout.setVisibility(View.GONE);

                if (StringUtils.hasContent(has.getWhatsapp())) {
                    mWhatsappLayout.setVisibility(View.VISIBLE);
                    mWhatsappTV.setText(has.getWhatsapp());
                }
                else
                    mWhatsappLayout.setVisibility(View.GONE);

                if (StringUtils.hasContent(has.getViber())) {
                    mViberLayout.setVisibility(View.VISIBLE);
                    mViberTV.setText(has.getViber());
                }
                else
                    mViberLayout.setVisibility(View.GONE);

                if (StringUtils.hasContent(has.getMessenger())) {
                    mMessangerLayout.setVisibility(View.VISIBLE);
                    mMessangerTV.setText(has.getMessenger());
                }
                else
                    mMessangerLayout.setVisibility(View.GONE);

                // The FAQ row gets no text here. Its URL is read on tap and passed to
                // WebViewFragment.
                if (StringUtils.hasContent(has.getSupportFaqURL()))
                    mFAQLayout.setVisibility(View.VISIBLE);
                 else
                    mFAQLayout.setVisibility(View.GONE);

            }
        }

        return view;
    }

    private void setupToolBar() {
        // Hides the host activity's action bar. The layout's close button, handled by close(),
        // takes its place for navigating back.
        getAppActivity().getSupportActionBar().hide();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @OnClick(R.id.close)
    public void close() {
        navigateBack();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {


        // Only the CALL_PHONE request made by the phone row is handled, and only the first result
        // is checked. A denial, or the empty result Android returns when the request is
        // interrupted, does nothing, so the user must tap again.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {

                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    callToPhoneNumber();
                }
                return;
            }
        }
    }


    @OnClick(R.id.phone_call_layout)
    public void onPhoneNumberLayoutClick() {
        // Collects the first and second support phones in that order, skipping any without
        // content, so the list holds zero, one or two numbers. Example: with only the second phone
        // set, the list has one entry and the call starts at once.
        List<String> phoneNamesList = new ArrayList<>();

        if (StringUtils.hasContent(userManager.getProfile().getDefaultFleet().getHas().getSupportPhone()))
            phoneNamesList.add(userManager.getProfile().getDefaultFleet().getHas().getSupportPhone());
        if (StringUtils.hasContent(userManager.getProfile().getDefaultFleet().getHas().getSupportPhone2()))
            phoneNamesList.add(userManager.getProfile().getDefaultFleet().getHas().getSupportPhone2());

            if (phoneNamesList.size() == 1) {
                chosenPhone = phoneNamesList.get(0);
                // chosenPhone is stored before the permission check so it is still set when the
                // grant arrives. ACTION_CALL needs CALL_PHONE; if it is missing, the fragment asks
                // for it and places the call from onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {

                    requestPermissions(
                        new String[]{Manifest.permission.CALL_PHONE},
                        PERMISSION_REQUEST_CODE);
                } else {
                    callToPhoneNumber();
                }
            } else {
            // With two numbers, or none, a single-choice picker lists them instead. With none, the
            // picker offers nothing to choose.
            PhoneSpinnerAdapter adapter = new PhoneSpinnerAdapter(getActivity(), phoneNamesList);
            PickerDialog.build(getContext())
                .setTitle(R.string.phone_number)
                .setSingleChoice()
                .setAdapter(adapter)
                .setListener((dialog, which) -> {
                    // which is the index of the tapped row in phoneNamesList, so row 1 picks the
                    // second phone. The permission check then runs as in the single-number branch.
                    chosenPhone = phoneNamesList.get(which);

                    if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {

                        requestPermissions(
                            new String[]{Manifest.permission.CALL_PHONE},
                            PERMISSION_REQUEST_CODE);
                    } else {
                        callToPhoneNumber();
                    }

                })
                .create()
                .show(getChildFragmentManager());

        }


    }

    private void callToPhoneNumber() {
        // ACTION_CALL dials at once, without a confirmation step, which is why CALL_PHONE must be
        // granted first. If no number was ever chosen, a toast is shown.
        if (chosenPhone != null) {
            Intent callIntent = new Intent(Intent.ACTION_CALL);

            // The stored number goes after the tel: scheme as it is. Example: a stored 123 gives
            // tel:123.
            callIntent.setData(Uri.parse("tel:" + chosenPhone));
            getActivity().startActivity(callIntent);
        } else {
            Toast.makeText(getContext(), "first choose phone number", Toast.LENGTH_SHORT).show();
        }
    }


    @OnClick(R.id.chat_layout)
    void onChatLayoutClick() {
        // The first chat key selects Zendesk Chat, which onCreate started with that key. Only if
        // the first key lacks content does the second key select Freshchat. With neither key, the
        // tap does nothing.
        if (StringUtils.hasContent(userManager.getProfile().getDefaultFleet().getHas().getSupportChatKey())) {
            ChatConfiguration chatConfiguration = ChatConfiguration.builder()
                .withAgentAvailabilityEnabled(false)
                .withPreChatFormEnabled(false)
                .build();

            // Visitor details come from the profile, with first and last name joined by a space.
            VisitorInfo visitorInfo = VisitorInfo.builder()
                .withName(userManager.getProfile().getFirstName() + " " + userManager.getProfile().getLastName())
                .withEmail(userManager.getProfile().getEmail())
                .withPhoneNumber(userManager.getProfile().getPhoneNumber())
                .build();

            // The department string holds the profile's last ride, or the word empty when there is
            // none, so the chat carries it.
            ChatProvidersConfiguration chatProvidersConfiguration = ChatProvidersConfiguration.builder()
                .withVisitorInfo(visitorInfo)
                .withDepartment("Vehicle code: " + (userManager.getProfile().getLastRide() == null ? "empty" : userManager.getProfile().getLastRide()))
                .build();

            Chat.INSTANCE.setChatProvidersConfiguration(chatProvidersConfiguration);

            // Opens the messaging screen with the chat engine only, using the configuration above
            // with agent availability and the pre-chat form turned off.
            MessagingActivity.builder()
                .withEngines(ChatEngine.engine())
                .show(getContext(), chatConfiguration);
        }
        else if (StringUtils.hasContent(userManager.getProfile().getDefaultFleet().getHas().getSupportChatKey2())) {
            String appID = "YOUR_FRESHCHAT_APP_ID";
            String domain = "msdk.freshchat.com";
            String appKey = userManager.getProfile().getDefaultFleet().getHas().getSupportChatKey2();

            // The second chat key serves as the app key. The app id and domain are fixed in the
            // code.
            FreshchatConfig freshchatConfig = new FreshchatConfig(appID, appKey);
            freshchatConfig.setDomain(domain);
            freshchatConfig.setCameraCaptureEnabled(true);
            freshchatConfig.setGallerySelectionEnabled(true);
            freshchatConfig.setResponseExpectationEnabled(true);

            // init runs again on every tap with a new config, and before the user is set.
            Freshchat.getInstance(getContext()).init(freshchatConfig);

            // Add user properties
            FreshchatUser freshchatUser = Freshchat.getInstance(getContext()).getUser();

            freshchatUser.setFirstName(userManager.getProfile().getFirstName());
            freshchatUser.setLastName(userManager.getProfile().getLastName());
            freshchatUser.setEmail(userManager.getProfile().getEmail());
            // The country code is passed empty, so the whole profile phone number goes in the
            // number part.
            freshchatUser.setPhone("", userManager.getProfile().getPhoneNumber());
            // If setUser throws MethodNotAllowedException, the exception is printed and rethrown
            // unchecked, so showConversations is never reached.
            try {
                Freshchat.getInstance(getContext()).setUser(freshchatUser);
            } catch (MethodNotAllowedException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
            Freshchat.showConversations(getContext());
        }
    }

    @OnClick(R.id.email_layout)
    void onEmailLayoutClick() {
        // ACTION_SEND with type message/rfc822 makes the chooser offer email clients. The fleet's
        // support address is the recipient and Support is the subject.
        String email = userManager.getProfile().getDefaultFleet().getHas().getSupportEmail();
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Support");
        emailIntent.setType("message/rfc822");
        startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
    }

    @OnClick(R.id.viber_layout)
    public void lunchViber() {
        String viberNumber = userManager.getProfile().getDefaultFleet().getHas().getViber();
        // Each messaging handler uses the same three-step fallback: the app's own URI scheme
        // first, then the store app through market:, then the store web page. Only
        // ActivityNotFoundException moves on to the next step, and the last step has no catch of
        // its own.
        try {
            // Start a conversation in Viber
            startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("viber://add?number=" + viberNumber)));
        } catch (ActivityNotFoundException ex) {
            try {
                // If Viber is not found, lunch Google Play to download viber app
                Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                goToMarket.setData(Uri.parse("market://details?id=" + "com.viber.voip"));
                startActivity(goToMarket);
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + "com.viber.voip")));
            }
        }
    }

    @OnClick(R.id.whatsapp_layout)
    public void lunchWhatsapp() {
        String phoneNumber = userManager.getProfile().getDefaultFleet().getHas().getWhatsapp();
        // The link is wa.me/+ followed by the stored WhatsApp value. The help message, which
        // includes the profile phone number, goes in the text parameter.
        String message = "Hi there, I need help!\nMy number is: " + userManager.getProfile().getPhoneNumber();
        try {
            // Open a chat in Whatsapp
            startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://wa.me/+" + phoneNumber + "?text=" + message)));
        } catch (ActivityNotFoundException ex) {
            try {
                // If Whatsapp is not found, lunch Google Play to download whatsapp app
                Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                goToMarket.setData(Uri.parse("market://details?id=" + "com.whatsapp"));
                startActivity(goToMarket);
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + "com.whatsapp")));
            }
        }
    }

    @OnClick(R.id.telegram_layout)
    public void lunchTelegram() {
        String telegramUsername = userManager.getProfile().getDefaultFleet().getHas().getTelegram();
        String message = "Hi there, I need help!\nMy number is: " + userManager.getProfile().getPhoneNumber();
        // The Telegram value is the username in the resolve link, and the same help message is
        // passed as text.
        try {
            // Open a chat in Telegram
            startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("tg://resolve?domain=" + telegramUsername + "&text=" + message)));
        } catch (ActivityNotFoundException ex) {
            try {
                // If Telegram is not found, lunch Google Play to download telegram app
                Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                goToMarket.setData(Uri.parse("market://details?id=" + "org.telegram.messenger"));
                startActivity(goToMarket);
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + "org.telegram.messenger")));
            }

        }
    }

    @OnClick(R.id.messanger_layout)
    public void lunchMessanger() {
        String messangerID = userManager.getProfile().getDefaultFleet().getHas().getMessenger();
        // The Messenger value is appended to the messaging path as an id.
        try {
            //Open a chat view
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://messaging/"+messangerID)));

        } catch (ActivityNotFoundException ex) {
            try {
                //If messenger is not installed, lunch google play to download it
                Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                goToMarket.setData(Uri.parse("market://details?id=" + "com.facebook.orca"));
                startActivity(goToMarket);
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + "com.facebook.orca")));
            }
        }
    }

    @OnClick(R.id.faq_layout)
    void onFAQLayoutClick() {
        // Passes the HAS FAQ URL to WebViewFragment under the url key.
        navigate(WebViewFragment.class, new BundleBuilder()
            .putString("url", userManager.getProfile().getDefaultFleet().getHas().getSupportFaqURL())
            .toBundle());
    }

    @Override
    public boolean onBackPressed() {
        // Back goes to the home screen first, then returns whatever the base class reports for the
        // same event.
        navigateHome();
        return super.onBackPressed();
    }
}
