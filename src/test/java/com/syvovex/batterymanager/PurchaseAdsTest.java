/*
 * Checks that the subscription state decides whether ads appear. Unpaid users get the banner, the
 * VIP entry and one interstitial, and a subscription made on the purchase screen removes them. The
 * purchase state is answered asynchronously through PurchaseViewModel.checkPurchase, so the tests
 * poll with waitFor, which idles the main looper and sleeps so work off the main thread can
 * finish. The BillingStandIn answers, the PurchaseStore flag and the purchase_sp preferences
 * outlive an activity, so all three are reset after every test to keep one test's purchase from
 * making another look paid.
 */
package com.syvovex.batterymanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.android.billingclient.api.BillingStandIn;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.en.quaratro.dcjwys.R;
import com.google.android.gms.ads.AdView;
import com.syvovex.batterymanager.clean.PurchaseViewModel;
import com.syvovex.batterymanager.purchase.PurchaseActivity;
import com.syvovex.batterymanager.purchase.PurchaseDialog;
import com.syvovex.batterymanager.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The remove-ads subscription and the ads of unpaid users, run through the billing and ads
 * stand-ins: the billing stand-in answers unpaid unless the test gives it a purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseAdsTest {

    /**
     * Used in both the SKU details and the purchase JSON so that the two name the same product.
     */
    private static final String SKU = "cewkg4dnb3thusoa_ad";

    /**
     * Clears all three places the paid state can be held. Leaving any one set would let a later
     * test see a paid user.
     */
    @After
    public void resetPurchase() {
        BillingStandIn.reset();
        PurchaseViewModel.PurchaseStore.setPurchased(false);
        RuntimeEnvironment.getApplication().getSharedPreferences("purchase_sp", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void unpaidUserIsAnsweredFalseAndSeesTheBanner() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // BillingStandIn has no purchase here, so the view model must answer false.
        assertEquals(Boolean.FALSE, checkPurchase(main));
        FrameLayout container = main.findViewById(R.id.status_bottom_ad_container);
        // The banner is added to the container after setup, once an ad loads, so the test waits
        // for a child.
        waitFor(() -> container.getChildCount() > 0);
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.vip_ad).getVisibility());
    }

    @Test
    public void subscribingEndsInTheSuccessDialogAndHidesTheAds() throws Exception {
        // Both the product and the purchase are given before the purchase screen is built, so its
        // setup can query the product and the click below completes with this purchase.
        BillingStandIn.giveSkuDetails(new SkuDetails("{\"productId\":\"" + SKU + "\",\"price\":\"$1.99\"}"));
        BillingStandIn.givePurchase(new Purchase("{\"productId\":\"" + SKU + "\",\"purchaseToken\":\"token-1\","
                + "\"purchaseState\":1,\"acknowledged\":false}"));
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();

        purchase.findViewById(R.id.btn_subscribe).performClick();

        // The success dialog comes only after the billing flow finishes off the main thread, hence
        // the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PurchaseDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The purchase is now recorded where a new view model can read it, so the answer is true.
        assertEquals(Boolean.TRUE, checkPurchase(purchase));

        // A new MainActivity built after the purchase must read the same stored state.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Boolean.TRUE, checkPurchase(main));
        FrameLayout container = main.findViewById(R.id.status_bottom_ad_container);
        // The status tab's own check answers on its own time: no VIP entry and no banner.
        waitFor(() -> main.findViewById(R.id.vip_ad).getVisibility() == View.GONE);
        assertEquals(0, container.getChildCount());
        // A paying user gets no interstitial loaded, so the field stays null.
        assertNull(interstitialField().get(main));
    }

    @Test
    public void interstitialShowsOnTheFirstTabChangeOnly() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // interstitialAd is private, so the test reads and writes it by reflection.
        Field field = interstitialField();
        // The interstitial loads asynchronously after setup, so the test waits until the field is
        // set.
        waitFor(() -> field.get(main) != null);
        Object ad = field.get(main);

        // The first tab change shows the loaded ad.
        main.selectTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The stand-in reports the shown ad as dismissed, on which MainActivity lets it go.
        assertNull(field.get(main));

        // Another loaded ad is not shown on a later tab change.
        field.set(main, ad);
        // The ad was put back by hand; a later tab change must leave it in the field unshown.
        main.selectTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(field.get(main));
    }

    @Test
    public void videoBroadcastsShowRewardedAds() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops earlier log lines so the reward count below starts from zero.
        ShadowLog.clear();
        // Rewards can only be seen through the helper's log line, so counting lines with that
        // message counts rewards earned.
        Callable<Long> rewards = () -> ShadowLog.getLogsForTag("RewardAdHelper").stream()
                .filter(item -> item.msg.equals("User earned the reward.")).count();

        // The rewarded ad loads after the helper's own purchase check, so the start is sent
        // until one has loaded.
        waitFor(() -> {
            // The start is sent again each round because a start sent before an ad has loaded
            // shows nothing.
            main.sendBroadcast(new Intent("ad_video_start_action"));
            return rewards.call() == 1;
        });

        // While that ad counts as showing, a start shows nothing more...
        main.sendBroadcast(new Intent("ad_video_start_action"));
        // Twenty rounds of idle plus a 10 ms sleep give about 200 ms for a second reward to turn
        // up if one would.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1L, (long) rewards.call());

        // ...until the prepare broadcast loads the next one.
        main.sendBroadcast(new Intent("ad_video_prepare_action"));
        // After the prepare broadcast the next ad needs time to load, so starts are resent until
        // the second reward is logged.
        waitFor(() -> {
            main.sendBroadcast(new Intent("ad_video_start_action"));
            return rewards.call() == 2;
        });
    }

    /**
     * Looks up the private interstitialAd field of MainActivity and opens it for reflection.
     */
    private static Field interstitialField() throws NoSuchFieldException {
        Field field = MainActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        return field;
    }

    /**
     * Turns the callback into a return value. The Kotlin lambda must return Unit.INSTANCE, and the
     * AtomicReference carries the answer from whichever thread calls back. A null value means no
     * answer yet, which is what waitFor polls on.
     */
    private static Boolean checkPurchase(Activity activity) throws Exception {
        AtomicReference<Boolean> answer = new AtomicReference<>();
        new PurchaseViewModel().checkPurchase(activity, purchased -> {
            answer.set(purchased);
            return Unit.INSTANCE;
        });
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    /** Runs the main looper, giving the coroutines on Dispatchers.IO time, until done. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // 1000 rounds with 10 ms sleeps give roughly 10 s, plus idle time, before giving up.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        // One last check after the loop, so a condition that became true during the final sleep
        // still passes; otherwise the test fails with "timed out".
        assertTrue("timed out", done.call());
    }
}
