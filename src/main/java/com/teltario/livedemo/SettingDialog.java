/*
 * Dialog that edits the promotion settings PromotionPage shows, loading the current values from
 * the "settings" preferences into date pickers, spinners, text fields and a check box. Save
 * commits the values to preferences, copies them into a PromotionInfoData, starts a background
 * thread that uploads them to the marketing server, then dismisses and finishes the host activity.
 * Cancel only dismisses and finishes. Dates are saved as d/m/yyyy for local use but uploaded as
 * yyyy-m-d 00:00:00.
 */
package com.teltario.livedemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.teltario.livedemoservice.https.HttpsHelper;
import com.teltario.livedemoservice.https.ServerAuth;

import java.util.HashMap;

public class SettingDialog extends DialogFragment {

    /**
     * Upload endpoint used by SendPromotionInfo.
     */
    private static final String MKT_SERVER_PROMOTION_URL = "https://mkt.example/MKTService/DemoV2/UploadPromotionPage";

    Activity mActivity;
    MyDatePicker mDatePickerBegin;
    MyDatePicker mDatePickerEnd;
    EditText mPromotionMsg;
    Button mSaveBtn;
    Button mCancelBtn;
    CheckBox mCheckBox;
    Spinner mSpinnerStorage;
    Spinner mSpinnerUnit;
    ArrayAdapter<String> mUnitAdapter;
    ArrayAdapter<String> mStorageAdapter;
    EditText mPrice;
    SharedPreferences mSharedPreferences;

    private static final String TAG = SettingDialog.class.getName();
    public final static String[] HBSYMBOL_STRINGS = {""};

    /**
     * Filled on the UI thread when Save is pressed, then read by the upload thread.
     */
    PromotionInfoData mPromotionInfoData;

    public static SettingDialog newInstance() {
        SettingDialog frag = new SettingDialog();
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        mActivity = getActivity();
        final View v = inflater.inflate(R.layout.pro_settingpage, null);
        // The same preference file PromotionPage reads, so saved values appear there on its next
        // onStart.
        mSharedPreferences = mActivity.getSharedPreferences(PromotionSetting.SETTINGKEY, Context.MODE_PRIVATE);
        mDatePickerBegin = (MyDatePicker) v.findViewById(R.id.time_begin);
        mDatePickerEnd = (MyDatePicker) v.findViewById(R.id.time_end);
        mSaveBtn = (Button) v.findViewById(R.id.setting_save);
        mCheckBox = (CheckBox) v.findViewById(R.id.check_enable);
        mSpinnerStorage = (Spinner) v.findViewById(R.id.spiner_storage);
        mSpinnerUnit = (Spinner) v.findViewById(R.id.spiner_unit);

        mStorageAdapter = new ArrayAdapter<String>(mActivity,
                android.R.layout.simple_spinner_item, PromotionSetting.Storage);
        mStorageAdapter
                .setDropDownViewResource(
                        android.R.layout.simple_spinner_dropdown_item);
        mSpinnerStorage.setAdapter(mStorageAdapter);

        mUnitAdapter = new ArrayAdapter<String>(mActivity,
                android.R.layout.simple_spinner_item, PromotionSetting.Unit);
        mUnitAdapter
                .setDropDownViewResource(
                        android.R.layout.simple_spinner_dropdown_item);
        mSpinnerUnit.setAdapter(mUnitAdapter);

        mPrice = (EditText) v.findViewById(R.id.edt_price);
        mPromotionMsg = (EditText) v
                .findViewById(R.id.demo_me173_message);
        mSaveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSharedPreferences
                        .edit()
                        .putBoolean(PromotionSetting.KEY_ENABLE, mCheckBox.isChecked())
                        .putInt(PromotionSetting.KEY_STORAGE, mSpinnerStorage.getSelectedItemPosition())
                        .putInt(PromotionSetting.KEY_UNIT, mSpinnerUnit.getSelectedItemPosition())
                        .putString(PromotionSetting.KEY_PRICE, mPrice.getText().toString())
                        .putString(PromotionSetting.KEY_MSG, mPromotionMsg.getText().toString())
                        .putString(
                                PromotionSetting.KEY_TIMEBEG,
                                mDatePickerBegin.getDayOfMonth() + "/"
                                        + (mDatePickerBegin.getMonth() + 1)
                                        + "/" + mDatePickerBegin.getYear())
                        .putString(
                                PromotionSetting.KEY_TIMEEND,
                                mDatePickerEnd.getDayOfMonth() + "/"
                                        + (mDatePickerEnd.getMonth() + 1)
                                        + "/" + mDatePickerEnd.getYear())
                        .commit();

                mPromotionInfoData = new PromotionInfoData();
                mPromotionInfoData.Message = mPromotionMsg.getText().toString();
                mPromotionInfoData.Price = mPrice.getText().toString();
                // Spinner positions index the same arrays as the preferences, so the upload
                // carries display strings such as "32G" and "€".
                mPromotionInfoData.PriceUnit = PromotionSetting.Unit[mSpinnerUnit.getSelectedItemPosition()];
                mPromotionInfoData.Storage = PromotionSetting.Storage[mSpinnerStorage.getSelectedItemPosition()];
                // No zero padding is applied, e.g. year Y, month index 2, day 5 gives "Y-3-5
                // 00:00:00".
                mPromotionInfoData.TimeBegin = mDatePickerBegin.getYear() + "-" + (mDatePickerBegin.getMonth() + 1) + "-" + mDatePickerBegin.getDayOfMonth() + " 00:00:00";
                mPromotionInfoData.TimeEnd = mDatePickerEnd.getYear() + "-" + (mDatePickerEnd.getMonth() + 1) + "-" + mDatePickerEnd.getDayOfMonth() + " 00:00:00";
                // The upload runs on its own thread because Android does not allow network calls
                // on the main thread; it keeps running after the activity finishes.
                new Thread(sendPromotionInfoRunnable).start();
                dismiss();
                getActivity().finish();
            }
        });
        mCancelBtn = (Button) v.findViewById(R.id.setting_cancel);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                getActivity().finish();
            }
        });

        InitialData();
        // Back and outside taps cannot close the dialog, so it closes only through Save or Cancel.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle(
                        mActivity.getResources().getString(
                                R.string.demo_me173_promotion_setting_title))
                .setView(v).create();
    }

    void InitialData() {
        // check box
        SharedPreferences mSharedPref = mActivity.getSharedPreferences(
                PromotionSetting.SETTINGKEY, Context.MODE_PRIVATE);
        // Defaults to checked when nothing is saved, while PromotionPage treats a missing key as
        // disabled.
        mCheckBox
                .setChecked(mSharedPref.getBoolean(PromotionSetting.KEY_ENABLE, true));

        // promotion msg
        mPromotionMsg.setText(mSharedPreferences.getString(PromotionSetting.KEY_MSG, ""));

        mSpinnerStorage.setSelection(mSharedPreferences.getInt(PromotionSetting.KEY_STORAGE, 0));
        mSpinnerUnit.setSelection(mSharedPreferences.getInt(PromotionSetting.KEY_UNIT, 0));
        mPrice.setText(mSharedPreferences.getString(PromotionSetting.KEY_PRICE, ""));
        int day = 0, month = 0, year = 0;

        // time begin
        String timebegin = mSharedPreferences.getString(
                PromotionSetting.KEY_TIMEBEG, "");
        // Splits "d/m/yyyy" at the first and last slash; an empty or malformed string throws, and
        // the empty catch leaves the values at 0.
        try {
            day = Integer
                    .parseInt(timebegin.substring(0, timebegin.indexOf('/')));
            String mm = timebegin.substring(timebegin.indexOf('/') + 1,
                    timebegin.lastIndexOf('/'));
            month = Integer.parseInt(mm);
            year = Integer.parseInt(timebegin.substring(timebegin
                    .lastIndexOf('/') + 1));
        } catch (Exception e) {
        }

        // A 0 in any part means parsing failed, so the picker keeps its default date; the end date
        // is read only if the begin date was valid.
        if (day != 0 && month != 0 && year != 0) {
            mDatePickerBegin.init(year, month - 1, day, null);
            day = 0;
            month = 0;
            year = 0;

            // time end
            String timeend = mSharedPreferences.getString(
                    PromotionSetting.KEY_TIMEEND, "");
            try {
                day = Integer.parseInt(timeend.substring(0, timeend.indexOf('/')));
                String mm = timeend.substring(timeend.indexOf('/') + 1,
                        timeend.lastIndexOf('/'));
                month = Integer.parseInt(mm);
                year = Integer.parseInt(timeend.substring(timeend.lastIndexOf('/') + 1));
            } catch (Exception e) {
                Log.d("devdate", e.getMessage());
            }
            // The stored month is 1-based, so month - 1 gives the picker's zero-based month.
            if (day != 0 && month != 0 && year != 0)
                mDatePickerEnd.init(year, month - 1, day, null);
        }
    }

    /**
     * Snapshot of the saved values in the text form the server upload uses.
     */
    class PromotionInfoData {
        public String Storage = "";
        public String PriceUnit = "";
        public String Price = "";
        public String Message = "";
        public String TimeBegin = "";
        public String TimeEnd = "";
    }

    void SendPromotionInfo() {
        try {
            // Connects, sends a device-ID header and its ServerAuth digest, posts the body, and
            // logs the first response line; every exception is swallowed, so a failed upload is
            // not reported.
            HttpsHelper mHttpsHelper = new HttpsHelper(MKT_SERVER_PROMOTION_URL, true);
            mHttpsHelper.HttpconnectToServer();
            HashMap<String, String> request = new HashMap<String, String>();
            String DeviceId = Utils.getDeviceID(mActivity);
            // add auth and id
            request.put("auth", ServerAuth.getDigest(DeviceId));
            request.put("id", DeviceId);
            mHttpsHelper.addRequestHeader(request);

            // Body fields are joined with ";;data;;" in the order begin, end, message, storage,
            // price, unit, e.g. "B;;data;;E;;data;;Sale;;data;;32G;;data;;299;;data;;€".
            StringBuilder sb = new StringBuilder();
            sb.append(mPromotionInfoData.TimeBegin);
            sb.append(";;data;;");

            sb.append(mPromotionInfoData.TimeEnd);
            sb.append(";;data;;");

            sb.append(mPromotionInfoData.Message);
            sb.append(";;data;;");

            sb.append(mPromotionInfoData.Storage);
            sb.append(";;data;;");

            sb.append(mPromotionInfoData.Price);
            sb.append(";;data;;");

            sb.append(mPromotionInfoData.PriceUnit);
            Log.d(TAG, "data=" + sb.toString());
            mHttpsHelper.sendData(sb.toString());

            String[] server_feedback = mHttpsHelper.readResponse();
            String feedback = server_feedback[0];
            Log.d(TAG, feedback);
        } catch (Exception e) {
        }
    }

    Runnable sendPromotionInfoRunnable = new Runnable() {
        @Override
        public void run() {
            SendPromotionInfo();
        }
    };
}
