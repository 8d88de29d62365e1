/*
 * Turns a content type function per group into a lookup by list index.
 */
package com.obsalor.sa4splayer

import androidx.media3.common.Tracks

internal class SubtitleItemContentType(
  val contentType: (Tracks.Group) -> Any?,
  val items: List<Tracks.Group>
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? =
    contentType(items[index])

}
