/*
 * Content-type callback that ignores its item and always returns null.
 */
package com.obsalor.sa4splayer

object DashboardNoContentType {
    operator fun invoke(item: Any?): Nothing? = null
}
