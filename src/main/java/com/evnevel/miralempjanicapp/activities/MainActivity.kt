/*
 * Hosts the app's four bottom-navigation screens in one container and shows a splash view over
 * them at launch. onCreate picks the splash length from stored preferences and wires the
 * navigation listener. It then either adds a new home fragment or picks up the fragments restored
 * after recreation. Each tab's fragment is created on its first selection and added under its own
 * tag; after that it is only hidden or shown, so its state survives tab switches. currentFragment
 * tracks the visible fragment and must be set before showFragment runs, since every transaction
 * hides it.
 */
package com.evnevel.miralempjanicapp.activities

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.evnevel.miralempjanicapp.R
import com.evnevel.miralempjanicapp.REFRESH_POSTS
import com.evnevel.miralempjanicapp.fragments.GamesFragment
import com.evnevel.miralempjanicapp.fragments.HomeFragment
import com.evnevel.miralempjanicapp.fragments.MoreFragment
import com.evnevel.miralempjanicapp.fragments.ShopFragment
import com.evnevel.miralempjanicapp.fragments.home.APP_DATA
import com.evnevel.miralempjanicapp.helpers.PACKAGE_NAME
import java.util.UUID

// SharedPreferences property name.
const val USER_ID = "user_id"
// Default value of the SharedPreferences property.
private const val EMPTY_STRING = ""
// Splash screen timeout duration.
private const val LONG_SPLASH_TIME = 4000L
private const val SHORT_SPLASH_TIME = 2000L
// Fragment tags.
private const val HOME_FRAGMENT_TAG = "1"
/**
 * The tags let the fragment manager find each tab's fragment, both for the home visibility check
 * and after the activity is recreated.
 */
private const val GAMES_FRAGMENT_TAG = "2"
private const val SHOP_FRAGMENT_TAG = "3"
private const val MORE_FRAGMENT_TAG = "4"

/**
 * Main activity of the app.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var bottomNavigationView: BottomNavigationView
    private lateinit var mainView: RelativeLayout
    private lateinit var splashView: RelativeLayout

    private lateinit var sharedPreferences: SharedPreferences

    private lateinit var fragmentManager: FragmentManager

    /**
     * Each stays null until its tab is first selected, except home, which onCreate creates or
     * restores.
     */
    private var homeFragment: HomeFragment? = null
    private var gamesFragment: GamesFragment? = null
    private var shopFragment: ShopFragment? = null
    private var moreFragment: MoreFragment? = null

    private lateinit var currentFragment: Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // This flag specifies if notification is clicked when user clicks on push notification.
        val isNotificationClicked = intent.getBooleanExtra(REFRESH_POSTS, false)

        // Initialize views
        sharedPreferences = getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE)
        bottomNavigationView = findViewById(R.id.activity_main__bottom_navigation)
        mainView = findViewById(R.id.activity_main__main_view)
        splashView = findViewById(R.id.activity_main__splash)

        // User's first start
        val splashTimeout = if (sharedPreferences.getString(APP_DATA, EMPTY_STRING) == EMPTY_STRING) {
            // If APP_DATA has never been stored, getString returns the empty default and the
            // splash lasts 4000 ms; once it holds any non-empty value, the splash lasts 2000 ms.
            LONG_SPLASH_TIME
        } else {
            SHORT_SPLASH_TIME
        }

        // Every time opens splash screen and closes it after x seconds.
        Handler().postDelayed({
            // Runs on the main thread after the timeout and swaps the splash for the main layout;
            // the fragment setup below does not wait for this delay.
            splashView.visibility = View.INVISIBLE
            mainView.visibility = View.VISIBLE
        }, splashTimeout)

        // Start always on Home screen
        fragmentManager = supportFragmentManager

        bottomNavigationView.setOnNavigationItemSelectedListener {
            // Reselecting the already selected tab does nothing, except for home, which is let
            // through so the branch below can scroll its list to the top.
            if (it.itemId == bottomNavigationView.selectedItemId && currentFragment !is HomeFragment) {
                // Prevent showing the same fragment again when its icon is reselected.
                return@setOnNavigationItemSelectedListener false
            }

            when (it.itemId) {
                R.id.main_menu__home -> {
                    val fragment = fragmentManager.findFragmentByTag(HOME_FRAGMENT_TAG)
                    var isFragmentExist = true
                    // The tagged fragment is visible only when home is already on screen, so the
                    // list scrolls only on a home reselect, not when arriving from another tab.
                    if (fragment != null && fragment.isVisible) {
                        homeFragment?.goToTopOfList()
                    }
                    if (homeFragment == null) {
                        // Fragment doesn't exist yet, so it has to be added.
                        homeFragment = HomeFragment.newInstance(isNotificationClicked)
                        isFragmentExist = false
                    }
                    // On a home reselect currentFragment is home itself, so the transaction hides
                    // and shows the same fragment and it stays visible.
                    showFragment(homeFragment!!, isFragmentExist, HOME_FRAGMENT_TAG)
                    return@setOnNavigationItemSelectedListener true
                }
                R.id.main_menu__games -> {
                    var isFragmentExist = true
                    if (gamesFragment == null) {
                        gamesFragment = GamesFragment.newInstance()
                        isFragmentExist = false
                    }
                    showFragment(gamesFragment!!, isFragmentExist, GAMES_FRAGMENT_TAG)
                    return@setOnNavigationItemSelectedListener true
                }
                R.id.main_menu__shop -> {
                    var isFragmentExist = true
                    if (shopFragment == null) {
                        shopFragment = ShopFragment.newInstance()
                        isFragmentExist = false
                    }
                    showFragment(shopFragment!!, isFragmentExist, SHOP_FRAGMENT_TAG)
                    return@setOnNavigationItemSelectedListener true
                }
                R.id.main_menu__more -> {
                    var isFragmentExist = true
                    if (moreFragment == null) {
                        moreFragment = MoreFragment.newInstance()
                        isFragmentExist = false
                    }
                    showFragment(moreFragment!!, isFragmentExist, MORE_FRAGMENT_TAG)
                    return@setOnNavigationItemSelectedListener true
                }
            }
            // An item id not matched above is still reported as selected.
            true
        }

        // A null bundle means a fresh start, so home is created and added directly as the first
        // current fragment. On recreation the manager has already restored the added fragments, so
        // they are looked up by tag rather than created again. currentFragment then becomes the
        // first one that is not hidden; null entries never match, and if all are hidden, first
        // throws NoSuchElementException.
        if (savedInstanceState == null) {
            // On first start display Home Fragment
            homeFragment = HomeFragment.newInstance(isNotificationClicked)
            currentFragment = homeFragment!!
            fragmentManager.beginTransaction().add(R.id.activity_main__fragment_container, currentFragment, HOME_FRAGMENT_TAG).commit()
        } else {
            // Recreated, the activity takes up the fragments that the manager restored.
            homeFragment = fragmentManager.findFragmentByTag(HOME_FRAGMENT_TAG) as HomeFragment?
            gamesFragment = fragmentManager.findFragmentByTag(GAMES_FRAGMENT_TAG) as GamesFragment?
            shopFragment = fragmentManager.findFragmentByTag(SHOP_FRAGMENT_TAG) as ShopFragment?
            moreFragment = fragmentManager.findFragmentByTag(MORE_FRAGMENT_TAG) as MoreFragment?
            currentFragment = listOf(homeFragment, gamesFragment, shopFragment, moreFragment).first { it?.isHidden == false }!!
        }
    }

    override fun onStart() {
        super.onStart()
        // Generates a random UUID only while none is stored under USER_ID, so later starts reuse
        // the same id; apply writes it asynchronously.
        if (sharedPreferences.getString(USER_ID, EMPTY_STRING) == EMPTY_STRING) {
            sharedPreferences.edit().putString(USER_ID, UUID.randomUUID().toString()).apply()
        }
    }

    /**
     * Function is triggered every time user clicks on the icon [BottomNavigationView].
     *
     * @param newFragment that should be shown.
     * @param isFragmentExist - if [newFragment] hasn't been added to Fragment Manager,
     * function adds a new one; in both cases the current fragment is hidden.
     */
    private fun showFragment(newFragment: Fragment, isFragmentExist: Boolean, fragmentTag: String) {
        // A fragment that was already added is only shown again, keeping its view state; a new one
        // is added under its tag in the same transaction that hides the current one.
        if (isFragmentExist) {
            fragmentManager.beginTransaction().hide(currentFragment).show(newFragment).commit()
        } else {
            fragmentManager.beginTransaction()
                    .add(R.id.activity_main__fragment_container, newFragment, fragmentTag)
                    .hide(currentFragment).commit()
        }
        // commit runs asynchronously, but currentFragment is updated at once so the next selection
        // hides the right fragment.
        currentFragment = newFragment
    }
}
