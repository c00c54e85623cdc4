package com.samsung.common.billing;

import static org.junit.Assert.assertEquals;

import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.purchase.PaymentDataInfo;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.ServiceTestSupport;
import com.samsung.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/** A track purchase as SamsungBilling drives it, and a voucher: the billing stand-in never takes payment. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PurchaseTest {

    @Test
    public void purchaseEndsUnpaidAndUnknownVoucherIsRefused() throws Exception {
        StubServer server = ServiceTestSupport.startServer();
        try {
            MilkServiceHelper helper = MilkServiceHelper.getInstance();
            ServiceTestSupport.Reply payment = new ServiceTestSupport.Reply();
            helper.getPaymentDataTrack(payment, "t0101", null, false);
            PaymentDataInfo info = (PaymentDataInfo) payment.get();
            assertEquals("tracks", info.getProductInfo().getProductId());

            ServiceTestSupport.Reply order = new ServiceTestSupport.Reply();
            helper.completeOrder(order, info.getStoreUrl() + info.getNotifyUrl(), "receipt");
            assertEquals(6012, ((ResponseModel) order.get(1)).getResultCode());

            ServiceTestSupport.Reply voucher = new ServiceTestSupport.Reply();
            helper.registerVoucher(voucher, "NOSUCHCODE");
            voucher.get(1);
            assertEquals(6003, voucher.extra()[0]);
        } finally {
            server.stop();
        }
    }
}
