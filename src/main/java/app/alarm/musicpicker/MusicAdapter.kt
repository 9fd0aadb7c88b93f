/*
 * Fills the rows of one category page in the music picker, reading songs from the activity's
 * dataManager at categoryIndex. Each row shows the duration and title, and optionally the file
 * name and a shortened storage path, with the activity's searchQuery highlighted in each. The
 * background marks the playing song (selected) apart from the song last confirmed, whose URI
 * PickerSettings stores. Settings are read on every bind, so notifyDataSetChanged redraws rows
 * with new choices.
 */
package app.alarm.musicpicker

import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.athkalia.emphasis.EmphasisTextView
import com.garvezo.mp3.song.music.alarm.R
import com.garvezo.mp3.song.music.alarm.picker.ActivityMusicPicker
import unnamed.AdapterClickListener
import java.util.regex.Pattern

class MusicAdapter(@JvmField val activity: ActivityMusicPicker, @JvmField val categoryIndex: Int) : RecyclerView.Adapter<MusicAdapter.MusicViewHolder>() {

    /**
     * A categoryIndex past the end of musicCategories gives 0 rows instead of crashing, but a null
     * dataManager still throws, since the !! sits outside the catch.
     */
    override fun getItemCount(): Int {
        var count = 0
        try {
            count = activity.dataManager!!.musicCategories[categoryIndex].subItems.size
        } catch (e: IndexOutOfBoundsException) {
            // No such category: no items
        }

        return count
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MusicViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_list_music, viewGroup, false)
        return MusicViewHolder(view)
    }

    /**
     * Every branch sets both the icon and the background, because holders are recycled and would
     * otherwise keep the look of the song they showed before.
     */
    override fun onBindViewHolder(holder: MusicViewHolder, position: Int) {
        val item = activity.dataManager!!.musicCategories[categoryIndex].subItems[position]
        if (!item.selected) {
            holder.playButton.setImageResource(R.drawable.ic_play_circle_filled_24dp)
            // Mark items that was selected previously
            if (item.uri == PickerSettings.getLastSelectedUri(activity)) {
                holder.container.setBackgroundResource(R.drawable.music_picker_selected_border)
            } else {
                holder.container.setBackgroundColor(Color.TRANSPARENT)
            }
        } else {
            holder.playButton.setImageResource(R.drawable.ic_pause_circle_filled_24dp)
            holder.container.setBackgroundColor(Color.parseColor("#2196f3"))
        }

        // The container and the play button share AdapterClickListener and differ only in the
        // first argument, 0 for the row and 1 for play; the select button gets
        // SelectClickListener.
        holder.container.setOnClickListener(AdapterClickListener(0, this, item))
        // A duration d and title t show as "(d) t"; setTextToHighlight and highlight follow
        // setText so the query is marked in the new text.
        holder.titleView.setText("(" + item.duration + ") " + item.title)
        holder.titleView.setTextToHighlight(activity.searchQuery)
        holder.titleView.highlight()

        if (PickerSettings.isShowExtension(activity)) {
            holder.fileNameView.setText(item.name)
            holder.fileNameView.setTextToHighlight(activity.searchQuery)
            holder.fileNameView.highlight()
            holder.fileNameView.setVisibility(View.VISIBLE)
        } else {
            holder.fileNameView.setVisibility(View.GONE)
        }

        if (PickerSettings.isShowPath(activity)) {
            // Show the path from "storage" on, with the storage root named Internal or SD Card
            var parsedUrl = Uri.parse(item.uri).toString()
            val storageIndex = parsedUrl.indexOf("storage")
            if (storageIndex >= 0) {
                parsedUrl = parsedUrl.substring(storageIndex)
            }
            // Only %20 is decoded; any other percent escape stays as written.
            var fileUri = Pattern.compile("%20").matcher(parsedUrl).replaceAll(" ")
            val secondSlashIndex = fileUri.indexOf("/", fileUri.indexOf("/") + 1)

            val mappedPathText: String
            if (fileUri.contains("storage/emulated/0")) {
                mappedPathText = Pattern.compile("storage/emulated/0").matcher(fileUri).replaceAll("Internal")
            } else {
                // For storage/ABCD-1234/Music/a.mp3 the second slash is the one after the volume
                // name, so the text becomes SD Card/Music/a.mp3.
                mappedPathText = "SD Card" + fileUri.substring(secondSlashIndex)
            }

            holder.fileUriView.setText(mappedPathText)
            holder.fileUriView.setTextToHighlight(activity.searchQuery)
            holder.fileUriView.highlight()
            holder.fileUriView.setVisibility(View.VISIBLE)
        } else {
            holder.fileUriView.setVisibility(View.GONE)
        }

        holder.playButton.setOnClickListener(AdapterClickListener(1, this, item))
        holder.selectButton.setOnClickListener(SelectClickListener(this, item))
    }

    inner class MusicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var container: RelativeLayout
        var titleView: EmphasisTextView
        var fileNameView: EmphasisTextView
        var fileUriView: EmphasisTextView
        var playButton: ImageButton
        var selectButton: ImageButton

        /**
         * Highlight colour and case-insensitive matching are set once per holder because they are
         * the same for every song; binding only changes the text and the query.
         */
        init {
            container = itemView.findViewById<View>(R.id.rlChild) as RelativeLayout
            titleView = itemView.findViewById<View>(R.id.tvTitle) as EmphasisTextView
            fileNameView = itemView.findViewById<View>(R.id.tvFileName) as EmphasisTextView
            fileUriView = itemView.findViewById<View>(R.id.tvFileUri) as EmphasisTextView
            playButton = itemView.findViewById<View>(R.id.btPlay) as ImageButton
            selectButton = itemView.findViewById<View>(R.id.btSelect) as ImageButton
            titleView.setTextHighlightColor(android.R.color.holo_red_light)
            titleView.setCaseInsensitive(true)
            fileNameView.setTextHighlightColor(android.R.color.holo_red_light)
            fileNameView.setCaseInsensitive(true)
            fileUriView.setTextHighlightColor(android.R.color.holo_red_light)
            fileUriView.setCaseInsensitive(true)
        }
    }
}
