/*
 * Fills the screen with one large line of the text passed in the inputText extra, scrolled as a
 * marquee.
 */
package com.tools.box

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.widget.TextView

/** Scrolls the text under "inputText" across the screen. */
class TextLoopActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = intent.getStringExtra("inputText")
            textSize = 120f
            gravity = Gravity.CENTER_VERTICAL
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.MARQUEE
            // -1 repeats the marquee forever, and it only runs while the view is selected.
            marqueeRepeatLimit = -1
            isSelected = true
        })
    }
}
