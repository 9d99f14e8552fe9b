package com.evnevel.miralempjanicapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evnevel.miralempjanicapp.activities.MainActivity
import com.evnevel.miralempjanicapp.helpers.PACKAGE_NAME
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.time.Duration
import java.util.TimeZone

/** The stand-in server up and emptied, the feed its data file, and dates shown in UTC. */
fun server(): StandInServer {
    TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
    StandInServer.start()
    StandInServer.comments.clear()
    StandInServer.reports.clear()
    StandInServer.requests.clear()
    StandInServer.feed = "stubs/feed/posts.json"
    return StandInServer
}

fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE)

/** Does [step] and looks at [done] every 20 ms, for at most 20 s, until [done] holds. */
private fun poll(step: () -> Unit, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (true) {
        step()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/** Runs the main looper, 100 ms of app time a step, until [done] holds. */
fun idleUntil(done: () -> Boolean) = poll({ shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }, done)

/** Waits, without running the main looper, until [done] holds; then a second more for what else may come. */
fun waitFor(done: () -> Boolean) {
    poll({}, done)
    Thread.sleep(1000)
}

/** MainActivity as the launcher starts it, the feed shown, the splash waited out. */
fun startMain(intent: Intent? = null): MainActivity {
    val app = RuntimeEnvironment.getApplication()
    val launch = intent ?: app.packageManager.getLaunchIntentForPackage(app.packageName)
    val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
    idleUntil { activity.feed().childCount > 0 || activity.findViewById<View>(R.id.fragment_latest_news__refresh_text).isShown }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
    return activity
}

fun Activity.feed(): RecyclerView = findViewById(R.id.fragment_latest_news__recycler_view)

/** Clicks the view [id] and runs what the click queued, such as a fragment transaction. */
fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Clicks the view that shows [text]. */
fun Activity.clickText(text: String) {
    fun find(view: View): View? = if (view is TextView && view.text.toString() == text) view
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
    find(window.decorView)!!.performClick()
}

/** The activity that [from] started last, created and shown. */
fun <T : Activity> Activity.opened(type: Class<T>): T {
    val intent = shadowOf(this).nextStartedActivity
    check(intent.component?.className == type.name) { "opened $intent" }
    return Robolectric.buildActivity(type, intent).setup().get()
}
