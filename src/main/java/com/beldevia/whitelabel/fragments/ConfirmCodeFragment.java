/*
 * Drives the verification-code screen that follows phone-number entry. onCreateView reads the
 * phone number and call flag from the arguments and shows either SMS or call instructions. It also
 * starts a 15-second countdown before the resend link is enabled, and keeps the verify button
 * enabled only for a four-character code. onActivityCreated creates the view models. Verifying
 * sends the code and phone number to RegistrationViewModel, and state 2 refreshes the token and
 * opens RegistrationFragment. The countdown is cancelled in onDestroy.
 */
package com.beldevia.whitelabel.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.listeners.OnOtpCompletionListener;
import com.beldevia.whitelabel.util.Util;
import com.beldevia.whitelabel.viewModels.RegistrationViewModel;
import com.beldevia.whitelabel.viewModels.UserViewModel;
import com.beldevia.whitelabel.views.OtpView;
import com.beldevia.whitelabel.views.TextView_;
import com.beldevia.whitelabel.views.VButton;

public class ConfirmCodeFragment extends AppFragment implements OnOtpCompletionListener {

	@BindView(R.id.btnConfirmationVerify)
	VButton btnConfirmationVerify;
	@BindView(R.id.sms_instruction_layout)
	LinearLayout smsInstructionsLayout;
	@BindView(R.id.call_instruction_layout)
	LinearLayout callInstructionsLayout;
	@BindView(R.id.tvConfirmationCodePhone)
	TextView tvConfirmationCodePhone;
	@BindView(R.id.etConfirmationCode)
	OtpView etConfirmationCode;
	@BindView(R.id.tvConfirmationResend)
	TextView_ tvConfirmationResend;
	private boolean isCallVerification;
	private RegistrationViewModel viewModel;
	private UserViewModel userViewModel;
	private String phoneNumber;
	private CountDownTimer countDownTimer;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_confirm_code, container, false);
		ButterKnife.bind(this, view);

		etConfirmationCode.setOtpCompletionListener(this);
		etConfirmationCode.addTextChangedListener(codeTextWatcher);

		tvConfirmationResend.setEnabled(false);
		tvConfirmationResend.setTextColor(getResources().getColor(R.color.dis_text_color));
		btnConfirmationVerify.setEnabled(false);

		// A missing phone number falls back to an empty string, and a missing call flag to false,
		// which selects the SMS layout.
		phoneNumber = getArgs().getString("extra_phone_number", "");
		isCallVerification = getArgs().getBoolean("extra_is_call");

		// Call verification hides the resend link, although the countdown below still runs.
		if (isCallVerification) {
			smsInstructionsLayout.setVisibility(View.GONE);
			callInstructionsLayout.setVisibility(View.VISIBLE);
			tvConfirmationResend.setVisibility(View.GONE);
		} else {
			smsInstructionsLayout.setVisibility(View.VISIBLE);
			callInstructionsLayout.setVisibility(View.GONE);
			tvConfirmationResend.setVisibility(View.VISIBLE);
		}

		tvConfirmationCodePhone.setText(phoneNumber);
		getApp().showSoftKeyboard(etConfirmationCode);

		// Runs for 15000 ms with a tick every 1000 ms. With 14600 ms remaining the link shows 14,
		// because of integer division.
		countDownTimer = new CountDownTimer(15000, 1000) {

			public void onTick(long millisUntilFinished) {

				// Ticks can arrive after the fragment detaches, so text updates are skipped once
				// getContext() returns null.
				if (getContext() != null) {
					tvConfirmationResend.setText(getString(R.string.resend_in, (millisUntilFinished / 1000)));
				}
			}

			public void onFinish() {

				if (getContext() != null) {
					tvConfirmationResend.setTextColor(getResources().getColor(R.color.green_color));
					tvConfirmationResend.setText(R.string.resend_code);
					tvConfirmationResend.setEnabled(true);
				}
			}
		}.start();

		// The text watcher only reacts to edits, so the button state is set once here from the
		// current text.
		updateVerifyButton();

		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		updateVerifyButton();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applies to the whole activity window, not just this fragment's views.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@OnClick(R.id.btnConfirmationVerify)
	void onConfirmationVerify() {
		// Rechecks the length even though the button is only enabled at four characters. For
		// example, "123" shows an error snackbar and sends nothing.
		if (etConfirmationCode.getText().length() != 4) {
			getApp().hideSoftKeyboard();
			Util.showErrorSnackBar(getView(), getActivity(), getResources().getString(R.string.message_invalid_verification));
		} else {
			viewModel.confirmCode(etConfirmationCode.getText().toString(), phoneNumber);
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		viewModel = ViewModelProviders.of(this).get(RegistrationViewModel.class);
		userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);

		// Every state dismisses the loading dialog shown by resend. Only state 2 moves on,
		// building the next screen's arguments from the phone number and false.
		viewModel.getState().observe(getViewLifecycleOwner(), state -> {
			dismissLoadingDialog();

			if (state == 2) {
				userViewModel.updateToken();
				navigate(RegistrationFragment.class, PhoneRegistrationFragment.createArgs(phoneNumber, false));
			}
		});
		viewModel.getErrorMessages().observe(getViewLifecycleOwner(), msg -> {
			getApp().hideSoftKeyboard();
			Util.showErrorSnackBar(getView(), getActivity(), msg);
			dismissLoadingDialog();
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	/**
	 * Enables verify only at exactly four characters; null text counts as empty.
	 */
	private void updateVerifyButton() {
		if (etConfirmationCode.getText() != null && etConfirmationCode.getText().toString().length() == 4) {
			btnConfirmationVerify.setEnabled(true);
		} else {
			btnConfirmationVerify.setEnabled(false);
		}
	}

	private final TextWatcher codeTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			updateVerifyButton();
		}

		@Override
		public void afterTextChanged(Editable editable) {
		}
	};

	/**
	 * Reachable only after the countdown finishes, since the link stays disabled until onFinish.
	 * It requests a new code via signInUser, greys the link again and restarts the full 15-second
	 * countdown.
	 */
	@OnClick(R.id.tvConfirmationResend)
	void onConfirmationResend() {
		showLoadingDialog();
		getApp().hideSoftKeyboard();
		viewModel.signInUser(phoneNumber);
		tvConfirmationResend.setTextColor(getResources().getColor(R.color.dis_text_color));
		tvConfirmationResend.setEnabled(false);
		countDownTimer.start();
	}


	@Override
	public void onOtpCompleted(String otp) {

	}
}
