/*
 * Provides the grid tiles for categories, channels, series and seasons. Each public card is a thin
 * wrapper that works out its subtitle and colour and then passes them to one shared private card
 * layout. ChannelCard is the only wrapper that fills the trailing action slot, with a favourite
 * toggle whose icon, description and tint follow isFav. The shared layout adds an optional logo,
 * which is fetched and decoded off the main thread and drawn only after a load succeeds.
 */
package com.obsalor.sa4splayer

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obsalor.sa4splayer.models.Playlist
import com.obsalor.sa4splayer.ui.theme.NeonPink
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

@Composable
fun CategoryCard(category: String, count: Int, themeColor: Color, onClick: () -> Unit) =
    GridCard(category, stringResource(R.string.items_count, count), themeColor, null, onClick)

/**
 * Converts the packed ARGB Long into a Color for the title. A null category becomes an empty
 * subtitle rather than the text null.
 */
@Composable
fun ChannelCard(channel: Playlist, themeColor: Long, isFav: Boolean, onToggleFavorite: () -> Unit, onClick: () -> Unit) =
    GridCard(channel.name, channel.category.orEmpty(), Color(themeColor), channel.logo, onClick) {
        // The button only calls onToggleFavorite and the card keeps no favourite state of its own,
        // so the icon changes only when the caller recomposes with a new isFav.
        IconButton(onClick = onToggleFavorite) {
            Icon(
                imageVector = if (isFav) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                contentDescription = if (isFav) "Unfavorite" else "Favorite",
                tint = if (isFav) NeonPink else Color.Gray
            )
        }
    }

@Composable
fun SeriesCard(title: String, logo: String?, episodeCount: Int, themeColor: Color, onClick: () -> Unit) =
    GridCard(title, stringResource(R.string.items_count, episodeCount), themeColor, logo, onClick)

@Composable
fun SeasonCard(seasonName: String, episodeCount: Int, colorLong: Long, onClick: () -> Unit) =
    GridCard(seasonName, stringResource(R.string.items_count, episodeCount), Color(colorLong), null, onClick)

@Composable
private fun GridCard(
    title: String,
    subtitle: String,
    color: Color,
    logo: String?,
    onClick: () -> Unit,
    action: @Composable () -> Unit = {}
) {
    // The fixed 96dp height keeps every tile in a grid row the same size, whether or not it has a
    // logo or a two-line title.
    Card(
        onClick = onClick,
        modifier = Modifier.padding(6.dp).fillMaxWidth().height(96.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF1A1A2E))
    ) {
        Row(modifier = Modifier.fillMaxSize().padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
            // A null or blank logo skips the image composable entirely, so no network request is
            // started for it.
            if (!logo.isNullOrBlank()) Logo(logo)
            // weight(1f) gives the text column whatever width is left after the logo and the
            // action, so long titles are cut with an ellipsis instead of pushing the action off
            // the card.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = title, color = color, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
                Text(text = subtitle, color = Color.Gray, fontSize = 12.sp, maxLines = 1)
            }
            action()
        }
    }
}

/** The logo at url, shown once it has loaded; nothing while it loads or when it fails. */
@Composable
private fun Logo(url: String) {
    // produceState is keyed on url, so a new url cancels the running load and starts another one.
    // It starts at null, so the Row lays out without the image until decoding finishes.
    val bitmap by produceState<ImageBitmap?>(null, url) {
        value = withContext(Dispatchers.IO) {
            // The read and the decode run on Dispatchers.IO, and use closes the stream even when
            // decoding throws. A decodeStream result of null for unreadable data passes through as
            // null, the same as a thrown error caught by runCatching.
            runCatching { URL(url).openStream().use { BitmapFactory.decodeStream(it)?.asImageBitmap() } }.getOrNull()
        }
    }
    bitmap?.let { Image(bitmap = it, contentDescription = null, modifier = Modifier.size(56.dp).padding(end = 8.dp)) }
}
