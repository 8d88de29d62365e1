/*
 * A named EPG source and its URL, from the playlists response.
 */
package com.obsalor.sa4splayer.models

data class EpgSource(
    val name: String,
    val url: String
)
