/*
 * Names the R.style.Dialog style id under one shared object.
 */
package com.tools.box

object ThemeStyles {
    val dialog = R.style.Dialog
}
