/*
 * Turns a purchase deep link into a subscription purchase. The constructor reads the product id,
 * pricing type code and promotion id from the URI. isValid requires the first two, and execute
 * builds a subscription item from all three and passes it to the billing singleton.
 */
package com.samsung.common.deeplink.task;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.common.activity.BaseAppCompatActivity;
import com.samsung.common.billing.PurchasableSubscription;
import com.samsung.common.billing.SamsungBilling;
import com.samsung.common.deeplink.DeepLinkConstant;
import com.samsung.common.deeplink.DeepLinkUtils;

/**
 * DeepLink Task for Purchase subscription
 */
public class PurchaseOrderTask extends DeepLinkTask {
    private static final String TAG = PurchaseOrderTask.class.getSimpleName();

    private String productId = null;
    private String pricingTypeCode = null;
    private String promotionId = null;

    public PurchaseOrderTask(Activity activity, Uri uri) {
        super(activity, uri);
        // These values come straight from the URI parameters, so a parameter missing from the link
        // leaves its field with whatever getParameterValue returns for it.
        productId = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.PRODUCT_ID, uri);
        pricingTypeCode = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.PRICING_TYPE_CODE, uri);
        promotionId = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.PROMOTION_ID, uri);
    }

    @Override
    public boolean isValid() {
        // The promotion id is not checked, so a link without it is still valid and execute passes
        // the missing value on to the item.
        if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(pricingTypeCode)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void execute() {
        PurchasableSubscription newItem = new PurchasableSubscription(productId);
        newItem.setPricingTypeCode(pricingTypeCode);
        newItem.setPromotionId(promotionId);
        // The activity given to the constructor must be a BaseAppCompatActivity, or this cast
        // throws ClassCastException.
        SamsungBilling.getInstance().buySubscription((BaseAppCompatActivity) activity, newItem);
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
