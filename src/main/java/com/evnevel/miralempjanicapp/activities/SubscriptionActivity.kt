/*
 * Lets the user buy a premium subscription through the RevenueCat Purchases SDK. onCreate wires
 * the subscribe button and starts an asynchronous offerings fetch, whose success callback stores
 * the matching package in packageItem. makePurchase then buys that package and moves on to the
 * success screen if the premium entitlement comes back active. A failed offerings load shows a
 * toast and closes the screen, as does a tap while no package is stored.
 */
package com.evnevel.miralempjanicapp.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.evnevel.miralempjanicapp.R
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.purchasePackageWith

internal const val ENTITLEMENTS_IDENTIFIER = "premium_access"

internal const val PACKAGE_IDENTIFIER = "premium_package"

class SubscriptionActivity : AppCompatActivity() {
    /**
     * Stays null until the offerings fetch succeeds with a current offering holding a package
     * named PACKAGE_IDENTIFIER; if several match, the last one seen is kept.
     */
    var packageItem: Package? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription)
        // The listener is attached before offerings load, so a tap can arrive while packageItem is
        // still null.
        findViewById<View>(R.id.activity_subscription__subscribe).setOnClickListener { makePurchase() }
        getOfferings()
    }

    private fun getOfferings() {
        Purchases.sharedInstance.getOfferingsWith(
            onError = { error ->
                Toast.makeText(this, "An unexpected error has occurred, please try again!", Toast.LENGTH_LONG).show()
                finish()
            },
            onSuccess = { offerings ->
                offerings.current?.availablePackages?.takeIf { it.isNotEmpty() }?.forEach { p ->
                    if (p.identifier == PACKAGE_IDENTIFIER) {
                        packageItem = p
                    }
                }
            })
    }

    private fun makePurchase() {
        // Covers both a tap before offerings arrive and an offering without the expected package;
        // either way the screen closes.
        if(packageItem == null) {
            Toast.makeText(this, "An unexpected error has occurred, please try again!", Toast.LENGTH_LONG).show()
            finish()
            return
        }
        // A purchase error, including the user cancelling, only shows a toast and keeps the screen
        // open for another attempt.
        Purchases.sharedInstance.purchasePackageWith(
            this,
            packageItem!!,
            onError = { error, userCancelled ->
                Toast.makeText(this, "An unexpected error has occurred, please try again!", Toast.LENGTH_LONG).show()
            },
            onSuccess = { product, purchaserInfo ->
                val entitlement = purchaserInfo.entitlements[ENTITLEMENTS_IDENTIFIER]
                if (entitlement != null && entitlement.isActive) {
                    val intent = Intent(this, OnPurchaseSuccessActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }
        )
    }

    /**
     * Takes a View so that its signature fits an onClick handler declared in a layout; it closes
     * the screen without buying.
     */
    fun onBackClickHandler(view: View) {
        finish()
    }
}
