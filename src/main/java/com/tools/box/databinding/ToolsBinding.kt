/*
 * Looks up every view of the tools screen once, from an inflated root. requireViewById throws when
 * an id is absent, so a layout without one fails when the binding is built. The title bar's views
 * are found only inside the title_bar subtree.
 */
package com.tools.box.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.tools.box.R

/** What view binding makes for res/layout/tools.xml and title_bar.xml. */
class ToolsBinding(val root: View) {
    val titleBar = TitleBarBinding(root.requireViewById<View>(R.id.title_bar))
    val bgImage = root.requireViewById<View>(R.id.bg_image)
    val eatItem = root.requireViewById<Button>(R.id.eat_item)
    val drawItem = root.requireViewById<Button>(R.id.draw_item)
    val textLoopItem = root.requireViewById<Button>(R.id.text_loop_item)
    val tipsItem = root.requireViewById<Button>(R.id.tips_item)
    val calculatorItem = root.requireViewById<Button>(R.id.calculator_item)
    val changeBgButton = root.requireViewById<Button>(R.id.change_bg_button)

    companion object {
        // With no parent, the root's own layout parameters are not applied.
        fun inflate(inflater: LayoutInflater) = ToolsBinding(inflater.inflate(R.layout.tools, null, false))
    }
}

class TitleBarBinding(val root: View) {
    val back = root.requireViewById<TextView>(R.id.back)
    val title = root.requireViewById<TextView>(R.id.title)
}
