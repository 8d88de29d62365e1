/*
 * Wraps the config endpoint's reply: a status string and an optional config.
 */
package com.obsalor.sa4splayer.models

data class AppConfigResponse(
    val status: String,
    val config: AppConfig?
)
