package com.obsalor.sa4splayer.models

/**
 * The device's account as the panel sends it with the config; every field may be null.
 */
data class SubscriptionInfo(
    val status: String?,
    val expires_at: String?,
    val passcode: String?,
    val parental_pin: String?
)
