/*
 * Robolectric tests of MainActivity's start: the Home tabs and bottom navigation, the user id kept
 * in preferences, the fragments kept across recreation, and the splash time, which depends on
 * whether a feed is already cached.
 */
package com.evnevel.miralempjanicapp

import android.os.Looper
import android.os.SystemClock
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.evnevel.miralempjanicapp.activities.MainActivity
import com.evnevel.miralempjanicapp.activities.USER_ID
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() { server() }

    @Test
    fun startShowsTheHomeTabsAndKeepsOneUserId() {
        val activity = startMain()
        val tabs = activity.findViewById<TabLayout>(R.id.fragment_home__tab_layout)
        assertEquals(listOf("Latest News", "Overview"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertTrue(activity.findViewById<View>(R.id.activity_main__bottom_navigation).isShown)
        val userId = prefs().getString(USER_ID, "")!!
        // The id is 36 characters long, and a second start must keep it rather than make a new
        // one.
        assertEquals(36, userId.length)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(userId, prefs().getString(USER_ID, ""))
    }

    /** Recreated, as after a rotation, it shows the fragments it had, and a Home tap still scrolls the feed. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun recreatedMainKeepsItsTabsAndHomeTapStillScrollsToTheTop() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idleUntil { controller.get().feed().childCount > 0 }
        // Switches to Games before recreating, so the recreated activity must bring Games back as
        // the shown tab.
        controller.get().click(R.id.main_menu__games)
        val activity = controller.recreate().get()
        // Four seconds outlast the splash of a first start and of a cached start alike.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        val tabs = activity.supportFragmentManager.fragments.filter { it.tag in listOf("1", "2") }
        // The fragments tagged 1 and 2 come back once each, the first hidden and the second shown.
        assertEquals(listOf("1" to false, "2" to true), tabs.map { it.tag to it.isVisible })
        activity.click(R.id.main_menu__home)
        val list = activity.feed().layoutManager as LinearLayoutManager
        activity.feed().scrollToPosition(2)
        idleUntil { list.findFirstVisibleItemPosition() > 0 }
        // The second Home tap, with Home already shown, must scroll the restored feed to its top.
        activity.click(R.id.main_menu__home)
        idleUntil { list.findFirstVisibleItemPosition() == 0 }
    }

    @Test
    fun splashIsLongOnAFirstStartAndShortOnceCached() {
        // An empty cache means a first start with a 4000 ms splash; any cached feed, even with no
        // items, cuts it to 2000 ms.
        for ((cache, splash) in listOf("" to 4000L, "{\"items\":[]}" to 2000L)) {
            prefs().edit().putString("app_data", cache).commit()
            val start = SystemClock.uptimeMillis()
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val looper = shadowOf(Looper.getMainLooper())
            // Runs the main looper to 100 ms before the splash should end, counted from the start
            // time: 3900 ms after start with no cache.
            looper.idleFor(Duration.ofMillis(start + splash - 100 - SystemClock.uptimeMillis()))
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.activity_main__splash).visibility)
            // 200 ms later the end has passed, so the splash is invisible and the main view
            // visible.
            looper.idleFor(Duration.ofMillis(200))
            assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.activity_main__splash).visibility)
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.activity_main__main_view).visibility)
        }
    }
}
