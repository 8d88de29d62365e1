package com.obsalor.sa4splayer

/**
 * Value holder; equality compares title, season and episode together.
 */
data class SeriesInfo(val title: String, val season: Int, val episode: Int)
