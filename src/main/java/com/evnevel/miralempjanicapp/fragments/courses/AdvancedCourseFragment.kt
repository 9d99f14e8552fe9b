/*
 * Shows the advanced course screen by inflating fragment_advanced_course, detached from the
 * container. The fragment adds no listeners or state.
 */
package com.evnevel.miralempjanicapp.fragments.courses

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.evnevel.miralempjanicapp.R

class AdvancedCourseFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_advanced_course, container, false)
    }

    companion object {

        @JvmStatic
        fun newInstance() =
            AdvancedCourseFragment().apply {
                // An empty Bundle means newInstance takes no parameters. The Bundle only keeps
                // arguments non-null.
                arguments = Bundle()
            }
    }
}
