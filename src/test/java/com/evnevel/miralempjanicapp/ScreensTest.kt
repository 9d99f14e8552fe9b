/*
 * Robolectric tests of the screens reached from the bottom navigation (Games, Shop and More) and
 * of the activities More opens. Each test starts from a fresh MainActivity made in setUp and
 * checks either the activity opened or the intent fired, read through viewed().
 */
package com.evnevel.miralempjanicapp

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evnevel.miralempjanicapp.activities.ClubActivity
import com.evnevel.miralempjanicapp.activities.CoursesActivity
import com.evnevel.miralempjanicapp.activities.GiveawayRulesActivity
import com.evnevel.miralempjanicapp.activities.MainActivity
import com.evnevel.miralempjanicapp.activities.MiralemProfileActivity
import com.evnevel.miralempjanicapp.activities.ProductsActivity
import com.evnevel.miralempjanicapp.fragments.courses.ShootCourseFragment
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        server()
        main = startMain()
    }

    /**
     * Action and data of the next started intent; each call consumes one.
     */
    private fun viewed() = shadowOf(main).nextStartedActivity.let { listOf(it.action, it.dataString) }

    @Test
    fun gamesTabOpensTheGamesStoreLinkAndTheGiveawayRules() {
        main.click(R.id.main_menu__games)
        main.click(R.id.fragment_games__open_game)
        // Open game fires a view intent to the game's store page.
        assertEquals(listOf(Intent.ACTION_VIEW, "http://play.google.com/store/apps/details?id=com.companyofideas.freekickshootout"), viewed())
        main.click(R.id.fragment_games__giveaway_rules)
        main.opened(GiveawayRulesActivity::class.java)
    }

    @Test
    fun shopTabAndProductsScreenShowTheirPages() {
        main.click(R.id.main_menu__shop)
        // The fragment tagged 3 becomes the visible one.
        assertTrue(main.supportFragmentManager.findFragmentByTag("3")!!.isVisible)
        main.click(R.id.main_menu__more)
        main.click(R.id.fragment_more__products)
        main.opened(ProductsActivity::class.java)
    }

    @Test
    fun moreTabLinksOpenTheSiteAndMailOrTellThatNoMailAppIsThere() {
        main.click(R.id.main_menu__more)
        main.click(R.id.fragment_more__logo)
        assertEquals(listOf(Intent.ACTION_VIEW, "http://studio.example"), viewed())
        main.click(R.id.fragment_more__publisher_website)
        assertEquals(listOf(Intent.ACTION_VIEW, "http://publisher.example/"), viewed())
        main.click(R.id.fragment_more__terms_of_use)
        assertEquals(listOf(Intent.ACTION_VIEW, "http://publisher.example/view/legal"), viewed())
        main.click(R.id.fragment_more__contact_publisher)
        val mail = shadowOf(main).nextStartedActivity
        // The mail intent is SENDTO, with the address in EXTRA_EMAIL.
        assertEquals(listOf(Intent.ACTION_SENDTO, "office@publisher.example"), listOf(mail.action, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0]))
        // With activity checks on, Robolectric throws when no activity can handle an intent, as on
        // a device with no mail app; the app must catch that and show a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        main.click(R.id.fragment_more__contact_publisher)
        assertEquals("There are no email client installed on your device.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun coursesOpenOneCourseAndBackHidesItBeforeLeaving() {
        main.click(R.id.main_menu__more)
        main.click(R.id.fragment_more__courses)
        val courses = main.opened(CoursesActivity::class.java)
        courses.clickText("Shooting course")
        // Lets the pending fragment transaction run.
        idleUntil { true }
        val course = courses.supportFragmentManager.fragments.filterIsInstance<ShootCourseFragment>().single()
        assertTrue(course.isVisible)
        // The first back hides the course without finishing; the second finishes the activity.
        courses.onBackPressed()
        idleUntil { true }
        assertFalse(course.isVisible || courses.isFinishing)
        courses.onBackPressed()
        assertTrue(courses.isFinishing)
    }

    @Test
    fun profileShowsTheChartAndEachClubsFigures() {
        main.click(R.id.main_menu__more)
        main.click(R.id.fragment_more__profile)
        val profile = main.opened(MiralemProfileActivity::class.java)
        assertTrue(profile.findViewById<AAChartView>(R.id.aa_chart_view).isShown)
        // For each club button: club name with league, appearances, goals, assists, yellow and red
        // cards, then the photo's drawable.
        val clubs = mapOf(
            "FC Metz" to listOf("FC Metz | Ligue 1", "38", "5", "2", "6", "0", R.drawable.pjanicmetz),
            "Olympique Lyonnais" to listOf("Olympique Lyonnais | Ligue 1", "121", "16", "21", "14", "0", R.drawable.pjaniclyon),
            "AS Roma" to listOf("AS Roma | serie A", "185", "30", "44", "42", "0", R.drawable.pjanicroma),
            "Juventus FC" to listOf("Juventus FC | serie A", "178", "22", "41", "40", "0", R.drawable.miralemjuve),
            "FC Barcelona" to listOf("FC Barcelona | La Liga", "30", "0", "0", "3", "0", R.drawable.pjanicbarca))
        for ((button, figures) in clubs) {
            profile.clickText(button)
            val club = profile.opened(ClubActivity::class.java)
            val texts = listOf(R.id.activity_club__club_name, R.id.activity_club__apper, R.id.activity_club__goals,
                R.id.activity_club__assists, R.id.activity_club__yellow, R.id.activity_club__red).map { club.findViewById<TextView>(it).text.toString() }
            // Texts and photo resource are compared together in one list.
            assertEquals(figures, texts + shadowOf(club.findViewById<ImageView>(R.id.activity_club__miralem_photo).drawable).createdFromResId)
        }
    }
}
