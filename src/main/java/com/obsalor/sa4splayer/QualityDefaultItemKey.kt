/*
 * Maps any item passed in to a null key.
 */
package com.obsalor.sa4splayer

internal object QualityDefaultItemKey : (Any) -> Any? {
  override fun invoke(item: Any) = null
}
