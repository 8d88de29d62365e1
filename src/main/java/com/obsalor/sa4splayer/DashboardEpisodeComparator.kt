/*
 * Orders playlists by the episode that parseSeries reads from each name, ascending, via
 * compareValues.
 */
package com.obsalor.sa4splayer

import com.obsalor.sa4splayer.models.Playlist

class DashboardEpisodeComparator : Comparator<Playlist> {
    override fun compare(a: Playlist, b: Playlist): Int {
        return compareValues(parseSeries(a.name).episode, parseSeries(b.name).episode)
    }
}
