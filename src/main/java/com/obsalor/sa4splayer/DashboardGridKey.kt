/*
 * Maps a grid index to its item, then returns the key lambda's key.
 */
package com.obsalor.sa4splayer

class DashboardGridKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) {
    operator fun invoke(index: Int): Any = key(items[index])
}
