/*
 * Shows the games screen. One tap target opens a store listing through an ACTION_VIEW intent for
 * its URL, and another opens GiveawayRulesActivity inside the app.
 */
package com.evnevel.miralempjanicapp.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.evnevel.miralempjanicapp.R
import com.evnevel.miralempjanicapp.activities.GiveawayRulesActivity

class GamesFragment : Fragment() {

    private lateinit var openGame: ImageView
    private lateinit var giveawayRules: LinearLayout

    companion object {
        @JvmStatic
        fun newInstance() = GamesFragment().apply {
            // The bundle is empty, so arguments is non-null but carries no keys.
            arguments = Bundle().apply {}
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val fragmentView = inflater.inflate(R.layout.fragment_games, container, false)

        openGame = fragmentView.findViewById(R.id.fragment_games__open_game)
        giveawayRules = fragmentView.findViewById(R.id.fragment_games__giveaway_rules)

        openGame.setOnClickListener {
            // This is an implicit intent: the system picks a browser or store app, and
            // startActivity throws ActivityNotFoundException if no app can handle it.
            val intent = Intent(Intent.ACTION_VIEW)
            val url = "http://play.google.com/store/apps/details?id=com.companyofideas.freekickshootout"
            intent.data = Uri.parse(url)
            startActivity(intent)
        }

        giveawayRules.setOnClickListener {
            // The hosting activity serves as the Intent context.
            val intent = Intent(activity, GiveawayRulesActivity::class.java)
            startActivity(intent)
        }

        return fragmentView
    }
}
