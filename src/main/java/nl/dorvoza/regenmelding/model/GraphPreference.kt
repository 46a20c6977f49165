package nl.dorvoza.regenmelding.model

/*
 * Storage class for the preferences of the graph, chosen by the user.
 */
data class GraphPreference(
        val latlng: LatLng = LatLng(0.0, 0.0),
        val status: GraphMode = GraphMode.GPS,
        val openAtStart: Boolean = false) {

    enum class GraphMode(val string: String) {
        OFF("off"), GPS("gps"), FIXED("fixed");

        companion object {
            /**
             * Returns null for an unknown string, so the caller must choose a default.
             */
            fun fromString(string: String) = GraphMode.values().find { it.string == string }
        }
    }
}
