/*
 * Finds a grid key by index by applying key to items[index].
 */
package com.obsalor.sa4splayer

private class FirstGroupKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
