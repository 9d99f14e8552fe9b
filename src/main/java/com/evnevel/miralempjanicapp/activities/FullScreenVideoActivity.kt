/*
 * Plays one video full screen. The address comes from the VIDEO_URL extra and is passed through
 * the proxy returned by App.getProxy. Playback starts at once with standard media controls.
 */
package com.evnevel.miralempjanicapp.activities

import android.os.Bundle
import android.view.View
import android.widget.MediaController
import android.widget.VideoView

import androidx.appcompat.app.AppCompatActivity

import com.evnevel.miralempjanicapp.R
import com.evnevel.miralempjanicapp.helpers.App

// Used to pass an extra through intents.
const val VIDEO_URL = "video_url"

class FullScreenVideoActivity : AppCompatActivity() {
    private lateinit var videoView: VideoView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen_video)
        this.videoView = findViewById(R.id.activity_full_screen_video__video)
        val playUrl = intent.getStringExtra(VIDEO_URL)
        videoView.apply {
            setMediaController(MediaController(this@FullScreenVideoActivity))
            // The VideoView plays the address that getProxyUrl returns, not the raw extra.
            setVideoPath(App.getProxy(applicationContext).getProxyUrl(playUrl))
            requestFocus()
            start()
        }
    }

    /**
     * Finishes the activity, as the back key does.
     */
    fun onBackClickHandler(view: View) {
        this.finish()
    }
}
