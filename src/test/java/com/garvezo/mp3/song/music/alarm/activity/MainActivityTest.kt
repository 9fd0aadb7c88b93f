/*
 * Robolectric tests that start the main activity and check its three pages. The first test sets a
 * system alarm sound and starts the activity. It checks that the splash view is hidden and that
 * the clock fragment's first child is a digital clock. It then moves the pager to the alarm list,
 * expecting the empty view and its message, and to the settings page, expecting an ALARM_VOLUME
 * preference. The second test stores IS_PRO as true and checks that the splash stays visible until
 * three seconds of main-looper time pass.
 */
package com.garvezo.mp3.song.music.alarm.activity

import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager
import app.alarm.fragment.AlarmsFragment
import app.alarm.fragment.ClockFragment
import app.alarm.fragment.SettingsFragment
import com.garvezo.mp3.song.music.alarm.R
import com.garvezo.mp3.song.music.alarm.view.DigitalClockView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startShowsClockAlarmListAndSettingsPages() {
        // the device's alarm sound, which the settings page shows as the default
        Settings.System.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.System.ALARM_ALERT, "content://media/internal/audio/media/1")
        // setup() runs create, start and resume in order, and visible() makes the window visible,
        // so the visibility checks below see real view state.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        // The main looper's shadow is kept so that later steps can run the work that page changes
        // post to it.
        val looper = shadowOf(Looper.getMainLooper())
        // the banner stand-in answers at once (no network), which hides the splash
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.buffer_view).visibility)
        val alarms = activity.supportFragmentManager.findFragmentById(R.id.fragment) as AlarmsFragment
        // single() fails the test unless exactly one ClockFragment is among the alarms fragment's
        // children.
        val clock = alarms.childFragmentManager.fragments.filterIsInstance<ClockFragment>().single()
        assertTrue((clock.view as ViewGroup).getChildAt(0) is DigitalClockView)

        val pager = activity.findViewById<ViewPager>(R.id.pager)
        pager.currentItem = 1
        // Changing the page can post work to the main looper, and idling it runs that work before
        // the checks.
        looper.idle()
        // This test creates no alarm, so the list page is expected to show its empty view and
        // message.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty).visibility)
        assertEquals(activity.getString(R.string.msg_alarms_empty), activity.findViewById<TextView>(R.id.emptyText).text)

        pager.currentItem = 2
        looper.idle()
        val settings = alarms.childFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()
        // The preference screen lives in SettingsFragment's own R.id.settings container, so it is
        // found through that fragment's child manager, not the activity's.
        val preferences = settings.childFragmentManager.findFragmentById(R.id.settings) as SettingsFragment.PreferencesFragment
        assertNotNull(preferences.findPreference("ALARM_VOLUME"))
    }

    @Test
    fun splashHidesByFallbackWhenNoBannerLoads() {
        val context = RuntimeEnvironment.getApplication()
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("IS_PRO", true).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.buffer_view).visibility)
        // idleFor moves the paused looper's clock on three seconds and runs every delayed message
        // due by then, so a delayed hide of the splash runs here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.buffer_view).visibility)
    }
}
