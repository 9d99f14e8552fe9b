/*
 * Builds the "More" screen, where cards and links open other screens of the app or outside apps.
 * onCreateView inflates fragment_more, stores eight views in lateinit fields and attaches a click
 * listener to each. Four cards start in-app activities through explicit Intents. The logo and two
 * text links send ACTION_VIEW intents with fixed web addresses. The contact link asks for an email
 * app and shows a toast when none can take the request.
 */
package com.evnevel.miralempjanicapp.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.evnevel.miralempjanicapp.R
import com.evnevel.miralempjanicapp.activities.CoursesActivity
import com.evnevel.miralempjanicapp.activities.MiralemProfileActivity
import com.evnevel.miralempjanicapp.activities.ProductsActivity
import com.evnevel.miralempjanicapp.activities.SubscriptionActivity

class MoreFragment : Fragment() {

    // Subscription Settings
    private lateinit var subscriptionView: CardView

    // Courses View
    private lateinit var coursesView: CardView

    // Shop Settings
    private lateinit var productsView: CardView

    // Profile Settings
    private lateinit var profileView: CardView

    /**
     * These lateinit fields are set in onCreateView before any listener is attached, so the click
     * handlers can read them without a null check.
     */
    private lateinit var logoView: ImageView
    private lateinit var contentPublisherWebsiteView: TextView
    private lateinit var contentPublisherContactView: TextView
    private lateinit var termsOfUseView: TextView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_more, container, false)

        // Each ID must name a view of the field's type in fragment_more. A lookup that finds
        // nothing returns null, which throws when it is stored in the non-null field.
        subscriptionView = view.findViewById(R.id.fragment_more__subscribe)
        coursesView = view.findViewById(R.id.fragment_more__courses)
        productsView = view.findViewById(R.id.fragment_more__products)
        profileView = view.findViewById(R.id.fragment_more__profile)
        logoView = view.findViewById(R.id.fragment_more__logo)
        contentPublisherWebsiteView = view.findViewById(R.id.fragment_more__publisher_website)
        contentPublisherContactView = view.findViewById(R.id.fragment_more__contact_publisher)
        termsOfUseView = view.findViewById(R.id.fragment_more__terms_of_use)

        subscriptionView.setOnClickListener {
            // The host activity is the Context and the class names the exact screen to open. The
            // other three cards follow the same pattern.
            startActivity(Intent(activity, SubscriptionActivity::class.java))
        }

        coursesView.setOnClickListener {
            startActivity(Intent(activity, CoursesActivity::class.java))
        }

        productsView.setOnClickListener {
            startActivity(Intent(activity, ProductsActivity::class.java))
        }

        profileView.setOnClickListener {
            startActivity(Intent(activity, MiralemProfileActivity::class.java))
        }

        logoView.setOnClickListener {
            // ACTION_VIEW with a web URI lets the system choose a browser or other handler for the
            // address.
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse("http://studio.example")
            startActivity(i)
        }

        contentPublisherWebsiteView.setOnClickListener {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse("http://publisher.example/")
            startActivity(i)
        }

        contentPublisherContactView.setOnClickListener {
            try {
                // ACTION_SENDTO with a bare mailto: URI offers only email apps. The recipient is
                // supplied separately through EXTRA_EMAIL, which takes a String array.
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.parse("mailto:")
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("office@publisher.example"))
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                    activity,
                    "There are no email client installed on your device.",
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        termsOfUseView.setOnClickListener {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse("http://publisher.example/view/legal")
            startActivity(i)
        }

        return view
    }

    companion object {

        @JvmStatic
        fun newInstance() =
            MoreFragment().apply {
                // An empty Bundle keeps arguments non-null. Nothing in this class reads it.
                arguments = Bundle()
            }
    }
}
