/*
 * Holds the JSON reply of the device activation and status calls.
 */
package com.obsalor.sa4splayer.models

data class ActivateResponse(
    val status: String,
    val message: String,
    val token: String?,
    val expires_at: String?
)
