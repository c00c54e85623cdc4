/*
 * Runs the app in Robolectric from the main screen and follows sign-in through AppRig, which
 * records intents sent outside the app in rig.outside and lets the test answer them as the account
 * app would. The test first cancels the add-account screen from two entry points and checks the
 * user stays signed out. It then signs in and checks the My tab and the account card, and finally
 * signs out through the account manager and a broadcast before signing in as a second account.
 */
package com.samsung.common.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.msc.sa.service.RequestService;
import com.samsung.common.activity.BaseAppCompatActivity;
import com.samsung.common.model.UserInfo;
import com.samsung.radio.AppRig;
import com.samsung.radio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Sign-in from the My tab (and from the restricted content dialog). With no account on the phone, Sign in opens the account
 * app's add-account screen; backed out of, the user stays signed out. With the account added there, the account app's
 * request service (stand-in) gives a token for it, the server signs that account in, and the My tab shows it; a tap on its
 * card opens the account's settings. Signed out in the account app, the user signs in as a second account, and the server
 * signs that one in.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SignInTest {

    @Test
    public void signInFromMyTabOpensTheAddAccountScreenAndEndsWithTheSignedInUserOnMyTab() throws Exception {
        try (AppRig rig = AppRig.startToMainScreen()) {
            // Signed out, Sign in on the restricted content dialog (explicit content in settings) opens that screen too.
            rig.tap(rig.app.getString(R.string.main_tab_my));
            rig.tap(rig.scrollTo(rig.app.getString(R.string.settings)));
            rig.tap(rig.scrollTo(rig.app.getString(R.string.settings_explicit_content)));
            rig.await(rig.app.getString(R.string.restricted_content));
            rig.tap(rig.app.getString(R.string.sign_in));
            // The Sign in tap leaves the app, so its intent is taken from the recorded outgoing
            // list.
            Intent fromDialog = rig.outside.remove(0);
            assertEquals("com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT", fromDialog.getAction());
            // A canceled result with no data is what the app gets when the user backs out of the
            // add-account screen.
            rig.answer(fromDialog, Activity.RESULT_CANCELED, null);
            rig.back();

            rig.tap(rig.app.getString(R.string.main_tab_my));
            rig.tap(rig.app.getString(R.string.sign_in));
            // Exactly one intent must leave, so a single tap never opens the add-account screen
            // twice.
            assertEquals(1, rig.outside.size());
            Intent addAccount = rig.outside.remove(0);
            assertEquals("com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT", addAccount.getAction());
            // The request must name this app's package in the mypackage extra.
            assertEquals(rig.app.getPackageName(), addAccount.getStringExtra("mypackage"));
            rig.answer(addAccount, Activity.RESULT_CANCELED, null);
            // Gives the canceled result time to be handled before checking that nothing else was
            // sent.
            rig.idle(1000);
            assertTrue(rig.outside.isEmpty());
            assertNotNull(rig.find(rig.app.getString(R.string.sign_in)));
            // A user with no email shows the signed-out state is unchanged.
            assertNull(((BaseAppCompatActivity) rig.top()).getMilkServiceHelper().getUser().getEmail());

            rig.signIn("alice@example.com");
            UserInfo user = ((BaseAppCompatActivity) rig.top()).getMilkServiceHelper().getUser();
            // After sign-in the user id equals the account's name and the user is a free user.
            assertEquals("alice@example.com", user.getUserId());
            assertEquals(UserInfo.FREE_USER, user.getUserType());
            // Once signed in, the My tab shows a learn more entry in place of Sign in.
            assertNotNull(rig.find(rig.app.getString(R.string.learn_more)));
            assertNull(rig.find(rig.app.getString(R.string.sign_in)));

            rig.tap("alice@example.com"); // the account card opens the account app's settings, where the user signs out
            // The most recent outgoing intent must be the one that opens the account settings.
            assertEquals("com.msc.action.samsungaccount.accountsetting", rig.outside.remove(rig.outside.size() - 1).getAction());

            // Signed out there, the user signs in as another account: the server signs that one in.
            AccountManager.get(rig.app).removeAccountExplicitly(new Account("alice@example.com", RequestService.ACCOUNT_TYPE));
            // The account is removed before the sign-out broadcast, so the app finds no account
            // when it reacts.
            rig.app.sendBroadcast(new Intent("android.intent.action.SAMSUNGACCOUNT_SIGNOUT_COMPLETED"));
            // Waits for the Sign in entry to return, which shows the app dropped the first user.
            rig.await(rig.app.getString(R.string.sign_in));
            rig.signIn("bob@example.com");
            // The new user id must be the second account, not the first one carried over.
            assertEquals("bob@example.com", ((BaseAppCompatActivity) rig.top()).getMilkServiceHelper().getUser().getUserId());
        }
    }
}
