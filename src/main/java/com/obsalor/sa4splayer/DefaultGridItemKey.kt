/*
 * Key function that discards its item and always yields null.
 */
package com.obsalor.sa4splayer

private object DefaultGridItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
