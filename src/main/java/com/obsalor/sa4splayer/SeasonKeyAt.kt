/*
 * Maps a grid index to the key of the season number stored there.
 */
package com.obsalor.sa4splayer

internal class SeasonKeyAt(
    private val key: (Int) -> Any,
    private val items: List<Int>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
