/*
 * Robolectric tests of the Latest News feed and the Overview grid on the Home tab. They start
 * MainActivity against StandInServer or against a feed JSON stored under the app_data preference.
 * They then check card order, holder types and bound texts, the failure view, the
 * cache-then-refresh path and the Home tab's scroll to top. Some tests bind a holder again to a
 * new post to check that a reused view drops what it showed before.
 */
package com.evnevel.miralempjanicapp

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.evnevel.miralempjanicapp.activities.MainActivity
import com.evnevel.miralempjanicapp.activities.PostActivity
import com.evnevel.miralempjanicapp.adapters.OverviewPostsAdapter
import com.evnevel.miralempjanicapp.adapters.PostsAdapter
import com.evnevel.miralempjanicapp.adapters.viewholders.GalleryPostHolder
import com.evnevel.miralempjanicapp.adapters.viewholders.ImagePostHolder
import com.evnevel.miralempjanicapp.adapters.viewholders.VideoPostHolder
import com.evnevel.miralempjanicapp.fragments.HomeFragment
import com.evnevel.miralempjanicapp.fragments.home.LatestNewsFragment
import com.evnevel.miralempjanicapp.models.Item
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import java.io.File

/**
 * One post with an id, a title and one image; stored as app_data, it makes the app show the cache
 * instead of fetching.
 */
private const val CACHED = "{\"items\":[{\"id\":\"9\",\"title\":\"Cached post\",\"images\":[\"https://cdn.posts-feed.example/influencer/data/1/media/training.png\"]}]}"

@RunWith(RobolectricTestRunner::class)
class LatestNewsTest {

    @Before
    fun setUp() { server() }

    /**
     * Titles of every card, read from the bound view holders in adapter order.
     */
    private fun MainActivity.titles() = (0 until feed().adapter!!.itemCount).map {
        feed().findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.post_header__title).text.toString()
    }

    @Test
    fun feedIsFetchedCachedAndShownNewestFirstByCardType() {
        val activity = startMain()
        // Newest first: the video post, then the gallery post, then the image post.
        assertEquals(listOf("Free-kick practice", "Matchday gallery", "Back in training"), activity.titles())
        // The fetched body is kept in app_data exactly as the server sent it.
        assertEquals(File("stubs/feed/posts.json").readText(), prefs().getString("app_data", ""))
        val holders = (0..2).map { activity.feed().findViewHolderForAdapterPosition(it)!! }
        assertEquals(listOf(VideoPostHolder::class, GalleryPostHolder::class, ImagePostHolder::class), holders.map { it::class })
        val image = holders[2] as ImagePostHolder
        // The date reads day-month-year, then hours and minutes; the card shows the intro rather
        // than the full text.
        assertEquals("20-11-2026 09:05", image.date.text.toString())
        assertEquals("First session of the week.", image.content.text.toString())
        // The gallery card draws one circle per image, three here.
        assertEquals(3, (holders[1] as GalleryPostHolder).circlesLayout.childCount)
        // A card that is bound again to a post without intro shows none.
        val adapter = activity.feed().adapter as PostsAdapter
        // A fourth post with no intro that reuses the image post's images, so only the intro
        // differs.
        adapter.postList.add(Item().apply { title = "No intro"; images = adapter.postList[2].images })
        adapter.onBindViewHolder(image, 3)
        assertEquals(View.GONE, image.content.visibility)
    }

    @Test
    fun failedFetchShowsTheRefreshTextAndAToast() {
        // Pointing the feed at a file the server lacks makes the fetch fail.
        server().feed = "stubs/feed/missing.json"
        val activity = startMain()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fragment_latest_news__refresh_text).visibility)
        // On failure the list is hidden, the refresh text shown and an error toast raised.
        assertEquals(View.GONE, activity.feed().visibility)
        assertEquals("An unexpected error has occurred, please try again!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun cacheIsShownUntilPullToRefreshAsksTheServer() {
        // commit() writes synchronously, so the cache is in place before the activity reads it.
        prefs().edit().putString("app_data", CACHED).commit()
        val cached = startMain()
        assertEquals(listOf("Cached post"), cached.titles())
        // With a cache present, the start shows it and requests no posts.json.
        assertEquals(listOf<String>(), server().requests.filter { it.endsWith("posts.json") })

        val pulled = startMain()
        val home = pulled.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        // A pull to refresh is driven by calling onRefresh on the Latest News fragment inside the
        // Home fragment.
        home.childFragmentManager.fragments.filterIsInstance<LatestNewsFragment>().single().onRefresh()
        // The fetched posts replace the shown ones only on the UI thread.
        waitFor { StandInServer.requests.any { it.endsWith("posts.json") } }
        // The request has gone out, yet the cached post is still the one shown.
        assertEquals(listOf("Cached post"), (pulled.feed().adapter as PostsAdapter).postList.map { it.title })
        idleUntil { pulled.feed().adapter!!.itemCount == 3 }
        // After the refresh the new body replaces the cache.
        assertEquals(File("stubs/feed/posts.json").readText(), prefs().getString("app_data", ""))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun repeatedHomeTapScrollsToTheTop() {
        val activity = startMain()
        activity.feed().scrollToPosition(2)
        // Waits until the list has really scrolled past the first card.
        idleUntil { (activity.feed().layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() > 0 }
        // A Home tap while Home is already shown scrolls the feed back to its top.
        activity.click(R.id.main_menu__home)
        idleUntil { (activity.feed().layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() == 0 }
    }

    @Test
    fun overviewShowsTheCachedPostsAndOpensOne() {
        val activity = startMain()
        // Tab 1 is Overview.
        activity.findViewById<TabLayout>(R.id.fragment_home__tab_layout).getTabAt(1)!!.select()
        val grid = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.fragment_overview__recycler_view)
        idleUntil { grid.childCount == 3 }
        val cells = (0..2).map { grid.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.overview_post_item__video).visibility }
        // Only the video post's cell shows the video mark.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), cells)
        // A cell that is bound again to a post without images drops the image it showed.
        val cell = grid.findViewHolderForAdapterPosition(2) as OverviewPostsAdapter.ViewHolder
        // Waits for the image to load, so its loss after the next bind proves that the bind
        // cleared it.
        idleUntil { cell.image.drawable != null }
        val adapter = grid.adapter as OverviewPostsAdapter
        // An empty Item has no images.
        adapter.postList.add(Item())
        adapter.onBindViewHolder(cell, 3)
        assertNull(cell.image.drawable)
        // Tapping the gallery post's cell opens its post screen.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.overview_post_item__image).performClick()
        val post = activity.opened(PostActivity::class.java)
        assertEquals("Matchday gallery", post.findViewById<TextView>(R.id.activity_post__title).text.toString())
    }
}
