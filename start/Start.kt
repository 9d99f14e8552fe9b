// README's start command: the stand-in server up, the app launched as a user starts it (the
// manifest's launcher intent) in Robolectric, the splash waited out, and what the screen shows printed.
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.evnevel.miralempjanicapp.R
import com.evnevel.miralempjanicapp.activities.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        StandInServer.start()
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.fragment_latest_news__recycler_view)
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (list.adapter!!.itemCount > 0) return@repeat
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 5000)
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
