/*
 * Draws one series card in the dashboard grid. The index picks a series title, the episode count
 * comes from the tab-filtered playlists, and the logo comes from the first matching entry in the
 * final playlists. The click action is remembered per title and holds the shared selected-title
 * and search-query states.
 */
package com.obsalor.sa4splayer

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

import com.obsalor.sa4splayer.models.Playlist

class DashboardSeriesGridItem(
    private val items: List<String>,
    private val tabFilteredPlaylists: List<Playlist>,
    private val finalPlaylists: List<Playlist>,
    private val themeColor: Color,
    private val selectedSeriesTitle: MutableState<String?>,
    private val searchQuery: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val seriesTitle = items[index]
        // Number of episodes in the current tab that belong to this series
        val episodeCount = tabFilteredPlaylists.count { parseSeries(it.name).title == seriesTitle }
        // first throws if no final playlist parses to this title, so items may only hold titles
        // present in finalPlaylists.
        val firstEpisode = finalPlaylists.first { parseSeries(it.name).title == seriesTitle }
        val logo = firstEpisode.logo
        val onClick = remember(seriesTitle) {
            SeriesSelectAction(seriesTitle, selectedSeriesTitle, searchQuery)
        }
        SeriesCard(seriesTitle, logo, episodeCount, themeColor, onClick)
    }
}
