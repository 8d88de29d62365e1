package com.obsalor.sa4splayer.models

// Request models
data class ActivateRequest(
    val device_id: String,
    val activation_code: String
)
