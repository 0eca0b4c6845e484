/*
 * Binds LockBikeFragment's views and clicks. The constructor fills the two instruction view fields
 * and puts debounced click listeners on the cancel and next buttons, which call onButtonCancel and
 * onButtonNext. unbind reverses all of this.
 */
package com.beldevia.whitelabel.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.TextView_;

public class LockBikeFragment_ViewBinding implements Unbinder {
  private LockBikeFragment target;

  private View btnCancelView;

  private View btnNextView;

  public LockBikeFragment_ViewBinding(final LockBikeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and names
    // the field in the message.
    target.mInstructionImageView = Utils.findRequiredViewAsType(source, R.id.lock, "field 'mInstructionImageView'", ImageView.class);
    target.mInstructionTextView = Utils.findRequiredViewAsType(source, R.id.lock_instruction_text, "field 'mInstructionTextView'", TextView_.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onButtonCancel'");
    btnCancelView = view;
    // The debouncing listener ignores clicks that come too quickly after one another, so a double
    // tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onButtonNext'");
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonNext();
      }
    });
  }

  @Override
  public void unbind() {
    LockBikeFragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInstructionImageView = null;
    target.mInstructionTextView = null;

    // Removes the listeners so the buttons no longer hold references to the fragment.
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
