/*
 * Base presenter holding an optional view; reading view before it is set throws, and each
 * assignment stores it and then calls onViewInitialized.
 */
package nl.dorvoza.regenmelding.common

abstract class Presenter<T> {
    var viewField: T? = null
    var view: T
        get() {
            return viewField ?: throw Exception("Presenter is not yet initialized with view. View should set Presenter.view as soon as possible")
        }
        set(value) {
            viewField = value
            onViewInitialized()
        }

    abstract fun onViewInitialized()

}
