/*
 * Server reply bundling a status, playlists, and optional EPG and playlist sources.
 */
package com.obsalor.sa4splayer.models

data class PlaylistResponse(
    val status: String,
    val epg_sources: List<EpgSource>? = emptyList(),
    val sources: List<PlaylistSource>? = emptyList(),
    val playlists: List<Playlist>
)
