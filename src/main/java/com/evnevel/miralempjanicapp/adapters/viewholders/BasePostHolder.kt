/*
 * Holds the header and footer views shared by every post layout and wires their clicks in init.
 * Each listener reads adapterPosition when clicked, so it acts on the post currently bound to the
 * holder rather than the one present at construction. Reaction and share clicks go to the shared
 * PostsAdapterHelper. Opening the post, its comments or the full-screen video starts an activity
 * with data taken from postList.
 */
package com.evnevel.miralempjanicapp.adapters.viewholders

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.evnevel.miralempjanicapp.R
import com.evnevel.miralempjanicapp.activities.CommentsActivity
import com.evnevel.miralempjanicapp.activities.FullScreenVideoActivity
import com.evnevel.miralempjanicapp.activities.PostActivity
import com.evnevel.miralempjanicapp.activities.VIDEO_URL
import com.evnevel.miralempjanicapp.adapters.helpers.FOOTBALL_CODE
import com.evnevel.miralempjanicapp.adapters.helpers.HAPPY_CODE
import com.evnevel.miralempjanicapp.adapters.helpers.LIKE_CODE
import com.evnevel.miralempjanicapp.adapters.helpers.POST_ID
import com.evnevel.miralempjanicapp.adapters.helpers.PostsAdapterHelper
import com.evnevel.miralempjanicapp.models.Item

open class BasePostHolder(itemView: View, activity: AppCompatActivity, postList: ArrayList<Item>, postsAdapterHelper: PostsAdapterHelper) : RecyclerView.ViewHolder(itemView) {

    /**
     * These are non-null properties, so any layout used with this holder or its subclasses must
     * contain all nine ids or construction fails.
     */
    var title : TextView = itemView.findViewById(R.id.post_header__title)
    var content : TextView = itemView.findViewById(R.id.post_header__content)
    var date : TextView = itemView.findViewById(R.id.post_header__date)
    var share : ImageView = itemView.findViewById(R.id.post_header__share)
    var comments : ImageView = itemView.findViewById(R.id.post_footer__comments)
    var like : ImageView = itemView.findViewById(R.id.post_footer__like)
    var happy : ImageView = itemView.findViewById(R.id.post_footer__happy)
    var football : ImageView = itemView.findViewById(R.id.post_footer__football)
    var fullScreen : ImageView = itemView.findViewById(R.id.post_footer__full_screen_video)

    init {
        itemView.setOnClickListener {
            val postView = Intent(activity, PostActivity::class.java)
            // The whole Item goes into the extra under "post", so this overload needs Item to be
            // Parcelable or Serializable.
            postView.putExtra("post", postList[adapterPosition])
            activity.startActivity(postView)
        }

        share.setOnClickListener {
            postsAdapterHelper.onShareClickHandler(adapterPosition)
        }

        comments.setOnClickListener {
            val commentsView = Intent(activity, CommentsActivity::class.java)
            // Only the id is passed, under the same key used for the stored reaction entries.
            commentsView.putExtra(POST_ID, postList[adapterPosition].id)
            activity.startActivity(commentsView)
        }

        // The clicked ImageView is passed so the helper can swap its icon after toggling.
        like.setOnClickListener {
            postsAdapterHelper.onReactionClickHandler(adapterPosition, LIKE_CODE, like)
        }

        happy.setOnClickListener {
            postsAdapterHelper.onReactionClickHandler(adapterPosition, HAPPY_CODE, happy)
        }

        football.setOnClickListener {
            postsAdapterHelper.onReactionClickHandler(adapterPosition, FOOTBALL_CODE, football)
        }

        fullScreen.setOnClickListener {
            val videoView = Intent(activity, FullScreenVideoActivity::class.java)
            videoView.putExtra(VIDEO_URL, postList[adapterPosition].videoUrl)
            activity.startActivity(videoView)
        }
    }
}
