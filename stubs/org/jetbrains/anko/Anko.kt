// Stands in for Anko Commons (org.jetbrains.anko), which no registry serves: the listener, view
// property and intent helpers that the app's Kotlin screens call.
package org.jetbrains.anko

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Adapter
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import java.io.Serializable

fun View.onClick(l: (v: View?) -> Unit) {
    setOnClickListener(l)
}

fun AdapterView<out Adapter>.onItemClick(l: (p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) -> Unit) {
    setOnItemClickListener(l)
}

var TextView.textResource: Int
    get() = throw UnsupportedOperationException("'textResource' can only be set")
    set(value) = setText(value)

var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException("'imageResource' can only be set")
    set(value) = setImageResource(value)

var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("'backgroundResource' can only be set")
    set(value) = setBackgroundResource(value)

/** Starts activity T for a result, with each pair put into the intent as an extra. */
inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) {
    startActivityForResult(createIntentWithExtras(Intent(this, T::class.java), params), requestCode)
}

@PublishedApi
internal fun createIntentWithExtras(intent: Intent, params: Array<out Pair<String, Any?>>): Intent {
    for ((key, value) in params) {
        // Unlike Anko, which gives arrays and Short, Byte and Char their own typed extras, this
        // stub lets any of them that is Serializable fall through to the Serializable branch, and
        // it throws IllegalArgumentException where Anko throws AnkoException.
        when (value) {
            null -> intent.putExtra(key, null as Serializable?)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Float -> intent.putExtra(key, value)
            is Double -> intent.putExtra(key, value)
            is CharSequence -> intent.putExtra(key, value)
            is Bundle -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
        }
    }
    return intent
}
