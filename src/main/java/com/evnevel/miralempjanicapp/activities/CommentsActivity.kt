/*
 * Shows the comments of one post, loads them page by page from a server on background threads, and
 * posts new ones. onCreate reads the post id, restores the saved nick, builds the list and fetches
 * page 0, whose response also gives the page count. Scrolling near the end of the list then calls
 * fetchMoreComments, which picks the next page and fetches it. The loadingComments flag keeps a
 * second load from starting while one runs. Every background result reaches commentList, the
 * adapter and the counter through runOnUiThread.
 */
package com.evnevel.miralempjanicapp.activities

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evnevel.miralempjanicapp.R
import com.evnevel.miralempjanicapp.adapters.CommentsAdapter
import com.evnevel.miralempjanicapp.adapters.helpers.POST_ID
import com.evnevel.miralempjanicapp.helpers.PACKAGE_NAME
import com.evnevel.miralempjanicapp.models.Comment

import java.net.URLEncoder

import okhttp3.Call
import okhttp3.Headers.Companion.toHeaders
import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.simple.JSONArray
import org.json.simple.JSONObject
import org.json.simple.parser.JSONParser

/**
 * Preferences key under which the last sent nick is stored by onSendClickHandler and read back in
 * setNick.
 */
private const val NICK: String = "nick"

class CommentsActivity : AppCompatActivity() {
    /**
     * Shared with CommentsAdapter as its data; it is only changed on the UI thread, each time
     * followed by notifyDataSetChanged.
     */
    private val commentList = ArrayList<Comment>()
    private lateinit var recyclerView: RecyclerView
    private lateinit var commentsAdapter: CommentsAdapter
    private lateinit var commentsNumber: TextView
    private lateinit var nickInput: EditText
    private lateinit var commentInput: EditText
    private lateinit var sharedPreferences: SharedPreferences

    private var postId: String? = null

    /**
     * Page count read from the page 0 response; while it is still 0, fetchMoreComments fetches
     * nothing.
     */
    private var numOfPages: Int = 0
    /**
     * Page sent with the next fetch: 0 first, then numOfPages counting down to 1.
     */
    private var currentPage: Int = 0;

    /**
     * Set by the scroll listener before a fetch and cleared on every exit path of
     * fetchCommentsFromServer, so only one page load runs at a time.
     */
    private var loadingComments = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comments)
        postId = intent.getStringExtra(POST_ID)
        commentsNumber = findViewById(R.id.activity_comments__comments_number)
        nickInput = findViewById(R.id.activity_comments__nick_input)
        commentInput = findViewById(R.id.activity_comments__comment_input)
        sharedPreferences = getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE)
        setNick()
        createRecyclerView()
        // The network call blocks, so it runs off the main thread.
        Thread { fetchCommentsFromServer() }.start()
    }

    /**
     * Fetches currentPage for postId synchronously and must run on a worker thread. An HTTP
     * failure or any exception shows a toast, and an empty array adds nothing; each path clears
     * loadingComments on the UI thread.
     */
    private fun fetchCommentsFromServer() {
        val okHttpClient = OkHttpClient()
        val call: Call
        val requestHeaders = mapOf("Accept" to "*/*", "User-Agent" to "android").toHeaders()
        val request =
            Request.Builder().url("http://cdn.example/influencer/dashboard/index.php?r=api/opinions&postid=$postId&page=$currentPage")
                .headers(requestHeaders).build()
        try {
            call = okHttpClient.newCall(request)
            // use closes the response; because use is inline, the returns inside it leave the
            // whole method.
            call.execute().use { response ->
                if (!response.isSuccessful) {
                    this.runOnUiThread {
                        Toast.makeText(
                            this,
                            "An unexpected error has occurred, please try again!",
                            Toast.LENGTH_LONG
                        ).show()
                        loadingComments = false
                    }
                    return
                }
                val responseString = response.body!!.string()
                // A bare empty array means the page has no comments, so parsing is skipped.
                if (responseString == "[]") {
                    this.runOnUiThread { loadingComments = false }
                    return
                }
                val jsonResponse = JSONParser().parse(responseString) as JSONObject
                val jsonArray = jsonResponse.get("items") as JSONArray
                // settings.pages is read only from the page 0 response.
                if (currentPage == 0) {
                    val settings = jsonResponse.get("settings") as JSONObject
                    numOfPages = (settings.get("pages") as Long).toInt()
                }
                // Each page's items are reversed before they are appended; lists of zero or one
                // item are kept as they are.
                val listOfComments = jsonArray.map { item ->
                    Comment.jsonToComment(item as JSONObject)
                }.let { list ->
                    if (list.size > 1) {
                        list.reversed()
                    } else {
                        list
                    }
                }
                this.runOnUiThread {
                    // Pages are appended in fetch order, so the number shown is the total loaded
                    // so far.
                    this.commentList.addAll(listOfComments)
                    commentsAdapter.notifyDataSetChanged()
                    commentsNumber.text = this.commentList.size.toString()
                    loadingComments = false
                }
            }
        } catch (e: Exception) {
            this.runOnUiThread {
                Toast.makeText(
                    this,
                    "An unexpected error has occurred, please try again!",
                    Toast.LENGTH_LONG
                ).show()
                loadingComments = false
            }
        }
    }

    private fun createRecyclerView() {
        recyclerView = findViewById(R.id.activity_comments__recycler_view)
        commentsAdapter = CommentsAdapter(commentList, this)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = commentsAdapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls can trigger a load.
                if (dy > 0) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // A load starts once the last visible row is within four of the end: with 20
                    // comments, reaching position 16 triggers it.
                    if (layoutManager.findLastVisibleItemPosition() >= commentList.size - 4 && !loadingComments) {
                        loadingComments = true
                        fetchMoreComments()
                    }
                }
            }
        })
    }

    /**
     * Chooses the next page and starts a fetch. With 3 pages it goes 0, then 3, 2, 1. Once page 1
     * has been loaded, or while no page count is known, it returns without fetching.
     */
    fun fetchMoreComments() {
        // After the first page, continue from the last page and step backwards
        if (currentPage == 0 && numOfPages > 0) {
            currentPage = numOfPages
        } else if (currentPage == 0 && numOfPages == 0) {
            return
        } else if (currentPage > 1) {
            currentPage -= 1;
        } else {
            // Page 1, the oldest, is already loaded.
            return
        }
        Thread { fetchCommentsFromServer() }.start()
    }

    private fun setNick() {
        val nick = sharedPreferences.getString(NICK, "")
        // The default empty string means no nick was saved, so the field is left as it is.
        if (nick == "") return
        nickInput.setText(nick)
    }

    fun onCloseClickHandler(view: View) {
        this.finish()
    }

    /**
     * Posts the typed comment and does nothing if either field is empty. The comment field is
     * cleared, the nick field locked and the nick saved before the request is sent, so these stay
     * even if the request fails.
     */
    fun onSendClickHandler(view: View) {
        val comment = commentInput.text.toString()
        val nick = nickInput.text.toString()
        if (comment.isEmpty() || nick.isEmpty()) return
        // Falls back to NO_ID when no id has been stored.
        val userId = sharedPreferences.getString(USER_ID, "NO_ID")
        commentInput.setText("")
        nickInput.isEnabled = false
        sharedPreferences.edit().putString(NICK, nick).apply()
        Thread {
            val okHttpClient = OkHttpClient()
            val call: Call
            val requestHeaders = mapOf("Accept" to "*/*", "User-Agent" to "android").toHeaders()
            // Nick, comment and user id are URL-encoded so that spaces and symbols survive in the
            // query string.
            val encodedNick = URLEncoder.encode(nick, "UTF-8")
            val encodedComment = URLEncoder.encode(comment, "UTF-8")
            val encodedUserId = URLEncoder.encode(userId, "UTF-8")
            val request =
                Request.Builder().url("https://cdn.example/influencer/dashboard/index.php?r=api/opinion&uid=$encodedUserId&postid=$postId&&nick=$encodedNick&comment=$encodedComment")
                    .headers(requestHeaders).build()
            try {
                call = okHttpClient.newCall(request)
                call.execute().use { response ->
                    if (!response.isSuccessful) {
                        this.runOnUiThread {
                            Toast.makeText(
                                this,
                                "An unexpected error has occurred, please try again!",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        // Leaves only the use block; the thread then ends without adding the
                        // comment.
                        return@use
                    }
                    // The list entry is built locally from the sent text and nick, not from the
                    // server reply.
                    val userComment = Comment()
                    userComment.content = comment
                    userComment.nick = nick
                    this.runOnUiThread {
                        // Put the new comment at the front of the list
                        commentList.reverse()
                        commentList.add(userComment)
                        commentList.reverse()
                        commentsAdapter.notifyDataSetChanged()
                        commentsNumber.text = commentList.size.toString()
                    }
                }
            } catch (e: Exception) {
                this.runOnUiThread {
                    Toast.makeText(
                        this,
                        "An unexpected error has occurred, please try again!",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }.start()
    }
}
