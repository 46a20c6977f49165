package nl.dorvoza.regenmelding.common

/**
 * The app's server; the system property regenmelding.host points the app at another one.
 */
val HOST: String = System.getProperty("regenmelding.host") ?: "https://weather-notify.example"
/**
 * The static map service; the system property regenmelding.staticmap points at another one.
 */
val STATIC_MAP_HOST: String = System.getProperty("regenmelding.staticmap") ?: "https://maps.googleapis.com"
/**
 * Identifier of the in-app product that unlocks the full version.
 */
const val FULL_VERSION_SKU = "full_version"
