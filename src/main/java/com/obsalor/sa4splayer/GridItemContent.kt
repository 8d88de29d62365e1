/*
 * Renders one grid cell per category name. It looks up the name by index, counts the playlists
 * behind it, and shows a CategoryCard whose click writes that name into the shared
 * selected-category state.
 */
package com.obsalor.sa4splayer

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.obsalor.sa4splayer.models.Playlist

internal class GridItemContent(
    private val items: List<Any?>,
    private val smartCategoriesMap: Map<String, List<Playlist>>,
    private val themeColor: Color,
    private val favoriteUrls: MutableState<Set<String>>,
    private val selectedCategory: MutableState<String>,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // Every item must be a String; any other type throws ClassCastException here.
        val cat = items[index] as String
        // FAVORITES counts the stored favorite urls. Other names count their map entry, giving 0
        // when the name is absent.
        val count = when (cat) {
            "FAVORITES" -> favoriteUrls.value.size
            else -> smartCategoriesMap[cat]?.size ?: 0
        }
        CategoryCard(
            category = cat,
            count = count,
            themeColor = themeColor,
            onClick = remember(cat) { CategorySelectAction(cat, selectedCategory) }
        )
    }
}
