/*
 * Shows a profile screen with a line chart drawn through the AAChartView library and buttons that
 * lead to ClubActivity. Each club handler builds an explicit intent that carries a "club" string
 * extra, with a different value per handler, and starts ClubActivity with it. The back handler
 * only finishes this activity.
 */
package com.evnevel.miralempjanicapp.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.evnevel.miralempjanicapp.R

/**
 * ProfileActivity displays information about Miralem Pjanic.
 */
class MiralemProfileActivity : AppCompatActivity() {

    private lateinit var aaChartView: AAChartView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_miralem_profile)

        aaChartView = findViewById(R.id.aa_chart_view)

        // The model is built once in onCreate as a single unnamed line series of five fixed values
        // with data labels off; each builder call returns the model, so the calls chain.
        val model = AAChartModel().chartType(AAChartType.Line).backgroundColor("#000000")
                .dataLabelsEnabled(false).series(arrayOf(AASeriesElement().name("")
                .data(arrayOf<Any>(1.0, 6.5, 12.0, 17.5, 23.0))))

        aaChartView.aa_drawChartWithChartModel(model)
    }

    /**
     * This function does nothing more than calls [finish] and moves to the previous activity.
     * *Note: Can't use [onBackPressed] since we need have View reference.
     */
    fun onBackClickHandler(view: View) {
        finish()
    }

    fun onMetzClick(view: View) {
        // The five club handlers differ only in the value they put under the "club" key.
        val intent = Intent(this, ClubActivity::class.java)
        intent.putExtra("club", "metz")
        startActivity(intent)
    }

    fun onLyonClick(view: View) {
        val intent = Intent(this, ClubActivity::class.java)
        intent.putExtra("club", "lyon")
        startActivity(intent)
    }

    fun onRomaClick(view: View) {
        val intent = Intent(this, ClubActivity::class.java)
        intent.putExtra("club", "roma")
        startActivity(intent)
    }

    fun onJuventusClick(view: View) {
        val intent = Intent(this, ClubActivity::class.java)
        intent.putExtra("club", "juv")
        startActivity(intent)
    }

    fun onBarcelonaClick(view: View) {
        val intent = Intent(this, ClubActivity::class.java)
        intent.putExtra("club", "barc")
        startActivity(intent)
    }
}
