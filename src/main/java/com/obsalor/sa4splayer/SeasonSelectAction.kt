/*
 * Click callback that stores "Season N" in the selected-season state; for example, 3 gives "Season
 * 3".
 */
package com.obsalor.sa4splayer

import androidx.compose.runtime.MutableState

internal class SeasonSelectAction(
    private val seasonNum: Int?,
    private val selectedSeason: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        selectedSeason.value = "Season $seasonNum"
    }
}
