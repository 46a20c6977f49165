/*
 * Collects independent top-level helpers: version-aware Intent extra readers, linear mapping and
 * clamping of doubles, conversion of rainfall rate to Intensity, screen density, coroutine bridges
 * for Play Services tasks and map fragments, a JSONArray iterator, theme attribute lookup and
 * geodesic distance. The only shared state is mmPerHourCutoff, computed once when the file's class
 * initializes.
 */
@file:JvmName("CommonKt")

package nl.dorvoza.regenmelding.common

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Parcelable
import android.util.DisplayMetrics
import android.util.TypedValue
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task
import java.io.Serializable
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan
import nl.dorvoza.regenmelding.R
import nl.dorvoza.regenmelding.model.Alert
import org.json.JSONArray

const val GRID_SIZE = 10
const val bytesPerFloat = 4
const val bytesPerShort = 2

inline fun <reified T : Serializable> Intent.getSerializable(name: String): T? {
	// From API 33 the typed overload is used; older releases use the deprecated untyped call and a
	// cast.
	return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
		getSerializableExtra(name, T::class.java)
	} else {
		@Suppress("DEPRECATION")
		getSerializableExtra(name) as T
	}
}

inline fun <reified T : Parcelable> Intent.getParcelable(name: String): T? {
	return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
		getParcelableExtra(name, T::class.java)
	} else {
		@Suppress("DEPRECATION")
		getParcelableExtra<T>(name)
	}
}

/**
 * Linear interpolation that extrapolates outside the domain, e.g. 5.0.map(0.0, 10.0, 100.0, 200.0)
 * is 150.0; equal domain ends divide by zero.
 */
fun Double.map(
	domain_a: Double,
	domain_b: Double,
	range_a: Double,
	range_b: Double
): Double =
	(this - domain_a) * (range_b - range_a) / (domain_b - domain_a) + range_a

/**
 * The same map with the value as the first argument.
 */
@JvmName("mapValue")
fun map(value: Double, domain_a: Double, domain_b: Double, range_a: Double, range_b: Double): Double =
	value.map(domain_a, domain_b, range_a, range_b)

fun Double.mapFrom01Domain(range_a: Double, range_b: Double): Double =
	map(0.0, 1.0, range_a, range_b)

fun Double.mapClamp(
	domain_a: Double,
	domain_b: Double,
	range_a: Double,
	range_b: Double
): Double {
	// Because clamp sorts its bounds, a descending range works: 2.0.mapClamp(0.0, 1.0, 1.0, 0.0)
	// maps to -1.0 and clamps to 0.0.
	return map(domain_a, domain_b, range_a, range_b).clamp(range_a, range_b)
}

fun Double.clamp(a: Double, b: Double): Double {
	// coerceIn needs min ≤ max, so the bounds are sorted first; clamp(5.0, 1.0) acts like
	// clamp(1.0, 5.0).
	return coerceIn(min(a, b), max(a, b))
}

private const val intensityCutoff = 0.1
private val mmPerHourCutoff = Intensity(intensityCutoff).toMmPerHour()
/**
 * Below the rate that Intensity(0.1) converts to, the result rises linearly from 0 to 0.1, keeping
 * zero and tiny rates finite where the logarithm would diverge; from the cutoff up the logarithmic
 * curve applies.
 */
fun fromMmPerHour(mmPerHour: Double): Intensity =
	if (mmPerHour < mmPerHourCutoff) {
		Intensity(mmPerHour.map(0.0, mmPerHourCutoff, 0.0, intensityCutoff))
	} else {
		Intensity(ln(mmPerHour * 3.89806) * 0.21001)
	}

val Int.celsius: Temperature
	get() = Temperature(this.toDouble())

fun dp(context: Context): Double =
	context.resources.displayMetrics.densityDpi.toDouble() / DisplayMetrics.DENSITY_DEFAULT

fun Array<Alert>.containsTracking(): Boolean {
	var contains = false
	for (alert in this) {
		if (alert.active && alert.location.isTracking) {
			contains = true
			break
		}
	}

	return contains
}

// Suspends until the task succeeds or fails
suspend fun <T> Task<T>.await(): T = suspendCoroutine { continuation ->
	addOnSuccessListener { continuation.resume(it)  }
	addOnFailureListener { continuation.resumeWithException(it) }
}

inline fun<reified T> JSONArray.iterator(): Iterator<T> =
	(0 until length()).asSequence().map { i -> get(i) as T }.iterator()

/**
 * Returns attr when the theme resolves it to a resource, otherwise fallbackAttr; a null context
 * gives 0.
 */
fun getDefStyleAttr(context: Context?, attr: Int, fallbackAttr: Int): Int {
	val value = TypedValue()
	if (context == null) {
		return 0
	}

	context.theme.resolveAttribute(attr, value, true)

	return if (value.resourceId == 0) fallbackAttr else attr
}

suspend fun FragmentActivity.getMap(id: Int = R.id.map): GoogleMap = suspendCoroutine { continuation ->
	val mapFragment = supportFragmentManager.findFragmentById(id) as SupportMapFragment
	mapFragment.getMapAsync { map -> continuation.resume(map) }
}

inline fun <reified T : Fragment> FragmentActivity.getFragment(id: Int): T = supportFragmentManager.findFragmentById(id) as T

// Vincenty's inverse formula on the WGS-84 ellipsoid
fun LatLng.distanceTo(other: LatLng): Float {
	// a and b are the equatorial and polar semi-axes in metres and f the flattening, so the
	// distance is in metres.
	val a = 6378137.0
	val b = 6356752.3142
	val f = 1 / 298.257223563

	val L = (other.longitude * (Math.PI / 180)) - (longitude * (Math.PI / 180))
	val U1 = atan((1.0 - f) * tan(latitude * (Math.PI / 180)))
	val U2 = atan((1.0 - f) * tan(other.latitude * (Math.PI / 180)))
	val sinU1 = sin(U1)
	val cosU1 = cos(U1)
	val sinU2 = sin(U2)
	val cosU2 = cos(U2)
	var λ = L
	var cosλ: Double
	var sinλ: Double
	var cosSqα: Double
	var σ = 0.0
	var sinσ: Double
	var cos2σM: Double
	var cosσ = 0.0
	var Δσ = 0.0
	var A = 0.0

	var i = 0
	var λʹ: Double
	do {
		λʹ = λ

		cosλ = cos(λ)
		sinλ = sin(λ)
		sinσ = sqrt(cosU2 * sinλ * (cosU2 * sinλ) + (cosU1 * sinU2 - sinU1 * cosU2 * cosλ) * (cosU1 * sinU2 - sinU1 * cosU2 * cosλ))
		cosσ = sinU1 * sinU2 + cosU1 * cosU2 * cosλ
		σ = atan2(sinσ, cosσ)

		// Coincident points make sinσ 0, so sinα becomes 0 instead of dividing by zero; likewise
		// cosSqα of 0 sets cos2σM to 0.
		val sinα = if (sinσ == 0.0) 0.0 else cosU1 * cosU2 * sinλ / sinσ
		cosSqα = 1 - sinα * sinα

		cos2σM = if (cosSqα != 0.0) cosσ - 2 * sinU1 * sinU2 / cosSqα else 0.0
		val u2 = (a * a - b * b) / (b * b) * cosSqα

		A = 1 + u2 / 16384.0 * (4096.0 + u2 * (-768.0 + u2 * (320.0 - 175.0 * u2)))
		val B = u2 / 1024.0 * (256.0 + u2 * (-128.0 + u2 * (74.0 - 47.0 * u2)))
		val C = f / 16.0 * cosSqα * (4.0 + f * (4.0 - 3.0 * cosSqα))

		Δσ = B * sinσ * (cos2σM + B / 4.0 * (cosσ * (-1 + 2 * cos2σM * cos2σM) -
				B / 6.0 * cos2σM * (-3.0 + 4.0 * sinσ * sinσ) * (-3.0 + 4.0 * cos2σM * cos2σM)))
		λ = L + (1 - C) * f * sinα * (σ + C * sinσ * (cos2σM + C * cosσ * (-1 + 2 * cos2σM * cos2σM)))

		val iterationCheck = abs((λ - λʹ) / λ)
		// Stops once the relative change in λ is under 1e-12 or after 21 passes, so points where λ
		// does not settle still return a value.
		if (iterationCheck < 1e-12 || i == 20) {
			break
		}
		i++
	} while (true)

	return (b * A * (σ - Δσ)).toFloat()
}
