/*
 * Draws one season card of a lazy grid. The season number at the index is shown as "Season N", and
 * its episode count comes from that season's list in seasonsWithCount.
 */
package com.obsalor.sa4splayer

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.obsalor.sa4splayer.models.Playlist
import java.util.SortedMap

internal class SeasonGridItem(
    private val items: List<Int>,
    private val seasonsWithCount: SortedMap<Int, List<Playlist>>,
    private val themeColor: Long,
    private val selectedSeason: MutableState<String?>
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val season = items[index]
        // A season with no entry in the map shows 0 episodes; for example, season 3 with no key
        // gives a count of 0.
        val episodeCount = seasonsWithCount[season]?.size ?: 0
        // The action is remembered by season only, so selectedSeason is captured at the first
        // build.
        val action = remember(season) { SeasonSelectAction(season, selectedSeason) }
        SeasonCard(
            seasonName = "Season $season",
            episodeCount = episodeCount,
            colorLong = themeColor,
            onClick = action
        )
    }
}
