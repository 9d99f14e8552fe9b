/*
 * Adds a single ImageView to the base post views; it sets no listener of its own, and its id must
 * exist in the layout.
 */
package com.evnevel.miralempjanicapp.adapters.viewholders

import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.evnevel.miralempjanicapp.R
import com.evnevel.miralempjanicapp.adapters.helpers.PostsAdapterHelper
import com.evnevel.miralempjanicapp.models.Item

class ImagePostHolder(itemView: View, activity: AppCompatActivity, postList: ArrayList<Item>, postsAdapterHelper: PostsAdapterHelper) : BasePostHolder(itemView, activity, postList, postsAdapterHelper) {

    var image : ImageView = itemView.findViewById(R.id.image_post__image)

}
