/*
 * Builds a dialog in code from a tip text above one confirm button. Confirm reports the tip's
 * current text and dismisses. Cancelling the dialog, as by back, reaches onCancel through the
 * cancel listener, which dismiss alone does not fire, so each close calls at most one listener
 * method.
 */
package com.tools.box.utils

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/** A tip with a confirm button. */
class TipDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    private val tipView = TextView(context)
    private var listener: Listener? = null

    init {
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(tipView)
            addView(Button(context).apply {
                text = "确定"
                setOnClickListener {
                    listener?.onConfirm(tipView.text.toString())
                    dismiss()
                }
            })
        })
        setOnCancelListener { listener?.onCancel() }
    }

    fun setTip(s: String) {
        tipView.text = s
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    interface Listener {
        fun onConfirm(txt: String)
        fun onCancel()
    }
}
