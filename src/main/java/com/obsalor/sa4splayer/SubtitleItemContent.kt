/*
 * Shows every text track of one group as a full-width button labelled by its language. Tapping a
 * button turns text tracks on, forces that track through the shared DefaultTrackSelector, and then
 * calls onDismiss.
 */
package com.obsalor.sa4splayer

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector

internal class SubtitleItemContent(
  private val items: List<Tracks.Group>,
  private val trackSelector: DefaultTrackSelector,
  private val onDismiss: () -> Unit,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope,index: Int) {
    val group = items[index]
    for (trackIndex in 0 until group.length) {
      val format = group.getTrackFormat(trackIndex)
      val isSelected = group.isTrackSelected(trackIndex)
      // A format with no language tag still gets a readable label, so a track is never shown with
      // an empty name.
      val lang = format.language ?: "Unknown Language"

      TextButton(
        onClick = {
          trackSelector.setParameters(
            trackSelector.buildUponParameters()
              .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
              .setOverrideForType(
                TrackSelectionOverride(group.mediaTrackGroup, trackIndex)
              )
              .build()
          )
          onDismiss()
        },
        modifier = Modifier.fillMaxWidth()
      ) {
        Text(
          text = "$lang${if (isSelected) " ✓" else ""}",
          color = if (isSelected) Color.Cyan else Color.White
        )
      }
    }
  }
}
