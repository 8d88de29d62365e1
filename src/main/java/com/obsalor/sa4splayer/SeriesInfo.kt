package com.obsalor.sa4splayer

/**
 * Value holder; equality compares title, season and episode together.
 */
data class SeriesInfo(val title: String, val season: Int, val episode: Int)

private val seriesPattern = Regex("""^(.*?)[\s._-]*S(\d{1,3})[\s._-]*E(\d{1,4})""", RegexOption.IGNORE_CASE)

/**
 * Reads title, season and episode from names like "Show S01E02". A name without them is one
 * title of its own, in season 1, episode 0.
 */
fun parseSeries(name: String): SeriesInfo {
    val match = seriesPattern.find(name) ?: return SeriesInfo(name.trim(), 1, 0)
    val (title, season, episode) = match.destructured
    return SeriesInfo(title.trim(), season.toInt(), episode.toInt())
}
