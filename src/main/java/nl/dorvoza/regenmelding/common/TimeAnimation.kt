package nl.dorvoza.regenmelding.common

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.delay

import nl.dorvoza.regenmelding.helpers.Clock
import nl.dorvoza.regenmelding.model.Settings

/**
 * Cycles the time from [clock].now - pastDuration to [clock].now + futureDuration,
 * followed by a cooldown in which the time stands still while the transparency fades out and in again.
 * The animation is updated at 50 hertz.
 */
@Singleton
class TimeAnimation @Inject constructor(
    private val clock:Clock,
    private val settings: Settings,
    private val scope: Scope)
{
    var time = clock.now; private set
    var transparency = 1.0; private set
    val observers = mutableSetOf<TimeAnimationObserver>()
    /**
     * 1000 ms; the cooldown counter runs from 1.0 to 0.0 over this span.
     */
    private val cooldownTime = 1.seconds
    internal val updateInterval = TimeSpan(1_000 / 50)     // Update interval. 50 Hz (using ms as unit for the time)
    /**
     * Negative means no cooldown; the counter stays below zero until the end of the range is
     * reached.
     */
    private var cooldown = -1.0; val inCooldown get() = cooldown >= 0
    val isFuture get() = time.compareTo(clock.now) > 0
    /**
     * A running loop keeps advancing from this time on its next frame.
     */
    fun setTimeManual(time: Time) {
        this.time = time
        transparency = 1.0
        observers.forEach { it.timeAndTransparencyChanged(time, transparency) }
    }

    private var dispose: (() -> Unit)? =null

    /**
     * Stops any earlier loop first, so only one loop updates the time; each loop checks its own
     * captured flag.
     */
    fun start() {
        dispose?.invoke()
        var running = true
        dispose = { running = false }
        scope.ui {
            while (running) {
                val t1 = System.nanoTime()
                updateWithInterval(updateInterval)
                val t2 = System.nanoTime()
                val spent = (t2 - t1).nanos

                // A non-positive delay returns at once, so a frame that took over 20 ms is
                // followed immediately by the next.
                delay((updateInterval - spent).millis)
            }
        }
    }
    fun stop() {
        dispose?.invoke()
        dispose = null
    }

    // Advances the animation by the given interval
    fun updateWithInterval(interval: TimeSpan) {
        val now = clock.now
        val past = settings.pastDuration
        val future = settings.futureDuration
        val speed = settings.speed

        // Advance the time but keep it to [now-past, now+future]
        if (time < now-past) time = now-past
        if (!inCooldown) { // There is a 1 second 'cooldown' at the end of the animation, in which time doesn't change.
            // With a 20 ms interval and speed 300, the shown time moves 6 seconds per frame.
            time += interval*speed
            if (time >= now + future) cooldown = cooldownTime.seconds
        }
        else {
            val previousCooldown = cooldown
            // Each 20 ms frame removes 0.02, so a full cooldown takes 50 frames.
            cooldown -= interval.seconds / cooldownTime.seconds   // cooldown=1.0 -> 0.0
            if (cooldown > cooldownTime.seconds / 2)
                // Fade to 0
                transparency = cooldown.mapClamp(cooldownTime.seconds*0.8, cooldownTime.seconds*0.5, 1.0, 0.0)

            else if (cooldown >= 0) {   // Fade to 1
                // On entering this phase the time jumps back to the start of the animation
                transparency = cooldown.mapClamp(cooldownTime.seconds*0.5, cooldownTime.seconds*0.2, 0.0, 1.0)
                // Jumps back only on the frame where the counter crosses the halfway point, not on
                // every frame after it.
                if (previousCooldown>cooldownTime.seconds/2) time = now-past
            }
            else {  // cooldown < 0
                transparency = 1.0
                // The counter is now below zero, so the next frame leaves cooldown and advances
                // the time again.
                time = now-past
            }
        }
        // Observers are notified on every frame, even when time and transparency did not change.
        observers.forEach { it.timeAndTransparencyChanged(time, transparency) }
    }
    interface TimeAnimationObserver {
        fun timeAndTransparencyChanged(time: Time, transparency: Double)
    }
}
