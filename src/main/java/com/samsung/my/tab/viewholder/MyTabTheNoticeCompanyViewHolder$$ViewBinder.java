/*
 * Binds the notice holder's text view from the layout and clears it on unbind; findRequiredView
 * fails when the id is absent, and its message names the field.
 */
package com.samsung.my.tab.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.samsung.radio.R;

public class MyTabTheNoticeCompanyViewHolder$$ViewBinder<T extends MyTabTheNoticeCompanyViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.company_notice_descriptions, "field 'mTextView'");
        target.textView = finder.castView(view, R.id.company_notice_descriptions, "field 'mTextView'");
    }

    @Override
    public void unbind(T target) {
        target.textView = null;
    }
}
