/*
 * Registration reply; only status and message are non-null, and the other fields may be absent.
 */
package com.obsalor.sa4splayer.models

data class RegisterResponse(
    val status: String,
    val message: String,
    val activation_code: String?,
    val secret_key: String?,
    val device_status: String?,
    val passcode: String?
)
