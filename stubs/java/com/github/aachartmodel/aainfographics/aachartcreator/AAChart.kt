// Stand-in for AAChartCore-Kotlin (no registry here serves it), whose real view renders charts in
// a WebView: a plain View that draws each series' values as a line on the model's background.
package com.github.aachartmodel.aainfographics.aachartcreator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

enum class AAChartType { Line }

class AASeriesElement {
    var name: String? = null
    var data = arrayOf<Any>()

    fun name(name: String) = apply { this.name = name }
    fun data(data: Array<Any>) = apply { this.data = data }
}

class AAChartModel {
    var chartType = AAChartType.Line
    var backgroundColor = "#ffffff"
    var dataLabelsEnabled = false
    var series = arrayOf<AASeriesElement>()

    fun chartType(chartType: AAChartType) = apply { this.chartType = chartType }
    fun backgroundColor(color: String) = apply { backgroundColor = color }
    fun dataLabelsEnabled(enabled: Boolean) = apply { dataLabelsEnabled = enabled }
    fun series(series: Array<AASeriesElement>) = apply { this.series = series }
}

class AAChartView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var chartModel: AAChartModel? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 6f; color = Color.YELLOW }

    fun aa_drawChartWithChartModel(model: AAChartModel) {
        chartModel = model
        invalidate()
    }

    /**
     * Only the series values are drawn: chartType, dataLabelsEnabled and the series names are
     * ignored, so no value labels or legend appear, unlike AAChartCore, which shows them.
     */
    override fun onDraw(canvas: Canvas) {
        val model = chartModel ?: return
        canvas.drawColor(Color.parseColor(model.backgroundColor))
        for (element in model.series) {
            val values = element.data.map { (it as Number).toFloat() }
            if (values.size < 2) continue
            val max = values.max().takeIf { it > 0f } ?: 1f
            val step = width / (values.size - 1f)
            for (i in 1 until values.size) {
                canvas.drawLine((i - 1) * step, height * (1 - values[i - 1] / max), i * step, height * (1 - values[i] / max), paint)
            }
        }
    }
}
