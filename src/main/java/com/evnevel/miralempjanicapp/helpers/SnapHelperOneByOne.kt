/*
 * Extends LinearSnapHelper so that a fling lands on one item, chosen by horizontal velocity, and
 * fills the matching page dot in circleList. The dots are indexed by adapter position. circleList
 * must be assigned before the first fling, and the layout manager must be a LinearLayoutManager.
 */
package com.evnevel.miralempjanicapp.helpers

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.evnevel.miralempjanicapp.R

class SnapHelperOneByOne : LinearSnapHelper() {

    /**
     * One dot per item, indexed by adapter position; it must be assigned before use.
     */
    lateinit var circleList : ArrayList<ImageView>

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        if (layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) {
            return RecyclerView.NO_POSITION
        }

        val currentView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION

        val currentPosition = layoutManager.getPosition(currentView)
        val linearLayoutManager = layoutManager as LinearLayoutManager
        val first = linearLayoutManager.findFirstVisibleItemPosition()
        val last = linearLayoutManager.findLastVisibleItemPosition()


        // Snap to the last visible item on a fast forward fling, to the first on a fast backward one,
        // else to the nearest, and update the page indicators
        val targetPosition = if (velocityX > 400) {
            // Velocity is in pixels per second: with first = 2, last = 3 and velocityX = 900, dot
            // 2 is cleared, dot 3 is filled and 3 is returned.
            circleList[first].setImageResource(R.drawable.ic_circle_outline)
            circleList[last].setImageResource(R.drawable.ic_circle)
            last
        }else if(velocityX < -400){
            circleList[last].setImageResource(R.drawable.ic_circle_outline)
            circleList[first].setImageResource(R.drawable.ic_circle)
            first
        }else{
            // Both visible edges are cleared first because the current position may equal either
            // one.
            circleList[first].setImageResource(R.drawable.ic_circle_outline)
            circleList[last].setImageResource(R.drawable.ic_circle_outline)
            circleList[currentPosition].setImageResource(R.drawable.ic_circle)
            currentPosition
        }

        return targetPosition
    }



}
