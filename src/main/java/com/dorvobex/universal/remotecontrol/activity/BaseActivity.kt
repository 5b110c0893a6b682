/*
 * Base activity that wraps each screen in a shared frame. onCreate inflates activity_base, which
 * has a header bar and a subLayout container, and passes it to the View overload of
 * setContentView. The overridden setContentView(Int) then inflates a subclass layout into
 * subLayout instead of replacing the window content. View lookups go through a map cache.
 * Subclasses must call super.onCreate before setContentView(layoutResID), or subLayout is not
 * found and nothing is shown.
 */
package com.dorvobex.universal.remotecontrol.activity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.dorvobex.universal.remotecontrol.R

import base.ActivityContext

import header.HeaderViews

import java.util.LinkedHashMap

/**
 * 通用基类
 *
 */
open class BaseActivity : ActivityContext() {

    @JvmField
    var contentLayout: FrameLayout? = null
    @JvmField
    var contentLayoutCopy : FrameLayout ? = null

    @JvmField
    var toolbarHolder: HeaderViews? = null

    /**
     * findViewById 结果缓存
     */
    @JvmField
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)

        val holder = HeaderViews(this)
        toolbarHolder = holder
        holder.apply {
            // The layout is inflated without a parent, and its header views are stored in the
            // holder before it becomes the activity content.
            val popupView = View.inflate(activity, R.layout.activity_base,null)
            btnBack = popupView.findViewById(R.id.btnBack)
            textTitle = popupView.findViewById(R.id.textTitle)
            btnReloadDevice = popupView.findViewById(R.id.btnReloadDevice)
            btnMore = popupView.findViewById(R.id.btnMore)
            setContentView(popupView)
        }
    }

    /**
     * 带缓存的 findViewById
     *
     * @param viewId
     * @return 找到的View，没有则为null
     */
    open fun findCachedViewById(viewId: Int): View? {
        // Only non-null results are cached, so a missing id is looked up again on every call.
        var viewHolder: View? = viewCache[viewId]
        if (viewHolder == null) {
            viewHolder = findViewById(viewId)
            if (viewHolder != null) {
                viewCache[viewId] = viewHolder
            }
        }
        return viewHolder
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun setContentView(layoutResID: Int) {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With the nullable cast, a missing subLayout leaves contentLayout null and the call does
        // nothing.
        contentLayout = findCachedViewById(R.id.subLayout) as FrameLayout?
        contentLayoutCopy = contentLayout
        contentLayout?.let {
            // Clearing first makes each call replace the previous page rather than stack on it.
            it.removeAllViews()
            // 加载Layout，并加入内容容器
            val rootView = inflater.inflate(layoutResID, null)
            it.addView(rootView)
        }

    }


}
