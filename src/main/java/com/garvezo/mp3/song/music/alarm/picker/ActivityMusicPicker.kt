/*
 * Runs a tabbed music picker: a MusicPickerFragment, found or added by tag, holds the search
 * directories, media categories and results, and this activity mirrors its state into tabs, a
 * status line, a stop button and a refresh menu item. The fragment reports progress through the
 * Callbacks and OnFileSelectedListener methods, and each of these ends in page refreshes and, in
 * most cases, in updateSearchInfo. updateSearchInfo recounts entries across all categories, builds
 * the status text and retitles tabs. Views and dataManager are dereferenced with !!, so onCreate
 * must finish before any callback or click arrives. The search query and search status survive
 * recreation through the saved instance state.
 */
package com.garvezo.mp3.song.music.alarm.picker

import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.ContentLoadingProgressBar
import androidx.viewpager.widget.ViewPager
import app.alarm.musicpicker.MusicListFragment
import app.alarm.musicpicker.MusicData
import app.alarm.musicpicker.MusicPagerAdapter
import app.alarm.musicpicker.MusicPickerFragment
import app.alarm.musicpicker.PickerSettings
import app.alarm.musicpicker.SettingsSaveListener
import com.google.android.material.tabs.TabLayout
import com.garvezo.mp3.song.music.alarm.R
import java.io.File
import java.io.Serializable
import java.util.Calendar

/**
 * Implements both fragment listener interfaces so the fragment can push search progress, selection
 * changes and scanned file paths to this activity.
 */
@Suppress("unused")
class ActivityMusicPicker : AppCompatActivity(), MusicPickerFragment.Callbacks,
    MusicPickerFragment.OnFileSelectedListener, Serializable {
    /**
     * Shown only while searchStatus is STATUS_SEARCHING; it stays INVISIBLE otherwise, so its
     * layout space is kept.
     */
    var stopButton: Button? = null
    /**
     * Last path reported by onFileSelected, shown in the "Searching:" status text.
     */
    var searchingText: String? = null
    /**
     * System auto-rotate flag read in onCreate, or -1 if it cannot be read; only the value 1 locks
     * and later restores the orientation.
     */
    var autoRotateSetting = 0
    var loadingProgressBar: ContentLoadingProgressBar? = null
    var dataManager: MusicPickerFragment? = null

    /**
     * One of the STATUS_ constants; it chooses the status text branch and whether the stop button
     * or the refresh item is shown.
     */
    var searchStatus: Int = STATUS_INIT

    var tabLayout: TabLayout? = null
    var viewPager: ViewPager? = null
    var pagerAdapter: MusicPagerAdapter? = null
    var informationView: TextView? = null
    /**
     * Null until onCreateOptionsMenu runs, which can be after the first updateButtons call, hence
     * the null checks.
     */
    var refreshMenuItem: MenuItem? = null
    /**
     * Empty means there is no query to put back into the SearchView when the menu is rebuilt.
     */
    var searchQuery: String? = ""
    /**
     * Passes the chosen entry, with its tab index and list position, to the data manager's
     * onItemAction.
     */
    fun selectMusic(musicData: MusicData, categoryIndex: Int, position: Int) {
        if (musicData.label == "MP4") {
            dataManager!!.onItemAction(musicData, categoryIndex, position)
        } else {
            dataManager!!.onItemAction(musicData, categoryIndex, position)
        }
    }

    /**
     * Keeps the stop button and the refresh action mutually exclusive: stop while a search runs,
     * refresh otherwise.
     */
    fun updateButtons() {
        if (searchStatus == STATUS_SEARCHING) {
            stopButton!!.visibility = View.VISIBLE
            if (refreshMenuItem != null) {
                refreshMenuItem!!.isVisible = false
            }
        } else {
            stopButton!!.visibility = View.INVISIBLE
            if (refreshMenuItem != null) {
                refreshMenuItem!!.isVisible = true
            }
        }
    }

    /**
     * The title is the category label with its count from the data manager; an index with no tab
     * throws at the !!.
     */
    fun updateTabTitle(categoryIndex: Int) {
        tabLayout!!.getTabAt(categoryIndex)!!
            .text = dataManager!!.getCategoryLabelWithCount(categoryIndex)
    }

    /**
     * categoryIndex picks which tab titles to refresh: -1 retitles every tab, -2 none, and any
     * other value only that tab.
     */
    fun updateSearchInfo(searchStatus: Int, categoryIndex: Int) {
        this.searchStatus = searchStatus

        var text: String? = null
        val manager: MusicPickerFragment = dataManager!!
        var allFound = 0
        var matchFound = 0
        // allFound sums every category's entries and matchFound sums its subItems; e.g. categories
        // with 10/4 and 5/5 give 15 and 9, so the text ends ", 9 filter matched.".
        for (category in manager.musicCategories) {
            allFound += category.entries.size
            matchFound += category.subItems.size
        }
        when (searchStatus) {
            STATUS_SEARCHING -> {
                if (loadingProgressBar != null) {
                    loadingProgressBar!!.show()
                }
                // Example: with searchingText "/storage/a.mp3" and 15 entries this reads
                // "Searching: /storage/a.mp3 15 media found".
                text = "Searching: $searchingText $allFound media found"
            }

            STATUS_SEARCH_STOPPED -> {
                if (loadingProgressBar != null) {
                    loadingProgressBar!!.hide()
                }
                text = ("Search stopped: $allFound media found")
            }

            STATUS_SEARCH_FINISHED -> {
                //hide the loading bar
                if (loadingProgressBar != null) {
                    loadingProgressBar!!.hide()
                }
                text = ("Search finished: $allFound media found")
            }

            else -> {
                //hide the loading bar
                if (loadingProgressBar != null) {
                    loadingProgressBar!!.hide()
                }
                // STATUS_INIT and any unknown status fall here and show a summary with the saved
                // last search time.
                val cal = Calendar.getInstance()
                cal.timeInMillis = PickerSettings.getLastSearchTime(this)
                // Indexed by Calendar.MONTH, which counts from 0, so January maps to "Jan".
                val months = arrayOf(
                    "Jan",
                    "Feb",
                    "Mar",
                    "Apr",
                    "May",
                    "Jun",
                    "Jul",
                    "Aug",
                    "Sep",
                    "Oct",
                    "Nov",
                    "Dec"
                )
                // Pads single digits so 7:05 prints as "07:05"; minutes get the same treatment
                // below.
                var hour = cal[Calendar.HOUR_OF_DAY].toString()
                if (hour.length == 1) {
                    hour = "0$hour"
                }
                var minute = cal[Calendar.MINUTE].toString()
                if (minute.length == 1) {
                    minute = "0$minute"
                }
                val lastSearchDate =
                    cal[Calendar.DAY_OF_MONTH].toString() + " " + months[cal[Calendar.MONTH]] + " " + cal[Calendar.YEAR] + ", " +
                            hour + ":" + minute

                text = (allFound.toString() + " media found.Last search: " + lastSearchDate)

                // Whole days elapsed, by integer division by 86400000 ms: 36 hours gives 1, so "
                // (1 day ago)"; under 24 hours gives 0 and adds nothing.
                val daySinceSearch =
                    ((System.currentTimeMillis() - PickerSettings.getLastSearchTime(this)) / 86400000).toInt()
                text += if (daySinceSearch == 1) {
                    " (1 day ago)"
                } else if (daySinceSearch > 1) {
                    " ($daySinceSearch days ago)"
                } else {
                    ""
                }
            }
        }

        // Added after every status branch, so each message ends with either the match count or a
        // period.
        text += if (allFound != matchFound) {
            ", $matchFound filter matched."
        } else {
            "."
        }

        when (categoryIndex) {
            -1 -> for (i in 0 until manager.getCategoryCount()) {
                updateTabTitle(i)
            }

            -2 -> {}
            else -> updateTabTitle(categoryIndex)
        }

        informationView!!.text = text
        updateButtons()
    }

    /**
     * Redraws every page but keeps the current status, only refreshing the text and all tab
     * titles.
     */
    override fun onSearchReset() {
        for (i in 0 until pagerAdapter!!.count) {
            pagerAdapter!!.notifyFragmentChanged(i)
        }
        updateSearchInfo(searchStatus, -1)
    }

    /**
     * Inserts just the new row if that page's fragment and adapter exist, then marks the search as
     * running and retitles only that tab.
     */
    override fun onItemAdded(categoryIndex: Int, position: Int) {
        val fragment = pagerAdapter!!.getFragment(categoryIndex) as MusicListFragment?
        if (fragment != null && fragment.adapter != null) {
            fragment.adapter!!.notifyItemInserted(position)
        }
        updateSearchInfo(STATUS_SEARCHING, categoryIndex)
    }

    /**
     * Redraws the whole page for that category; the status text and tab titles are left as they
     * are.
     */
    override fun onItemRemoved(categoryIndex: Int) {
        pagerAdapter!!.notifyFragmentChanged(categoryIndex)
    }

    /**
     * Redraws every page, resets the status to the last-search summary, and then optionally jumps
     * to a tab and row; -1 for either argument skips that step.
     */
    override fun onSelectionChanged(categoryIndex: Int, showPosition: Int) {
        if (pagerAdapter != null) {
            for (i in 0 until pagerAdapter!!.count) {
                pagerAdapter!!.notifyFragmentChanged(i)
            }
        }
        updateSearchInfo(STATUS_INIT, -1)

        if (categoryIndex != -1) {
            if (viewPager != null) {
                viewPager!!.setCurrentItem(categoryIndex)
            }
            // showPosition is one-based here: a showPosition of 5 scrolls the list to index 4.
            if (showPosition != -1 && pagerAdapter != null) {
                val list =
                    pagerAdapter!!.getFragment(categoryIndex) as MusicListFragment?
                if (list != null) {
                    // the list index is one less than showPosition
                    list.recyclerView!!.scrollToPosition(showPosition - 1)
                }
            }
        }
    }

    /**
     * Uses -2 so only the status text changes; tab titles are not touched on each scanned path.
     */
    override fun onFileSelected(filePath: String) {
        searchingText = filePath
        updateSearchInfo(STATUS_SEARCHING, -2)
    }

    override fun onSearchComplete() {
        updateSearchInfo(STATUS_SEARCH_FINISHED, -1)
    }

    /**
     * Handles both buttons of the back-confirmation dialog; mode chooses the action, and any mode
     * other than the two constants throws.
     */
    class ButtonClickListener(
        val mode: Int,
        val activity: ActivityMusicPicker,
        val checkBox: CheckBox
    ) :
        DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, which: Int) {
            when (mode) {
                OK_LISTENER -> {
                    // Stores the inverse of the checkbox: ticking "do not show again" saves false,
                    // so the next back press skips the dialog.
                    PickerSettings.setShowBackPressedWarning(
                        activity,
                        !checkBox.isChecked
                    )
                    // Goes back through the dispatcher only after the choice is saved, leaving the
                    // picker.
                    activity.onBackPressedDispatcher.onBackPressed()
                }

                // Cancel saves the checkbox choice too but stays in the picker.
                CANCEL_LISTENER ->
                    PickerSettings.setShowBackPressedWarning(
                        activity,
                        !checkBox.isChecked
                    )

                else -> throw NullPointerException()
            }
        }

        companion object {
            const val OK_LISTENER = 0
            const val CANCEL_LISTENER = 1
        }
    }

    /**
     * Asks for confirmation before leaving only when the stored warning flag is set; otherwise it
     * goes back at once.
     */
    override fun onBackPressed() {
        if (PickerSettings.isShowBackPressedWarning(this)) {
            val dialogView = layoutInflater.inflate(R.layout.musicpicker_back_alert, null)
            val checkBox: CheckBox = dialogView.findViewById(R.id.cbDoNotShowAgain)
            val okListener = ButtonClickListener(ButtonClickListener.OK_LISTENER, this, checkBox)
            val cancelListener = ButtonClickListener(
                ButtonClickListener.CANCEL_LISTENER,
                this,
                checkBox
            )
            AlertDialog.Builder(this@ActivityMusicPicker)
                .setTitle("Confirm back?")
                .setView(dialogView)
                .setPositiveButton("Back to settings", okListener)
                .setNegativeButton("Select music", cancelListener)
                .show()
        } else {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Order matters: saved state is read before the views, the data manager is set up before the
     * pager reads its category count, and updateSearchInfo runs last because it needs both.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.musicpicker_activity)

        title = "Select Music"

        // Keeps the screen on for as long as this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        autoRotateSetting = Settings.System.getInt(
            contentResolver,
            Settings.System.ACCELEROMETER_ROTATION,
            -1
        )
        // With auto-rotate on, the orientation is locked, so turning the device does not recreate
        // the activity; onDestroy undoes this.
        if (autoRotateSetting == 1) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        }

        if (savedInstanceState != null) {
            // getString can return null here, which is not equal to "" when the menu later
            // restores the query.
            searchQuery = savedInstanceState.getString("search_query")
            searchStatus = savedInstanceState.getInt("search_status")
        }

        loadingProgressBar = findViewById(R.id.clp_loading)
        tabLayout = findViewById(R.id.tabLayout)
        viewPager = findViewById(R.id.viewPager)
        // Keeps two pages on each side of the current one attached to the pager.
        viewPager!!.offscreenPageLimit = 2
        informationView = findViewById(R.id.tvInformation)
        stopButton = findViewById(R.id.btStop)
        // Stops the fragment's search if there is one, then shows the stopped status and retitles
        // all tabs.
        stopButton!!.setOnClickListener {
            if (dataManager != null) {
                dataManager!!.stopSearch()
            }
            updateSearchInfo(STATUS_SEARCH_STOPPED, -1)
        }

        // find or add the fragment that manages the media data
        dataManager = supportFragmentManager.findFragmentByTag(TAG_DATA_MANAGER) as MusicPickerFragment?
        if (dataManager == null) {
            // Directories and categories are set up only when the fragment is new; a fragment
            // found by tag keeps its earlier setup. Container id 0 adds it without a view.
            dataManager = MusicPickerFragment()
            val manager = supportFragmentManager
            val transaction = manager.beginTransaction()
            transaction.add(0, dataManager!!, TAG_DATA_MANAGER)
            transaction.commit()

            //setup the search directories
            val root = File(Environment.getExternalStorageDirectory().absolutePath)
            dataManager!!.addSearchDir(root)

            // listFiles returns null for an unreadable directory; each readable subdirectory
            // except /storage/emulated is added beside the primary storage root.
            val rootDirList = File("/storage/").listFiles()
            if (rootDirList != null && rootDirList.size != 0) {
                for (f in rootDirList) {
                    if (f.isDirectory && f.canRead() && f.path != "/storage/emulated") {
                        dataManager!!.addSearchDir(f)
                    }
                }
            }

            //add the media categories
            dataManager!!.addCategory("MP3", "file", "mp3")
            dataManager!!.addCategory("WAV", "file", "wav")
            dataManager!!.addCategory("MIDI", "file", "mid")
            dataManager!!.addCategory("AAC", "file", "aac")
            dataManager!!.addCategory("FLAC", "file", "flac")
            dataManager!!.addCategory("OGG", "file", "ogg")
            dataManager!!.addCategory("MP4", "file", "mp4")
            dataManager!!.addCategory("RINGTONE", "ringtone", "RingtoneManager.TYPE_RINGTONE")
            dataManager!!.addCategory(
                "NOTIFICATION",
                "ringtone",
                "RingtoneManager.TYPE_NOTIFICATION"
            )
            dataManager!!.addCategory("ALARM", "ringtone", "RingtoneManager.TYPE_ALARM")
            dataManager!!.addCategory(
                "MEDIA STORE EXTERNAL", "media_store",
                "MediaStore.Audio.Media.EXTERNAL_CONTENT_URI"
            )
            dataManager!!.addCategory(
                "MEDIA STORE INTERNAL", "media_store",
                "MediaStore.Audio.Media.INTERNAL_CONTENT_URI"
            )
            // A single category can take many extensions; all of these share one tab.
            dataManager!!.addCategory(
                "OTHER FORMATS",
                "file",
                "3gp",
                "m4a",
                "ts",
                "xmf",
                "mxmf",
                "rtttl",
                "rtx",
                "ota",
                "imy",
                "mkv"
            )
        }

        //create the fragments for each tab
        pagerAdapter = MusicPagerAdapter(this, supportFragmentManager)
        // Builds one MusicListFragment per category and passes the category index as the "index"
        // argument.
        for (i in 0 until dataManager!!.getCategoryCount()) {
            val bundle = Bundle()
            bundle.putInt("index", i)
            val musicListFragment = MusicListFragment()
            musicListFragment.arguments = bundle
            pagerAdapter!!.fragments.add(musicListFragment)
            viewPager!!.adapter = pagerAdapter
            tabLayout!!.setupWithViewPager(viewPager)
        }
        updateSearchInfo(searchStatus, -1)
    }

    /**
     * Builds the menu; the refresh item is stored for updateButtons, and the search field filters
     * on each keystroke.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.music_picker_menu, menu)

        refreshMenuItem = menu.findItem(R.id.btRefresh)

        val item = menu.findItem(R.id.app_bar_search)
        val searchView = item.actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(text: String): Boolean {
                //set the search query to be used later
                searchQuery = text
                // Each change in the text reruns the data manager's filter; returning false leaves
                // the SearchView's default handling in place.
                dataManager!!.filter(searchQuery)
                return false
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }
        })

        // Puts a restored query back without submitting it, expands the field and removes focus
        // from it.
        if (searchQuery != "") {
            searchView.setQuery(searchQuery, false)
            searchView.isIconified = false
            searchView.clearFocus()
        }

        // Called again now that refreshMenuItem exists, so its visibility matches the current
        // status.
        updateButtons()

        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the lock from onCreate only when it was applied there.
        if (autoRotateSetting == 1) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow goes through onBackPressed, so it shows the same confirmation as the
            // back key.
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            R.id.btSettings -> {
                // After the settings are saved, this redraws every page and resets the status
                // without switching tabs.
                val listener: PickerSettings.SettingsListener =
                    object : PickerSettings.SettingsListener {
                        override fun onSettingsChanged() {
                            onSelectionChanged(-1, -1)
                        }
                    }

                val dialogView = layoutInflater.inflate(R.layout.musicpicker_settings, null)
                val showFileNameCheckBox: CheckBox =
                    dialogView.findViewById(R.id.cbShowFileName)
                val showPathCheckBox: CheckBox = dialogView.findViewById(R.id.cbShowPath)
                val includeAndroidDataCheckBox: CheckBox =
                    dialogView.findViewById(R.id.cbIncludeAndroidDataFolder)
                val loopPreviewCheckBox: CheckBox = dialogView.findViewById(R.id.cbLoopPreview)
                val showBackPressedWarningCheckBox: CheckBox =
                    dialogView.findViewById(R.id.cbBackPressedWarning)

                // Pre-fills the dialog from the stored settings; only OK writes them back, through
                // SettingsSaveListener.
                showFileNameCheckBox.isChecked = PickerSettings.isShowExtension(this)
                showPathCheckBox.isChecked = PickerSettings.isShowPath(this)
                includeAndroidDataCheckBox.isChecked = PickerSettings.isIncludeAndroidData(this)
                loopPreviewCheckBox.isChecked = PickerSettings.isLoopPreview(this)
                showBackPressedWarningCheckBox.isChecked =
                    PickerSettings.isShowBackPressedWarning(this)

                android.app.AlertDialog.Builder(this@ActivityMusicPicker)
                    .setTitle("Music picker settings")
                    .setView(dialogView)
                    .setPositiveButton(
                        "OK",
                        SettingsSaveListener(
                            this,
                            showFileNameCheckBox,
                            showPathCheckBox,
                            includeAndroidDataCheckBox,
                            loopPreviewCheckBox,
                            showBackPressedWarningCheckBox,
                            listener
                        )
                    )
                    .setNegativeButton("Cancel", null)
                    .show()
            }

            // Starts a full scan only after the user confirms in the dialog.
            R.id.btRefresh -> {
                AlertDialog.Builder(this@ActivityMusicPicker)
                    .setTitle("Scan music on your phone?")
                    .setMessage("This could take a while")
                    .setPositiveButton("OK") { _, _ -> dataManager!!.startSearch() }
                    .setNegativeButton("Cancel", null)
                    .show()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Stores the two values that onCreate reads back when the activity is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("search_query", searchQuery)
        outState.putInt("search_status", searchStatus)
    }

    override fun onStop() {
        // The picker finishes whenever it is no longer visible, so it is never resumed from the
        // background.
        super.onStop()
        finish()
    }

    companion object {
        const val DEFAULT_CATEGORY_INDEX: Int = 0

        /**
         * Search states stored in searchStatus and saved across recreation.
         */
        private const val STATUS_INIT = 0
        private const val STATUS_SEARCHING = 1
        private const val STATUS_SEARCH_FINISHED = 2
        private const val STATUS_SEARCH_STOPPED = 3

        private const val TAG_DATA_MANAGER = "TAG_DATA_MANAGER"
    }
}
