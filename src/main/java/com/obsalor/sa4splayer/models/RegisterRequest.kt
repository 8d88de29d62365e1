/*
 * Registration payload of device details; every field is required and non-null.
 */
package com.obsalor.sa4splayer.models

data class RegisterRequest(
    val device_id: String,
    val mac_address: String,
    val app_id: Int,
    val model: String,
    val android_version: String,
    val package_name: String
)
