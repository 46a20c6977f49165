package nl.dorvoza.regenmelding.common

const val HOST = "https://weather-notify.example"
/**
 * Identifier of the in-app product that unlocks the full version.
 */
const val FULL_VERSION_SKU = "full_version"
