/*
 * Shows the purchase success layout and offers a close handler that finishes the activity, which
 * returns the user to the previous screen in the task.
 */
package com.evnevel.miralempjanicapp.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.evnevel.miralempjanicapp.R

/**
 * Displays a message of successfully purchase.
 */
class OnPurchaseSuccessActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_on_purchase_success)
    }

    /**
     * Simply closes the activity.
     */
    fun onCloseClickHandler(view: View) {
        finish()
    }
}
