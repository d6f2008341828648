/*
 * Shows a password prompt over the current activity that cannot be dismissed by back or outside
 * touches. A matching entry closes the host activity and opens ShopSettingActivity, while any
 * other button just closes the host activity. PassWord.mIsPwdShow is set to true when the prompt
 * is built and cleared on both exits.
 */
package com.teltario.livedemo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.livedemo.utils.ZLogger;

public class ReEntranceDialogFragment extends DialogFragment implements
		View.OnClickListener {
	private static final String LOG_TAG = "LiveDemoUI3:"
			+ ReEntranceDialogFragment.class.getSimpleName();

	/**
	 * Compared with the full text of the password field in onClick.
	 */
	static final String PWD = "741603";

	EditText mPassword = null;
	TextView mTextView = null;
	Button mButtonCandel;
	Button mButtonOk;
	LinearLayout mLinearLayout;

	public ReEntranceDialogFragment() {

	}

	public static ReEntranceDialogFragment newInstance() {

		return new ReEntranceDialogFragment();
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (ZLogger.isDebug) {
			ZLogger.d(LOG_TAG, "(onCreateDialog) start ...");
		}

		View prompt = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_content_password_confirm, null);
		mTextView = (TextView) prompt.findViewById(R.id.the_ap_is_locked);
		mPassword = (EditText) prompt.findViewById(R.id.confirmed_password);

		mButtonCandel = (Button) prompt.findViewById(R.id.cancel_btn);
		mButtonOk = (Button) prompt.findViewById(R.id.ok_btn);
		mButtonCandel.setOnClickListener(this);
		mButtonOk.setOnClickListener(this);
		// Back and outside touches cannot dismiss the dialog, so the two buttons are the only way
		// out, and both clear the flag.
		setCancelable(false);
		PassWord.mIsPwdShow = true;
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
		
		alertBuilder.setView(prompt);
		return alertBuilder.create();
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();

		if (ZLogger.isDebug) {
			ZLogger.d(LOG_TAG, "(onClick) View.id = [" + id + "]");
		}

		if (id == R.id.ok_btn) {
			if (ZLogger.isDebug) {
				ZLogger.d(LOG_TAG, "(onClick) mPassword length = ["
						+ mPassword.getText().length() + "]");
			}
			// An exact match is required. A wrong entry only changes the prompt text and keeps the
			// dialog open for another try.
			if (PWD.equals(mPassword.getText().toString())) {
				PassWord.mIsPwdShow = false;
				dismiss();
				getActivity().finish();
				if (ZLogger.isDebug) {
					ZLogger.d(LOG_TAG, "(onClick) startActivity = ["
							+ ShopSettingActivity.class.getSimpleName() + ".class]");
				}
				Intent intent = new Intent(getActivity(),
						ShopSettingActivity.class);
				startActivity(intent);
			} else {
				mTextView.setText(getActivity().getResources().getString(
						R.string.demo_me173_enterpassword_again));
			}
		} else {

			// Any other click, which here means the cancel button, leaves without opening the
			// settings screen.
			PassWord.mIsPwdShow = false;
			getActivity().finish();
		}

	}

}
