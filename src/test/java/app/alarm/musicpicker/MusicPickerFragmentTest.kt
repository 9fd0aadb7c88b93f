/*
 * Tests the music picker's filtering, its duration text and its Room storage. setUp resets the
 * shared database instance and the picker settings, routes AsyncTask work to a paused executor and
 * opens ActivityMusicPicker. It then alternates between the main looper and the queued tasks until
 * none is left. Found files are then handed straight to the scan listener in place of a storage
 * scan.
 */
package app.alarm.musicpicker

import android.app.Application
import android.os.Looper
import androidx.room.Room
import com.garvezo.mp3.song.music.alarm.picker.ActivityMusicPicker
import com.garvezo.mp3.song.music.alarm.picker.MusicDataPersistence
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.util.concurrent.PausedExecutorService
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.util.concurrent.Callable
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class MusicPickerFragmentTest {
    private val tasks = PausedExecutorService()
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var picker: MusicPickerFragment

    @Before
    fun setUp() {
        // Clearing the static database instance keeps one test's database from carrying over into
        // the next.
        MusicDataPersistence.MusicPickerRoomDatabase.instance = null
        PickerSettings.getPreferences(app)!!.edit().clear().commit()
        // With a PausedExecutorService, AsyncTask work runs only when tasks.runAll is called.
        ShadowPausedAsyncTask.overrideExecutor(tasks)
        picker = Robolectric.buildActivity(ActivityMusicPicker::class.java).setup().get().dataManager!!
        // Looper work can queue tasks and tasks can post to the looper, so the loop repeats until
        // runAll reports that nothing ran.
        do shadowOf(Looper.getMainLooper()).idle() while (tasks.runAll() > 0)
    }

    /** Hands a found file to the scan listener as MusicScanTask reports it. */
    private fun found(name: String, title: String, uri: String, durationMs: Long) =
        picker.searchTask!!.listener.onProgress(MusicScanTask.ScanItemType.MUSIC, 0, name, title, "MP3", uri, durationMs)

    private fun filtered(query: String): List<String> {
        picker.filter(query)
        return picker.musicCategories[0].subItems.map { it.title }
    }

    @Test
    fun filterMatchesTitleAlwaysAndNameOrPathWhenShown() {
        // Both files are reported with index 0 and the MP3 label, and filtered reads the first
        // category's entries.
        found("alpha.mp3", "Morning Song", "file:///storage/emulated/0/Music/alpha.mp3", 1000)
        found("tune.mp3", "Evening", "content://media/internal/audio/media/7", 1000)
        // With default settings, "song" matches a title and "music" matches only the first file's
        // path. "tune", found only in the second file's name, matches nothing.
        assertEquals(listOf("Morning Song"), filtered("song"))
        // The label counts only the filtered entries, one after the song filter.
        assertEquals("MP3(1)", picker.getCategoryLabelWithCount(0))
        assertEquals(listOf("Morning Song"), filtered("music"))
        assertEquals(listOf<String>(), filtered("tune"))

        // Hiding the path and showing the extension changes what matches: "music" no longer finds
        // the path, and "tune" now finds the file name.
        PickerSettings.getPreferences(app)!!.edit().putBoolean("PICKER_SHOW_PATH", false)
            .putBoolean("PICKER_SHOW_EXTENSION", true).commit()
        assertEquals(listOf<String>(), filtered("music"))
        assertEquals(listOf("Evening"), filtered("tune"))
        // An empty query keeps both entries, in the order they were found.
        assertEquals(listOf("Morning Song", "Evening"), filtered(""))
        assertEquals("MP3(2)", picker.getCategoryLabelWithCount(0))
    }

    @Test
    fun durationIsShownAsZeroPaddedMinutesAndSeconds() {
        found("a.mp3", "A", "file:///a.mp3", 125000)
        found("b.mp3", "B", "file:///b.mp3", 3723000)
        // 125000 ms is 2 min 5 s, giving 02:05. 3723000 ms is 62 min 3 s, and minutes are not
        // folded into hours, giving 62:03.
        assertEquals(listOf("02:05", "62:03"), picker.musicCategories[0].entries.map { it.duration })
    }

    @Test
    fun musicDataDaoStoresReadsDeletesAndClears() {
        val dao = Room.databaseBuilder(app, MusicDataPersistence.MusicPickerRoomDatabase::class.java, "music_data")
            .build().musicDataDao
        // Room refuses queries on the main thread by default, so the DAO calls run on a separate
        // executor and get waits for their result.
        val rows = Executors.newSingleThreadExecutor().submit(Callable {
            dao.insert(MusicData("a.mp3", "A", "MP3", "file:///a.mp3", "00:01"))
            dao.insert(MusicData("b.wav", "B", "WAV", "file:///b.wav", "01:00"))
            val stored = dao.all
            dao.delete(stored[0])
            val afterDelete = dao.all
            dao.clear()
            listOf(stored, afterDelete, dao.all).map { list ->
                list.joinToString { "${it.id} ${it.name} ${it.title} ${it.label} ${it.uri} ${it.duration}" }
            }
        }).get()
        // Ids come out as 1 and 2 in insert order, and the remaining row keeps id 2 after the
        // first is deleted. After clear the list is empty, which joins to an empty string.
        assertEquals(listOf("1 a.mp3 A MP3 file:///a.mp3 00:01, 2 b.wav B WAV file:///b.wav 01:00",
            "2 b.wav B WAV file:///b.wav 01:00", ""), rows)
    }
}
