/*
 * Checks Intensity's texts just either side of each threshold, and its mm/h rate against the
 * inverse fromMmPerHour, using the default English resources.
 */
package nl.dorvoza.regenmelding.common

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The intensity texts and rates that the rain-alert notification and the more-info screen show.
 */
@RunWith(RobolectricTestRunner::class)
class IntensityTest {
    private val resources = RuntimeEnvironment.getApplication().resources

    @Test
    fun textsChangeAtTheirThresholds() {
        // Each bound belongs to the lower class: 0.8 is still Very heavy and 0.81 is Cloudburst.
        // Only negative values are None, and the message form has no None, so -0.1 gives Light
        // rain.
        val values = listOf(0.81, 0.8, 0.51, 0.5, 0.31, 0.3, 0.03, 0.02, 0.0, -0.1)
        assertEquals(
            listOf("Cloudburst", "Very heavy", "Very heavy", "Heavy", "Heavy", "Moderate", "Moderate", "Light", "Light", "None"),
            values.map { Intensity(it).toString(resources) }
        )
        assertEquals(
            listOf("Cloudburst", "Very heavy rain", "Very heavy rain", "Heavy rain", "Heavy rain", "Moderate rain",
                "Moderate rain", "Light rain", "Light rain", "Light rain"),
            values.map { Intensity(it).toMessageString(resources) }
        )
    }

    @Test
    fun ratesRunFromZeroToThirtyMillimetresAndInvert() {
        assertEquals(0.0, Intensity(0.0).toMmPerHour(), 1e-9)
        assertEquals(30.0, Intensity(1.0).toMmPerHour(), 1e-9)
        // The linear part below 0.1 meets the exponential part.
        assertEquals(Intensity(0.1).toMmPerHour(), Intensity(0.0999999).toMmPerHour(), 1e-5)
        // The rate is shown with one decimal.
        assertEquals("2.8 mm/h", Intensity(0.5).toMmPerHourString(resources))
        // Round trips come back within 0.001, including 0.05 from the linear part below 0.1.
        for (value in listOf(0.05, 0.5, 0.9)) {
            assertEquals(value, fromMmPerHour(Intensity(value).toMmPerHour()).value, 1e-3)
        }
    }
}
