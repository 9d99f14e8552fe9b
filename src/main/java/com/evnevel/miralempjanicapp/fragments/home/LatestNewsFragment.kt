package com.evnevel.miralempjanicapp.fragments.home

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.evnevel.miralempjanicapp.R
import com.evnevel.miralempjanicapp.REFRESH_POSTS
import com.evnevel.miralempjanicapp.adapters.PostsAdapter
import com.evnevel.miralempjanicapp.helpers.PACKAGE_NAME
import com.evnevel.miralempjanicapp.models.Item

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.simple.JSONArray
import org.json.simple.JSONObject
import org.json.simple.parser.JSONParser

const val APP_DATA = "app_data"

/**
 * Holds a JSON array of objects with postId, isLike, isHappy and isFootball.
 */
private const val REACTION_LIST = "reaction_list"

private const val EMPTY_STRING = ""

/**
 * A fragment to show post list.
 * Posts are fetched from the server, reactions are read from SharedPreferences.
 */
class LatestNewsFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {

    private lateinit var refreshTextView: TextView
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var fragmentView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var postsAdapter: PostsAdapter
    private var postList = ArrayList<Item>()

    /**
     * A parameter to control the getting posts from server or not
     * if it is not true this fragment will get posts from cache when cached data exists
     * if it equals to true this fragment will get posts from server only
     * Its value changed by bundle (newInstance(boolean))
     */
    private var refreshPosts: Boolean? = null

    companion object {
        @JvmStatic
        fun newInstance(refreshPosts: Boolean) =
            LatestNewsFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(REFRESH_POSTS, refreshPosts)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments refreshPosts stays null, which the check below treats like false.
        arguments?.let {
            // It gets bundle data in this way
            refreshPosts = it.getBoolean(REFRESH_POSTS)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.fragment_latest_news, container, false)

        sharedPreferences = activity?.getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE)!!
        swipeRefreshLayout = fragmentView.findViewById(R.id.fragment_latest_news__swipe_container)
        refreshTextView = fragmentView.findViewById(R.id.fragment_latest_news__refresh_text)

        // Assign this fragment to OnRefreshListener
        swipeRefreshLayout.setOnRefreshListener(this)

        // The indicator starts on and is turned off by each cache or server outcome.
        swipeRefreshLayout.isRefreshing = true

        createRecyclerView()
        if (refreshPosts == true) { // This is set by the newInstance method
            Thread { fetchPostsFromServer() }.start()
        } else {
            // Otherwise posts are loaded from the data cached under APP_DATA.

            val cachedDataAsString = sharedPreferences.getString(APP_DATA, EMPTY_STRING)
            // A missing key and a stored empty string both fall through to the server fetch.
            if (cachedDataAsString != EMPTY_STRING) {
                fetchPostsFromCache(cachedDataAsString)
            }
            // If cached data is empty, it calls api to get posts. (edge case)
            else {
                Thread { fetchPostsFromServer() }.start()
            }
        }

        return fragmentView
    }

    /**
     * Scrolls smoothly to the first post.
     */
    fun goToTopOfList() {
        // Skips scrolling when the list has no posts.
        if (postList.size > 0) {
            recyclerView.smoothScrollToPosition(0)
        }
    }

    /**
     * To parse response
     */
    private fun fetchPostsFromCache(dataAsString: String?) {
        println("Get data from cache")
        val parser = JSONParser()
        val parsedData: JSONObject = parser.parse(dataAsString) as JSONObject
        val items: JSONArray = parsedData.get("items") as JSONArray
        val parsedPostList = ArrayList<Item>()
        for (item in items) {
            parsedPostList.add(Item.jsonToItem(item as JSONObject))
        }

        postList.clear()
        // Lists of two or more items are reversed, so the last JSON item is shown first: items [A,
        // B, C] appear as C, B, A. Zero or one item needs no reversing.
        postList.addAll(if (parsedPostList.size > 1) parsedPostList.reversed() else parsedPostList)
        getReactionsValue()
        postsAdapter.notifyDataSetChanged()
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Get posts from server side
     */
    private fun fetchPostsFromServer() {
        println("Get data from server")

        val client = OkHttpClient()
        val request: Request = Request.Builder().url("https://cdn.posts-feed.example/influencer/data/1/posts.json").build()

        try {
            // use closes the response on every path, including the early returns.
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    activity?.runOnUiThread {
                        swipeRefreshLayout.isRefreshing = false
                        // If cached data is not saved before then posts are not displayed at all
                        if (postList.size == 0) {
                            refreshTextView.visibility = View.VISIBLE
                            recyclerView.visibility = View.GONE
                        }
                        // Make a toast to inform user about error
                        Toast.makeText(activity, "An unexpected error has occurred, please try again!", Toast.LENGTH_LONG).show()
                    }
                    return
                }

                // Get response as string and parse it as json
                val cachedData = sharedPreferences.getString(APP_DATA, EMPTY_STRING)
                val parser = JSONParser()
                // The body is read into one string and reused for the comparison, the cache and
                // parsing.
                val responseAsString = response.body!!.string()

                // Unchanged data only stops the refresh indicator, unless refreshPosts is true
                if (cachedData == responseAsString && refreshPosts != true) {
                    activity?.runOnUiThread {
                        swipeRefreshLayout.isRefreshing = false
                    }
                    return
                }

                // Save new data to cache and parse to post objects to load in RecyclerView
                sharedPreferences.edit()?.putString(APP_DATA, responseAsString)?.apply()
                val parsedData: JSONObject = parser.parse(responseAsString) as JSONObject
                val items: JSONArray = parsedData.get("items") as JSONArray

                val parsedPostList = ArrayList<Item>()

                for (item in items) {
                    parsedPostList.add(Item.jsonToItem(item as JSONObject))
                }

                // The fetch runs on a background thread, so the list the adapter shows and the
                // views are changed on the UI thread.
                activity?.runOnUiThread {
                    // Notify UI to update with latest data
                    postList.clear()
                    postList.addAll(if (parsedPostList.size > 1) parsedPostList.reversed() else parsedPostList)
                    getReactionsValue()
                    refreshTextView.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                    postsAdapter.notifyDataSetChanged()
                    swipeRefreshLayout.isRefreshing = false
                }
            }
        } catch (e: Exception) {
            activity?.runOnUiThread {
                // If cached data is not saved before then posts are not displayed at all
                if (postList.size == 0){
                    refreshTextView.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                }
                // Make a toast to inform user about error
                swipeRefreshLayout.isRefreshing = false
                Toast.makeText(activity, "An unexpected error has occurred, please try again!", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Get reactions value from cache and assign to the suitable objects.
     */
    private fun getReactionsValue() {
        val reactions = sharedPreferences.getString(REACTION_LIST, EMPTY_STRING)
        // With no stored reactions, the posts keep the reaction values they were parsed with.
        if (reactions == EMPTY_STRING) {
            return
        }

        val parser = JSONParser()
        val reactionsAsJson: JSONArray = parser.parse(reactions) as JSONArray

        // For each post the first reaction entry whose postId equals post.id wins; later
        // duplicates are skipped by the break. Posts without an entry keep the values from
        // Item.jsonToItem.
        for (post: Item in this.postList) {
            for (reaction in reactionsAsJson) {
                val reactionJson = reaction as JSONObject
                if (reactionJson["postId"] == post.id) {
                    // Each matching entry must hold all three flags as booleans; a missing or
                    // non-boolean flag makes the cast throw.
                    post.isLike = reactionJson["isLike"] as Boolean
                    post.isHappy = reactionJson["isHappy"] as Boolean
                    post.isFootball = reactionJson["isFootball"] as Boolean
                    break
                }
            }
        }
    }

    /**
     * Creates the RecyclerView
     */
    private fun createRecyclerView(){
        recyclerView = fragmentView.findViewById(R.id.fragment_latest_news__recycler_view)

        // postList is only cleared and refilled, never reassigned, so the list handed over here is
        // the one that gets updated.
        postsAdapter = PostsAdapter(postList, requireActivity() as AppCompatActivity)

        // Set RecyclerView properties
        recyclerView.layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = postsAdapter
    }

    /**
     * Called when the user pulls to refresh.
     */
    override fun onRefresh() {
        swipeRefreshLayout.isRefreshing = true
        Thread { fetchPostsFromServer() }.start()
    }
}
