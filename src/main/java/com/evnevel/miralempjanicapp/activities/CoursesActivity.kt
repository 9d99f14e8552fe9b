/*
 * Hosts three course screens as fragments over the activity's layout. Each course click handler
 * creates a new fragment, adds it to the fragment container with tag 1, 2 or 3, and keeps it in
 * currentFragment. Back removes that fragment, and with none kept it finishes the activity.
 */
package com.evnevel.miralempjanicapp.activities

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.evnevel.miralempjanicapp.R
import com.evnevel.miralempjanicapp.fragments.courses.AdvancedCourseFragment
import com.evnevel.miralempjanicapp.fragments.courses.NutritionCourseFragment
import com.evnevel.miralempjanicapp.fragments.courses.ShootCourseFragment

class CoursesActivity : AppCompatActivity() {
    /**
     * Holds only the fragment added last; if two are added without going back, the earlier one is
     * not tracked and stays until the activity finishes.
     */
    private var currentFragment: Fragment? = null
    private lateinit var fragmentManager: FragmentManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_courses)
        fragmentManager = supportFragmentManager
    }

    override fun onBackPressed() {
        if (currentFragment != null) {
            // The first back press closes the open course fragment instead of the activity.
            fragmentManager.beginTransaction().remove(currentFragment!!).commit()
            currentFragment = null
        } else {
            this.finish()
        }
    }

    /**
     * Unlike the back key, this finishes the activity even while a course fragment is open.
     */
    fun onBackClickHandler(view: View) {
        this.finish()
    }

    fun onFirstCourseClickHandler(view: View) {
        val shootCourseFragment = ShootCourseFragment.newInstance()
        currentFragment = shootCourseFragment;
        // add rather than replace, so the fragment sits on top of whatever the container already
        // shows.
        fragmentManager.beginTransaction()
            .add(R.id.activity_courses__fragment_container, shootCourseFragment, "1")
            .commit()
    }

    fun onSecondCourseClickHandler(view: View) {
        val nutritionCourseFragment = NutritionCourseFragment.newInstance()
        currentFragment = nutritionCourseFragment;
        fragmentManager.beginTransaction()
            .add(R.id.activity_courses__fragment_container, nutritionCourseFragment, "2")
            .commit()
    }

    fun onThirdCourseClickHandler(view: View) {
        val advancedCourseFragment = AdvancedCourseFragment.newInstance()
        currentFragment = advancedCourseFragment;
        fragmentManager.beginTransaction()
            .add(R.id.activity_courses__fragment_container, advancedCourseFragment, "3")
            .commit()
    }
}
