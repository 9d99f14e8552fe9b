/*
 * Shows one post passed in through the launching intent: its title and text, plus one kind of
 * media chosen from the post's fields. A post with a non-empty video URL gets a thumbnail with
 * play and pause controls over a VideoView. A post with exactly one image gets that image, and any
 * other post gets a horizontal gallery. The options menu opens the post's comments or goes back.
 */
package com.evnevel.miralempjanicapp.activities

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evnevel.miralempjanicapp.R
import com.evnevel.miralempjanicapp.adapters.ImagesAdapter
import com.evnevel.miralempjanicapp.adapters.helpers.POST_ID
import com.evnevel.miralempjanicapp.helpers.App
import com.evnevel.miralempjanicapp.models.Item

class PostActivity : AppCompatActivity() {

    /**
     * Set once in onCreate from the intent extra, and read again by the menu handler to get the
     * post id.
     */
    private lateinit var post: Item

    private lateinit var title: TextView
    private lateinit var content: TextView

    private lateinit var image: ImageView

    private lateinit var video: VideoView
    private lateinit var videoStart: ImageView
    private lateinit var videoPause: ImageView
    private lateinit var videoLayout: LinearLayout
    private lateinit var thumbnail: ImageView

    private lateinit var gallery: RecyclerView

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_post)

        // The up arrow shown here is handled by the android.R.id.home branch of
        // onOptionsItemSelected.
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar?.setDisplayShowTitleEnabled(false)

        // The extra must hold a serialized Item under the key post; a missing or different value
        // makes this cast throw, and onCreate fails.
        post = intent.getSerializableExtra("post") as Item

        title = findViewById(R.id.activity_post__title)
        content = findViewById(R.id.activity_post__content)

        image = findViewById(R.id.activity_post__image)

        video = findViewById(R.id.activity_post__video)
        videoStart = findViewById(R.id.activity_post__play_icon)
        videoPause = findViewById(R.id.activity_post__pause_icon)
        videoLayout = findViewById(R.id.activity_post__video_layout)
        thumbnail = findViewById(R.id.activity_post__thumbnail)

        gallery = findViewById(R.id.activity_post__recycler_view)

        title.text = post.title
        content.text = post.text

        // Video takes priority over images: a post with a video URL and three images shows only
        // the video, with the first image as its thumbnail.
        if(post.videoUrl != null && post.videoUrl!!.isNotEmpty()){
            videoLayout.visibility = View.VISIBLE
            videoStart.visibility = View.VISIBLE

            // This branch needs at least one image, because images[0] is read without a size
            // check.
            Glide.with(thumbnail)
                .load(post.images[0])
                .into(thumbnail)

            // Stream the video through the caching proxy
            val proxy = App.getProxy(applicationContext)
            val videoPathProxy = proxy.getProxyUrl(post.videoUrl)
            video.setVideoPath(videoPathProxy)

            // Tapping the thumbnail or the play icon has the same effect: the thumbnail hides, the
            // video appears, play is swapped for pause and playback starts.
            thumbnail.setOnClickListener {
                thumbnail.visibility = View.GONE
                video.visibility = View.VISIBLE
                videoStart.visibility = View.GONE
                videoPause.visibility = View.VISIBLE
                video.start()
            }

            videoStart.setOnClickListener {
                thumbnail.visibility = View.GONE
                video.visibility = View.VISIBLE
                video.start()
                videoStart.visibility = View.GONE
                videoPause.visibility = View.VISIBLE
            }

            // Pausing swaps the icons back but leaves the thumbnail hidden, so the paused frame
            // stays on screen.
            videoPause.setOnClickListener {
                video.pause()
                videoStart.visibility = View.VISIBLE
                videoPause.visibility = View.GONE
            }
        } else if(post.images.size == 1) {
            Glide.with(image)
                .load(post.images[0])
                .into(image)
            image.visibility = View.VISIBLE
        } else {
            // With zero images the gallery still becomes visible, and its adapter receives an
            // empty list.
            gallery.visibility = View.VISIBLE
            val adapter = ImagesAdapter(post.images,this)
            gallery.layoutManager = LinearLayoutManager(this,RecyclerView.HORIZONTAL,false)
            gallery.adapter = adapter
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.post_activity_items, menu)
        // Returning true lets the inflated menu be displayed.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.getItemId()) {
            R.id.post_activity_menu__comment -> {
                val commentsIntent = Intent(this, CommentsActivity::class.java)
                // CommentsActivity receives only the post id under POST_ID, not the whole Item.
                commentsIntent.putExtra(POST_ID, post.id)
                startActivity(commentsIntent)
                true
            }
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
