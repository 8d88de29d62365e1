/*
 * One playlist entry parsed via Gson; name, url and type are required, and the other fields are
 * optional, with category defaulting to "General".
 */
package com.obsalor.sa4splayer.models

import com.google.gson.annotations.SerializedName

data class Playlist(
    val name: String,
    val url: String,
    val type: String,
    val category: String? = "General",
    val logo: String? = null,
    val epg_id: String? = null,
    val username: String? = null,
    val password: String? = null,
    @SerializedName("source_name") val source_name: String? = null
)
