/*
 * Binds one RecyclerView that shows running timers first and alarms after them, and wires each
 * alarm row's controls to edit and store that alarm. Positions below timers.size become timer
 * rows, updated by a runnable posted on the holder's handler; the rest map to the alarm at
 * position minus timers.size. Each alarm edit follows the same path: change the AlarmData object,
 * write the value through the app.alarm.util setters keyed by the alarm's id, then notify the
 * adapter so bindAlarm redraws the row. One shared expandedPosition decides which alarm row shows
 * its extra panel, and the confirm-delete path renumbers the stored alarms that follow the removed
 * one.
 */
package app.alarm.list

import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Handler
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentManager
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.ads.util.ListenerHost
import app.timer.dialog.ConfirmDialog
import app.ads.util.dpToPx
import app.ads.util.formatTime
import app.ads.util.requestStoragePermission
import app.ads.util.showToast
import app.ads.util.startAlarmPicker
import app.alarm.util.ItemListenerHolder
import app.alarm.util.setAlarmDayEnabled
import app.alarm.util.setAlarmEnabled
import app.alarm.util.setAlarmName
import app.alarm.util.setAlarmSound
import app.alarm.util.setAlarmTime
import app.alarm.util.setAlarmVibrate
import app.alarm.util.showInterstitial
import com.garvezo.mp3.song.music.alarm.MyAlarm
import com.garvezo.mp3.song.music.alarm.R
import com.garvezo.mp3.song.music.alarm.data.AlarmData
import com.garvezo.mp3.song.music.alarm.data.TimerData
import com.garvezo.mp3.song.music.alarm.view.ProgressLineView
import com.garvezo.mp3.song.music.alarm.view.RepeatDaySwitch
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/*
 Adapter that shows the list of timers and alarms and lets the user rename,
 edit or delete alarms.
 */
class AlarmListAdapter(val myAlarm: MyAlarm, val recycler: RecyclerView, fragmentManager: FragmentManager) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The safe cast yields null if the service is unavailable; the enable, time and delete paths
     * below use it with !!, so those paths need it to be non-null.
     */
    val alarmManager: AlarmManager? = myAlarm.getSystemService(Context.ALARM_SERVICE) as? AlarmManager

    val timers = myAlarm.timers
    val alarms = myAlarm.alarms
    /**
     * Adapter position of the expanded alarm row; NO_POSITION means every row is collapsed.
     * Because this is a single Int, at most one row can be expanded at a time.
     */
    var expandedPosition = RecyclerView.NO_POSITION
    /**
     * Tint for icons, text and the underline, applied on every bind; a new value only shows after
     * rows are rebound.
     */
    var accentColor = Color.WHITE


    override fun getItemCount(): Int {
        // Timers and alarms share one position range, with timers first.
        return alarms.size + timers.size
    }

    override fun getItemViewType(position: Int): Int {
        // Example: with 2 timers, positions 0 and 1 are timers and position 3 is the alarm at
        // index 1.
        return if (position < timers.size) typeTimer else typeAlarm
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == typeTimer && holder is TimerViewHolder) {


            val timerRunnable = TimerTickRunnable(this, holder)

            // A recycled holder may still have a runnable queued from its previous row; removing
            // it first leaves only the runnable for the current binding queued on this handler.
            holder.pendingUpdate?.let { holder.handler.removeCallbacks(it) }
            holder.pendingUpdate = timerRunnable
            // Posting rather than running it here makes the first update happen on the handler's
            // looper after binding returns.
            holder.handler.post(timerRunnable)

            holder.stopIcon.setColorFilter(accentColor)
            holder.stopIcon.setOnClickListener(TimerDeleteListener(this, holder))


        } else if (holder is AlarmViewHolder) bindAlarm(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeTimer) {
            val row = LayoutInflater.from(parent.context).inflate(R.layout.item_timer, parent, false)
            TimerViewHolder(row)
        } else {
            val row = LayoutInflater.from(parent.context).inflate(R.layout.item_alarm, parent, false)
            AlarmViewHolder(row, myAlarm)
        }
    }


    class TimerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val timeText: TextView = itemView.findViewById(R.id.time)
        val stopIcon: ImageView = itemView.findViewById(R.id.ivStop)
        val progressLine: ProgressLineView = itemView.findViewById(R.id.progress)
        /**
         * Last runnable posted for this holder, kept so onBindViewHolder can cancel it on rebind.
         */
        var pendingUpdate: Runnable? = null
        /**
         * A no-argument Handler attaches to the looper of the thread that creates it, which here
         * is the thread calling onCreateViewHolder.
         */
        val handler = Handler()
    }

    class AlarmViewHolder(v: View, myAlarm: MyAlarm) : RecyclerView.ViewHolder(v) {
        val nameText: TextView = v.findViewById(R.id.name)
        val enableSwitch: SwitchCompat = v.findViewById(R.id.enable)
        val underline:View = v.findViewById(R.id.underline)
        val timeText: TextView = v.findViewById(R.id.time)
        val nextTimeText: TextView = v.findViewById(R.id.nextTime)
        val extraPanel: View = v.findViewById(R.id.extra)
        val repeatCheckBox: AppCompatCheckBox = v.findViewById(R.id.cbRepeat)
        val daysLayout: LinearLayout = v.findViewById(R.id.days)
        val ringtoneRow: View = v.findViewById(R.id.ringtone)
        val ringtoneIcon: ImageView = v.findViewById(R.id.ivRingtone)
        val ringtoneText: TextView = v.findViewById(R.id.tvRingtone)

        val vibrateRow: View = v.findViewById(R.id.vibrate)
        val vibrateIcon: ImageView = v.findViewById(R.id.ivVibrate)
        val expandIcon: ImageView = v.findViewById(R.id.ivExpand)
        val deleteButton:TextView = v.findViewById(R.id.delete)
        val indicatorsRow:View = v.findViewById(R.id.indicators)

        val repeatIndicator: ImageView = v.findViewById(R.id.repeatIndicator)
        val soundIndicator: ImageView = v.findViewById(R.id.soundIndicator)
        val vibrateIndicator: ImageView = v.findViewById(R.id.vibrateIndicator)
    }

    fun getTimer(position: Int): TimerData? {
        // Returns null for positions in the alarm range or out of bounds, so callers can pass any
        // adapter position.
        return if (position in 0 until timers.size) timers[position] else null
    }

    fun bindAlarm(holder: AlarmViewHolder, position: Int) {
        val isExpanded = position == expandedPosition
        // Maps the adapter position to an alarm index; if that index is out of range, the row is
        // left as it was.
        val data = timers.size.let {alarms.getOrNull(position - it)} ?: return


        holder.underline.visibility = if(isExpanded)View.VISIBLE else View.GONE
        holder.nameText.text = data.getName(myAlarm)

        if (isExpanded) {
            // Only the expanded row opens the rename dialog from its name. A collapsed row
            // forwards the tap to itemView, whose listener is set at the end of this method, so
            // tapping the name toggles the row instead.
            holder.nameText.setOnClickListener(RenameClickListener(data,holder))

        } else {
            holder.nameText.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view:View) {
                    holder.itemView.callOnClick()
                }
            })
        }

            holder.nameText.onFocusChangeListener = object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View, hasFocus: Boolean) {
                    // The cursor shows only while the field is focused and the row is still the
                    // expanded one, checked through adapterPosition when focus changes.
                    holder.nameText.isCursorVisible = hasFocus && holder.adapterPosition == expandedPosition
                }
            }

        // The listener is detached before isChecked is set so that restoring the stored state
        // during bind does not run the enable logic and save it again; the repeat box and the day
        // switches below follow the same order.
        holder.enableSwitch.setOnCheckedChangeListener(null)
        holder.enableSwitch.isChecked = data.isEnabled

        holder.enableSwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                data.setEnabled(myAlarm, alarmManager!!, isChecked)

                val transition: Transition = AutoTransition()
                transition.setDuration(200L)
                // The delayed transition animates the layout change caused by the rebind below.
                // That rebind is posted, so it runs after this callback returns instead of inside
                // it.
                TransitionManager.beginDelayedTransition(recycler, transition)

                recycler.post(object : Runnable {
                    override fun run() {
                        notifyDataSetChanged()
                    }
                })
            }
        })

        holder.timeText.text = formatTime(myAlarm,data.time.time)
        holder.timeText.setOnClickListener(SetTimeClickListener(data, holder))

        holder.nextTimeText.visibility = if (data.isEnabled) View.VISIBLE else View.GONE

        val nextTime = data.getNextTime()
        if (data.isEnabled && nextTime != null) {
            // Truncates to whole minutes. Example: an alarm 90.5 minutes ahead gives 90, which
            // computeTimeLeftTxt turns into 1 hour and 30 minutes.
            val minutesUntilNext = TimeUnit.MILLISECONDS.toMinutes(nextTime.timeInMillis - Calendar.getInstance().timeInMillis).toInt()
            val formatTxt = myAlarm.getString(R.string.title_alarm_next)
            val timeLeft = computeTimeLeftTxt(myAlarm, minutesUntilNext)
            // title_alarm_next is used as a format string whose placeholder receives the time-left
            // text.
            val finalTimeLeft = String.format(formatTxt, timeLeft)
            holder.nextTimeText.setText(finalTimeLeft)
        }

        // The compact indicators show only when the row is collapsed; the expanded branch binds
        // the full controls instead.
        holder.indicatorsRow.visibility = if(isExpanded) View.GONE else View.VISIBLE
        if (isExpanded) {
            holder.repeatCheckBox.setOnCheckedChangeListener(null)
            holder.repeatCheckBox.isChecked = data.isRepeat()

            holder.repeatCheckBox.setOnCheckedChangeListener(RepeatAllCheckListener(this, data))

            // The day switches are shown only when the alarm repeats.
            holder.daysLayout.visibility = if (data.isRepeat()) View.VISIBLE else View.GONE

            // One listener instance is shared by all seven switches.
            val repeatDayListener = RepeatDayChangeListener(this, data, holder)

            // Index 0 is Sunday and index 6 is Saturday, matching data.days. daysLayout needs at
            // least seven children, each a RepeatDaySwitch, and data.days must be non-null with
            // seven entries, or this loop throws.
            for (i in 0..6) {
                val day = holder.daysLayout.getChildAt(i) as RepeatDaySwitch
                day.setOnCheckedChangeListener(null)
                day.isChecked = data.days!![i]
                day.setOnCheckedChangeListener(repeatDayListener)
                when (i) {
                    0 -> day.text = day.context.getString(R.string.day_sunday_abbr)
                    1 -> day.text = day.context.getString(R.string.day_monday_abbr)
                    2 -> day.text = day.context.getString(R.string.day_tuesday_abbr)
                    3 -> day.text = day.context.getString(R.string.day_wednesday_abbr)
                    4 -> day.text = day.context.getString(R.string.day_thursday_abbr)
                    5 -> day.text = day.context.getString(R.string.day_friday_abbr)
                    6 -> day.text = day.context.getString(R.string.day_saturday_abbr)
                }
            }

            bindAlarmOptions(holder, data)
        } else {
            // Collapsed rows show state only through icon opacity: 1.0 when the feature is on,
            // 0.33 when it is off.
            holder.repeatIndicator.alpha = if (data.isRepeat()) 1.0f else 0.33f
            holder.soundIndicator.alpha = if (data.hasSound()) 1.0f else 0.33f
            holder.vibrateIndicator.alpha = if (!data.vibrate) 0.33f else 1.0f


        }


        // A rotationX of 180 flips the arrow for the expanded row; animate() starts from whatever
        // rotation the recycled view currently has.
        holder. expandIcon.animate().rotationX(if (isExpanded) 180f else 0f).start()
        holder.deleteButton.visibility = if(isExpanded) View.VISIBLE else View.GONE
        holder.deleteButton.setOnClickListener(DeleteClickListener(data))

        holder.repeatCheckBox.setTextColor(accentColor)
        holder.deleteButton.setTextColor(accentColor)
        holder.ringtoneIcon.setColorFilter(accentColor)
        holder.vibrateIcon.setColorFilter(accentColor)
        holder.expandIcon.setColorFilter(accentColor)
        holder.repeatIndicator.setColorFilter(accentColor)
        holder.soundIndicator.setColorFilter(accentColor)
        holder.vibrateIndicator.setColorFilter(accentColor)
        holder.underline.setBackgroundColor(accentColor)

        // Gives the same result as isExpanded.
        val visibility = if (position == expandedPosition) View.VISIBLE else View.GONE

        // When the panel's visibility has to change, only the visibility is flipped. When it
        // already matches, the background is reset to transparent and the elevation is set to 2dp
        // for the expanded row or 0 otherwise.
        if (visibility != holder.extraPanel.visibility){
            holder.extraPanel.visibility = visibility
        } else{
            holder.itemView.setBackgroundColor(Color.TRANSPARENT)

            ViewCompat.setElevation(holder.itemView, (if(isExpanded) dpToPx(2f) else 0).toFloat())

        }




        // The listener captures isExpanded at bind time, so a click acts on the state the row was
        // drawn with.
        holder.itemView.setOnClickListener(ExpandClickListener(this, isExpanded, holder))
    }

    // Builds the "in X days, Y hours and Z minutes" text for the next alarm
    private fun computeTimeLeftTxt(context: Context, minutesLeft: Int): String {
        // Example: 1565 minutes gives days 1, hours 26 % 24 = 2 and minutes 5, so the first branch
        // formats "1 " + day + ", 2 " + hours + ", " + and + " 5 " + minutes, with each word taken
        // from string resources. A value of 45 falls to the last branch, as does any negative
        // count, because days and hours are then not above zero.
        val unit = TimeUnit.MINUTES
        val total = minutesLeft.toLong()
        val days = unit.toDays(total)
        val hours = unit.toHours(total) % TimeUnit.DAYS.toHours(1L)
        val minutes = minutesLeft % TimeUnit.HOURS.toMinutes(1L).toInt()
        val hoursTxt = context.getString(if (hours > 1L) R.string.hours else R.string.hour)
        val minutesTxt = context.getString(if (minutes > 1) R.string.minutes else R.string.minute)
        return if (days > 0L) {
            val daysTxt = context.getString(if (days > 1L) R.string.days else R.string.day)
            // When minutes is 0, the minute part is dropped from the pattern, and String.format
            // ignores the extra minutes argument.
            val minutesPart = if (minutes > 0) ", " + context.getString(R.string.and) + " %d " + minutesTxt else ""
            String.format(Locale.getDefault(), "%d " + daysTxt + ", %d " + hoursTxt + minutesPart, days, hours, minutes)
        } else if (hours > 0L) {
            val minutesPart = if (minutes > 0) " " + context.getString(R.string.and) + " %d " + minutesTxt else ""
            String.format(Locale.getDefault(), "%d " + hoursTxt + minutesPart, hours, minutes)
        } else {
            String.format(Locale.getDefault(), "%d " + minutesTxt, minutes)
        }
    }

    /**
     * Called only for the expanded row; it rebinds the ringtone and vibrate rows from data each
     * time.
     */
    fun bindAlarmOptions(holder: AlarmViewHolder, data: AlarmData) {
        holder.ringtoneIcon.setImageResource(
                if(data.hasSound()) {R.drawable.ic_ringtone    }
                else { R.drawable.ic_ringtone_disabled     })

        holder.ringtoneIcon.alpha = if (data.hasSound()) 1.0f else 0.333f


        // With a sound set, the row shows that sound's name; otherwise it shows the none string.
        holder.ringtoneText.text = if (data.hasSound()) data.sound?.name else myAlarm.getString(R.string.none)


        holder.ringtoneRow.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view:View) {
                val context = recycler.getContext()
                // picking a sound needs the write permission
                context.requestStoragePermission(0,   {
                    if(it) {
                        (recycler.getContext() as Activity).startAlarmPicker {
                            data.sound = it
                            setAlarmSound(myAlarm, it.toString(), data.id)
                            notifyItemChanged(holder.adapterPosition)
                        }
                    }
                    else {
                        myAlarm.showToast(myAlarm.getString(R.string.allow_write_permission), Toast.LENGTH_SHORT)
                    }
                })
            }
        })

        // The drawable is chosen from the current setting; the click handler picks the opposite
        // resource for the same state.
        val vibrateDrawable = AnimatedVectorDrawableCompat.create(myAlarm, if(data.vibrate) R.drawable.ic_vibrate_to_none else R.drawable.ic_none_to_vibrate)
        holder.vibrateIcon.setImageDrawable(vibrateDrawable)
        holder.vibrateIcon.alpha = if (data.vibrate) 1.0f else 0.333f
        holder.vibrateRow.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view:View) {
                data.vibrate = !data.vibrate
                setAlarmVibrate(myAlarm, data.vibrate, data.id)

                // Chosen for the new value after the toggle. create can return null, and in that
                // case the static icon for that state is used without animation.
                val vibrateIcon = AnimatedVectorDrawableCompat.create(myAlarm, if(data.vibrate) R.drawable.ic_none_to_vibrate else R.drawable.ic_vibrate_to_none)

                if(vibrateIcon != null) {
                    holder.vibrateIcon.setImageDrawable(vibrateIcon)
                    vibrateIcon.start()
                } else {holder.vibrateIcon.setImageResource(if(data.vibrate) R.drawable.ic_vibrate else R.drawable.ic_vibrate_none      )}
                // Fades over 250 ms to full opacity when vibration is on or to 0.333 when it is
                // off, matching the alpha set during bind.
                holder.vibrateIcon.animate().alpha(
                        if(data.vibrate) 1.0f else 0.333f).
                        setDuration(250).
                        start()

                // Haptic feedback plays only when vibration is turned on.
                if(data.vibrate) view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)

            }
        })
    }


    inner class SetTimeClickListener(private val data: AlarmData, private val holder: AlarmViewHolder) : View.OnClickListener {
        override fun onClick(v: View) {
            val context = recycler.context
            // The sheet starts at the alarm's current time and shows only hours and minutes, in
            // one-minute steps.
            val listener = ListenerHost.TimePickerSheet(context)
            listener.date = data.time.time
            listener.showHours = true
            listener.showMinutes = true
            listener.minuteStep = 1
            listener.showDays = false
            listener.title = context.getString(R.string.set_alarm)
            listener.textColor = context.getResources().getColor(R.color.black)
            listener.mainColor = context.getResources().getColor(R.color.green)
            listener.backgroundColor = context.getResources().getColor(R.color.green)
            listener.dateListener = TimePickedListener()
            // Stored in ItemListenerHolder.listener while the sheet is open; onDateSelected clears
            // it.
            ItemListenerHolder.listener = listener
            listener.show()

        }
        inner class TimePickedListener: ListenerHost.AlarmDateListener {
            override fun onDateSelected(date: Date) {

                // Only the hour and minute are copied from the picked Date, through its deprecated
                // getters; the other fields of data.time stay as they were.
                data.time.set(Calendar.HOUR_OF_DAY, date.hours)
                data.time.set(Calendar.MINUTE, date.minutes)
                // setTime saves the new time and the alarm is then enabled, so picking a time
                // always turns the alarm on.
                data.setTime(myAlarm, alarmManager!!, data.time.timeInMillis)
                data.setEnabled(myAlarm, alarmManager, true)
                // adapterPosition is read when the pick arrives, so the row is rebound at its
                // current position even if the list has shifted.
                notifyItemChanged(holder.adapterPosition)
                ItemListenerHolder.listener = null
                myAlarm.showInterstitial()

            }
        }

    }

    inner class RenameClickListener(private val data: AlarmData, private val holder: AlarmViewHolder) : View.OnClickListener {
        override fun onClick(v: View) {
            // Inflated with a null root because the view is attached to the dialog afterwards.
            val mView = LayoutInflater.from(myAlarm).inflate(R.layout.dialog_rename_recording, null)
            val name = mView.findViewById<EditText>(R.id.et_rename_recording);
            name.setText(data.getName(myAlarm))
            val builder = AlertDialog.Builder(recycler.context, R.style.FullHeightDialog)


            val dialog = builder.create()

            val window = dialog.getWindow()!!
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // Focus is requested before the dialog is shown, and SOFT_INPUT_ADJUST_RESIZE lets the
            // window resize for the keyboard.
            mView.findViewById<EditText>(R.id.et_rename_recording).requestFocus()
            dialog.setView(mView)

                    dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(true)

            // The button labels are literal strings, not resources.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Rename", RenameConfirmListener(dialog, mView))
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", RenameCancelListener(dialog))
            dialog.show()

        }
        inner class RenameConfirmListener(private val dialog: AlertDialog, private val v: View) : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                // The same field is read twice: the row text updates at once, and data.name is
                // saved under data.id.
                holder.nameText.setText(v.findViewById<EditText>(R.id.et_rename_recording).getText().toString())
                data.name = v.findViewById<EditText>(R.id.et_rename_recording).getText().toString()
                setAlarmName(myAlarm, data.name!!, data.id)
                dialog.dismiss()
                dialog.context.showInterstitial()
            }

        }
        inner class RenameCancelListener(private val dialog: AlertDialog) : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                // Nothing is saved on cancel.
                dialog.dismiss()

            }
        }

    }

    companion object {
        /**
         * The view types returned by getItemViewType.
         */
        const val typeTimer = 0
        const val typeAlarm = 1
    }

    // NUKE ALARM CLICK
    inner class DeleteClickListener(private val data: AlarmData) : View.OnClickListener {
        override fun onClick(v: View) {
            // The message is msg_delete_confirmation formatted with the alarm's name.
            val dialog = ConfirmDialog(v.context)
            dialog.message = myAlarm.getString(R.string.msg_delete_confirmation, data.getName(myAlarm))
            dialog.listener = DeleteConfirmListener()
            dialog.show()
        }

        inner class DeleteConfirmListener : ConfirmDialog.Listener {
            override fun onResult(dialog: ConfirmDialog?, confirm: Boolean) {
                // Declining leaves everything unchanged.
                if (!confirm) return
                // alarmsCopy is the same MyAlarm instance, not a copy, so the removals below
                // change myAlarm.alarms.
                val alarmsCopy = myAlarm


                // Runs before the list changes, while data still carries its old id.
                data.onRemoved(myAlarm)
                // find index and shift following alarms 1 id left
                var i = alarmsCopy.alarms.indexOf(data)
                // When the alarm is not in the list, nothing is removed, but the notification and
                // views are still refreshed below.
                if (i != -1) {
                    alarmsCopy.alarms.removeAt(i)
                    // update all proceeding alarms ids
                    while (i < alarmsCopy.alarms.size) {
                        // Example: deleting index 0 from [A, B, C] rewrites B's stored fields
                        // under 0 and C's under 1.
                        val e = alarmsCopy.alarms[i]
                        setAlarmName(myAlarm, e.getName(myAlarm), i)
                        setAlarmTime(myAlarm, e.time.timeInMillis, i)
                        setAlarmEnabled(myAlarm, e.isEnabled, i)
                        for (day in 0..6) {
                            setAlarmDayEnabled(myAlarm, e.days!![day], i, day)
                        }
                        setAlarmVibrate(myAlarm, e.vibrate, i)
                        // A missing sound is stored as an empty string.
                        setAlarmSound(myAlarm, if (e.sound != null) e.sound.toString() else "", i)
                        // onRemoved runs while e.id still holds the old index; the id then moves
                        // down one, and enabled alarms are registered again under the new id.
                        e.onRemoved(myAlarm)
                        e.id = i
                        if (e.isEnabled) {
                            val service = myAlarm.getSystemService(Context.ALARM_SERVICE)
                            e.set(myAlarm, service as AlarmManager)
                        }
                        i ++
                    }
                }
                // Refreshes the notification and the alarm views after the list and the stored ids
                // have changed.
                alarmsCopy.updateNotification()
                alarmsCopy.updateAlarmViews()
                myAlarm.showInterstitial()
            }
        }

    }

}
