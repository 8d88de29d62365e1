/*
 * Checks three dashboard rules through their plain functions: parsing series names, ordering
 * episodes, and the PIN gate before a playlist plays.
 */
package com.obsalor.sa4splayer

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import com.obsalor.sa4splayer.models.Playlist
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DashboardRulesTest {
    @Test
    fun parseSeriesReadsTitleSeasonAndEpisode() {
        assertEquals(SeriesInfo("Show", 1, 2), parseSeries("Show S01E02"))
        assertEquals(SeriesInfo("The.Show", 2, 10), parseSeries("The.Show.s2e10.1080p"))
        // With no season or episode marker the whole trimmed name is the title, with season 1 and
        // episode 0.
        assertEquals(SeriesInfo("Plain Movie", 1, 0), parseSeries(" Plain Movie "))
    }

    @Test
    fun episodesSortByEpisodeNumber() {
        val names = listOf("Show S01E10", "Show S01E02", "Show S01E01").map { Playlist(it, it, "series") }
            .sortedWith(DashboardEpisodeComparator()).map { it.name }
        // Episode numbers compare as numbers, so E10 sorts after E02.
        assertEquals(listOf("Show S01E01", "Show S01E02", "Show S01E10"), names)
    }

    @Test
    fun adultMatchIgnoresCaseButUnlockNeedsTheExactCategory() {
        val unlocked = mutableStateListOf("adult movies")
        val played = mutableListOf<String>()
        val showPin = mutableStateOf(false)
        fun play(category: String?) = PlaylistPlayAction(
            Playlist("A", "u", "live", category), unlocked, emptyList(), { p, _ -> played += p.url }, mutableStateOf(null),
            mutableStateOf(emptyList()), mutableStateOf(""), mutableStateOf(true), showPin
        )()
        // This category differs from the unlocked entry only in case, yet the PIN is asked for and
        // nothing plays.
        play("ADULT Movies")
        assertTrue(showPin.value)
        assertTrue(played.isEmpty())
        showPin.value = false
        play(null)
        play("Kids XXX-free")
        // Only one of the two calls above plays; after that exact category is unlocked, both later
        // calls play and the count reaches 3.
        assertEquals(1, played.size)
        unlocked += "Kids XXX-free"
        play("Kids XXX-free")
        play("News")
        assertEquals(3, played.size)
    }
}
