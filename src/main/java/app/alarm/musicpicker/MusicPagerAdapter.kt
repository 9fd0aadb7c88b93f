/*
 * Serves the picker's category pages from the fragments list, titling each with dataManager's
 * label and item count. fragmentTags keeps, per page index, the FragmentManager tag of the
 * fragment actually shown, so getFragment and notifyFragmentChanged can reach it and refresh its
 * list.
 */
package app.alarm.musicpicker

import android.app.Activity
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.garvezo.mp3.song.music.alarm.picker.ActivityMusicPicker

class MusicPagerAdapter internal constructor(val activity: Activity, val fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    /**
     * getCount and getItem follow this list, so no page appears until it is filled.
     */
    val fragments = ArrayList<MusicListFragment>()
    val fragmentTags = ArrayList<String?>()

    init {
        // One slot per category, so instantiateItem can store by index.
        for (i in 0 until (activity as ActivityMusicPicker).dataManager!!.getCategoryCount()) {
            fragmentTags.add("")
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Page titles come from dataManager with the item count, not from fragmentTags.
        return (activity as ActivityMusicPicker).dataManager!!.getCategoryLabelWithCount(
                position)
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    /**
     * super.instantiateItem reuses a fragment already held by the FragmentManager under this
     * page's tag and calls getItem only otherwise, so the live fragment may not be the one in
     * fragments.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        // Keep the fragment's tag to find it again in notifyFragmentChanged
        fragmentTags[position] = fragment.tag
        return fragment
    }

    fun getFragment(index: Int): Fragment? {
        return fragmentManager.findFragmentByTag(fragmentTags[index])
    }

    fun notifyFragmentChanged(index: Int) {
        val fragment = fragmentManager.findFragmentByTag(fragmentTags[index])
        if (fragment != null) {
            val adapter = (fragment as MusicListFragment).adapter
            // The fragment's adapter may still be null, in which case nothing is refreshed.
            adapter?.notifyDataSetChanged()
        }
    }
}
