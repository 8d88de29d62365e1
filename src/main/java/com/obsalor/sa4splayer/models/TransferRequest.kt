/*
 * The new device id and passcode for a device transfer.
 */
package com.obsalor.sa4splayer.models

data class TransferRequest(
    val new_device_id: String,
    val passcode: String
)
