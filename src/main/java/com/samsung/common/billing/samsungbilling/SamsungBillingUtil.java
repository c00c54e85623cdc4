/*
 * Builds the request object handed to the billing helper for a purchase, and offers small
 * formatting and lookup helpers. createUnifiedPaymentData reads the first entry of the payment
 * list and fills the product, user, server, store, device, payment and signature sections from it.
 * It also draws on the user details and on app-level values: telephony codes, screen size and a
 * configured billing server URL. formatNumber and formatNumberString render amounts with the
 * default locale's grouping, and getCurrencySign reads a stored preference.
 */
package com.samsung.common.billing.samsungbilling;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.samsung.common.model.UserInfo;
import com.samsung.common.model.purchase.PaymentDataInfo;
import com.samsung.common.model.purchase.PaymentProductInfo;
import com.samsung.common.model.purchase.PricingType;
import com.samsung.common.preferences.Pref;
import com.samsung.common.preferences.RadioProperties;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkTelephonyManager;
import com.samsung.common.util.MilkUtils;
import com.samsung.radio.MilkApplication;
import com.sec.android.app.billing.helper.BillingInterfaceURL;
import com.sec.android.app.billing.helper.BillingServerInfo;
import com.sec.android.app.billing.helper.DetailProductInfos;
import com.sec.android.app.billing.helper.DeviceInfo;
import com.sec.android.app.billing.helper.PaymentInfo;
import com.sec.android.app.billing.helper.ProductInfo;
import com.sec.android.app.billing.helper.ServiceStoreInfo;
import com.sec.android.app.billing.helper.SignatureInfo;
import com.sec.android.app.billing.helper.UnifiedPaymentData;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SamsungBillingUtil {
    private static final String TAG = SamsungBillingUtil.class.getSimpleName();
    
    /**
     * The list must hold at least one entry, since get(0) throws otherwise; every price, product
     * and URL field below comes from that first entry.
     */
    public static UnifiedPaymentData createUnifiedPaymentData(ArrayList<PaymentDataInfo> paymentDataList, UserInfo uInfo) {
        MLog.info(TAG, "createtUnifiedPaymentData","is called");
        double orderPrice = 0.0;
        
        //PaymentInfo
        PaymentDataInfo paymentDataInfo = paymentDataList.get(0);
        
        PaymentProductInfo productInfoList = paymentDataInfo.getProductInfo();
        PricingType pricingType = productInfoList.getPricing();
        
        //UnifiedPaymentData 
        UnifiedPaymentData unifiedPaymentData = new UnifiedPaymentData();
        unifiedPaymentData.appServiceID = "YOUR_APP_SERVICE_ID";
        // A fixed prefix followed by the current time in milliseconds forms the store request id.
        unifiedPaymentData.storeRequestID = "milk" + System.currentTimeMillis();
        
        //ProductInfo
        ProductInfo productInfo = new ProductInfo();
        productInfo.detailProductInfos = new DetailProductInfos[paymentDataList.size()];

        // The payment price is a string, and Double.valueOf throws NumberFormatException when it
        // is not numeric. For example, a price of "2" becomes 2.0, so totalAmount is "2.0" while
        // the detail amount keeps "2".
        orderPrice += Double.valueOf(pricingType.getPaymentPrice());
                                            
        productInfo.totalAmount = String.valueOf(orderPrice);
        productInfo.taxIncluded = productInfoList.getTaxAdded();
        productInfo.currency = paymentDataInfo.getCurrency();

        DetailProductInfos detailProductInfos = new DetailProductInfos();
        detailProductInfos.productID = productInfoList.getProductId();
        
        //ProductInfo.setProductName max 100 length. it need to over 100 truncate
        String productName = productInfoList.getProductTitle();
        // The helper accepts at most 100 characters, so a 150-character title keeps its first 100;
        // a null title throws here.
        if(productName.length() > 100){
            productName = productName.substring(0,100);
        }
        
        detailProductInfos.productName = productName;
        detailProductInfos.amount = pricingType.getPaymentPrice();
        detailProductInfos.tax =  productInfoList.getTax();
        detailProductInfos.pricingTypeCode = String.valueOf(pricingType.getPricingTypeCode());
        detailProductInfos.optional1 = productInfoList.getOptional1();
        productInfo.detailProductInfos[0] = detailProductInfos;
        unifiedPaymentData.productInfo = productInfo; // ProductInfo instance
        
        
        //UserInfo
        com.sec.android.app.billing.helper.UserInfo userInfo = new com.sec.android.app.billing.helper.UserInfo();
        userInfo.userID = uInfo.getUserId();
        userInfo.userEmail = uInfo.getEmail();
        // The user section reuses the same app service id as the request, and the SSO id is passed
        // as the access token.
        userInfo.authAppID = "YOUR_APP_SERVICE_ID";
        userInfo.accessToken = uInfo.getSsoId();
        unifiedPaymentData.userInfo = userInfo;
        
        //BillingServerInfo 
        BillingServerInfo billingServerInfo = new BillingServerInfo();
        String billingurl = getBillingServerUrl();
        // When no server URL is configured, upServerURL is left unset rather than set to an empty
        // string.
        if(!TextUtils.isEmpty(billingurl)){
            billingServerInfo.upServerURL = billingurl;
            MLog.debug(TAG, "createtUnifiedPaymentData", "upserver" + " : " + billingurl);
        }
        unifiedPaymentData.billingServerInfo = billingServerInfo;
        
        //ServiceStoreInfo
        ServiceStoreInfo storeInfo = new ServiceStoreInfo();
        storeInfo.country = paymentDataInfo.getCountryCode();
        BillingInterfaceURL billingInterfaceURL = new BillingInterfaceURL();
        String storeURL = paymentDataInfo.getStoreUrl();
        // Each endpoint is the store base URL with that call's path appended, so with base B and
        // path /order the result is B/order.
        billingInterfaceURL.requestOrderURL =  storeURL + paymentDataInfo.getReqestUrl();
        billingInterfaceURL.notiPaymentResultURL = storeURL+ paymentDataInfo.getNotifyUrl();
        billingInterfaceURL.addGiftCardnCouponURL = storeURL + paymentDataInfo.getAddGiftcardUrl();
        billingInterfaceURL.getGiftCardnCouponURL = storeURL + paymentDataInfo.getGetGiftcardUrl();
        storeInfo.billingInterfaceURL = billingInterfaceURL;
        unifiedPaymentData.serviceStoreInfo = storeInfo;
        
        //DeviceInfo
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.deviceUID = MilkUtils.getUniqueId();
        deviceInfo.channelID = MilkUtils.getChannelId();
        deviceInfo.shopID = MilkUtils.getShopId();
        String mcc = MilkTelephonyManager.getInstance(MilkApplication.getInstance()).getMcc();
        // When a telephony code is null, the matching device field keeps its default value.
        if(mcc != null)
            deviceInfo.mcc = mcc;
        String mnc = MilkTelephonyManager.getInstance(MilkApplication.getInstance()).getMnc();
        if(mnc != null)
            deviceInfo.mnc = mnc;
        MLog.info(TAG, "createtUnifiedPaymentData", "mcc : " + mcc + " mnc : " + mnc);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager)MilkApplication.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        // The display type joins a fixed marker with height and then width in pixels, so a 1080 by
        // 1920 portrait screen gives M|1920|1080.
        deviceInfo.displayType = "M|"+displayMetrics.heightPixels +"|"+displayMetrics.widthPixels;
        unifiedPaymentData.deviceInfo = deviceInfo; //DeviceInfo instance
        
        //PaymentInfo
        PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.paymentType = paymentDataInfo.getPaymentType();
        
        // Only subscription orders carry a start date, which is taken from the payment data's
        // current time.
        if("SUB".equals(pricingType.getOrderType())){
            paymentInfo.subscriptionStartDate = paymentDataInfo.getCurTime();
        }
        
        // Gift cards and coupons are always offered, and excluded payment methods are passed on
        // only when present.
        paymentInfo.giftCardnCouponYN = "Y";
        if(!TextUtils.isEmpty(paymentDataInfo.getExceptionPaymentMethods())){
            paymentInfo.exceptionPaymentMethods = paymentDataInfo.getExceptionPaymentMethods();
            MLog.debug(TAG, "createtUnifiedPaymentData", " exceptionPaymentMethods : "+paymentInfo.exceptionPaymentMethods);
        }
        unifiedPaymentData.paymentInfo = paymentInfo; // PaymentInfo Instance
        MLog.info(TAG, "createtUnifiedPaymentData","paymentInfo.paymentType : "+paymentInfo.paymentType);
        //SignatureInfo
        SignatureInfo signatureInfo = new SignatureInfo();
        // The timestamp, base string and signature are copied unchanged; nothing here computes or
        // checks them.
        signatureInfo.timeStamp = paymentDataInfo.getTimestamp();
        signatureInfo.baseString = paymentDataInfo.getBaseString();
        signatureInfo.signature = paymentDataInfo.getSignature();
        unifiedPaymentData.signatureInfo = signatureInfo; // SignatureInfo Instance
        
        // set selected voucherId as extra data
        if(!TextUtils.isEmpty(paymentDataInfo.getVoucherId()) && !"0".equals(paymentDataInfo.getVoucherId())){
            try{
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("selectedVoucherId", paymentDataInfo.getVoucherId());
                unifiedPaymentData.extraData = jsonObject.toString();
                MLog.debug(TAG, "extraData : ", unifiedPaymentData.extraData);
            }catch(JSONException je){
                je.printStackTrace();
            }
        }
        
        MLog.info(TAG, "createtUnifiedPaymentData",unifiedPaymentData.toString());
        
        return unifiedPaymentData;
        
    }
    public static String formatNumber(double result){
        //default current locale
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        return  numberFormat.format(result);
    }
    public static String formatNumberString(String result){
        // Non-numeric text throws NumberFormatException and null throws NullPointerException,
        // before any formatting is done.
        double doubleValue = Double.valueOf(result);
        return formatNumber(doubleValue);
    }
    public static String getCurrencySign(){
        return Pref.getString("com.samsung.radio.currency.sign", "");
    }
    /**
     * @return the billing server URL from the radio properties, or an empty string
     */
    private static String getBillingServerUrl(){
        RadioProperties properties = RadioProperties.get(MilkApplication.getInstance().getApplicationContext().getResources());
        // When the properties cannot be loaded, the result is empty, which
        // createUnifiedPaymentData treats as no server URL to set.
        return properties != null ? properties.optString("billingserver","") : "";
    }
}
