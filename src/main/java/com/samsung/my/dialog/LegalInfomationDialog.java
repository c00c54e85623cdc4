/*
 * Collects the user's agreement to terms before use. Three checkable terms rows and a select-all
 * row sit in the custom container. The agree button stays disabled until both required rows, terms
 * of service and privacy, are checked. onCheckBoxStateChanged keeps the select-all row and the
 * agree button in step with the individual rows. Agree stores "legal_agreed" as true; both buttons
 * cancel the dialog and notify the listener, if one is set. Whenever the dialog is dismissed,
 * onDismiss saves the marketing choice to preferences and to the push settings.
 */
package com.samsung.my.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.samsung.common.ppmt.PpmtController;
import com.samsung.common.preferences.Pref;
import com.samsung.common.util.MLog;
import com.samsung.common.view.TermsTextView;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.radio.dialog.base.RadioYesNoDialog;
import com.samsung.radio.settings.SettingManager;

/**
 * Marketing Aggrement
 */
public class LegalInfomationDialog extends RadioYesNoDialog implements TermsTextView.OnCheckBoxStateListener {

    /**
     * All four rows are created in createTermsLayout, which onCreateDialog calls.
     * onCheckBoxStateChanged and saveMarketingInfo therefore depend on onCreateDialog having run.
     */
    private TermsTextView termsOfService; // 이용약관(필수)
    private TermsTextView privacyAgreement; // 개인정보 수집 및 이용(필수)
    private TermsTextView marketingAgreement; // 감성 마케팅 수신(선택)
    private TermsTextView selectAllTerms; // 모두 동의하기

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        getTitleText().setText(this.getString(R.string.marketing_agg));
        getMessageText().setText(this.getString(R.string.marketing_agg_contents));

        // The confirm button is labelled cancel and reports onNegativeClick without writing
        // legal_agreed.
        Button confirmButton = getConfirmButton();
        confirmButton.setText(R.string.cancel);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (buttonListener != null) {
                    buttonListener.onNegativeClick();
                }
            }
        });

        final Button positiveButton = getPositiveButton();
        positiveButton.setText(R.string.agree);
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is written before cancel(). It is therefore stored before onDismiss
                // saves the marketing choice and before the listener runs.
                SettingManager.getInstance(context).putBoolean("legal_agreed", true);
                dialog.cancel();
                if (buttonListener != null) {
                    buttonListener.onPositiveClick();
                }
            }
        });

        // Starts disabled, and onCheckBoxStateChanged enables it once both required rows are
        // checked.
        this.setPositiveEnabled(false);

        getCustomContainer().addView(createTermsLayout());

        dialog.setCanceledOnTouchOutside(false);
        // These last calls take effect over the setCancelable(true) above. Back press and outside
        // touch cannot close the dialog, so it ends only through a button's cancel().
        dialog.setCancelable(false);
        setCancelable(false);

        return dialog;
    }

    private ViewGroup createTermsLayout() {

        // Rows stack vertically: the three terms rows, a divider, then the select-all row.
        LinearLayout terms = new LinearLayout(context);
        terms.setOrientation(LinearLayout.VERTICAL);
        terms.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        termsOfService = new TermsTextView(context, "http://cdn.terms.example/static/kor/service.html",
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        termsOfService.setText(getString(R.string.terms_of_service));
        termsOfService.setOnCheckBoxStateListener(this);

        privacyAgreement = new TermsTextView(context, "http://cdn.terms.example/static/kor/privacyagreement.html",
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        privacyAgreement.setText(getString(R.string.gotomobile_privacy_agreement));
        privacyAgreement.setOnCheckBoxStateListener(this);

        marketingAgreement = new TermsTextView(context, "http://cdn.terms.example/static/kor/marketingagreement.html",
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        marketingAgreement.setText(getString(2131296851));
        marketingAgreement.setOnCheckBoxStateListener(this);

        selectAllTerms = new TermsTextView(context, null, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        selectAllTerms.setText(getString(R.string.all_agree));
        selectAllTerms.setOnCheckBoxStateListener(this);

        terms.addView(termsOfService);
        terms.addView(privacyAgreement);
        terms.addView(marketingAgreement);
        terms.addView(createDividerLayout());
        terms.addView(selectAllTerms);

        return terms;
    }

    private ViewGroup createDividerLayout() {
        LinearLayout dividerContainer = new LinearLayout(context);
        dividerContainer.setOrientation(LinearLayout.VERTICAL);

        View dividerLine = new View(context);
        dividerLine.setBackgroundColor(Color.WHITE);
        // The line height is 3 raw pixels. The top and bottom margins convert 5 dp for the display
        // density, for example 10 px at density 2.0.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3);
        params.leftMargin = context.getResources().getDimensionPixelSize(2131362118);
        params.rightMargin = context.getResources().getDimensionPixelSize(2131362119);
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
        params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
        dividerLine.setLayoutParams(params);

        dividerContainer.addView(dividerLine);

        return dividerContainer;
    }

    @Override
    public void onCheckBoxStateChanged(View view, boolean isChecked) {

        // Select-all pushes its state onto all three rows and sets the agree button to match.
        // Unchecking it therefore also disables agree.
        if (view.equals(selectAllTerms)) {
            termsOfService.setCheckState(isChecked);
            privacyAgreement.setCheckState(isChecked);
            marketingAgreement.setCheckState(isChecked);
            setPositiveEnabled(isChecked);
        } else if (view.equals(termsOfService)) {
            if (isChecked == false) {
                selectAllTerms.setCheckState(false);
                setPositiveEnabled(false);
            } else if (privacyAgreement.isChecked()) {
                setPositiveEnabled(true);
                if (marketingAgreement.isChecked()) {
                    selectAllTerms.setCheckState(true);
                }
            }
        } else if (view.equals(privacyAgreement)) {
            if (isChecked == false) {
                selectAllTerms.setCheckState(false);
                setPositiveEnabled(false);
            } else if (termsOfService.isChecked()) {
                setPositiveEnabled(true);
                if (marketingAgreement.isChecked()) {
                    selectAllTerms.setCheckState(true);
                }
            }
        } else if (view.equals(marketingAgreement)) {
            if (isChecked == false) {
                selectAllTerms.setCheckState(false);
            } else if (termsOfService.isChecked() && privacyAgreement.isChecked()) {
                selectAllTerms.setCheckState(true);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Saves before calling super, so the marketing choice is recorded whichever button closed
        // the dialog.
        saveMarketingInfo();
        super.onDismiss(dialog);
    }

    /**
     * Marketing info 정보를 저장
     */
    private void saveMarketingInfo() {

        // The stored notification value depends only on whether the marketing row is checked.
        if(marketingAgreement.isChecked()){
            Pref.putInt("com.samsung.radio.settings.notifications", 31);
        } else {
            Pref.putInt("com.samsung.radio.settings.notifications", 30);
        }

        // Marks the marketing question as answered whatever the answer. The push agreement follows
        // the same checkbox.
        Pref.putBoolean("com.samsung.radio.dialog.receive_marketing_inform", true);
        PpmtController.setPushAgreement(MilkApplication.getContext().getApplicationContext(), marketingAgreement.isChecked());
        MLog.debug("LegalInfomationDialog", "saveMarketingInfo", "KEY_SETTING_NOTIFICATIONS : " + marketingAgreement.isChecked());
    }
}
