/*
 * Fills a list of post thumbnails from the shared postList, each cell showing the first image of
 * its Item, or a fallback background when there are no images. A small play marker appears only
 * for posts with exactly one image and a non-empty videoUrl. Tapping a cell's image opens
 * PostActivity with the tapped Item as the "post" extra. The activity serves both as Glide's
 * context and for starting PostActivity, so it must be non-null whenever cells are bound or
 * tapped.
 */
package com.evnevel.miralempjanicapp.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evnevel.miralempjanicapp.R
import com.evnevel.miralempjanicapp.activities.PostActivity
import com.evnevel.miralempjanicapp.models.Item

class OverviewPostsAdapter(var postList: ArrayList<Item>, var activity: AppCompatActivity?) : RecyclerView.Adapter<OverviewPostsAdapter.ViewHolder>(){

    /**
     * The click listener is set once per holder in init. It reads adapterPosition at click time,
     * so a recycled holder opens the item it currently shows.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var image: ImageView = itemView.findViewById(R.id.overview_post_item__image)
        var videoPlay: ImageView = itemView.findViewById(R.id.overview_post_item__video)
        init{
            image.setOnClickListener {
                val intent = Intent(activity, PostActivity::class.java)
                intent.putExtra("post", postList[adapterPosition])
                activity!!.startActivity(intent)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OverviewPostsAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.overview_post_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return postList.size
    }

    override fun onBindViewHolder(holder: OverviewPostsAdapter.ViewHolder, position: Int) {
        // Order matters: more than one image wins over a video, so three images plus a videoUrl
        // show no play marker, while one image plus a videoUrl does.
        if(postList[position].images.size > 1){
            Glide.with(activity!!).load(postList[position].images[0]).into(holder.image)
            holder.videoPlay.visibility = ImageView.GONE
            return
        }
        // A null videoUrl makes the let yield null, which is not true, so null and "" both fail
        // this check.
        if(
            postList[position].images.size > 0 &&
            postList[position].videoUrl?.let{ it.length > 0 } == true
        ){
            Glide.with(activity!!).load(postList[position].images[0]).into(holder.image)
            holder.videoPlay.visibility = ImageView.VISIBLE
            return
        }
        // Reached only with exactly one image and no usable videoUrl.
        if(postList[position].images.size > 0){
            Glide.with(activity!!).load(postList[position].images[0]).into(holder.image)
            holder.videoPlay.visibility = ImageView.GONE
            return
        }
        // With no images, a fallback drawable is set as the background rather than loaded as the
        // image; an image that a recycled cell showed is cleared so the background shows.
        Glide.with(activity!!).clear(holder.image)
        holder.image.setBackgroundResource(R.drawable.barca2)
        holder.videoPlay.visibility = ImageView.GONE
    }
}
