/*
 * Lists the selectable map styles and translates each to its GoogleMap type constant.
 * isDarkUIMapType is true only for MAP and TERRAIN.
 */
package nl.dorvoza.regenmelding.common

import com.google.android.gms.maps.GoogleMap

enum class MapType {
    MAP,
    HYBRID,
    SATELLITE,
    TERRAIN;

    val isDarkUIMapType: Boolean
        get() = when (this) {
            MAP -> true
            TERRAIN -> true
            else -> false
        }

    /**
     * The when is exhaustive, so a new entry won't compile until it is mapped here.
     */
    val google: Int
        get() = when (this) {
            MAP -> GoogleMap.MAP_TYPE_NORMAL
            SATELLITE -> GoogleMap.MAP_TYPE_SATELLITE
            TERRAIN -> GoogleMap.MAP_TYPE_TERRAIN
            HYBRID -> GoogleMap.MAP_TYPE_HYBRID
        }
}
