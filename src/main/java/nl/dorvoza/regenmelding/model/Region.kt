/*
 * Lists the supported map regions, each with a centre, zoom and framing size. A region can be
 * looked up by code, chosen by the nearest centre, or taken as the Netherlands default.
 */
package nl.dorvoza.regenmelding.model

enum class Region(
    val code: String,
    val latlng: LatLng,
    val zoom: Float,
    val framing_width: Int,
    val framing_height: Int) {
    NETHERLANDS(
        code = "nl",
        latlng = LatLng(52.126744, 5.284424),
        zoom = 7.0f,
        framing_width = 450,
        framing_height = 450),
    BRITISH_ISLES(
        code = "uk",
        latlng = LatLng(54.783093, -4.385031),
        zoom = 5.5f,
        framing_width = 400,
        framing_height = 400),
    GERMANY(
        code = "de",
        latlng = LatLng(51.000000, 10.612796),
        zoom = 5.0f,
        framing_width = 240,
        framing_height = 300),
    FINLAND(
        code = "fi",
        latlng = LatLng(63.6, 25.25),
        zoom = 5.0f,
        framing_width = 400,
        framing_height = 400),
    ;

    companion object {
        private val regions = setOf(NETHERLANDS, BRITISH_ISLES, GERMANY, FINLAND)

        fun getDefaultRegion() = NETHERLANDS

        /**
         * Compares distanceTo from each region centre. The set always holds four entries, so the
         * result is never null. Because setOf keeps insertion order, a tie goes to the earlier
         * region.
         */
        fun getClosestRegion(latlng: LatLng): Region = regions.minByOrNull {
            it.latlng.distanceTo(latlng)
        }!!

        /**
         * Matches without regard to case, so "NL" finds NETHERLANDS; an unknown code returns null.
         */
        fun getRegionByCode(code: String) = regions.find {
            it.code.equals(code, ignoreCase = true)
        }
    }
}
