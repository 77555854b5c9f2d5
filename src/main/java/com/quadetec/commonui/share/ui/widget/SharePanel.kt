/*
 * A custom view that inflates a layout with two horizontal rows of share entries into itself and
 * gives each row its own ShareAdapter. Every constructor calls initViews, so the rows and adapters
 * exist before setData can be used. setData fills both rows in one call. It then routes each row's
 * item taps to one of the two public listener fields.
 */
package com.quadetec.commonui.share.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import unnamed.R
import unnamed.ShareAdapter
import unnamed.SharePackage

class SharePanel : ConstraintLayout {
    /**
     * Looked up each time a top-row entry is tapped, not when setData runs, so it can be set
     * before or after setData; while null, top-row taps do nothing.
     */
    var mChannelClickListener: ((SharePackage) -> Unit)? = null
    /**
     * Looked up at tap time in the same way as the top-row listener, but for bottom-row entries.
     */
    var mCustomMenuClickListener: ((SharePackage) -> Unit)? = null

    private lateinit var shareContainer: View
    private lateinit var topRecyclerView: RecyclerView
    private lateinit var bottomRecyclerView: RecyclerView

    private lateinit var topAdapter: ShareAdapter
    private lateinit var bottomAdapter: ShareAdapter

    constructor(context: Context): super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

    private fun initViews() {
        // Passing this with attachToRoot true makes the panel the parent of the inflated views,
        // which is why the findViewById calls below can find the rows.
        LayoutInflater.from(context).inflate(R.layout.share_panel, this, true)
        topRecyclerView = findViewById(R.id.recycler_view_top)
        bottomRecyclerView = findViewById(R.id.recycler_view_bottom)
        shareContainer = findViewById(R.id.share_panel_container)

        // Both rows of share entries scroll horizontally
        topRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        bottomRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        topAdapter = ShareAdapter()
        topRecyclerView.adapter = topAdapter
        bottomAdapter = ShareAdapter()
        bottomRecyclerView.adapter = bottomAdapter
    }

    /**
     * The share channels go in the top row and the app's own menu entries in the bottom row; a tap reaches the
     * matching listener.
     */
    fun setData(targets: List<SharePackage>, packages: List<SharePackage>) {
        topAdapter.setData(targets)
        topAdapter.onItemClick = { mChannelClickListener?.invoke(it) }
        // The whole list was just replaced, so the full row is redrawn rather than only changed
        // items.
        topAdapter.notifyDataSetChanged()
        bottomAdapter.setData(packages)
        bottomAdapter.onItemClick = { mCustomMenuClickListener?.invoke(it) }
        bottomAdapter.notifyDataSetChanged()
    }
}
