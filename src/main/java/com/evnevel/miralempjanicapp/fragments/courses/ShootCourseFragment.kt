/*
 * Shows the shoot course screen. onCreateView inflates fragment_shoot_course, not yet attached to
 * the container, and adds nothing more.
 */
package com.evnevel.miralempjanicapp.fragments.courses

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.evnevel.miralempjanicapp.R

class ShootCourseFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_shoot_course, container, false)
    }

    companion object {

        @JvmStatic
        fun newInstance() =
            ShootCourseFragment().apply {
                // The arguments Bundle stays empty because the layout needs no input.
                arguments = Bundle()
            }
    }
}
