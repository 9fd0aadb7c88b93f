/*
 * Holds one scanned audio item's display strings and URI text, plus list position and selection
 * state; uriParsed re-parses the URI string on every read.
 */
package app.alarm.musicpicker

import android.net.Uri

class MusicData(@JvmField val name: String, @JvmField var title: String, @JvmField val label: String, @JvmField val uri: String, @JvmField val duration: String) {
    @JvmField
    var id: Int = 0
    var position: Int = 0
    var selected: Boolean = false

    val uriParsed: Uri
        get() = Uri.parse(uri)
}
