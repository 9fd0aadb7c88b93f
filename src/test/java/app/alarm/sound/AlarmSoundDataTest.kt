/*
 * Pins the stored text form of AlarmSoundData: name, type and URL joined by :MyAlarmSoundData:.
 * parse reads that form back and returns null unless there are exactly three non-empty parts.
 * Equality and hashing look only at the URL.
 */
package app.alarm.sound

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AlarmSoundDataTest {
    @Test
    fun toStringIsReadBackByParse() {
        val sound = AlarmSoundData("Morning", "music", "content://media/external/audio/media/7")
        // The URL keeps its own colons, since the separator is the longer :MyAlarmSoundData:
        // marker.
        assertEquals("Morning:MyAlarmSoundData:music:MyAlarmSoundData:content://media/external/audio/media/7", sound.toString())
        val parsed = AlarmSoundData.parse(sound.toString())!!
        assertEquals("Morning", parsed.name)
        assertEquals("music", parsed.type)
        assertEquals(sound.url, parsed.url)
    }

    @Test
    fun parseRefusesAnythingButThreeNonEmptyParts() {
        assertNull(AlarmSoundData.parse(""))
        assertNull(AlarmSoundData.parse("content://media/7"))
        // An empty middle part is refused, just as a wrong number of parts is.
        assertNull(AlarmSoundData.parse("a:MyAlarmSoundData::MyAlarmSoundData:c"))
        assertNull(AlarmSoundData.parse("a:MyAlarmSoundData:b:MyAlarmSoundData:c:MyAlarmSoundData:d"))
    }

    @Test
    fun equalityGoesByUrlOnly() {
        assertEquals(AlarmSoundData("a", "music", "u"), AlarmSoundData("b", "ringtone", "u"))
        assertNotEquals(AlarmSoundData("a", "music", "u"), AlarmSoundData("a", "music", "v"))
        assertNotEquals(AlarmSoundData("a", "music", "u"), "u")
        assertEquals(1, hashSetOf(AlarmSoundData("a", "music", "u"), AlarmSoundData("b", "ringtone", "u")).size)
    }
}
