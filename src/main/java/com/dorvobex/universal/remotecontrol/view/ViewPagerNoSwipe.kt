package com.dorvobex.universal.remotecontrol.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose pages change only through its tabs: swipes are neither intercepted nor handled,
 * so touches reach the remote's own buttons and trackpad.
 */
class ViewPagerNoSwipe(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    /**
     * Never intercepting lets every touch reach the child views.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = false

    /**
     * Returning false consumes nothing, so drags never turn the page.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean = false
}
