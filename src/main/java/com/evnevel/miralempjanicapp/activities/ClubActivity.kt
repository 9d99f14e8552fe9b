/*
 * Shows statistics for one club, chosen by the "club" string extra in the launching Intent.
 * onCreate first binds every view and then fills a ClubData object from a hard-coded branch for
 * that key. It then copies the photo, logo, name and numbers into the views. The branch has to run
 * before the display step, because the display step reads the ClubData fields that the branch
 * sets.
 */
package com.evnevel.miralempjanicapp.activities

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.evnevel.miralempjanicapp.R
import com.evnevel.miralempjanicapp.models.ClubData

class ClubActivity : AppCompatActivity() {
    /**
     * These fields are lateinit and are assigned only in onCreate, so reading any of them earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var logo: ImageView
    lateinit var photo: ImageView
    lateinit var name: TextView
    lateinit var appearances: TextView
    lateinit var yellow: TextView
    lateinit var red: TextView
    lateinit var assists: TextView
    lateinit var goals: TextView
    lateinit var club: String
    lateinit var clubData:ClubData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_club)
        photo = findViewById(R.id.activity_club__miralem_photo)
        logo = findViewById(R.id.activity_club__logo)
        name = findViewById(R.id.activity_club__club_name)
        appearances = findViewById(R.id.activity_club__apper)
        goals = findViewById(R.id.activity_club__goals)
        assists = findViewById(R.id.activity_club__assists)
        yellow = findViewById(R.id.activity_club__yellow)
        red = findViewById(R.id.activity_club__red)
        // getStringExtra returns null when the extra is missing, and toString() turns that null
        // into the text "null", which matches no branch below.
        club = intent.getStringExtra("club").toString()
        clubData = ClubData()
        // The keys are matched exactly and are case-sensitive, for example "juv" but not "Juve". A
        // key with no matching branch leaves clubData exactly as the ClubData constructor created
        // it.
        when(club){
            "lyon"-> {
                clubData.photo = R.drawable.pjaniclyon
                clubData.logo = R.drawable.lyon_logo
                clubData.name = "Olympique Lyonnais | Ligue 1"
                clubData.appearances = 121
                clubData.goals = 16
                clubData.assists = 21
                clubData.yellowCards = 14
                clubData.redCards = 0
            }
            "roma" -> {
                clubData.photo = R.drawable.pjanicroma
                clubData.logo = R.drawable.roma_logo
                clubData.name = "AS Roma | serie A"
                clubData.appearances = 185
                clubData.goals = 30
                clubData.assists = 44
                clubData.yellowCards = 42
                clubData.redCards = 0
            }
            "juv" -> {
                clubData.photo = R.drawable.miralemjuve
                clubData.logo = R.drawable.juventus_logo
                clubData.name = "Juventus FC | serie A"
                clubData.appearances = 178
                clubData.goals = 22
                clubData.assists = 41
                clubData.yellowCards = 40
                clubData.redCards = 0
            }
            "barc" -> {
                clubData.photo = R.drawable.pjanicbarca
                clubData.logo = R.drawable.barcelona_logo
                clubData.name = "FC Barcelona | La Liga"
                clubData.appearances = 30
                clubData.goals = 0
                clubData.assists = 0
                clubData.yellowCards = 3
                clubData.redCards = 0
            }
            "besi" -> {
                clubData.photo = R.drawable.pjanic_besiktas
                clubData.logo = R.drawable.besiktas_logo
                clubData.name = "Beşiktaş JK"
                clubData.appearances = 30
                clubData.goals = 0
                clubData.assists = 0
                clubData.yellowCards = 3
                clubData.redCards = 0
            }
            "metz" -> {
                clubData.photo = R.drawable.pjanicmetz
                clubData.logo = R.drawable.metz_logo
                clubData.name = "FC Metz | Ligue 1"
                clubData.appearances = 38
                clubData.goals = 5
                clubData.assists = 2
                clubData.yellowCards = 6
                clubData.redCards = 0
            }
        }

        // The !! operators expect a branch to have set photo and logo. If either is still null at
        // this point, it throws a NullPointerException, and setContentView has already run by
        // then.
        photo.setImageResource(clubData.photo!!)
        logo.setImageResource(clubData.logo!!)
        name.text = clubData.name
        // The numbers are converted with toString(), so for example 121 appearances is shown as
        // the text "121".
        appearances.text = clubData.appearances.toString()
        goals.text = clubData.goals.toString()
        assists.text = clubData.assists.toString()
        yellow.text = clubData.yellowCards.toString()
        red.text = clubData.redCards.toString()

    }
}
