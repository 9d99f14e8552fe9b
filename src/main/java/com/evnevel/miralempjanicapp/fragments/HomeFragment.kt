/*
 * Hosts a two-tab pager on the home screen, with latest news at index 0 and an overview at index
 * 1. The refresh flag travels from the newInstance arguments through onCreate into the news page
 * when that page is first built. goToTopOfList sends a scroll-to-top request to whichever page is
 * selected. It works only after onCreateView has set the lateinit pager and page fields.
 */
package com.evnevel.miralempjanicapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.evnevel.miralempjanicapp.R
import com.evnevel.miralempjanicapp.REFRESH_POSTS
import com.evnevel.miralempjanicapp.adapters.HomeTabAdapter
import com.evnevel.miralempjanicapp.fragments.home.LatestNewsFragment
import com.evnevel.miralempjanicapp.fragments.home.OverviewFragment

class HomeFragment : Fragment() {

    /**
     * Null when the fragment has no arguments; the later refreshPosts == true check treats null as
     * false.
     */
    private var refreshPosts: Boolean? = null

    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout
    private lateinit var adapter: HomeTabAdapter

    private lateinit var latestNewsFragment: LatestNewsFragment
    private lateinit var overviewFragment: OverviewFragment

    private lateinit var fragmentView: View

    companion object {
        @JvmStatic
        fun newInstance(refreshPosts: Boolean) = HomeFragment().apply {
            arguments = Bundle().apply {
                putBoolean(REFRESH_POSTS, refreshPosts)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = this.arguments

        if (bundle != null) {
            // getBoolean gives false if the key is missing.
            refreshPosts = bundle.getBoolean(REFRESH_POSTS)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        fragmentView = inflater.inflate(R.layout.fragment_home, container, false)

        // The pages live in this fragment's own manager. Pages that it kept or restored are taken
        // up again, as the pager shows them; else new ones are built. So goToTopOfList always
        // targets the pages on screen.
        latestNewsFragment = childFragmentManager.fragments.filterIsInstance<LatestNewsFragment>().firstOrNull() ?: LatestNewsFragment.newInstance(refreshPosts == true)
        overviewFragment = childFragmentManager.fragments.filterIsInstance<OverviewFragment>().firstOrNull() ?: OverviewFragment()

        viewPager = fragmentView.findViewById(R.id.fragment_home__view_pager)
        tabLayout = fragmentView.findViewById(R.id.fragment_home__tab_layout)

        // Using childFragmentManager ties the pages' lifecycle to this fragment rather than to the
        // activity.
        adapter = HomeTabAdapter(childFragmentManager)

        // The order of the addFragment calls fixes the tab indexes that goToTopOfList checks;
        // swapping them would send the scroll to the wrong page.
        adapter.addFragment(latestNewsFragment, "Latest News")
        adapter.addFragment(overviewFragment, "Overview")

        viewPager.adapter = adapter

        // Tabs are created from the adapter, so their labels come from its page titles.
        tabLayout.setupWithViewPager(viewPager)

        return fragmentView
    }

    fun goToTopOfList() {
        // Any index other than 0 goes to the overview page, which holds while there are only two
        // pages.
        if (viewPager.currentItem == 0) {
            latestNewsFragment.goToTopOfList()
        } else {
            overviewFragment.goToTopOfList()
        }
    }
}
