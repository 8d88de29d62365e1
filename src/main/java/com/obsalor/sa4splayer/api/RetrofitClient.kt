/*
 * Lazily builds one shared IptvApi whose OkHttp client logs headers with the Authorization value
 * masked.
 */
package com.obsalor.sa4splayer.api

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    private const val BASE_URL = "https://player.example/api/"

    private val logger = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.HEADERS
        redactHeader("Authorization")
    }

    private val client = OkHttpClient.Builder().addInterceptor(logger).build()

    val instance: IptvApi by lazy {
        // The sa4s.api.url system property, if set, replaces the built-in base URL, which must end
        // in a slash or Retrofit throws.
        Retrofit.Builder()
            .baseUrl(System.getProperty("sa4s.api.url") ?: BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()
            .create(IptvApi::class.java)
    }
}
