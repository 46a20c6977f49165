package nl.dorvoza.regenmelding.common

import java.lang.ref.WeakReference

import kotlin.reflect.KProperty

/**
 * Property delegate that holds its value through a [WeakReference].
 */
class Weak<T>(initialValue: T? = null) {
    /**
     * Holds only a weak reference, so the value may be garbage collected while in use.
     */
    private var reference = WeakReference(initialValue)

    /**
     * Null if no value was set or the referent was collected.
     */
    operator fun getValue(obj: Any, property: KProperty<*>): T? = reference.get()

    operator fun setValue(obj: Any, property: KProperty<*>, referent: T?) {
        reference = WeakReference(referent)
    }
}
