package app.alarm

/**
 * Posted on EventBus when the alarm volume is changed; fromSettings tells that the settings page
 * changed it.
 */
class VolumeChangedEvent(val volume: Int, val fromSettings: Boolean)
