/*
 * Keeps a precipitation renderer's bounds in step with a Google map camera and schedules its
 * renders. Camera listeners push the moving state into a BehaviorSubject. While that state is
 * true, an interval ticks at mapMovingUpdateFrequency, and each tick runs updateBounds in the
 * background. The ticks are merged with requestRender calls and throttled, so renderer.render runs
 * at most about once per period. Calling dispose ends this chain, but the camera listeners set in
 * init stay on the map.
 */
package nl.dorvoza.regenmelding.common

import com.google.android.gms.maps.GoogleMap
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import javax.inject.Provider
import kotlinx.coroutines.withContext
import nl.dorvoza.regenmelding.PrecipitationRenderer

class PrecipitationGoogleMapRenderer(
        private val map: GoogleMap,
        internal val renderer: PrecipitationRenderer,
        scopeProvider: Provider<Scope>
) {
    private val requestRenderEvents: PublishSubject<Unit> = PublishSubject.create()
    private val mapIsMoving = BehaviorSubject.createDefault(false)
    private val mapMovingUpdateFrequency = 60.hertz

    private val scope = scopeProvider.get()

    /**
     * Runs on every camera idle event, after mapIsMoving has been set to false; by default it does
     * nothing.
     */
    var idleObserver: () -> Unit = {}

    init {
        scope.ui {
            map.setOnCameraMoveStartedListener { mapIsMoving.onNext(true) }
            map.setOnCameraIdleListener {
                mapIsMoving.onNext(false)
                idleObserver()
            }
        }
    }

    // While the map is moving, bounds are updated at frame rate; renders are throttled to the same rate
    private val renderDisposable: Disposable
            = mapIsMoving.switchMap { isMoving -> when {
                // switchMap drops the running interval as soon as isMoving turns false, so ticks
                // stop when the camera goes idle; the initial delay of 0 makes the first bounds
                // update happen at once.
                isMoving -> Observable.interval(0, mapMovingUpdateFrequency.millis, TimeUnit.MILLISECONDS).map { Unit }
                else -> Observable.empty()
            } }
            .doOnNext { scope.background { updateBounds() } }
            .mergeWith(requestRenderEvents)
            .throttleLatest(mapMovingUpdateFrequency.millis, TimeUnit.MILLISECONDS)
            .subscribe { scope.background { renderer.render() } }

    /**
     * Reads the visible region inside scope.uiContext and passes it on as north, south, west, east
     * latitudes and longitudes.
     */
    suspend fun updateBounds() {
        withContext(scope.uiContext) {
            val latLngBounds = map.projection.visibleRegion.latLngBounds
            renderer.setBounds(latLngBounds.northeast.latitude,
                    latLngBounds.southwest.latitude,
                    latLngBounds.southwest.longitude,
                    latLngBounds.northeast.longitude)
        }

    }

    fun requestRender() {
        requestRenderEvents.onNext(Unit)
    }

    fun dispose() {
        renderDisposable.dispose()
    }
}
