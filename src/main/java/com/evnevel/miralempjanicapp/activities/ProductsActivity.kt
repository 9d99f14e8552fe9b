/*
 * Shows the products screen: on creation it only inflates the activity_products layout, with no
 * further setup or state.
 */
package com.evnevel.miralempjanicapp.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.evnevel.miralempjanicapp.R

/**
 * Displays the products.
 */
class ProductsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_products)
    }
}
