/*
 * Finds the help-and-support screen's views inside a root view, stores them in the fragment's
 * fields, and attaches click listeners that forward each tap to a fragment method. The constructor
 * does all of this binding at once on the UI thread. unbind() reverses it by nulling the
 * fragment's fields and detaching every listener it set. Views with a listener are also kept in
 * this object's own fields so unbind() can reach them, while display-only views are stored only on
 * the fragment.
 */
package com.beldevia.whitelabel.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.TextView_;

public class HelpAndSupportFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. unbind() sets it to null, which marks the binding as
   * cleared.
   */
  private HelpAndSupportFragment target;

  /**
   * Kept only so unbind() can remove the click listener. The other *LayoutView fields and
   * closeBtnView serve the same purpose.
   */
  private View chatLayoutView;

  private View phoneCallLayoutView;

  private View emailLayoutView;

  private View telegramLayoutView;

  private View whatsappLayoutView;

  private View viberLayoutView;

  private View messangerLayoutView;

  private View faqLayoutView;

  /**
   * The close button has no field on the fragment, so this is the only reference to it.
   */
  private View closeBtnView;

  @UiThread
  public HelpAndSupportFragment_ViewBinding(final HelpAndSupportFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout, and the error names the
    // quoted field and method. Every listed view must therefore exist in any layout used with this
    // binding.
    view = Utils.findRequiredView(source, R.id.chat_layout, "field 'mChatLayout' and method 'onChatLayoutClick'");
    // castView checks the found view against RelativeLayout and fails with the field name if the
    // layout uses another type.
    target.mChatLayout = Utils.castView(view, R.id.chat_layout, "field 'mChatLayout'", RelativeLayout.class);
    chatLayoutView = view;
    // Each listener captures the final target parameter rather than this.target, so it keeps
    // calling the fragment until unbind() removes it. DebouncingOnClickListener filters out rapid
    // repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChatLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_call_layout, "field 'mPhoneCallLayout' and method 'onPhoneNumberLayoutClick'");
    target.mPhoneCallLayout = Utils.castView(view, R.id.phone_call_layout, "field 'mPhoneCallLayout'", RelativeLayout.class);
    phoneCallLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneNumberLayoutClick();
      }
    });
    // Text views are bound without listeners, so this object keeps no reference to them.
    target.mPhoneNumberTV = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'mPhoneNumberTV'", TextView_.class);
    view = Utils.findRequiredView(source, R.id.email_layout, "field 'mEmailLayout' and method 'onEmailLayoutClick'");
    target.mEmailLayout = Utils.castView(view, R.id.email_layout, "field 'mEmailLayout'", RelativeLayout.class);
    emailLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmailLayoutClick();
      }
    });
    target.mEmailTV = Utils.findRequiredViewAsType(source, R.id.email_text, "field 'mEmailTV'", TextView_.class);
    view = Utils.findRequiredView(source, R.id.telegram_layout, "field 'mTelegramLayout' and method 'lunchTelegram'");
    target.mTelegramLayout = Utils.castView(view, R.id.telegram_layout, "field 'mTelegramLayout'", RelativeLayout.class);
    telegramLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lunchTelegram();
      }
    });
    target.mTelegramTV = Utils.findRequiredViewAsType(source, R.id.telegram_text, "field 'mTelegramTV'", TextView_.class);
    view = Utils.findRequiredView(source, R.id.whatsapp_layout, "field 'mWhatsappLayout' and method 'lunchWhatsapp'");
    target.mWhatsappLayout = Utils.castView(view, R.id.whatsapp_layout, "field 'mWhatsappLayout'", RelativeLayout.class);
    whatsappLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lunchWhatsapp();
      }
    });
    target.mWhatsappTV = Utils.findRequiredViewAsType(source, R.id.whatsapp_text, "field 'mWhatsappTV'", TextView_.class);
    view = Utils.findRequiredView(source, R.id.viber_layout, "field 'mViberLayout' and method 'lunchViber'");
    target.mViberLayout = Utils.castView(view, R.id.viber_layout, "field 'mViberLayout'", RelativeLayout.class);
    viberLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lunchViber();
      }
    });
    target.mViberTV = Utils.findRequiredViewAsType(source, R.id.viber_text, "field 'mViberTV'", TextView_.class);
    view = Utils.findRequiredView(source, R.id.messanger_layout, "field 'mMessangerLayout' and method 'lunchMessanger'");
    target.mMessangerLayout = Utils.castView(view, R.id.messanger_layout, "field 'mMessangerLayout'", RelativeLayout.class);
    messangerLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lunchMessanger();
      }
    });
    target.mMessangerTV = Utils.findRequiredViewAsType(source, R.id.messanger_text, "field 'mMessangerTV'", TextView_.class);
    view = Utils.findRequiredView(source, R.id.faq_layout, "field 'mFAQLayout' and method 'onFAQLayoutClick'");
    target.mFAQLayout = Utils.castView(view, R.id.faq_layout, "field 'mFAQLayout'", RelativeLayout.class);
    faqLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFAQLayoutClick();
      }
    });
    // The scroll view and the empty-state layout are bound for display only. A missing one still
    // makes binding fail.
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mContentView'", ScrollView.class);
    target.mNothingToShowLayout = Utils.findRequiredViewAsType(source, R.id.nothing_to_show, "field 'mNothingToShowLayout'", RelativeLayout.class);
    // Bound only for its click handler. The description names just the method and no cast is made,
    // so any view type works here.
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'close'");
    closeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpAndSupportFragment target = this.target;
    // A second call fails here because the reference was already cleared. It is nulled before any
    // other step so that this check holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's references to the views of this layout.
    target.mChatLayout = null;
    target.mPhoneCallLayout = null;
    target.mPhoneNumberTV = null;
    target.mEmailLayout = null;
    target.mEmailTV = null;
    target.mTelegramLayout = null;
    target.mTelegramTV = null;
    target.mWhatsappLayout = null;
    target.mWhatsappTV = null;
    target.mViberLayout = null;
    target.mViberTV = null;
    target.mMessangerLayout = null;
    target.mMessangerTV = null;
    target.mFAQLayout = null;
    target.mContentView = null;
    target.mNothingToShowLayout = null;

    // Removing each listener breaks the link from view to fragment held through the captured
    // target, and then the stored view is dropped. These calls dereference the fields without null
    // checks, so they rely on the constructor having completed.
    chatLayoutView.setOnClickListener(null);
    chatLayoutView = null;
    phoneCallLayoutView.setOnClickListener(null);
    phoneCallLayoutView = null;
    emailLayoutView.setOnClickListener(null);
    emailLayoutView = null;
    telegramLayoutView.setOnClickListener(null);
    telegramLayoutView = null;
    whatsappLayoutView.setOnClickListener(null);
    whatsappLayoutView = null;
    viberLayoutView.setOnClickListener(null);
    viberLayoutView = null;
    messangerLayoutView.setOnClickListener(null);
    messangerLayoutView = null;
    faqLayoutView.setOnClickListener(null);
    faqLayoutView = null;
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
  }
}
