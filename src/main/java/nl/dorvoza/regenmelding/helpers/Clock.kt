/*
 * Reads the current wall-clock time in epoch milliseconds and wraps it as a Time.
 */
package nl.dorvoza.regenmelding.helpers

import javax.inject.Inject
import nl.dorvoza.regenmelding.common.Time
import nl.dorvoza.regenmelding.common.TimeSpan

class Clock @Inject constructor() {
    
    val now get() = Time(TimeSpan(System.currentTimeMillis()))
}
