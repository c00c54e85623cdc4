/*
 * Connects the notice layout to a TheNoticeCompanyViewHolder by storing its notice text view in
 * bind and clearing it in unbind; no click listeners are attached here.
 */
package com.samsung.store.main.view.category;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.samsung.radio.R;

public class TheNoticeCompanyViewHolder$$ViewBinder<T extends TheNoticeCompanyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.notice_text, "field 'mTextView'");
    target.noticeText = finder.<TextView>castView(view, R.id.notice_text, "field 'mTextView'");
  }

  @Override
  public void unbind(T target) {
    target.noticeText = null;
  }
}
