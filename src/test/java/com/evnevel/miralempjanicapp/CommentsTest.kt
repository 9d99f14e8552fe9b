/*
 * Robolectric tests of the comments screen, which is always opened from the gallery post's card in
 * the main feed. They seed or read StandInServer's comment, report and request lists, drive the
 * screen through its views and dialog, and check what the screen shows and what reached the
 * server. setUp calls server() before each test, ahead of any seeding. Tests wait for a request to
 * be recorded or for the count text to change before they assert.
 */
package com.evnevel.miralempjanicapp

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.evnevel.miralempjanicapp.activities.CommentsActivity
import com.evnevel.miralempjanicapp.activities.USER_ID
import com.evnevel.miralempjanicapp.adapters.CommentsAdapter
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class CommentsTest {

    @Before
    fun setUp() { server() }

    /** The comments of the feed's gallery post (id 2), opened from its card. */
    private fun openComments(): CommentsActivity {
        // The feed's second card (adapter position 1) is the gallery post with id 2; its footer
        // comments button opens CommentsActivity, which opened() returns.
        val main = startMain()
        main.feed().findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.post_footer__comments).performClick()
        return main.opened(CommentsActivity::class.java)
    }

    /**
     * The contents of the comments the adapter holds, in list order, so that order and repeats
     * show up in assertions.
     */
    private fun CommentsActivity.contents() =
        (findViewById<RecyclerView>(R.id.activity_comments__recycler_view).adapter as CommentsAdapter).commentList.map { it.content }

    /**
     * The count text on screen; tests poll it as the sign that a page of comments has been
     * applied.
     */
    private fun CommentsActivity.count() = findViewById<TextView>(R.id.activity_comments__comments_number).text.toString()

    /** On a phone-sized screen, drawn as a user sees it, scrolling down brings the older pages. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun commentsComeNewestFirstAndOlderPagesFollowOnce() {
        // Seeds 25 comments for post 2 with rising t values, so comment 24 is the newest and
        // should come first.
        StandInServer.comments["2"] = (0 until 25).map { mapOf("n" to "nick$it", "0" to "comment $it", "t" to it + 0.5, "u" to "user$it") }.toMutableList()
        val activity = openComments()
        val list = activity.findViewById<RecyclerView>(R.id.activity_comments__recycler_view)
        // The first page holds ten comments.
        idleUntil { activity.count() == "10" }
        // The next page's comments reach the list only on the UI thread, not while it is laid out.
        waitFor { list.scrollBy(0, 200); StandInServer.requests.any { it.endsWith("page=2") } }
        // Page 2 has been requested but not yet applied, so the list still holds exactly the first
        // ten.
        assertEquals(10, activity.contents().size)
        // Each further scroll pulls the next page: 10 + 10 = 20, then the last 5 make 25.
        idleUntil { list.scrollBy(0, 200); activity.count() == "20" }
        idleUntil { list.scrollBy(0, 200); activity.count() == "25" }
        // Keeps scrolling past the end; if the last page were fetched again, its comments would
        // appear twice in the check below.
        repeat(20) { list.scrollBy(0, 200); Thread.sleep(20); idleUntil { true } }
        // All 25, newest first, each once.
        assertEquals((24 downTo 0).map { "comment $it" }, activity.contents())
    }

    @Test
    fun sendingNeedsNickAndCommentAndGoesOutWithTheUsersId() {
        val activity = openComments()
        val nick = activity.findViewById<EditText>(R.id.activity_comments__nick_input)
        val comment = activity.findViewById<EditText>(R.id.activity_comments__comment_input)
        // Three sends in turn: a comment with no nick, a nick with an empty comment, then both
        // filled; only the last may reach the server, as the request count below checks.
        comment.setText("No nick")
        activity.clickText("Send")
        nick.setText("Fan")
        comment.setText("")
        activity.clickText("Send")
        comment.setText("Great goal")
        activity.clickText("Send")
        waitFor { StandInServer.comments["2"] != null }
        // The sent comment is not added to the open list; only the count changes.
        assertEquals(listOf<String>(), activity.contents())
        idleUntil { activity.count() == "1" }
        // The server gets the nick, the text and the stored user id; the time field is dropped
        // before comparing, as the test cannot predict it.
        val sent = mapOf("n" to "Fan", "0" to "Great goal", "u" to prefs().getString(USER_ID, ""))
        assertEquals(listOf(sent), StandInServer.comments["2"]!!.map { it - "t" })
        // Exactly one comment request, sent over https.
        assertEquals(1, StandInServer.requests.count { it.startsWith("https:") && "r=api/opinion&" in it })

        // Opening the screen again loads the comment from the server and fills in the nick used
        // last time.
        val again = openComments()
        idleUntil { again.count() == "1" }
        assertEquals(listOf("Great goal"), again.contents())
        assertEquals("Fan", again.findViewById<EditText>(R.id.activity_comments__nick_input).text.toString())
    }

    @Test
    fun reportSendsTheMoodTheReasonAndBothUsers() {
        // One comment by another user whose id holds a plus sign, which must reach the report
        // unchanged.
        StandInServer.comments["2"] = mutableListOf(mapOf("n" to "Troll", "0" to "Bad words", "t" to 1.5, "u" to "fan+7"))
        val activity = openComments()
        val list = activity.findViewById<RecyclerView>(R.id.activity_comments__recycler_view)
        idleUntil { list.childCount == 1 }
        // The row's report button opens an AlertDialog with mood emojis and reasons.
        list.getChildAt(0).findViewById<View>(R.id.comment_item__report).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<View>(R.id.report_dialog__shocked_emoji)!!.performClick()
        dialog.findViewById<View>(R.id.report_dialog__spam)!!.performClick()
        // The shocked emoji and the spam reason yield mood 3 and reason 2 in the report, sent with
        // the reported user's id and this user's own id.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "The user was successfully reported" }
        val report = mapOf("mood" to "3", "reporuser" to "fan+7", "uid" to prefs().getString(USER_ID, ""), "reasonid" to "2")
        assertEquals(listOf(report), StandInServer.reports)
        // Only one report request goes out, over https.
        assertEquals(1, StandInServer.requests.count { it.startsWith("https:") && "r=api/report&" in it })
    }
}
