/*
 * Robolectric tests for the music picker activity. They cover scanning external storage into tabs
 * that count files by type, searching, picking a file, dropping a file that cannot be played, the
 * back-press warning and the settings dialog. Each audio file is a small text file whose duration
 * is registered with the shadow metadata retriever. AsyncTasks go to a paused executor, and
 * settle() alternates idling the main looper and draining that executor. confirm() presses the
 * positive button of the latest dialog and then settles. setUp resets the database instance and
 * clears picker preferences before each test.
 */
package com.garvezo.mp3.song.music.alarm.picker

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.SearchView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.recyclerview.widget.RecyclerView
import app.alarm.musicpicker.PickerSettings
import com.garvezo.mp3.song.music.alarm.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.util.concurrent.PausedExecutorService
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class ActivityMusicPickerTest {
    private val tasks = PausedExecutorService()
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        MusicDataPersistence.MusicPickerRoomDatabase.instance = null
        PickerSettings.getPreferences(app)!!.edit().clear().commit()
        // From here on, AsyncTasks wait in tasks instead of running, until settle() drains them.
        ShadowPausedAsyncTask.overrideExecutor(tasks)
    }

    private fun settle() {
        // Running tasks can post results to the main looper, and idling can start new tasks, so
        // the loop ends only after a pass that runs no task.
        do shadowOf(Looper.getMainLooper()).idle() while (tasks.runAll() > 0)
    }

    private fun addAudio(name: String, durationMs: Long): File {
        val file = File(Environment.getExternalStorageDirectory().apply { mkdirs() }, name)
        file.writeText("audio")
        // The duration is registered for this file's data source, so a retriever set to this file
        // reports it.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(file)),
            MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs.toString())
        return file
    }

    private fun start(): ActivityMusicPicker =
        Robolectric.buildActivity(ActivityMusicPicker::class.java).setup().get().also { settle() }

    private fun tabs(activity: ActivityMusicPicker) =
        listOf(0, 1).map { activity.tabLayout!!.getTabAt(it)!!.text.toString() }

    private fun confirm() {
        // The latest dialog may be an AppCompat or a framework AlertDialog, so both kinds are
        // handled.
        when (val dialog = ShadowDialog.getLatestDialog()) {
            is AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            else -> (dialog as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
        }.performClick()
        settle()
    }

    @Test
    fun scansSearchesSelectsAndShowsCacheOnNextStart() {
        addAudio("alpha.mp3", 125000)
        val bravo = addAudio("bravo.mp3", 3723000)
        addAudio("charlie.wav", 1000)

        val activity = start()
        // alpha and bravo make two MP3 entries, and charlie makes one WAV entry.
        assertEquals(listOf("MP3(2)", "WAV(1)"), tabs(activity))

        addAudio("delta.mp3", 2000)
        shadowOf(activity).clickMenuItem(R.id.btRefresh)
        // Refresh asks for confirmation. Once confirmed, the rescan finds delta and the MP3 count
        // becomes three.
        confirm()
        assertEquals(listOf("MP3(3)", "WAV(1)"), tabs(activity))

        val menu = MenuBuilder(activity)
        // Inflating the options menu into a MenuBuilder created here gives access to the search
        // item's action view.
        activity.onCreateOptionsMenu(menu)
        (menu.findItem(R.id.app_bar_search).actionView as SearchView).setQuery("bravo", false)
        // Only bravo matches the query, so the counts become one MP3 and no WAV.
        assertEquals(listOf("MP3(1)", "WAV(0)"), tabs(activity))

        val list = activity.pagerAdapter!!.getFragment(0)!!.view as RecyclerView
        // Measuring and laying out by hand makes the RecyclerView bind rows. Without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 1600)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btSelect).performClick()
        confirm()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(Uri.fromFile(bravo), shadowOf(activity).resultIntent.data)
        // The result extra is the file name without its extension.
        assertEquals("bravo", shadowOf(activity).resultIntent.getStringExtra("result"))

        val second = start()
        // The search is not carried over, so all three MP3s show again. searchTask staying null
        // means the list came without a new scan.
        assertEquals(listOf("MP3(3)", "WAV(1)"), tabs(second))
        assertNull(second.dataManager!!.searchTask)
    }

    @Test
    fun unreadableItemIsRemovedFromListAndCache() {
        val alpha = addAudio("alpha.mp3", 125000)
        addAudio("bravo.mp3", 3723000)
        // The shadow media player throws IOException for alpha's data source, so playing alpha
        // fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.fromFile(alpha)), IOException("unreadable"))
        val activity = start()
        val item = activity.dataManager!!.musicCategories[0].entries.first { it.name == "alpha.mp3" }
        activity.selectMusic(item, 0, 1)
        confirm()
        assertEquals(listOf("bravo.mp3"), activity.dataManager!!.musicCategories[0].subItems.map { it.name })
        assertTrue(!item.selected)
        // A fresh start still shows one MP3, so alpha was also removed from what is stored between
        // runs.
        assertEquals(listOf("MP3(1)", "WAV(0)"), tabs(start()))
    }

    @Test
    fun backAsksUntilTurnedOff() {
        val activity = start()
        activity.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Ticking this box before confirming turns the warning off for later back presses.
        dialog.findViewById<CheckBox>(R.id.cbDoNotShowAgain)!!.isChecked = true
        assertTrue(!activity.isFinishing)
        confirm()
        assertTrue(activity.isFinishing)
        assertTrue(!PickerSettings.isShowBackPressedWarning(activity))

        val second = start()
        second.onBackPressed()
        // With the warning off, back finishes the activity at once, with no dialog.
        assertTrue(second.isFinishing)
    }

    @Test
    fun settingsDialogSavesItsBoxes() {
        val activity = start()
        val ids = listOf(R.id.cbShowFileName, R.id.cbShowPath, R.id.cbIncludeAndroidDataFolder,
            R.id.cbLoopPreview, R.id.cbBackPressedWarning)
        fun boxes(): List<CheckBox> {
            // Each call opens the dialog again, so the boxes show the values saved so far.
            shadowOf(activity).clickMenuItem(R.id.btSettings)
            val dialog = ShadowDialog.getLatestDialog()
            return ids.map { dialog.findViewById(it) }
        }
        // Default values: show path and the back-pressed warning are on, and the other three boxes
        // are off.
        assertEquals(listOf(false, true, false, false, true), boxes().map { it.isChecked })
        boxes().forEach { it.toggle() }
        confirm()
        // All five boxes were toggled and confirmed, so the reopened dialog shows each value
        // flipped.
        assertEquals(listOf(true, false, true, true, false), boxes().map { it.isChecked })
        assertTrue(PickerSettings.isLoopPreview(activity) && !PickerSettings.isShowPath(activity))
    }
}
