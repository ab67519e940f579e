/*
 * Runs a keypad calculator whose only state is the display text: keys append their character, C
 * clears it, and = replaces it with evaluate's result, which works on the string alone.
 */
package com.tools.box

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView

class CalculatorActivity : Activity() {
    private lateinit var display: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        display = TextView(this).apply {
            textSize = 36f
            gravity = Gravity.END
        }
        val keys = GridLayout(this).apply { columnCount = 4 }
        val width = resources.displayMetrics.widthPixels / 4
        // Seventeen keys fill the four-column grid row by row, leaving C alone on a fifth row.
        for (key in "789÷456×123−0.=+C") {
            keys.addView(Button(this).apply {
                text = key.toString()
                setOnClickListener { press(key) }
            }, width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val layout = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        layout.addView(display)
        layout.addView(keys)
        setContentView(layout)
    }

    private fun press(key: Char) {
        display.text = when (key) {
            'C' -> ""
            '=' -> evaluate(display.text.toString())
            else -> display.text.toString() + key
        }
    }

    companion object {
        /** The value of [expression], × and ÷ first; 错误 on division by zero or bad input. */
        fun evaluate(expression: String): String {
            // A piece that is not a number, such as the empty one that a leading or doubled
            // operator leaves, returns 错误.
            val numbers = expression.split('+', '−', '×', '÷').map { it.toDoubleOrNull() ?: return "错误" }
            var sum = 0.0
            var sign = 1.0
            var term = numbers[0]
            // Operator i joins numbers i and i+1. × and ÷ fold into term, while + and − add the
            // finished term to sum and start a new one. For 2+3×4, sum becomes 2, term goes from 3
            // to 12, and the result is 14.
            for ((i, operator) in expression.filter { it in "+−×÷" }.withIndex()) {
                val number = numbers[i + 1]
                when (operator) {
                    '×' -> term *= number
                    '÷' -> if (number == 0.0) return "错误" else term /= number
                    else -> {
                        sum += sign * term
                        sign = if (operator == '+') 1.0 else -1.0
                        term = number
                    }
                }
            }
            sum += sign * term
            // Whole results drop the .0, so 14.0 shows as 14.
            return if (sum % 1 == 0.0) sum.toLong().toString() else sum.toString()
        }
    }
}
