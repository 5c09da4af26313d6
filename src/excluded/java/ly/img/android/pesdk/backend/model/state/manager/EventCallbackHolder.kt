/*
 * Keeps a two-way index between state-change callbacks and the event names they listen to. A
 * read-write lock lets dispatches run concurrently, while adding or removing a callback is
 * exclusive. Callbacks registered with an empty event array go under the null key and hear every
 * event.
 */
package ly.img.android.pesdk.backend.model.state.manager

import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock
import kotlin.concurrent.write

internal class EventCallbackHolder {
    private val lock = ReentrantReadWriteLock()
    private val eventCallbacks = LinkedHashMap<String?, MutableList<StateHandler.EventCallback>>()
    /**
     * The reverse map lets removal find exactly the lists the callback was added to.
     */
    private val callbackEvents = LinkedHashMap<StateHandler.EventCallback, Array<String>>()

    fun addCallback(callback: StateHandler.EventCallback, events: Array<String>): Any = lock.write {
        callbackEvents[callback] = events
        if (events.isNotEmpty()) {
            events.forEach {
                eventCallbacks.getOrPut(it) { mutableListOf() }
                    .add(callback)
            }
        } else {
            eventCallbacks.getOrPut(null) { mutableListOf() }
                .add(callback)
        }
    }

    fun removeCallback(callback: StateHandler.EventCallback) = lock.write {
        val events = callbackEvents.remove(callback)
        if (events != null && events.isNotEmpty()) {
            events.forEach {
                eventCallbacks[it]?.remove(callback)
            }
        } else {
            // This branch also runs for unknown callbacks, and then it finds nothing to remove.
            eventCallbacks[null]?.remove(callback)
        }
    }

    fun triggerEventCall(event: String, revert: Boolean) = lock.readLock().withLock {
        // Catch-all listeners always run before event-specific ones.
        eventCallbacks[null]?.forEach {
            it.onStateChanged(event, revert)
        }
        eventCallbacks[event]
            ?.forEach {
                it.onStateChanged(event, revert)
            }
    }
}
