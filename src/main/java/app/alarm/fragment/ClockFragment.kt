/*
 * Shows a clock screen by inflating a fixed layout. It also supplies a provider that builds clock
 * fragments tagged with a time-zone string and reports that string as the label for each position.
 */
package app.alarm.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.alarm.resource.ContextResourceProvider
import com.garvezo.mp3.song.music.alarm.R

class ClockFragment : ClockBaseFragment() {

    override fun clearViewCache() {}

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_clock, container, false)
        return rootView
    }

    /**
     * Both methods ignore the position argument, so every position yields a fragment and a label
     * for the same zone.
     */
    class ClockProvider(context: Context, val timeZone: String?) : ContextResourceProvider(context) {

        override fun getDescriptor(position: Int): ClockBaseFragment {
            // Each call builds a new fragment with its own argument bundle, so fragments never
            // share arguments.
            val args = Bundle()
            args.putString(EXTRA_TIME_ZONE, timeZone)

            val fragment = ClockFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Throws NullPointerException when timeZone is null, even though getDescriptor accepts a null
         * zone.
         */
        override fun resolveString(context: Context, position: Int): String = timeZone!!

        companion object {
            private const val EXTRA_TIME_ZONE = "ClockFragment.EXTRA_TIME_ZONE"
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
