// Stand-in for RevenueCat's Purchases SDK, whose real one needs Google Play billing and
// RevenueCat's servers. It answers unpaid: a purchase fails unless a test's own call has set the
// entitlements that a purchase activates; its offerings hold only what a caller put there.
package com.revenuecat.purchases

import android.app.Activity

class PurchasesError(val message: String)

class EntitlementInfo(val identifier: String, val isActive: Boolean)

class PurchaserInfo(val entitlements: Map<String, EntitlementInfo>)

class Package(val identifier: String)

class Offering(val identifier: String, val availablePackages: List<Package>)

class Offerings(val current: Offering?)

class Purchases private constructor() {

    var offerings = Offerings(null)

    /** Entitlements that a purchase makes active; none, so unpaid, until a test sets them. */
    var paidEntitlements = emptySet<String>()

    companion object {
        val sharedInstance = Purchases()
    }
}

fun Purchases.getOfferingsWith(onError: (PurchasesError) -> Unit, onSuccess: (Offerings) -> Unit) {
    onSuccess(offerings)
}

fun Purchases.purchasePackageWith(
    activity: Activity,
    packageToPurchase: Package,
    onError: (PurchasesError, Boolean) -> Unit,
    onSuccess: (Package, PurchaserInfo) -> Unit
) {
    if (paidEntitlements.isEmpty()) {
        onError(PurchasesError("The purchase was not paid"), false)
        return
    }
    onSuccess(packageToPurchase, PurchaserInfo(paidEntitlements.associateWith { EntitlementInfo(it, true) }))
}
