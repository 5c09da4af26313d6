/*
 * Wraps one observer object, held only weakly, and delivers named events to it through the
 * accessor's separate call tables for synchronous, main-thread and worker-thread delivery. The
 * wrapper passes itself into each call as the EventSetInterface, so handlers can reach state
 * models and timeouts through it. The accessor's init call runs once at construction, if the
 * object is still reachable.
 */
package ly.img.android.pesdk.backend.model.state.manager

import ly.img.android.pesdk.backend.model.EventAccessorInterface
import ly.img.android.pesdk.backend.model.EventSetInterface
import ly.img.android.pesdk.backend.model.EventSetInterface.TimeOutCallback
import ly.img.android.pesdk.kotlin_extension.weak
import ly.img.android.pesdk.utils.TimeOutObject

internal class EventCallWrapper(
    obj: Any,
    accessorInterface: EventAccessorInterface,
    private val initStates: HashSet<String>,
    var stateHandler: StateHandler
) : EventSetInterface, TimeOutObject.Callback<TimeOutCallback> {
    /**
     * Weak, so registration never keeps the observer alive; after collection or releaseInstance it
     * reads null.
     */
    private var instance: Any? by weak(obj)
    private val syncCallers = accessorInterface.synchronyCalls
    private val mainCallers = accessorInterface.mainThreadCalls
    private val workCallers = accessorInterface.workerThreadCalls
    private val timer = HashMap<TimeOutCallback, TimeOutObject<TimeOutCallback>>()

    init {
        instance?.also { accessorInterface.initCall.call(this, it, false) }
    }

    fun callMain(event: String, revert: Boolean): Boolean {
        mainCallers[event]?.apply {
            // Returns false only when this event has a handler but the object is gone; a missing
            // handler counts as success.
            instance?.also { call(this@EventCallWrapper, it, revert) } ?: return false
        }
        return true
    }

    fun callSync(event: String, revert: Boolean): Boolean {
        syncCallers[event]?.apply {
            instance?.also { call(this@EventCallWrapper, it, revert) } ?: return false
        }
        return true
    }

    fun callWork(event: String, revert: Boolean): Boolean {
        workCallers[event]?.apply {
            instance?.also { call(this@EventCallWrapper, it, revert) } ?: return false
        }
        return true
    }

    override fun <StateClass : StateObservable<*>> getStateModel(stateClass: Class<StateClass>): StateClass =
        stateHandler[stateClass]

    override fun hasInitCall(event: String) = initStates.contains(event)

    fun releaseInstance() {
        instance = null
    }

    override fun setTimeOut(timeOut: Int, rawObject: Any, callback: TimeOutCallback) {
        // One TimeOutObject per callback, so repeated calls with the same callback restart that
        // timer instead of stacking timers.
        timer.getOrPut(callback) { TimeOutObject<TimeOutCallback>().setCallback(this) }
            .setTimeOut(timeOut, callback)
    }

    override fun onTimeOut(rawCallback: TimeOutCallback) {
        // A timeout that fires after the object is gone is dropped silently.
        instance?.also { rawCallback.onTimeOut(this@EventCallWrapper, it) } ?: return
    }
}
