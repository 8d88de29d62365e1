/*
 * Click callback that writes its captured category into the shared selected-category state each
 * time it is invoked.
 */
package com.obsalor.sa4splayer

import androidx.compose.runtime.MutableState

internal class CategorySelectAction(
    private val category: String,
    private val selectedCategory: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        selectedCategory.value = category
    }
}
