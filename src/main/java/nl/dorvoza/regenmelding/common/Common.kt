/*
 * Gives the app's version name and the Web Mercator math for a static map image.
 * getStaticMapsCorners projects the center onto a 256-unit world square, steps half the image size
 * scaled by zoom, and projects the two corner points back to latitude and longitude. Both
 * converters share the origin and per-degree constants.
 */
package nl.dorvoza.regenmelding.common

import android.content.Context
import android.content.pm.PackageManager
import com.google.android.gms.maps.model.LatLng
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin

object Common {

	/**
	 * @return user agent string for HTTP requests
	 */
	internal fun getUserAgent(context: Context): String {
		return "Android//Regenmelding//" + getVersion(context)
	}

	/**
	 * @return current app version name
	 */
	internal fun getVersion(context: Context): String {
		var versionName: String
		try {
			// A null versionName and a missing package both yield "unknown", so the result is
			// never null.
			versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "unknown"
		} catch (e: PackageManager.NameNotFoundException) {
			versionName = "unknown"
		}

		return versionName
	}

	//region StaticMaps

	private fun fromLatLngToPoint(latLng: LatLng): PointD {
		val point = PointD(0.0, 0.0)
		point.x = origin.x + (latLng.longitude * pixelsPerLonDegree)
		// Sine is clamped just inside ±1 so the log stays finite at the poles; the negated factor
		// makes y grow southward.
		val siny = sin(degreesToRadians(latLng.latitude)).clamp(-0.9999, 0.9999)
		point.y = origin.y + 0.5 * ln((1 + siny) / (1 - siny)) * -pixelsPerLonRadian
		return point
	}

	private fun fromPointToLatLng(point: PointD): LatLng {
		val lng = (point.x - origin.x) / pixelsPerLonDegree
		val latRadians = (point.y - origin.y) / -pixelsPerLonRadian
		val lat = radiansToDegrees(2 * atan(exp(latRadians)) - Math.PI / 2)
		return LatLng(lat, lng)
	}

	internal fun getStaticMapsCorners(center: LatLng, zoom: Int, mapWidth: Int, mapHeight: Int): Corners {
		val corners = Corners()
		// Each zoom level doubles the pixel scale, so dividing by scale turns image pixels into
		// world units.
		val scale = 2.0.pow(zoom.toDouble())
		val centerPx = fromLatLngToPoint(center)
		// Halving is integer division, so an odd width loses a pixel. Example: zoom 0, center
		// (0,0), 256×256 gives centerPx (128,128), a south-west point of (0,256), and so west -180
		// and south about -85.05.
		val swPoint = PointD(centerPx.x - mapWidth / 2 / scale, centerPx.y + mapHeight / 2 / scale)
		val swLatLng = fromPointToLatLng(swPoint)
		corners.south = swLatLng.latitude
		corners.west = swLatLng.longitude
		val nePoint = PointD(centerPx.x + mapWidth / 2 / scale, centerPx.y - mapHeight / 2 / scale)
		val neLatLng = fromPointToLatLng(nePoint)
		corners.north = neLatLng.latitude
		corners.east = neLatLng.longitude
		return corners
	}

	private fun degreesToRadians(degrees: Double): Double {
		return degrees * (Math.PI / 180)
	}

	private fun radiansToDegrees(radians: Double): Double {
		return radians / (Math.PI / 180)
	}

	class Corners {
		var north = 0.0
		var east = 0.0
		var south = 0.0
		var west = 0.0
	}

	private class PointD constructor(var x: Double, var y: Double)

	private const val MERCATOR_RANGE = 256.0

	private val origin = PointD((MERCATOR_RANGE / 2), (MERCATOR_RANGE / 2))

	private const val pixelsPerLonDegree = MERCATOR_RANGE / 360

	private const val pixelsPerLonRadian = MERCATOR_RANGE / (2 * Math.PI)

	//endregion
}
