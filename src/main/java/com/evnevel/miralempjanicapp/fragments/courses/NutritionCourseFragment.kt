/*
 * Shows the nutrition course screen by inflating fragment_nutrition_course without attaching it to
 * the container. The fragment holds no fields or listeners.
 */
package com.evnevel.miralempjanicapp.fragments.courses

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.evnevel.miralempjanicapp.R

class NutritionCourseFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_nutrition_course, container, false)
    }

    companion object {

        @JvmStatic
        fun newInstance() =
            NutritionCourseFragment().apply {
                // The arguments Bundle is empty. newInstance passes no data and the fragment reads
                // none.
                arguments = Bundle()
            }
    }
}
