/*
 * A card-style tag chip that inflates its own layout and switches between a deselected look (white
 * card, pink text, close button hidden) and a selected look (pink card, white text, close button
 * shown). Tapping the card selects it and tapping the close button deselects it. Each switch
 * updates selectState and then reports the new state to the optional listener.
 */
package com.quadetec.sticker.commonui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import com.quadetec.sticker.R
import unnamed.TagSelectListener

class SelectableTagView : CardView {
    /**
     * Becomes true only through select() and false only through deselect().
     */
    var selectState = false
    var onSelectChangeListener: TagSelectListener? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.widget_tag_select, this, true)
        val res = context.resources
        // The base value of 8 is scaled by screen density and then truncated to an int. For
        // example, a density of 2.75 gives 22.0, which becomes 22.
        val elevation = res.displayMetrics.density * 8
        val ele = elevation.toInt()
        cardElevation = ele.toFloat()
        // Runs before any listener can be assigned, so the initial deselected state is not
        // reported.
        deselect()

        setOnClickListener {
            // Tapping a tag that is already selected does nothing, so only the close button can
            // deselect it.
            if (selectState) {
                return@setOnClickListener
            }
            select(this)
        }

        val closeBtn = findViewById<AppCompatImageView>(R.id.close_btn)
        // The close button is GONE while the tag is deselected, so it can only be tapped while the
        // tag is selected.
        closeBtn.setOnClickListener { deselect() }
    }

    fun setTagText(tagText: CharSequence) {
        val textView = findViewById<TextView>(R.id.tag_text)
        textView.text = tagText
    }

    fun setTagText(textId: Int) {
        val textView = findViewById<TextView>(R.id.tag_text)
        textView.text = this.resources.getString(textId)
    }

    fun setOnSelectChangedListener(listener: TagSelectListener) {
        onSelectChangeListener = listener
    }

    /**
     * Does not check the previous state, so calling it on an already deselected tag reports false
     * again.
     */
    fun deselect() {
        selectState = false
        val card = findViewById<CardView>(R.id.container)
        card.setBackgroundColor(resources.getColor(R.color.white_ffffff))
        val tagText = findViewById<TextView>(R.id.tag_text)
        tagText.setTextColor(resources.getColor(R.color.pink))
        val closeButton = findViewById<AppCompatImageView>(R.id.close_btn)
        closeButton.visibility = GONE

        onSelectChangeListener?.onTagSelected(false, this)
    }

    companion object {
        /**
         * Applies the selected look to the given tag without checking its current state, then
         * reports true to that tag's listener.
         */
        fun select(tagView: SelectableTagView) {
            tagView.selectState = true
            val card = tagView.findViewById<CardView>(R.id.container)
            card.setBackgroundColor(tagView.resources.getColor(R.color.pink))
            val text = tagView.findViewById<TextView>(R.id.tag_text)
            text.setTextColor(tagView.resources.getColor(R.color.white))
            val close = tagView.findViewById<AppCompatImageView>(R.id.close_btn)
            close.visibility = VISIBLE

            tagView.onSelectChangeListener?.onTagSelected(true, tagView)
        }
    }
}
