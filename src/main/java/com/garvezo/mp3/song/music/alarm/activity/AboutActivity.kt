/*
 * Sets the about layout and fills R.id.version with the about_version string, formatted with the
 * versionName the package manager reports for this app's own package.
 */
package com.garvezo.mp3.song.music.alarm.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.garvezo.mp3.song.music.alarm.R

/**
 * Names the app and its version.
 */
class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.about)
        findViewById<TextView>(R.id.version).text = getString(R.string.about_version, packageManager.getPackageInfo(packageName, 0).versionName)
    }
}
