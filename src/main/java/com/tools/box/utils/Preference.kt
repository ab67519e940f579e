/*
 * A property delegate over the tools_box preferences: reads fall back to default when name is
 * absent, and writes store a Boolean as a boolean and cast any other value to String. context must
 * be set before first access, or the lateinit read throws.
 */
package com.tools.box.utils

import android.content.Context
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A Boolean or String kept in SharedPreferences under [name]. */
class Preference<T>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {
    private val prefs get() = context.getSharedPreferences("tools_box", Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>) = (prefs.all[name] ?: default) as T

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        prefs.edit().apply { if (value is Boolean) putBoolean(name, value) else putString(name, value as String) }.apply()
    }

    companion object {
        lateinit var context: Context
    }
}
