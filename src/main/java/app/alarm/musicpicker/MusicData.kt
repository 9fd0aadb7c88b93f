package app.alarm.musicpicker

import android.net.Uri

class MusicData(val name: String, var title: String, val label: String, val uri: String, val duration: String) {
    var position: Int = 0
    var selected: Boolean = false

    /**
     * The uri is parsed again on every access; the result is not cached.
     */
    val uriParsed: Uri
        get() = Uri.parse(uri)
}
