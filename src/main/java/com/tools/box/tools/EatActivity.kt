/*
 * Opens a WebView with JavaScript on and loads the URL from the urlKey extra; with no extra it
 * stays blank.
 */
package com.tools.box.tools

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView

/** Shows the page at the URL under [urlKey]. */
class EatActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val web = WebView(this)
        web.settings.javaScriptEnabled = true
        setContentView(web)
        intent.getStringExtra(urlKey)?.let { web.loadUrl(it) }
    }

    companion object {
        const val urlKey = "url"
    }
}
