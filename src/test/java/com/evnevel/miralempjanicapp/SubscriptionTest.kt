package com.evnevel.miralempjanicapp

import com.evnevel.miralempjanicapp.activities.OnPurchaseSuccessActivity
import com.evnevel.miralempjanicapp.activities.SubscriptionActivity
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.Purchases
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SubscriptionTest {

    /**
     * The toast text that the app is expected to show when a purchase fails or the package it
     * wants is not offered.
     */
    private val error = "An unexpected error has occurred, please try again!"

    @Before
    fun setUp() {
        server()
        // sharedInstance lives in a companion object, so values set by one test can still be there
        // in the next; resetting both fields here makes every test start with no offering and
        // unpaid.
        Purchases.sharedInstance.offerings = Offerings(null)
        Purchases.sharedInstance.paidEntitlements = emptySet()
    }

    /**
     * The subscription activity is returned after the click, so callers can check its finishing
     * flag, its toast and the intents it started.
     */
    private fun subscribe(): SubscriptionActivity {
        val main = startMain()
        main.click(R.id.main_menu__more)
        main.click(R.id.fragment_more__subscribe)
        val subscription = main.opened(SubscriptionActivity::class.java)
        subscription.click(R.id.activity_subscription__subscribe)
        return subscription
    }

    @Test
    fun paidPurchaseOpensTheSuccessScreenWhoseCloseEndsIt() {
        Purchases.sharedInstance.offerings = Offerings(Offering("default", listOf(Package("premium_package"))))
        Purchases.sharedInstance.paidEntitlements = setOf("premium_access")
        val subscription = subscribe()
        // After a paid purchase the subscription screen finishes itself and starts the success
        // screen.
        assertTrue(subscription.isFinishing)
        val success = subscription.opened(OnPurchaseSuccessActivity::class.java)
        success.clickText("Close")
        assertTrue(success.isFinishing)
    }

    @Test
    fun unpaidPurchaseOrMissingPackageEndsInTheErrorToast() {
        Purchases.sharedInstance.offerings = Offerings(Offering("default", listOf(Package("premium_package"))))
        val unpaid = subscribe()
        // Both values sit in one list, so a failing assertion shows the toast and the finishing
        // flag together; here the screen stays open.
        assertEquals(listOf(error, false), listOf(ShadowToast.getTextOfLatestToast(), unpaid.isFinishing))
        // nextStartedActivity takes the next queued intent, so null means the screen started no
        // activity at all.
        assertNull(shadowOf(unpaid).nextStartedActivity)

        // The purchase is paid this time and only the package id differs, so the package lookup is
        // the only thing that can fail; the screen shows the error and also finishes.
        Purchases.sharedInstance.offerings = Offerings(Offering("default", listOf(Package("other_package"))))
        Purchases.sharedInstance.paidEntitlements = setOf("premium_access")
        val missing = subscribe()
        assertEquals(listOf(error, true), listOf(ShadowToast.getTextOfLatestToast(), missing.isFinishing))
        assertNull(shadowOf(missing).nextStartedActivity)
    }
}
