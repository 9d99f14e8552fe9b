// README's start command: the stand-in server up, the app launched as a user starts it (the
// manifest's launcher intent) in Robolectric, the splash waited out, and what the screen shows printed.
import android.view.View
import android.widget.TextView
import com.evnevel.miralempjanicapp.R
import com.evnevel.miralempjanicapp.feed
import com.evnevel.miralempjanicapp.startMain
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        StandInServer.start()
        val activity = startMain()
        val list = activity.feed()
        println("Splash shown: " + (activity.findViewById<View>(R.id.activity_main__splash).visibility == View.VISIBLE))
        val tabs = activity.findViewById<TabLayout>(R.id.fragment_home__tab_layout)
        println("Tabs: " + (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        println("Latest news:")
        for (i in 0 until list.childCount) {
            val card = list.getChildAt(i)
            println("  " + card.findViewById<TextView>(R.id.post_header__date).text + "  " + card.findViewById<TextView>(R.id.post_header__title).text)
        }
        val menu = activity.findViewById<BottomNavigationView>(R.id.activity_main__bottom_navigation).menu
        println("Bottom navigation: " + (0 until menu.size()).map { menu.getItem(it).title })
    }
}
