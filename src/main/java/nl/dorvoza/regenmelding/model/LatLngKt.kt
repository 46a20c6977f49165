/*
 * Extension functions that copy latitude and longitude from Maps or Android location types into
 * the model LatLng.
 */
@file:JvmName("LatLngKt")

package nl.dorvoza.regenmelding.model

/**
 * Conversion functions for converting locations.
 */
fun com.google.android.gms.maps.model.LatLng.model() =
        LatLng(latitude, longitude)

/**
 * Only the coordinates are kept; any other data on the Location is dropped.
 */
fun android.location.Location.latlng() =
        LatLng(latitude, longitude)
