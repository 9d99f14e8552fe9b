/*
 * Shows cached posts in a two-column grid. onCreateView builds the RecyclerView and its adapter
 * around postList, then loads the JSON string stored under APP_DATA in shared preferences, if one
 * is there. onResume reads that string again and reparses it only when it differs from the last
 * one loaded. fetchPostsFromCache parses the items, reverses their order and replaces postList's
 * contents in place, so the adapter keeps the same list.
 */
package com.evnevel.miralempjanicapp.fragments.home

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evnevel.miralempjanicapp.R
import com.evnevel.miralempjanicapp.adapters.OverviewPostsAdapter
import com.evnevel.miralempjanicapp.helpers.PACKAGE_NAME
import com.evnevel.miralempjanicapp.models.Item
import org.json.simple.JSONArray
import org.json.simple.JSONObject
import org.json.simple.parser.JSONParser

private const val EMPTY_STRING = ""

class OverviewFragment : Fragment() {

    /**
     * This same instance is handed to the adapter, so it is only ever cleared and refilled, never
     * reassigned.
     */
    private val postList = ArrayList<Item>()

    private lateinit var postsAdapter: OverviewPostsAdapter
    private lateinit var recyclerView : RecyclerView
    private lateinit var fragmentView : View
    private lateinit var sharedPreferences: SharedPreferences

    /**
     * Holds the last JSON string parsed, so onResume can skip unchanged data.
     */
    private var data : String = EMPTY_STRING


    companion object {
        @JvmStatic
        fun newInstance(): OverviewFragment {
            return OverviewFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentView = inflater.inflate(R.layout.fragment_overview, container, false)

        // Must run before fetchPostsFromCache, which calls notifyDataSetChanged on postsAdapter.
        createRecyclerView()

        // Set here because onResume reads it, and onResume runs after onCreateView.
        sharedPreferences = activity?.getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE)!!
        val json = sharedPreferences.getString(APP_DATA, EMPTY_STRING)

        // An empty string means nothing is cached, and the grid stays empty.
        if(json != EMPTY_STRING){
            data = json!!
            fetchPostsFromCache(json)
        }

        return fragmentView
    }

    override fun onResume() {
        super.onResume()
        val json = sharedPreferences.getString(APP_DATA, EMPTY_STRING)

        // Reload only when the cached data has changed since the last load
        if(json != null && json != data){
            data = json
            fetchPostsFromCache(json)
        }
    }

    fun goToTopOfList() {
        // Skips the scroll when there are no items to scroll to.
        if (postList.size > 0) {
            recyclerView.smoothScrollToPosition(0)
        }
    }

    private fun createRecyclerView() {
        recyclerView = fragmentView.findViewById(R.id.fragment_overview__recycler_view)

        postsAdapter = OverviewPostsAdapter(postList, activity!! as AppCompatActivity)
        recyclerView.layoutManager = GridLayoutManager(
            context,
            2
        )
        recyclerView.adapter = postsAdapter

    }

    private fun fetchPostsFromCache(dataAsString: String) {
        println("Get data from cache")

        val parser = JSONParser()

        // Expects a JSON object whose "items" key holds an array of objects; any other shape
        // throws here or at the casts below.
        val jsonObj = parser.parse(dataAsString) as JSONObject

        val items = jsonObj.get("items") as JSONArray
        val parsedPostList = ArrayList<Item>()
        for(obj in items){
            obj as JSONObject
            val item = Item.jsonToItem(obj)
            parsedPostList.add(item)
        }

        // The array's last item is shown first: items [a, b, c] display as c, b, a.
        val sortedList = parsedPostList.reversed()

        postList.clear()
        postList.addAll(sortedList)

        postsAdapter.notifyDataSetChanged()

    }

}
