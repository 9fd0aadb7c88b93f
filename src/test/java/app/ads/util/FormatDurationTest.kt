package app.ads.util

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FormatDurationTest {
    @Test
    fun showsOnlyTheLeadingUnitsThatAreNotZeroAndHundredths() {
        assertEquals("1h 02m 03s 45", formatDuration(3723456L))
        assertEquals("13m 00s 00", formatDuration(780000L))
        assertEquals("3s 45", formatDuration(3456L))
    }
}
