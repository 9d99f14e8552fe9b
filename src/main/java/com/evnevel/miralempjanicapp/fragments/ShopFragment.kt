/*
 * Shows a static shop screen. onCreateView inflates fragment_shop without attaching it to the
 * container and adds no listeners or state.
 */
package com.evnevel.miralempjanicapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.evnevel.miralempjanicapp.R

class ShopFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_shop, container, false)
    }

    companion object {

        @JvmStatic
        fun newInstance() =
            ShopFragment().apply {
                // The arguments Bundle is empty and the fragment never reads it.
                arguments = Bundle()
            }
    }
}
