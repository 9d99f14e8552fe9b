/*
 * Adds a nested RecyclerView and a LinearLayout to the base post views, and attaches this holder's
 * own SnapHelperOneByOne to that nested list once, when the holder is built.
 */
package com.evnevel.miralempjanicapp.adapters.viewholders

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.evnevel.miralempjanicapp.R
import com.evnevel.miralempjanicapp.adapters.helpers.PostsAdapterHelper
import com.evnevel.miralempjanicapp.helpers.SnapHelperOneByOne
import com.evnevel.miralempjanicapp.models.Item

class GalleryPostHolder(itemView: View, activity: AppCompatActivity, postList: ArrayList<Item>, postsAdapterHelper: PostsAdapterHelper) : BasePostHolder(itemView, activity, postList, postsAdapterHelper) {

    var imageList : RecyclerView = itemView.findViewById(R.id.gallery_post__recycler_view)
    var circlesLayout : LinearLayout = itemView.findViewById(R.id.gallery_post__circles)
    /**
     * There is one instance per holder, so each gallery's nested list has its own snap helper.
     */
    val snapHelperOneByOne = SnapHelperOneByOne()

    init {
        snapHelperOneByOne.attachToRecyclerView(imageList)
    }

}
