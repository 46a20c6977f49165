/*
 * Holds one precipitation download: a data buffer with its flow offset and length, an outage flag,
 * lightning data, a gridflow PNG, the map bounds, and a per-frame picture list that starts empty.
 */
package nl.dorvoza.regenmelding.model

import nl.dorvoza.regenmelding.common.Time
import nl.dorvoza.regenmelding.common.TimeSpan
import nl.dorvoza.regenmelding.common.seconds

class PrecipitationData(
    val interval: TimeSpan,
    val data: ByteArray,
    val flowOffset: Int,
    val flowLength: Int,
    val outage: Boolean,
    val lightningLength: Int,
    val lightningEpoch: Time,
    var lightningData: ByteArray?,
    val gridflowPng: ByteArray,
    val left: Double,
    val right: Double,
    val top: Double,
    val bottom: Double
) {
    /**
     * Builds an empty default with zero interval and bounds, empty byte arrays and null lightning
     * data.
     */
    constructor() : this(
        0.seconds,
        ByteArray(0),
        0,
        0,
        false,
        0,
        Time(),
        null,
        ByteArray(0),
        0.0,
        0.0,
        0.0,
        0.0
    )

    var flowWidth = 0
    var flowHeight = 0

    val precipitationPictures = mutableListOf<PrecipitationPicture>()
}
