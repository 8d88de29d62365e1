/*
 * Declares the backend's endpoints as Retrofit suspend functions. Each returns the raw Response,
 * so callers must check the HTTP status and body themselves. Device calls take a token in the
 * Authorization header, while player calls accept a null token, which Retrofit leaves out of the
 * request.
 */
package com.obsalor.sa4splayer.api

import com.obsalor.sa4splayer.models.ActivateRequest
import com.obsalor.sa4splayer.models.ActivateResponse
import com.obsalor.sa4splayer.models.AppConfigResponse
import com.obsalor.sa4splayer.models.PlaylistResponse
import com.obsalor.sa4splayer.models.PlaylistSource
import com.obsalor.sa4splayer.models.RegisterRequest
import com.obsalor.sa4splayer.models.RegisterResponse
import com.obsalor.sa4splayer.models.TransferRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface IptvApi {
    @POST("device/activate.php")
    suspend fun activateDevice(@Body request: ActivateRequest): Response<ActivateResponse>

    @POST("device/register.php")
    suspend fun registerDevice(@Body request: RegisterRequest): Response<RegisterResponse>

    /**
     * The status reply reuses the activation reply's shape, including its token and expiry fields.
     */
    @GET("device/status.php")
    suspend fun getStatus(@Header("Authorization") token: String): Response<ActivateResponse>

    /**
     * With a Map<String, Any> target, Gson turns JSON numbers into Double, so a reply field of 5
     * reads back as 5.0.
     */
    @POST("device/transfer.php")
    suspend fun transferDevice(
        @Header("Authorization") token: String,
        @Body request: TransferRequest
    ): Response<Map<String, Any>>

    @GET("player/config.php")
    suspend fun getConfig(
        @Header("Authorization") token: String?
    ): Response<AppConfigResponse>

    @GET("player/playlist.php")
    suspend fun getPlaylists(
        @Header("Authorization") token: String?
    ): Response<PlaylistResponse>

    @POST("player/add_playlist.php")
    suspend fun addPlaylist(
        @Header("Authorization") token: String?,
        @Body request: PlaylistSource
    ): Response<Map<String, Any>>

    @POST("player/toggle_playlist.php")
    suspend fun togglePlaylist(
        @Header("Authorization") token: String?,
        @Body request: Map<String, String>
    ): Response<Map<String, Any>>
}
