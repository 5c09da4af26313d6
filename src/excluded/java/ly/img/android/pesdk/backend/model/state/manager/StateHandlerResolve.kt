/*
 * Property delegates that fetch a state model by its reified class on first access. They read from
 * the bound handler, or from the observable itself.
 */
package ly.img.android.pesdk.backend.model.state.manager

/**
 * Lazy, so stateHandler need not be bound when the delegate is created, only at first read.
 */
inline fun <reified T : StateObservable<*>> StateHandlerBindable.stateHandlerResolve(): Lazy<T> =
    lazy { stateHandler.getStateModel(T::class.java) }

/**
 * A non-null observable passed in is used as is; lookup happens only when it is null.
 */
inline fun <reified T : StateObservable<*>> StateHandlerBindable.stateHandlerResolve(observable: T?): Lazy<T> =
    lazy { observable ?: stateHandler.getStateModel(T::class.java) }

inline fun <reified T : StateObservable<*>> StateObservable<*>.stateHandlerResolve(): Lazy<T> =
    lazy { getStateModel(T::class.java) }

inline fun <reified T : StateObservable<*>> StateObservable<*>.stateHandlerResolve(observable: T?): Lazy<T> =
    lazy { observable ?: getStateModel(T::class.java) }

inline fun <reified T : StateObservable<*>> StateHandlerContext.stateHandlerResolve(): Lazy<T> =
    lazy { stateHandler.getStateModel(T::class.java) }
