/*
 * Adapts an item-based content-type function into an index-based lookup over items.
 */
package com.obsalor.sa4splayer

internal class GridItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
