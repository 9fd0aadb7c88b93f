package app.alarm.musicpicker

import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * Holds a lock, its condition and a ready flag. The private constructor means only code in this
 * class can create the shared instance.
 */
class SignalLock private constructor() {
    val lock: Lock = ReentrantLock()
    val condition: Condition = lock.newCondition()
    var ready = false

    companion object {
        var instance: SignalLock? = null
    }
}
