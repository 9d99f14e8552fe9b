/*
 * Drives one video post row in a list: the row starts as a thumbnail, and the play, pause and
 * thumbnail taps switch it to inline VideoView playback, with exactly one of the play or pause
 * icons visible. Pausing, or tapping the row, stores the position in the shared
 * videoCurrentPositions map. The play icon reads that map back to resume. Tapping the row outside
 * the media area also pauses playback and opens PostActivity for the post at this holder's
 * position.
 */
package com.evnevel.miralempjanicapp.adapters.viewholders

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.VideoView

import androidx.appcompat.app.AppCompatActivity

import com.evnevel.miralempjanicapp.R
import com.evnevel.miralempjanicapp.activities.PostActivity
import com.evnevel.miralempjanicapp.adapters.helpers.PostsAdapterHelper
import com.evnevel.miralempjanicapp.models.Item

/**
 * Playback progress is kept in videoCurrentPositions in whole seconds, keyed by the post title
 * text, so posts with equal titles share one entry.
 */
class VideoPostHolder(itemView: View,
                      activity: AppCompatActivity,
                      postList: ArrayList<Item>,
                      postsAdapterHelper: PostsAdapterHelper,
                      videoCurrentPositions: HashMap<String, Int>) : BasePostHolder(itemView, activity, postList, postsAdapterHelper) {

    var video: VideoView = itemView.findViewById(R.id.video_post__video)
    var mediaLayout: RelativeLayout = itemView.findViewById(R.id.video_post__media)
    var playIcon: ImageView = itemView.findViewById(R.id.video_post__play_icon)
    var pauseIcon: ImageView = itemView.findViewById(R.id.video_post__pause_icon)
    var thumbnail: ImageView = itemView.findViewById(R.id.video_post__thumbnail)

    init {
        itemView.setOnClickListener {
            video.pause()
            playIcon.visibility = View.VISIBLE
            pauseIcon.visibility = View.INVISIBLE

            // Whole seconds played, e.g. 30500 ms gives 30.
            val seconds = video.currentPosition / 1000
            // A position under 1 s leaves any earlier saved value in place.
            if (seconds > 0) {
                videoCurrentPositions[title.text.toString()] = seconds
            }

            val intent = Intent(activity, PostActivity::class.java)
            // The post at the current adapter position is passed; Item is Serializable.
            intent.putExtra("post", postList[adapterPosition])
            activity.startActivity(intent)
        }

        // Giving the video and the media area their own do-nothing listeners makes them take the
        // tap, so it never reaches the row listener that opens the post.
        video.setOnClickListener {}
        mediaLayout.setOnClickListener {}

        playIcon.setOnClickListener {
            thumbnail.visibility = View.GONE
            video.visibility = View.VISIBLE

            // Saved seconds are turned back into milliseconds, e.g. 30 becomes 30000, so playback
            // resumes at the last whole second rather than the exact pause point.
            if (videoCurrentPositions[title.text.toString()] != null) {
                videoCurrentPositions[title.text.toString()]?.times(1000)?.let { video.seekTo(it) }
            }

            video.start()
            playIcon.visibility = View.INVISIBLE
            pauseIcon.visibility = View.VISIBLE
        }

        pauseIcon.setOnClickListener {
            video.pause()
            playIcon.visibility = View.VISIBLE
            pauseIcon.visibility = View.INVISIBLE

            // The same save rule applies as for the row tap, but the post stays on screen.
            val seconds = video.currentPosition / 1000
            if (seconds > 0) {
                videoCurrentPositions[title.text.toString()] = seconds
            }
        }

        // Unlike the play icon, this starts playback without seeking to any saved position.
        thumbnail.setOnClickListener {
            thumbnail.visibility = View.GONE
            video.visibility = View.VISIBLE
            video.start()
            playIcon.visibility = View.INVISIBLE
            pauseIcon.visibility = View.VISIBLE
        }
    }
}
