/*
 * Shows the giveaway rules by inflating one layout; the activity keeps no state and defines no
 * handlers of its own.
 */
package com.evnevel.miralempjanicapp.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.evnevel.miralempjanicapp.R

/**
 * Displays the Giveaway rules and conditions.
 */
class GiveawayRulesActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_giveaway_rules)
    }
}
