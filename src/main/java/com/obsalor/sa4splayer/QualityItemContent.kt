/*
 * Shows every track of one group as a full-width button labelled by its pixel height. Tapping a
 * button forces that track through the shared DefaultTrackSelector and then calls onDismiss.
 */
package com.obsalor.sa4splayer

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector

internal class QualityItemContent(
  private val items: List<Tracks.Group>,
  private val trackSelector: DefaultTrackSelector,
  private val onDismiss: () -> Unit,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope,index: Int) {
    val group = items[index]
    for (trackIndex in 0 until group.length) {
      val format = group.getTrackFormat(trackIndex)
      // Selection is read from the group at composition time, so the check mark and cyan colour
      // follow what the player reports rather than the button last tapped.
      val isSelected = group.isTrackSelected(trackIndex)

      TextButton(
        onClick = {
          trackSelector.setParameters(
            trackSelector.buildUponParameters()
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
          text = "${format.height}p" + if (isSelected) " ✓" else "",
          color = if (isSelected) Color.Cyan else Color.White
        )
      }
    }
  }
}
