/*
 * Checks that a recorded full-version purchase makes the main screen hide its ad and drop the
 * upgrade entry. The purchase goes into BillingClient's shared purchases list before the activity
 * starts. The list is cleared after each test, so other tests run unpaid.
 */
package com.android.billingclient.api

import android.view.View
import nl.dorvoza.regenmelding.Host
import nl.dorvoza.regenmelding.R
import nl.dorvoza.regenmelding.components.MainActivity
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * With the full version bought (which only a test can do here), the ad and the upgrade go.
 */
@RunWith(RobolectricTestRunner::class)
class PaidTest {
    @After
    fun unpay() = BillingClient.purchases.clear()

    @Test
    fun paidHidesTheAdAndTheUpgrade() {
        Host.server
        BillingClient.purchases.add(Purchase(listOf("full_version"), "test-token", Purchase.PurchaseState.PURCHASED))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val ad = activity.findViewById<View>(R.id.ad)!!
        // The purchase takes effect after startup, so both conditions are polled together.
        Host.waitUntil { ad.visibility == View.GONE && activity.findViewById<View>(R.id.upgrade_full_version) == null }
        assertNull(activity.findViewById<View>(R.id.upgrade_full_version))
    }
}
