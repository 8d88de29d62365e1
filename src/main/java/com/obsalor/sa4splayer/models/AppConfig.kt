/*
 * Holds branding and subscription settings from the config reply; Gson skips the constructor, so
 * missing keys leave fields null.
 */
package com.obsalor.sa4splayer.models

data class AppConfig(
    val app_name: String,
    val theme_color: String,
    val logo_url: String,
    val splash_image: String,
    val api_domain: String,
    val version: String?,
    val update_url: String? = null,
    val expiry_message: String? = null,
    val subscription: SubscriptionInfo?
)
