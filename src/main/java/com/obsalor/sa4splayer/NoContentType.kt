package com.obsalor.sa4splayer

/**
 * Returns null for any item, so every item shares one content type.
 */
private object NoContentType : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = null
}
