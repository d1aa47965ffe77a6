/*
 * Drives GooglePlayBillingAPI on a set-up BaseActivity, with a callback that records each outcome
 * as the SKU bought or the word failure. A purchase pays only after
 * BillingClient.approveNextPurchaseForTest names its SKU. Otherwise the hint count stays the same
 * and no callback fires.
 */
package com.garnera.billingAPI3;

import static org.junit.Assert.*;

import com.android.billingclient.api.BillingClient;
import com.garnera.dailywordpuzzle.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testhost.Host;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayBillingAPITest {
    ActivityController<BaseActivity> controller;
    BaseActivity activity;
    GooglePlayBillingAPI billing;
    /**
     * Filled by the callback in arrival order; left empty when no outcome was reported.
     */
    final List<String> outcomes = new ArrayList<>();

    @Before
    public void setUp() {
        Host.registerSounds();
        controller = Robolectric.buildActivity(BaseActivity.class).setup();
        activity = controller.get();
        billing = new GooglePlayBillingAPI(activity);
        billing.setCallback(new GooglePlayBillingAPI.PurchaseCallback() {
            public void onSuccess(String sku) { outcomes.add(sku); }
            public void onFailure() { outcomes.add("failure"); }
        });
        // Lets work posted while the billing object was created finish before a test buys.
        Host.idle();
    }

    @After
    public void tearDown() {
        controller.close();
    }

    @Test
    public void hintPurchaseStaysUnpaid() {
        int before = activity.getHintEarned();
        billing.purchaseHints(50);
        Host.idle();
        assertEquals(before, activity.getHintEarned());
        assertTrue(outcomes.isEmpty());
    }

    @Test
    public void testApprovedPurchaseAddsItsHints() {
        int before = activity.getHintEarned();
        BillingClient.approveNextPurchaseForTest(billing.hundredHintsSku);
        billing.purchaseHints(100);
        Host.idle();
        assertEquals(before + 100, activity.getHintEarned());
        // The success callback reports exactly the approved SKU, once.
        assertEquals(List.of(billing.hundredHintsSku), outcomes);

        // The approval covers one purchase only, so a repeat purchase adds nothing.
        billing.purchaseHints(100);
        Host.idle();
        assertEquals(before + 100, activity.getHintEarned());
    }
}
