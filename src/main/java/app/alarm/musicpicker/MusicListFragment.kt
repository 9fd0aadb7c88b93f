/*
 * Shows one category's music list. It inflates the layout, builds a MusicAdapter from the hosting
 * ActivityMusicPicker and the "index" argument, and attaches that adapter to a fast-scroll
 * RecyclerView laid out as a vertical linear list.
 */
package app.alarm.musicpicker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.garvezo.mp3.song.music.alarm.R
import com.garvezo.mp3.song.music.alarm.picker.ActivityMusicPicker
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

class MusicListFragment : Fragment() {
    var adapter: MusicAdapter? = null
    var rvMusicList: FastScrollRecyclerView? = null
    val recyclerView: FastScrollRecyclerView?
        get() = rvMusicList

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.musicpicker_fragment, container, false)
        // requireArguments throws if no arguments were set, and the cast fails unless the host
        // activity is an ActivityMusicPicker; Bundle.getInt returns 0 when "index" is absent.
        adapter = MusicAdapter(activity as ActivityMusicPicker, requireArguments().getInt("index"))
        rvMusicList = view.findViewById(R.id.rvMusicList)
        rvMusicList!!.setLayoutManager(LinearLayoutManager(context))
        rvMusicList!!.setAdapter(adapter)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
