/*
 * Turns a key function per group into a lookup by list index over items.
 */
package com.obsalor.sa4splayer

import androidx.media3.common.Tracks

internal class QualityItemKey(
  private val key: (Tracks.Group) -> Any,
  private val items: List<Tracks.Group>
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? =
    key(items[index])

}
