/*
 * Builds a dialog in code from a text field over confirm and cancel buttons. Either button reports
 * to the listener, if one is set, and then dismisses; confirm passes the field's text. onCancel
 * comes only from the cancel button, not from the dialog being cancelled.
 */
package com.tools.box.utils

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

/** A text field with confirm and cancel. */
class InputDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    private var listener: InputListener? = null

    init {
        val input = EditText(context)
        val layout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        layout.addView(input)
        for ((label, confirms) in listOf("确定" to true, "取消" to false)) {
            layout.addView(Button(context).apply {
                text = label
                setOnClickListener {
                    if (confirms) listener?.onConfirm(input.text.toString()) else listener?.onCancel()
                    dismiss()
                }
            })
        }
        setContentView(layout)
    }

    fun setListener(listener: InputListener) {
        this.listener = listener
    }

    interface InputListener {
        fun onConfirm(txt: String)
        fun onCancel()
    }
}
