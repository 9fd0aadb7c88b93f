/*
 * Keeps the picker's music categories and fills them either from rows stored by
 * MusicDataPersistence or from a fresh MusicScanTask scan, reporting each change to the host
 * through Callbacks. Each category holds entries, everything found, and subItems, the subset that
 * passes matches for the current searchQuery. The host context must implement Callbacks and
 * OnFileSelectedListener. Categories must be added with addCategory before stored items arrive,
 * since each item is placed only in a category whose name equals its label. A MusicPlayer plays
 * items, and on a read error it offers to delete the item from both lists and from the store.
 */
package app.alarm.musicpicker

import android.content.Context
import android.content.DialogInterface
import android.os.AsyncTask
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.garvezo.mp3.song.music.alarm.picker.MusicDataPersistence

import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit

class MusicPickerFragment : Fragment() {

    var pathListener: OnFileSelectedListener? = null
    var callbacks: Callbacks? = null
    var musicPlayer: MusicPlayer? = null
    var searchTask: MusicScanTask? = null
    @JvmField
    var context: Context? = null
    var dataStore: MusicDataPersistence? = null
    /**
     * The position in this list is the categoryIndex passed to every callback and to MusicScanTask
     * progress.
     */
    val musicCategories: MutableList<MusicCategory> = ArrayList()
    /**
     * These are the scan roots, handed to MusicScanTask as its execute parameters.
     */
    val searchDirs: MutableList<File> = ArrayList()
    var searching = false
    var searchQuery: String? = ""

    interface Callbacks {
        fun onSearchComplete()
        fun onItemAdded(categoryIndex: Int, itemIndex: Int)
        fun onItemRemoved(categoryIndex: Int)
        fun onSelectionChanged(categoryIndex: Int, itemIndex: Int)
        fun onSearchReset()
    }

    interface OnFileSelectedListener {
        fun onFileSelected(path: String)
    }

    fun addCategory(name: String?, mediaType: String?, vararg fileTypes: String): MusicPickerFragment {
        musicCategories.add(MusicCategory(name, mediaType, *fileTypes))
        return this
    }

    fun getCategoryCount(): Int {
        return musicCategories.size
    }

    fun getFileTypes(categoryIndex: Int): Array<String> {
        return musicCategories[categoryIndex].extensions
    }

    fun getCategoryLabel(categoryIndex: Int): String {
        return musicCategories[categoryIndex].name
    }

    /**
     * Counts only the filtered subItems. For example, a category "Music" with 3 items that match
     * the current query gives "Music(3)".
     */
    fun getCategoryLabelWithCount(categoryIndex: Int): String {
        return musicCategories[categoryIndex].name + "(" + musicCategories[categoryIndex].subItems.size + ")"
    }

    /**
     * Duplicates are detected by exact path string, so two different strings for the same folder
     * are both kept. The method returns this so that calls can be chained.
     */
    fun addSearchDir(dir: File): MusicPickerFragment {
        var found = false
        for (next in searchDirs) {
            if (next.path == dir.path) {
                found = true
            }
        }
        if (!found) {
            searchDirs.add(dir)
        }
        return this
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The instance, with its lists, player and running task, survives configuration changes
        // instead of being recreated.
        retainInstance = true

        // A host that does not implement these interfaces makes the cast throw a
        // ClassCastException.
        callbacks = context as Callbacks?
        pathListener = context as OnFileSelectedListener?
        dataStore = MusicDataPersistence(context!!) {
            // When nothing is stored, a full scan runs instead of a load.
            if (dataStore!!.items.isEmpty()) {
                startSearch()
            } else {
                var categoryIndex = -1
                var subIndex = -1
                for (entry in dataStore!!.items) {
                    for (i in 0 until musicCategories.size) {
                        // The item goes into the first category whose name equals its label; items
                        // whose label matches no category are not listed.
                        if (entry.label == musicCategories[i].name) {
                            musicCategories[i].entries.add(entry)
                            musicCategories[i].subItems.add(entry)
                            val uri = entry.uri
                            if (uri == PickerSettings.getLastSelectedUri(context!!)) {
                                categoryIndex = i
                                // This is the list size after the add, i.e. the item's index plus
                                // one. For example, if the last-selected item is a category's
                                // first item, the value is 1.
                                subIndex = musicCategories[i].subItems.size
                            }
                            break
                        }
                    }
                }
                // This is reported even when nothing matched the saved URI, in which case the call
                // is (-1, -1).
                callbacks?.onSelectionChanged(categoryIndex, subIndex)
            }
        }
        musicPlayer = MusicPlayer(requireContext())
        musicPlayer!!.listener = object : MusicPlayer.PlayerListener {
            override fun onPlayError(categoryIndex: Int, musicData: MusicData) {
                val builder = AlertDialog.Builder(context!!)
                builder.setTitle("Error")
                builder.setMessage("Can't read from source. Do you want to remove this from list?")
                builder.setPositiveButton("Yes", DialogInterface.OnClickListener { _, _ ->
                    musicCategories[categoryIndex].entries.remove(musicData)
                    musicCategories[categoryIndex].subItems.remove(musicData)
                    MusicDataPersistence.DeleteTask(dataStore!!.database).execute(musicData)
                    callbacks?.onItemRemoved(categoryIndex)
                })
                builder.setNegativeButton("No", null)
                builder.show()
            }

            override fun onStopped(categoryIndex: Int) {
                callbacks?.onItemRemoved(categoryIndex)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        stopSearch()
        // musicPlayer is assigned in onCreate, which always runs before onDestroy.
        musicPlayer!!.stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // Callbacks from a later scan or load use ?., so after detach they are silently dropped;
        // pathListener is not cleared here.
        callbacks = null
    }

    /**
     * Action 0 plays with the flag false and action 1 with it true; any other action does nothing.
     */
    fun onItemAction(musicData: MusicData?, position: Int, action: Int) {
        when (action) {
            0 -> musicPlayer!!.play(musicData!!, position, false)
            1 -> musicPlayer!!.play(musicData!!, position, true)
        }
    }

    fun startSearch() {
        // A new scan starts only if there is no task, or the old one finished or was cancelled;
        // while a scan is active, the call does nothing.
        if (searchTask == null || searchTask!!.status == AsyncTask.Status.FINISHED || searchTask!!.isCancelled) {
            searchTask = MusicScanTask(this, PickerSettings.isIncludeAndroidData(context!!))
            searchTask!!.listener = object : MusicScanTask.ScanListener {
                override fun onStart() {
                    // Every list is emptied and the selection is cleared before results arrive, so
                    // the scan rebuilds everything from scratch.
                    searching = true
                    for (musicCategory in musicCategories) {
                        musicCategory.entries.clear()
                        musicCategory.subItems.clear()
                    }
                    callbacks?.onSelectionChanged(-1, -1)
                }

                override fun onProgress(vararg objects: Any?) {
                    // Payload: [0] type. FOLDER: [1] path. MUSIC: [1] category index, [2] name, [3]
                    // title, [4] label, [5] uri, [6] duration in ms.
                    when (objects[0] as MusicScanTask.ScanItemType) {
                        MusicScanTask.ScanItemType.FOLDER -> pathListener?.onFileSelected(objects[1] as String)
                        MusicScanTask.ScanItemType.MUSIC -> {
                            val categoryIndex = objects[1] as Int
                            // If slot 2 is not a String, the cast throws and is ignored, and the
                            // item keeps the blank default name.
                            var name = ""
                            try {
                                name = objects[2] as String
                            } catch (e: Exception) {
                            }
                            // For example, 185000 ms gives 3 minutes and 185 % 60 = 5 seconds,
                            // producing "03:05". Minutes are not capped, so 3725000 ms gives
                            // "62:05".
                            val duration = String.format(
                                "%02d:%02d",
                                TimeUnit.MILLISECONDS.toMinutes(objects[6] as Long),
                                TimeUnit.MILLISECONDS.toSeconds(objects[6] as Long) % TimeUnit.MINUTES.toSeconds(
                                    1L
                                )
                            )
                            val m = MusicData(name, objects[3] as String, objects[4] as String, objects[5] as String, duration)
                            // If the wait is interrupted, the stack trace is printed and the item
                            // is still added.
                            try {
                                // Blocks while the shared signal lock is held
                                SignalLock.instance!!.WaitForSignal()
                            } catch (e: InterruptedException) {
                                e.printStackTrace()
                            }
                            // entries always receives the item, while subItems gets it only when
                            // it passes the current query; onItemAdded receives the item's index
                            // within subItems.
                            musicCategories[categoryIndex].entries.add(m)
                            if (matches(m)) {
                                musicCategories[categoryIndex].subItems.add(m)
                                callbacks?.onItemAdded(categoryIndex, musicCategories[categoryIndex].subItems.size - 1)
                            }
                            // Every scanned item is stored whether or not it matches, so the next
                            // onCreate can load the full list without scanning.
                            MusicDataPersistence.InsertTask(dataStore!!.database).execute(m)
                        }
                        else -> return
                    }
                }

                override fun onFinish(result: Boolean?) {
                    callbacks?.onSearchComplete()
                    searching = false
                    // The time is recorded only when the scan finishes, and stopSearch records it
                    // as well.
                    PickerSettings.setLastSearchTime(context!!, System.currentTimeMillis())
                }
            }
            // The store is cleared first, and the scan starts only in the clear's completion
            // callback, so rows inserted by the new scan are not wiped by the clear.
            MusicDataPersistence.ClearTask(dataStore!!.database, object : MusicDataPersistence.ClearTask.ClearCallback {
                override fun onComplete() {
                    if (searchTask!!.status == AsyncTask.Status.RUNNING) {
                        searchTask!!.cancel(true)
                    }
                    try {
                        // An AsyncTask can be executed only once, and executeOnExecutor throws
                        // IllegalStateException otherwise; the empty catch discards that.
                        searchTask!!.executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR,
                            *searchDirs.toTypedArray()
                        )
                    } catch (e: Exception) {
                    }
                }
            }).execute()
        }
    }

    /**
     * An empty query matches everything. Otherwise the name is checked (only if extensions are
     * shown), then the title, then the URI string (only if paths are shown), each lowercased in
     * the default locale, and the first hit wins. For example, query "rain" against title "Rain
     * Song" matches.
     */
    fun matches(m: MusicData): Boolean {
        var matches = true
        if (searchQuery != "") {
            matches = false
            if (PickerSettings.isShowExtension(context!!)) {
                matches = m.name.lowercase(Locale.getDefault()).contains(searchQuery!!)
            }
            if (!matches && m.title.lowercase(Locale.getDefault()).contains(searchQuery!!)) {
                matches = true
            }
            if (!matches && PickerSettings.isShowPath(context!!)) {
                matches = m.uriParsed.toString().lowercase(Locale.getDefault()).contains(searchQuery!!)
            }
        }
        return matches
    }

    /**
     * subItems become the entries that match query; the host then redraws lists and counts.
     */
    fun filter(query: String?) {
        searchQuery = query
        for (category in musicCategories) {
            category.subItems.clear()
            // entries is never changed here, so clearing the query later restores every item.
            category.entries.filterTo(category.subItems) { matches(it) }
        }
        callbacks?.onSearchReset()
    }

    /**
     * The task is cancelled with interruption allowed, and the search time is recorded even when
     * no task existed.
     */
    fun stopSearch() {
        if (searchTask != null) {
            searchTask!!.cancel(true)
        }
        searching = false
        PickerSettings.setLastSearchTime(context!!, System.currentTimeMillis())
    }
}
