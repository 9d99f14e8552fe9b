// Stand-in for AndroidVideoCache's HttpProxyCacheServer (no registry here serves it): instead of a
// local proxy, a video not yet cached plays from its own URL while it is copied into the app's
// cache dir in the background; once it is there, the cached file is played.
package com.danikula.videocache

import android.content.Context
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest
import java.util.Collections

class HttpProxyCacheServer(context: Context) {

    private val cacheDir = File(context.cacheDir, "video-cache")
    private val client = OkHttpClient()
    private val downloading = Collections.synchronizedSet(HashSet<String>())

    /** The cached file's path where the video is cached; else [url] itself, and caching starts. */
    fun getProxyUrl(url: String?): String? {
        if (url == null) return null
        val md5 = MessageDigest.getInstance("MD5").digest(url.toByteArray())
        val file = File(cacheDir, String.format("%032x", BigInteger(1, md5)))
        if (file.exists()) return file.absolutePath
        if (downloading.add(url)) Thread { cache(url, file) }.start()
        return url
    }

    private fun cache(url: String, file: File) {
        try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) return
                cacheDir.mkdirs()
                val part = File(cacheDir, file.name + ".download")
                part.outputStream().use { response.body!!.byteStream().copyTo(it) }
                part.renameTo(file)
            }
        } catch (e: Exception) {
            println("Video not cached: $e")
        } finally {
            downloading.remove(url)
        }
    }
}
