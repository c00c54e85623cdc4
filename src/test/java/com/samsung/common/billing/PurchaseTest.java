package com.samsung.common.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.purchase.PaymentDataInfo;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.ServiceTestSupport;
import com.samsung.store.cart.CartInterface;
import com.samsung.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/** A track added to the cart as CartActivity asks it, a track purchase as SamsungBilling drives it, and a voucher: the billing stand-in never takes payment. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PurchaseTest {

    @Test
    public void purchaseEndsUnpaidAndUnknownVoucherIsRefused() throws Exception {
        StubServer server = ServiceTestSupport.startServer();
        try {
            MilkServiceHelper helper = MilkServiceHelper.getInstance();
            ServiceTestSupport.Reply cart = new ServiceTestSupport.Reply();
            helper.getOrderTrackDownloadVerification(cart, "t0101");
            cart.get(1);
            assertTrue(CartInterface.getAllCartIds(RuntimeEnvironment.getApplication()).contains("t0101"));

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
