/*
 * Hosts the tools fragment in the window's content area after giving Preference its application
 * context.
 */
package com.tools.box

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.tools.box.fragment.ToolsFragment
import com.tools.box.utils.Preference

class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so fragments it restores can already use Preference.
        Preference.context = applicationContext
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, ToolsFragment.get())
                .commit()
        }
    }
}
