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

    /**
     * Returns at once while nobody holds the lock; otherwise waits until it is released.
     */
    @Throws(InterruptedException::class)
    fun WaitForSignal() {
        lock.lockInterruptibly()
        lock.unlock()
    }

    companion object {
        var instance: SignalLock? = null
            get() = field ?: SignalLock().also { field = it }
    }
}
