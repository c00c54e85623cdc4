/*
 * Panel that shows one Subscription's dates, streaming and download rights, status and price, and
 * reports presses of its single action button. onFinishInflate looks up the six text views and the
 * button by id, so updateSubscription may only run after the layout is inflated; each call
 * rewrites the texts, installs a new click listener and sets the button label and an integer tag
 * through updateActionButton. A click reads that tag and passes it to the ISubscriptionEvent from
 * setSubscriptionEventListener, read at click time, so the listener may be set before or after the
 * update.
 */
package com.samsung.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.radio.R;
import com.samsung.common.billing.samsungbilling.SamsungBillingUtil;
import com.samsung.common.model.purchase.Subscription;
import com.samsung.common.util.MLog;

public class SubscriptionDetailView extends LinearLayout {

    //표시될 정보 (TextView)
    private TextView dateTextView;
    private TextView validityTextView;
    private TextView streamingTextView;
    private TextView downloadTextView;
    private TextView statusTextView;
    private TextView priceTextView;

    //버튼
    private Button actionButton;

    //버튼 이벤트 들어오는 리스너 (버튼 태그 value 넘어옴 : 0, 1, 2)
    private ISubscriptionEvent eventListener;

    public interface ISubscriptionEvent {
        //버튼 상태 전달
        void onActionClick(int code);
    }

    public SubscriptionDetailView(Context context) {
        super(context);
    }

    public SubscriptionDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubscriptionDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        //UI Component 들 초기화
        dateTextView = (TextView) findViewById(2131755713);
        validityTextView = (TextView) findViewById(2131756319);
        streamingTextView = (TextView) findViewById(R.id.text2);
        downloadTextView = (TextView) findViewById(2131756093);
        statusTextView = (TextView) findViewById(2131756235);
        priceTextView = (TextView) findViewById(2131756236);
        actionButton = (Button) findViewById(R.id.button);
    }

    /**
     * subscriptionData must be non-null since its toString is logged first. Order status "02"
     * selects the single-date layout here and the second status string below, and the same code
     * drives updateActionButton.
     */
    public void updateSubscription(Subscription subscriptionData) {

        MLog.info("SubscriptionDetailActivity", "updateSubscription", "");
        MLog.debug("SubscriptionDetailActivity", "updateSubscription", subscriptionData.toString());

        //기본으로 보임.
        setVisibility(VISIBLE);

        //주문 상태에 따라 텍스트 변경
        if("02".equals(subscriptionData.getOrderStatus())) {
            // Status "02": the date view gets a label, ":~" and the due date, and the validity
            // view is hidden.
            String vDate = dateTextView.getContext().getString(2131297032) + ":~" + Subscription.changeDateFormat(subscriptionData.getDueDateLocal());
            dateTextView.setText(vDate);
            validityTextView.setVisibility(GONE);
        } else {
            // Any other status: start date in the date view and due date in the validity view,
            // each after its label and a colon.
            String sDate = dateTextView.getContext().getString(2131297028) + ":" + Subscription.changeDateFormat(subscriptionData.getStartDateLocal());
            String vDate = validityTextView.getContext().getString(2131297022) + ":" + Subscription.changeDateFormat(subscriptionData.getDueDateLocal());
            dateTextView.setText(sDate);
            validityTextView.setText(vDate);
        }

        String sText = streamingTextView.getContext().getString(2131297029) + " : ";
        if("0".equals(subscriptionData.getStreamingCode())) {
            sText += streamingTextView.getContext().getString(2131297030);
        } else {
            sText += streamingTextView.getContext().getString(2131297031);
        }
        streamingTextView.setText(sText);

        sText = streamingTextView.getContext().getString(2131297025) + " : ";
        // A maximum of zero or below shows the same string as the "0" streaming case; otherwise
        // the format string receives usage count then maximum, for example 3 and 10.
        if(subscriptionData.getDownloadMaxCount()<=0) {
            sText += streamingTextView.getContext().getString(2131297030);
        } else {
            sText += String.format(streamingTextView.getContext().getString(2131297027),
                    subscriptionData.getUsageCount(),
                    subscriptionData.getDownloadMaxCount());
        }
        downloadTextView.setText(sText);

        sText = streamingTextView.getContext().getString(2131297017) + " : ";
        if("02".equals(subscriptionData.getOrderStatus())) {
            sText += statusTextView.getContext().getString(2131297019);
            statusTextView.setText(sText);
        } else {
            sText +=  statusTextView.getContext().getString(2131297024);
            statusTextView.setText(sText);
        }

        sText = priceTextView.getContext().getString(2131297026)
                + " : " + formatPrice(priceTextView.getContext(), subscriptionData.getPurchasedPrice());
        priceTextView.setText(sText);

        //버튼 리스너
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(eventListener!=null) {
                    Object obj = v.getTag(2131755075);
                    if(obj!=null) {
                        eventListener.onActionClick((Integer)obj);
                    }
                } else {
                    MLog.error("SubscriptionDetailActivity", "onClick", "listener is null");
                }
            }
        });
        //버튼 표시
        updateActionButton(subscriptionData);
    }

    //이벤트를 받을 리스너 등록
    public void setSubscriptionEventListener(ISubscriptionEvent listener) {
        eventListener = listener;
    }

    //버튼 업데이트
    private void updateActionButton(Subscription subscriptionData) {
        if("02".equals(subscriptionData.getOrderStatus())) {
            if("SUB".equals(subscriptionData.getOrderType())) {
                if("02".equals(subscriptionData.getOrderStatusDetail())) {
                    actionButton.setText(2131297020);
                    actionButton.setTag(2131755075, 2);
                } else {
                    actionButton.setText(2131297021);
                    actionButton.setTag(2131755075, 1);
                }
            }
            else {
                //표시 안함
                actionButton.setVisibility(GONE);
                eventListener = null;
            }
        }
        else {
            actionButton.setText(2131296985);
            actionButton.setTag(2131755075, 0);
        }
    }

    //통화표시
    private String formatPrice(Context context, String purchasedPrice) {
        String currency = SamsungBillingUtil.getCurrencySign();
        String priceString = SamsungBillingUtil.formatNumberString(purchasedPrice);
        String formatter = context.getString(2131297004);
        return String.format("%s%s%s", currency, priceString, formatter);
    }
}
