/*
 * Describes one radar frame: its time, its byte length and offset, its lightning offset and count,
 * and whether it has been downloaded.
 */
package nl.dorvoza.regenmelding.model

import java.text.DateFormat
import nl.dorvoza.regenmelding.common.Time

data class PrecipitationPicture(
        val time: Time,
        val length: Int,
        val offset: Int,
        val lightningOffset: Int = 0,
        val lightningCount: Int = 0,
        var downloaded: Boolean = false) {
    /**
     * Produces the short local time, then the download status, then the length followed by
     * "bytes".
     */
    override fun toString(): String {
        var sb = StringBuilder()
        sb.append(DateFormat.getTimeInstance(DateFormat.SHORT).format(time.date))
        sb.append(' ')
        sb.append(if (downloaded) "gedownload" else "niet downloaded")
        sb.append(' ')
        sb.append(length)
        sb.append(" bytes")
        return sb.toString()
    }
}
