/*
 * Extension properties that build a TimeSpan from an Int or Long count of a unit, each converted
 * to milliseconds.
 */
@file:JvmName("TimeKt")

package nl.dorvoza.regenmelding.common

val Int.millis get() = TimeSpan(toLong())
val Int.seconds get() = TimeSpan(toLong())*1000
val Int.minutes get() = TimeSpan(toLong()*1000L*60)
val Int.hours get() = TimeSpan(toLong()*1000L*60*60)
val Int.days get() = TimeSpan(toLong()*1000L*60*60*24)
val Int.hertz: TimeSpan get() {
    // Length of one cycle, truncated, so 50.hertz gives 20 ms.
    return TimeSpan(1000L / this)
}

/**
 * Integer division truncates, so 1999999 ns gives 1 ms.
 */
val Long.nanos get() = TimeSpan(this/1000/1000)
val Long.millis get() = TimeSpan(this)
val Long.seconds get() = TimeSpan(this*1000)
