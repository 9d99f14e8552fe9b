/*
 * Binds a feed of posts in three layouts, video, single image and gallery, chosen per Item by
 * getItemViewType. onCreateViewHolder builds the matching holder and passes it the shared postList
 * and one PostsAdapterHelper; only video holders also get the videoCurrentPositions map.
 * onBindViewHolder fills date, title, intro, media and reaction icons, resetting each view because
 * holders are reused. Video playback positions are saved in seconds when a holder detaches and
 * used to resume when it reattaches, keyed by the title text shown.
 */
package com.evnevel.miralempjanicapp.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evnevel.miralempjanicapp.R
import com.evnevel.miralempjanicapp.adapters.helpers.PostsAdapterHelper
import com.evnevel.miralempjanicapp.adapters.viewholders.GalleryPostHolder
import com.evnevel.miralempjanicapp.adapters.viewholders.ImagePostHolder
import com.evnevel.miralempjanicapp.adapters.viewholders.VideoPostHolder
import com.evnevel.miralempjanicapp.helpers.App
import com.evnevel.miralempjanicapp.models.Item
import java.util.Calendar
import java.util.Date

/**
 * View-type codes returned by getItemViewType and matched in onCreateViewHolder and
 * onBindViewHolder.
 */
private const val VIDEO_POST = 1
private const val IMAGE_POST = 2
private const val GALLERY_POST = 3

class PostsAdapter(var postList: ArrayList<Item>, var activity: AppCompatActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Maps a post's displayed title text to its last saved playback position in whole seconds, so
     * two posts with the same title share one entry.
     */
    var videoCurrentPositions = HashMap<String, Int>()
    /**
     * One helper instance is shared by every holder this adapter creates.
     */
    var postsAdapterHelper = PostsAdapterHelper(activity, postList)

    override fun getItemViewType(position: Int): Int {
        // A non-empty videoUrl wins over image count. Otherwise exactly one image gives
        // IMAGE_POST, and any other count, zero included, gives GALLERY_POST.
        if(postList[position].videoUrl?.let{ it.length > 0 } == true){
            return VIDEO_POST
        }else{
            return if (postList[position].images.size == 1) IMAGE_POST else GALLERY_POST
        }
    }

    override fun getItemId(position: Int): Long {
        // Throws if the Item's id is null.
        return postList[position].id!!.toLong()
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if(holder is VideoPostHolder){
            // Resumes only when the pause icon is showing and a position was saved for this title.
            // Saved seconds are turned back into milliseconds, so 30 seeks to 30000.
            if(
                holder.pauseIcon.visibility == ImageView.VISIBLE &&
                videoCurrentPositions[holder.title.text.toString()] != null
            ){
                videoCurrentPositions[holder.title.text.toString()]?.let { holder.video.seekTo(it * 1000) }
                holder.video.start()
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if(holder is VideoPostHolder){
            // Stored in whole seconds, as the resume above reads it: 30.5 s played gives 30. A value
            // of 0 is not stored.
            var current = holder.video.currentPosition / 1000
            if(current > 0){
                videoCurrentPositions[holder.title.text.toString()] = current
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder{
        val videoCardView = LayoutInflater.from(parent.context).inflate(R.layout.video_post, parent, false)
        val imageCardView = LayoutInflater.from(parent.context).inflate(R.layout.image_post, parent, false)
        val galleryCardView = LayoutInflater.from(parent.context).inflate(R.layout.gallery_post, parent, false)

        // Any viewType other than VIDEO_POST or IMAGE_POST gets a GalleryPostHolder.
        return when(viewType){
            VIDEO_POST -> VideoPostHolder(videoCardView, activity, postList, postsAdapterHelper, videoCurrentPositions)
            IMAGE_POST -> ImagePostHolder(imageCardView, activity, postList, postsAdapterHelper)
            else -> GalleryPostHolder(galleryCardView, activity, postList, postsAdapterHelper)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder.itemViewType){
            VIDEO_POST -> {
                val videoPostHolder = holder as VideoPostHolder
                // Only video posts show the full-screen control; the other branches hide it
                // because a reused view may carry the old state.
                videoPostHolder.fullScreen.visibility = ImageView.VISIBLE
                // A missing date is set to empty text so a recycled holder does not keep the
                // previous post's date.
                if(postList[position].dateStart != null){
                    videoPostHolder.date.text = formatDate(postList[position].dateStart!!)
                }else{
                    videoPostHolder.date.text = ""
                }
                videoPostHolder.title.text = postList[position].title

                // Intro is hidden when null or empty; whitespace-only text passes this check.
                if(postList[position].intro != null && postList[position].intro != ""){
                    videoPostHolder.content.visibility = TextView.VISIBLE
                    videoPostHolder.content.text = postList[position].intro
                }else{
                    videoPostHolder.content.visibility = TextView.GONE
                }
                if(postList[position].images.size > 0){
                    Glide.with(activity).load(postList[position].images[0]).into(videoPostHolder.thumbnail)
                }else{
                    Glide.with(activity).clear(videoPostHolder.thumbnail)
                    videoPostHolder.thumbnail.setBackgroundResource(R.drawable.barca2)
                }

                // The video is played from the URL returned by the App-provided proxy, not from
                // videoUrl directly.
                val proxy = App.getProxy(activity.applicationContext)
                val path = proxy.getProxyUrl(postList[position].videoUrl)
                videoPostHolder.video.setVideoPath(path)

                setReactionsView(position, videoPostHolder.like, videoPostHolder.happy, videoPostHolder.football)
            }
            IMAGE_POST ->{
                val imagePostHolder = holder as ImagePostHolder
                imagePostHolder.fullScreen.visibility = ImageView.GONE
                if(postList[position].dateStart != null){
                    imagePostHolder.date.text = formatDate(postList[position].dateStart!!)
                }else{
                    imagePostHolder.date.text = ""
                }
                imagePostHolder.title.text = postList[position].title

                if(postList[position].intro != null && postList[position].intro != ""){
                    imagePostHolder.content.visibility = TextView.VISIBLE
                    imagePostHolder.content.text = postList[position].intro
                }else{
                    imagePostHolder.content.visibility = TextView.GONE
                }

                // IMAGE_POST is only chosen for exactly one image, so index 0 always exists here.
                Glide.with(activity).load(postList[position].images[0]).into(imagePostHolder.image)

                setReactionsView(position, imagePostHolder.like, imagePostHolder.happy, imagePostHolder.football)
            }
            GALLERY_POST ->{
                val galleryPostHolder = holder as GalleryPostHolder
                galleryPostHolder.fullScreen.visibility = ImageView.GONE
                if(postList[position].dateStart != null){
                    galleryPostHolder.date.text = formatDate(postList[position].dateStart!!)
                }else{
                    galleryPostHolder.date.text = ""
                }
                galleryPostHolder.title.text = postList[position].title

                if(postList[position].intro != null && postList[position].intro != ""){
                    galleryPostHolder.content.visibility = TextView.VISIBLE
                    // Only the gallery layout trims the intro before showing it.
                    galleryPostHolder.content.text = postList[position].intro!!.trim()
                }else{
                    galleryPostHolder.content.visibility = TextView.GONE
                }

                // A fresh ImagesAdapter and horizontal layout manager are attached on every bind,
                // replacing whatever the reused holder had.
                val imagesAdapter = ImagesAdapter(postList[position].images, activity)
                galleryPostHolder.imageList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                galleryPostHolder.imageList.adapter = imagesAdapter

                setReactionsView(position, galleryPostHolder.like, galleryPostHolder.happy, galleryPostHolder.football)

                // Old dots are removed first so a reused holder does not pile up indicators. One
                // dot is added per image, the first filled: three images give filled, outline,
                // outline.
                galleryPostHolder.circlesLayout.removeAllViews()
                var list = ArrayList<ImageView>()
                postList[position].images.forEachIndexed { i, _ ->
                    val imgView = ImageView(activity)
                    if(i == 0)
                        imgView.setImageResource(R.drawable.ic_circle)
                    else
                        imgView.setImageResource(R.drawable.ic_circle_outline)

                    val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    // LayoutParams values are raw pixels, so each dot is 30 by 30 px with a 5 px
                    // start margin regardless of screen density.
                    params.marginStart = 5
                    imgView.layoutParams = params
                    imgView.layoutParams.width = 30
                    imgView.layoutParams.height = 30
                    galleryPostHolder.circlesLayout.addView(imgView)
                    list.add(imgView)
                }

                // The same ImageView instances just added to circlesLayout are handed to the
                // holder's snapHelperOneByOne.
                galleryPostHolder.snapHelperOneByOne.circleList = list

            }
        }
    }

    /**
     * Builds "DD-MM-YYYY HH:mm" from the default Calendar. Day 5, Calendar.MONTH 2, hour 9 and
     * minute 7 give 05-03-<year> 09:07.
     */
    private fun formatDate(date: Date) : String {
        val calendar = Calendar.getInstance()
        calendar.time = date
        var retVal = ""

        retVal += twoDigitNumber(calendar.get(Calendar.DATE)) + "-"
        // Calendar.MONTH is zero-based, so one is added before padding.
        retVal += twoDigitNumber(calendar.get(Calendar.MONTH) + 1) + "-"
        retVal += "${calendar.get(Calendar.YEAR)} "
        retVal += twoDigitNumber(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
        retVal += twoDigitNumber(calendar.get(Calendar.MINUTE))
        return retVal
    }

    /**
     * Left-pads values below 10 with a zero: 7 gives "07", while 12 stays "12".
     */
    private fun twoDigitNumber(number: Int): String {
        if(number < 10)
            return "0$number"
        return "$number"
    }

    /**
     * Each reaction flag on the Item picks the filled icon when true and the outline icon
     * otherwise, so every bind sets all three views.
     */
    private fun setReactionsView(itemIndex: Int, likeView: ImageView, happyView: ImageView, footballView: ImageView){
        if(postList[itemIndex].isLike)
            likeView.setImageResource(R.drawable.ic_like)
        else
            likeView.setImageResource(R.drawable.ic_like_outline)
        if(postList[itemIndex].isHappy)
            happyView.setImageResource(R.drawable.ic_happy)
        else
            happyView.setImageResource(R.drawable.ic_happy_outline)
        if(postList[itemIndex].isFootball)
            footballView.setImageResource(R.drawable.ic_football)
        else
            footballView.setImageResource(R.drawable.ic_football_outline)
    }

    override fun getItemCount(): Int {
        return postList.size
    }
}
