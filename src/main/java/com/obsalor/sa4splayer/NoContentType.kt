/*
 * Gives every item, of any type, the same null content type.
 */
package com.obsalor.sa4splayer

internal object NoContentType : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = null
}
