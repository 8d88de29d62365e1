/*
 * Playlist source with optional credentials; is_global and device_id map same-named JSON keys,
 * while isEnabled, the only mutable field, defaults to true.
 */
package com.obsalor.sa4splayer.models

import com.google.gson.annotations.SerializedName

data class PlaylistSource(
    val name: String,
    val url: String,
    val type: String,
    val username: String? = null,
    val password: String? = null,
    @SerializedName("is_global") val is_global: Boolean = false,
    @SerializedName("device_id") val device_id: String? = null,
    var isEnabled: Boolean = true
)
