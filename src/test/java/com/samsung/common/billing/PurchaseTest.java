/*
 * Walks one signed-in account through the cart, the pay-promotion dialog, the download list and
 * the premium screen, seeding the server's store with orders, a promotion or an emptied
 * subscription list before each step. Three helpers carry the navigation: toCart searches and
 * sends all results to the cart, row finds a list child showing a title, and shown searches a view
 * tree depth-first for a visible text view with exactly that text. Each section returns to the
 * main screen with at most five Backs, so the next starts from the same place, while store changes
 * last for the rest of the test.
 */
package com.samsung.common.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.database.Cursor;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.samsung.common.provider.RadioMediaStore;
import com.samsung.my.activity.MyPremiumActivity;
import com.samsung.radio.activity.MainActivity;
import com.samsung.radio.AppRig;
import com.samsung.radio.R;
import com.samsung.store.cart.CartActivity;
import com.samsung.store.cart.CartInterface;
import com.samsung.store.download.DownloadActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Cart and purchase, and the premium screen, signed in and tapped to from the main screen. Nothing is ever paid: the
 * country feature set sends purchases and voucher codes to the program's install-the-music-app notice.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PurchaseTest {

    /**
     * Two found songs sent to the cart from the search results are listed with their prices and Buy ends unpaid; an owned
     * song in the cart goes from Buy to the download list, and a pay promotion's Download offers the promotion; the
     * premium screen from the My tab shows the subscription the account holds and the server's products page, and
     * refuses a voucher code.
     */
    @Test
    public void cartBuyEndsUnpaidAndPremiumTabsShowSubscriptionsAndProducts() throws Exception {
        // Set before the rig starts, so the activities open in touch mode, as after a finger tap,
        // which governs focus and selection.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        try (AppRig rig = AppRig.startToMainScreen()) {
            // The phone has room for downloads (the cart checks before buying).
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 500000, 500000);
            // A subscription the account bought elsewhere (the billing stand-in sells nothing here).
            rig.server.getApi().store.recordOrder("pr02");
            rig.signIn("alice@example.com");
            toCart(rig, "walk", "Midnight Walk");
            // The account holds a download pack: the cart opens on its downloads page, which lists the songs to download.
            rig.await(() -> rig.view(R.id.cart_subscription_tv_available) != null);
            TextView left = rig.view(R.id.cart_subscription_tv_available);
            // contentEquals compares the shown CharSequence directly, so a styled text still
            // matches.
            rig.await(() -> "30".contentEquals(left.getText()));
            // The recycler is found from the counter's grandparent, so the search stays on this
            // page and not another page's list with the same id.
            View downloads = ((View) left.getParent().getParent()).findViewById(R.id.cart_recycler_view);
            rig.await(() -> row(downloads, "Midnight Walk") != null && row(downloads, "Moonwalk Money") != null);
            AppRig.assertOnScreen(downloads);
            rig.assertAbove(row(downloads, "Moonwalk Money"), ((View) downloads.getParent().getParent()).findViewById(R.id.list_option_popup));

            rig.tap(rig.app.getString(R.string.cart_tab_subscription));
            // Three parents up from the total reach the Buy page's root, which scopes the lookups
            // that follow.
            View cart = (View) rig.view(R.id.tvTotal).getParent().getParent().getParent();
            AppRig.assertOnScreen(cart);
            View list = cart.findViewById(R.id.cart_recycler_view);
            rig.await(() -> row(list, "Midnight Walk") != null && row(list, "Moonwalk Money") != null);
            for (String title : Arrays.asList("Midnight Walk", "Moonwalk Money")) {
                // Each price is read from inside its own row, so prices of different rows cannot
                // be mixed.
                assertEquals(title, "700", ((TextView) row(list, title).findViewById(R.id.tvPrice)).getText().toString());
            }
            // The two 700 prices summed and grouped with a comma.
            assertEquals("1,400", ((TextView) rig.top().findViewById(R.id.tvTotal)).getText().toString());
            rig.assertAbove(row(list, "Moonwalk Money"), cart.findViewById(R.id.list_option_popup)); // the menu leaves the rows in sight
            ViewPager pager = rig.view(R.id.cart_view_pager);
            // The pager is now on the Buy songs page; page 0 is Subscription.
            assertEquals("Buy songs", pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
            assertEquals("Subscription", pager.getAdapter().getPageTitle(0).toString());

            // Delete asks about the selected songs; its Cancel keeps them.
            rig.tap(shown(cart, rig.app.getString(R.string.delete)));
            rig.await("Remove the selected items from the cart?");
            rig.tap("Cancel");
            rig.settle();
            assertNotNull(row(list, "Midnight Walk"));

            // Like Delete above, Buy is looked up only among visible views under the Buy page, so
            // a same-text view on another page is never tapped.
            rig.tap(shown(cart, rig.app.getString(R.string.menu_buy_song)));
            rig.await(rig.app.getString(R.string.individual_purchase));
            assertNotNull(rig.find("Cancel"));
            rig.tap("OK");
            rig.await(rig.app.getString(R.string.install_usm_detail));
            // Both songs stay in the cart and the purchased-tracks table stays empty: the proof
            // that nothing was bought.
            assertEquals(2, CartInterface.getCartItemCount(rig.app));
            // try-with-resources closes the cursor even if the count assertion fails.
            try (Cursor owned = rig.app.getContentResolver().query(RadioMediaStore.PurchasedTracks.getContentUri(), null, null, null, null)) {
                assertEquals("nothing bought", 0, owned.getCount());
            }

            // Bought on another phone, a song in the cart, selected alone, is downloaded again from Buy: the download list
            // takes it.
            for (int i = 0; i < 5 && !(rig.top() instanceof MainActivity); i++) {
                rig.back();
            }
            rig.server.getApi().store.recordOrder("t0301");
            // Setting payPromotion makes the server run a promotion, whose banner is awaited
            // before Buy.
            rig.server.getApi().store.payPromotion = "sp01";
            toCart(rig, "corner", "Blue Corner");
            rig.tap("OK"); // the cart's notice that the owned song is not for sale
            rig.tap(rig.app.getString(R.string.cart_tab_subscription));
            // The Buy page's root again, for this new cart screen.
            View buyPage = (View) rig.view(R.id.tvTotal).getParent().getParent().getParent();

            // A pay promotion runs: Buy offers it. Its close only closes; its Download takes the promotion (with no pay
            // app on the phone, its page).
            rig.await(() -> rig.view(R.id.promotion_banner) != null);
            rig.tap(shown(buyPage, rig.app.getString(R.string.menu_buy_song)));
            rig.assertAbove(rig.view(R.id.dialog_title), rig.view(R.id.btn_close)); // title, notice and prices read before the buttons
            rig.assertAbove(rig.view(R.id.txt_normal_price), rig.view(R.id.btn_close));
            rig.tap(rig.app.getString(R.string.close));
            // Neither tag may remain: Close dismisses the promotion dialog and opens no web page.
            assertNull(rig.top().getFragmentManager().findFragmentByTag("paypromotion"));
            assertNull(rig.top().getFragmentManager().findFragmentByTag("webView"));
            rig.tap(shown(buyPage, rig.app.getString(R.string.menu_buy_song)));
            rig.tap(rig.app.getString(R.string.download));
            DialogFragment promotion = (DialogFragment) rig.top().getFragmentManager().findFragmentByTag("webView");
            // The WebView shadow records the loaded URL without rendering it.
            String offer = shadowOf((WebView) promotion.getDialog().findViewById(R.id.webViewDialog)).getLastLoadedUrl();
            assertTrue(offer, offer.startsWith(rig.server.getBaseUrl() + "product/intro.html?"));
            promotion.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Select all in toCart selected every song; tapping these two clears them, leaving the
            // owned song for Buy.
            rig.tap(shown(buyPage, "Midnight Walk"));
            rig.tap(shown(buyPage, "Moonwalk Money"));
            rig.tap(shown(buyPage, rig.app.getString(R.string.menu_buy_song)));
            rig.await(rig.app.getString(R.string.cart_delete_message));
            rig.tap("OK");
            rig.awaitScreen(DownloadActivity.class);
            rig.await("Blue Corner");
            // Its stop-all button tapped and Back pressed at once: the list goes before the button comes on again.
            rig.view(R.id.icon).performClick();
            rig.back();
            rig.idle(500);

            // An owned song at the end of a long cart reads Free on the downloads page once scrolled to.
            for (int i = 0; i < 5 && !(rig.top() instanceof MainActivity); i++) {
                rig.back();
            }
            rig.server.getApi().store.recordOrder("t0701");
            toCart(rig, "hall", "Hall Take 1");
            rig.tap("OK"); // the cart's notice of the songs it cannot sell
            // A RecyclerView holds children only for rows in view, so without the scroll row would
            // not find the last song.
            rig.scrollTo("Hall Take 1");
            View longCart = ((View) rig.view(R.id.cart_subscription_tv_available).getParent().getParent()).findViewById(R.id.cart_recycler_view);
            // shown returns null for a hidden label, so this checks Free is visible, not merely
            // set.
            assertNotNull(shown(row(longCart, "Hall Take 1"), rig.app.getString(R.string.cart_free)));

            // Back to the main screen, then the premium screen from the My tab's account card.
            for (int i = 0; i < 5 && !(rig.top() instanceof MainActivity); i++) {
                rig.back();
            }
            rig.tap(R.id.account_action);
            // Settling on each poll lets the steps that open the premium screen run until it is on
            // top.
            rig.await(() -> {
                rig.settle();
                return rig.top() instanceof MyPremiumActivity;
            });

            rig.tap(rig.app.getString(R.string.TPOP_SUBSCRIPTIONS));
            View subscriptions = rig.top().findViewById(R.id.recycler_view);
            // The row is awaited because the subscription list fills asynchronously after the tab
            // opens.
            rig.await(() -> row(subscriptions, "Streaming and 30 downloads") != null);
            rig.tap(row(subscriptions, "Streaming and 30 downloads"));
            for (String line : Arrays.asList("Downloads : 0 of 30", "Streaming : Unlimited", "Status : Active")) {
                AppRig.assertOnScreen(rig.await(line)); // each line of the subscription has room
            }
            rig.back();

            rig.tap(rig.app.getString(R.string.TPOP_PRODUCTS));
            WebView products = rig.view(R.id.webview);
            rig.await(() -> shadowOf(products).getLastLoadedUrl() != null);
            String url = shadowOf(products).getLastLoadedUrl();
            assertTrue(url, url.startsWith(rig.server.getBaseUrl() + "product/intro.html?access_token="));
            // Fetches the same URL from the server the rig runs, the page the WebView was told to
            // load.
            try (InputStream page = new URL(url).openStream()) {
                String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
                for (String product : Arrays.asList("Unlimited streaming", "Streaming and 30 downloads", "30 downloads")) {
                    // Matching ">" + product + "</a>" requires each product to be a link's whole
                    // text.
                    assertTrue(product, html.contains(">" + product + "</a>"));
                }
            }

            rig.tap(rig.app.getString(R.string.VOUCHERS));
            rig.type(R.id.input_edit_text, "NOSUCHCODE");
            rig.tap(rig.app.getString(R.string.voucher_register));
            // The no-app notice replaces any registration: the typed code is still there and the
            // voucher list stays hidden.
            rig.await(rig.app.getString(R.string.p2_no_installed_msg));
            assertNotNull(rig.find("NOSUCHCODE"));
            assertEquals(View.GONE, rig.top().findViewById(R.id.voucherlist).getVisibility());

            // Once the subscription has ended, the Subscriptions tab offers the products: See products turns the same
            // premium screen to them, and Back leaves it for the main screen.
            rig.server.getApi().store.subscriptions.clear();
            // The premium screen is left and reopened so it is built again after the subscriptions
            // were cleared.
            rig.back();
            rig.tap(R.id.account_action);
            MyPremiumActivity premium = rig.awaitScreen(MyPremiumActivity.class);
            rig.tap(rig.app.getString(R.string.TPOP_SUBSCRIPTIONS));
            rig.tap(rig.app.getString(R.string.premium_go_products));
            rig.await(() -> rig.view(R.id.webview) != null);
            // assertSame shows See products switched tabs inside the same activity instead of
            // starting another.
            assertSame(premium, rig.top());
            rig.back();
            // One Back from the products page must reach the main screen.
            assertTrue(rig.top() instanceof MainActivity);
        }
    }

    /** From the main screen, the songs found for that query (one of them that title), all selected, to the cart with Download. */
    private static void toCart(AppRig rig, String query, String title) throws Exception {
        rig.tap("Search");
        rig.type(R.id.searchbar_edit_text, query);
        rig.tap(R.id.search_button);
        // Waiting for the title ensures the results are loaded before Select all.
        rig.await(title);
        rig.tap(rig.app.getString(R.string.select_all_text));
        rig.tap(rig.app.getString(R.string.download));
        // Download from the search results opens the cart screen.
        rig.awaitScreen(CartActivity.class);
    }

    /** The list row that shows that title, or null. */
    private static View row(View list, String title) {
        // Only direct children are searched, and only rows currently laid out are children; a view
        // that is not a group gives null at once.
        for (int i = 0; list instanceof ViewGroup && i < ((ViewGroup) list).getChildCount(); i++) {
            View row = ((ViewGroup) list).getChildAt(i);
            // shown searches the whole row, so the title may sit in any nested view.
            if (shown(row, title) != null) {
                return row;
            }
        }
        return null;
    }

    /** The shown text view in it that shows that text, or null. */
    private static View shown(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // A hidden match yields null only for itself; the caller's loop goes on, so a visible
            // duplicate elsewhere is still found. isShown also requires every ancestor to be
            // visible.
            return view.isShown() ? view : null;
        }
        // Depth-first in child order; the first visible match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
