/*
 * Shows a list of images, loading each string in imagesList through Glide into its row's
 * ImageView.
 */
package com.evnevel.miralempjanicapp.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.evnevel.miralempjanicapp.R

class ImagesAdapter(
    var imagesList: ArrayList<String>,
    var activity: AppCompatActivity?
) : RecyclerView.Adapter<ImagesAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var image: ImageView = itemView.findViewById(R.id.image_item__image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ViewHolder(inflater.inflate(R.layout.image_item, parent, false))
    }

    override fun getItemCount() = imagesList.size

    /**
     * Nothing is loaded when activity is null. The Glide request follows the activity's lifecycle,
     * and SIZE_ORIGINAL loads the image at its source size rather than at the view's size.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Glide.with(activity ?: return)
            .load(imagesList[position])
            .override(Target.SIZE_ORIGINAL)
            .into(holder.image)
    }
}
