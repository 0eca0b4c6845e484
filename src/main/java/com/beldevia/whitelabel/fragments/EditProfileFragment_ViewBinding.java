/*
 * Binds the edit-profile screen's views to an EditProfileFragment using ButterKnife's Utils
 * lookups. Clicks on four views go to changeAvatar and clicks on one go to onDeleteAccountClick,
 * each through a debouncing listener. The avatar, avatar layout and edit button are stored on the
 * fragment as well as clickable, while edit_change_avatar and delete_account_layout are kept only
 * to carry their listeners. unbind clears the six view fields and the five listeners once.
 */
package com.beldevia.whitelabel.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.AvatarDraweeView;
import com.beldevia.whitelabel.views.EditText_;
import com.beldevia.whitelabel.views.TextView_;

public class EditProfileFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind.
   */
  private EditProfileFragment target;

  /**
   * view7f090438 through view7f09017b hold the clickable views so unbind can remove their
   * listeners.
   */
  private View view7f090438;

  private View view7f090439;

  private View view7f0901b2;

  private View view7f0901b5;

  private View view7f09017b;

  public EditProfileFragment_ViewBinding(final EditProfileFragment target, View source) {
    this.target = target;

    View view;
    // The message names both the field and the method, so a missing profile_avatar id is reported
    // for both bindings.
    view = Utils.findRequiredView(source, R.id.profile_avatar, "field 'avatar' and method 'changeAvatar'");
    target.avatar = Utils.castView(view, R.id.profile_avatar, "field 'avatar'", AvatarDraweeView.class);
    view7f090438 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeAvatar();
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_avatar_layout, "field 'avatarLayout' and method 'changeAvatar'");
    target.avatarLayout = Utils.castView(view, R.id.profile_avatar_layout, "field 'avatarLayout'", RelativeLayout.class);
    view7f090439 = view;
    // A tap on profile_avatar_layout opens the same picture menu as a tap on the avatar itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeAvatar();
      }
    });
    // These three views are bound without listeners; a missing id or a wrong type throws here.
    target.inputPhoneNumber = Utils.findRequiredViewAsType(source, R.id.input_phone_number, "field 'inputPhoneNumber'", EditText_.class);
    target.inputDrivingLicense = Utils.findRequiredViewAsType(source, R.id.input_driving_license, "field 'inputDrivingLicense'", EditText_.class);
    target.mConfirmEmailTV = Utils.findRequiredViewAsType(source, R.id.confirm_email, "field 'mConfirmEmailTV'", TextView_.class);
    view = Utils.findRequiredView(source, R.id.edit_avatar_button, "field 'editAvatarButton' and method 'changeAvatar'");
    target.editAvatarButton = Utils.castView(view, R.id.edit_avatar_button, "field 'editAvatarButton'", ImageView.class);
    view7f0901b2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeAvatar();
      }
    });
    // No fragment field exists for this view; it is looked up only so the changeAvatar listener
    // can be attached.
    view = Utils.findRequiredView(source, R.id.edit_change_avatar, "method 'changeAvatar'");
    view7f0901b5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeAvatar();
      }
    });
    // Also held only for its listener, which starts the account-deletion confirmation.
    view = Utils.findRequiredView(source, R.id.delete_account_layout, "method 'onDeleteAccountClick'");
    view7f09017b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteAccountClick();
      }
    });
  }

  @Override
  public void unbind() {
    EditProfileFragment target = this.target;
    // A second unbind finds target null and throws instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.avatarLayout = null;
    target.inputPhoneNumber = null;
    target.inputDrivingLicense = null;
    target.mConfirmEmailTV = null;
    target.editAvatarButton = null;

    // Removing each listener releases the fragment that the anonymous listeners capture.
    view7f090438.setOnClickListener(null);
    view7f090438 = null;
    view7f090439.setOnClickListener(null);
    view7f090439 = null;
    view7f0901b2.setOnClickListener(null);
    view7f0901b2 = null;
    view7f0901b5.setOnClickListener(null);
    view7f0901b5 = null;
    view7f09017b.setOnClickListener(null);
    view7f09017b = null;
  }
}
