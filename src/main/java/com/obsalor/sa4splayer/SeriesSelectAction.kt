/*
 * Click callback that selects the captured series title and also empties the shared search query.
 */
package com.obsalor.sa4splayer

import androidx.compose.runtime.MutableState

internal class SeriesSelectAction(
    private val sTitle: String,
    private val selectedSeriesTitle: MutableState<String?>,
    private val searchQuery: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        selectedSeriesTitle.value = sTitle
        searchQuery.value = ""
    }
}
