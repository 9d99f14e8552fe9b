package com.evnevel.miralempjanicapp.helpers

import android.app.Application
import android.content.Context
import com.danikula.videocache.HttpProxyCacheServer

/**
 * The application; it holds the one video cache proxy that every video view plays through.
 */
class App : Application() {

    private var proxy: HttpProxyCacheServer? = null

    companion object {
        fun getProxy(context: Context): HttpProxyCacheServer {
            val app = context.applicationContext as App
            return app.proxy ?: HttpProxyCacheServer(app).also { app.proxy = it }
        }
    }
}
