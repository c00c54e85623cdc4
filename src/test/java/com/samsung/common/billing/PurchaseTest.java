package com.samsung.common.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.purchase.PaymentDataInfo;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.MilkServiceRig;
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
        StubServer server = MilkServiceRig.start();
        try {
            MilkServiceHelper helper = MilkServiceHelper.getInstance();
            MilkServiceRig.Reply payment = MilkServiceRig.call(r -> helper.getPaymentDataTrack(r, "t0101", null, false));
            assertEquals(0, payment.type);
            PaymentDataInfo info = (PaymentDataInfo) payment.data;
            assertEquals("tracks", info.getProductInfo().getProductId());

            MilkServiceRig.Reply order = MilkServiceRig.call(r -> helper.completeOrder(r, info.getStoreUrl() + info.getNotifyUrl(), "receipt"));
            assertNotEquals(0, order.type);
            assertEquals(6012, ((ResponseModel) order.data).getResultCode());

            MilkServiceRig.Reply voucher = MilkServiceRig.call(r -> helper.registerVoucher(r, "NOSUCHCODE"));
            assertEquals(1, voucher.type);
            assertEquals(6003, voucher.extra[0]);
        } finally {
            server.stop();
        }
    }
}
