/*
 * Robolectric tests of the feed cards and the post screen: reaction toggles kept in the
 * reaction_list preference, sharing, the post screen for each card type, and video playback in the
 * feed through the video cache. Cards are read from the feed's bound holders by adapter position:
 * 0 is the video post with id 3, 1 the gallery post with id 2, and 2 the image post.
 */
package com.evnevel.miralempjanicapp

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.evnevel.miralempjanicapp.activities.FullScreenVideoActivity
import com.evnevel.miralempjanicapp.activities.MainActivity
import com.evnevel.miralempjanicapp.activities.PostActivity
import com.evnevel.miralempjanicapp.adapters.PostsAdapter
import org.json.simple.parser.JSONParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PostCardsTest {

    @Before
    fun setUp() { server() }

    private fun MainActivity.card(position: Int) = feed().findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * The drawable resource an icon was created from, which tells filled icons from outline ones.
     */
    private fun View.icon(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId

    /**
     * One stored reaction entry in the shape the JSON parser returns it.
     */
    private fun reaction(id: String, like: Boolean, happy: Boolean, football: Boolean) =
        mapOf("postId" to id, "isLike" to like, "isHappy" to happy, "isFootball" to football)

    @Test
    fun reactionsToggleAreStoredAndComeBackOnTheNextLoad() {
        val activity = startMain()
        activity.card(0).findViewById<View>(R.id.post_footer__like).performClick()
        // The first tap stores one entry, for post 3, with only like set.
        assertEquals(listOf(reaction("3", true, false, false)), JSONParser().parse(prefs().getString("reaction_list", "")))
        activity.card(1).findViewById<View>(R.id.post_footer__happy).performClick()
        activity.card(0).findViewById<View>(R.id.post_footer__football).performClick()
        // Tapping like again on post 3 clears it, while football stays set.
        activity.card(0).findViewById<View>(R.id.post_footer__like).performClick()
        // Post 3 keeps its first place; its entry is updated rather than added a second time.
        val stored = listOf(reaction("3", false, false, true), reaction("2", false, true, false))
        assertEquals(stored, JSONParser().parse(prefs().getString("reaction_list", "")))
        assertEquals(R.drawable.ic_like_outline, activity.card(0).icon(R.id.post_footer__like))

        // A new start reads the stored reactions back onto the cards' icons.
        val next = startMain()
        assertEquals(listOf(R.drawable.ic_like_outline, R.drawable.ic_happy_outline, R.drawable.ic_football),
            listOf(R.id.post_footer__like, R.id.post_footer__happy, R.id.post_footer__football).map { next.card(0).icon(it) })
        assertEquals(R.drawable.ic_happy, next.card(1).icon(R.id.post_footer__happy))
    }

    @Test
    fun shareOpensAChooserWithTheTitleAndTheLink() {
        val activity = startMain()
        // Share on the image post starts a chooser around a send intent.
        activity.card(2).findViewById<View>(R.id.post_header__share).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text is the title followed by an HTML link to the post.
        assertEquals("Back in training <a href=\"http://cdn.influencer.example/influencer/item/1.html\">Link</a>",
            share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun postScreenShowsTheImageTheGalleryOrTheVideoAndOpensComments() {
        val activity = startMain()
        activity.card(2).performClick()
        val image = activity.opened(PostActivity::class.java)
        // The post screen shows the full text, longer than the intro on the card.
        assertEquals("The squad met at the training ground for the first session of the week.",
            image.findViewById<TextView>(R.id.activity_post__content).text.toString())
        assertEquals(View.VISIBLE, image.findViewById<View>(R.id.activity_post__image).visibility)

        activity.card(1).performClick()
        val gallery = activity.opened(PostActivity::class.java).findViewById<RecyclerView>(R.id.activity_post__recycler_view)
        // The gallery post's screen shows a list of its three images.
        assertEquals(listOf(View.VISIBLE, 3), listOf(gallery.visibility, gallery.adapter!!.itemCount))

        activity.card(0).performClick()
        val video = activity.opened(PostActivity::class.java)
        video.click(R.id.activity_post__play_icon)
        val player = shadowOf(video.findViewById<VideoView>(R.id.activity_post__video))
        // Play starts the video and brings up the pause icon; pause does the reverse.
        assertEquals(listOf(ShadowVideoView.START, View.VISIBLE), listOf(player.currentVideoState, video.findViewById<View>(R.id.activity_post__pause_icon).visibility))
        video.click(R.id.activity_post__pause_icon)
        assertEquals(listOf(ShadowVideoView.PAUSE, View.VISIBLE), listOf(player.currentVideoState, video.findViewById<View>(R.id.activity_post__play_icon).visibility))

        shadowOf(video).clickMenuItem(R.id.post_activity_menu__comment)
        // The comment menu item passes the post's id, 3, as the postId extra.
        assertEquals("3", shadowOf(video).nextStartedActivity.getStringExtra("postId"))
    }

    @Test
    fun feedVideoPlaysPausesAndGoesFullScreenThroughTheCacheProxy() {
        val activity = startMain()
        val card = activity.card(0)
        val video = card.findViewById<VideoView>(R.id.video_post__video)
        // The shadow VideoView has no duration unless one is set; 120 s here.
        shadowOf(video).setDuration(120_000)
        card.findViewById<View>(R.id.video_post__play_icon).performClick()
        // Playing hides the thumbnail, shows the video and starts it.
        assertEquals(listOf(View.GONE, View.VISIBLE, ShadowVideoView.START), listOf(
            card.findViewById<View>(R.id.video_post__thumbnail).visibility, video.visibility, shadowOf(video).currentVideoState))
        video.seekTo(30_000)
        card.findViewById<View>(R.id.video_post__pause_icon).performClick()
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).currentVideoState)
        card.findViewById<View>(R.id.video_post__play_icon).performClick()
        // Resuming goes on at 30 s, where it was paused.
        assertEquals(listOf(ShadowVideoView.START, 30_000), listOf(shadowOf(video).currentVideoState, video.currentPosition))
        // Scrolled off at half the clip and back, it goes on from there.
        video.seekTo(60_000)
        val adapter = activity.feed().adapter as PostsAdapter
        val holder = activity.feed().findViewHolderForAdapterPosition(0)!!
        // Detaching and attaching as a scroll would: on attach the adapter must seek back to 60 s,
        // although the player now reports position 0 and no duration.
        adapter.onViewDetachedFromWindow(holder)
        // Out of the window the player is released; until it is prepared again its duration is unknown.
        shadowOf(video).setDuration(-1)
        video.seekTo(0)
        adapter.onViewAttachedToWindow(holder)
        assertEquals(60_000, video.currentPosition)

        val url = "https://cdn.posts-feed.example/influencer/data/1/media/freekick.mp4"
        // The view is given the post's own video URL.
        assertEquals(url, shadowOf(video).videoPath)
        val cache = File(RuntimeEnvironment.getApplication().cacheDir, "video-cache")
        // Waits until the cache directory holds a file as long as the clip the server serves, so
        // the whole clip has been cached.
        idleUntil { cache.listFiles()?.any { it.length() == File("stubs/feed/media/freekick.mp4").length() } == true }
        card.findViewById<View>(R.id.post_footer__full_screen_video).performClick()
        val fullScreen = activity.opened(FullScreenVideoActivity::class.java)
        val player = shadowOf(fullScreen.findViewById<VideoView>(R.id.activity_full_screen_video__video))
        // Full screen plays from a file under the cache directory and starts at once.
        assertTrue(player.videoPath.startsWith(cache.path))
        assertEquals(ShadowVideoView.START, player.currentVideoState)
    }
}
