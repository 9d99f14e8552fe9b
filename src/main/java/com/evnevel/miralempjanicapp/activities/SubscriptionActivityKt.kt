package com.evnevel.miralempjanicapp.activities

/**
 * Key looked up in purchaserInfo.entitlements after a purchase.
 */
internal const val ENTITLEMENTS_IDENTIFIER = "premium_access"

/**
 * Only the current offering's package with this identifier gets purchased.
 */
internal const val PACKAGE_IDENTIFIER = "premium_package"
