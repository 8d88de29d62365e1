/*
 * Maps a grid index to its item, then returns that item's content type.
 */
package com.obsalor.sa4splayer

class DashboardGridContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) {
    operator fun invoke(index: Int): Any? = contentType(items[index])
}
