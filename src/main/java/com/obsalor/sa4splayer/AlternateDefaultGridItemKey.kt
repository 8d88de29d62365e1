/*
 * Key function that ignores its item and always returns null.
 */
package com.obsalor.sa4splayer

private object AlternateDefaultGridItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
