/*
 * Fans one event out to registered wrappers in three ways: inline on the calling thread, on a
 * sequenced worker, and on the main thread. Each async direction, normal or revert, has an atomic
 * flag, so at most one run is pending for it. A burst of callAll invocations collapses into one
 * worker pass and one main pass per direction. Each pass clears its flag before iterating, so an
 * event fired during a pass schedules a fresh one and is not lost.
 */
package ly.img.android.pesdk.backend.model.state.manager

import android.annotation.SuppressLint
import java.util.concurrent.atomic.AtomicBoolean
import ly.img.android.pesdk.utils.ThreadUtils.Companion.runOnMainThread
import ly.img.android.pesdk.utils.ThreadUtils.Companion.thisIsUiThread
import ly.img.android.pesdk.utils.ThreadUtils.MainThreadRunnable
import ly.img.android.pesdk.utils.ThreadUtils.SequencedThreadRunnable
import ly.img.android.pesdk.utils.WeakSet

internal class EventCaller(private val event: String) {
    /**
     * One set per delivery mode. Weak sets let wrappers vanish without explicit removal.
     */
    private val objects = WeakSet<EventCallWrapper>()
    private val mainThreadObjects = WeakSet<EventCallWrapper>()
    private val workerThreadObjects = WeakSet<EventCallWrapper>()

    /**
     * True while a run for that direction is queued but has not started; compareAndSet in callAll
     * turns duplicate requests into no-ops.
     */
    private val waitForMainThreadCalled = AtomicBoolean(false)
    private val waitForMainThreadRevertCalled = AtomicBoolean(false)
    private val waitForWorkerThreadCalled = AtomicBoolean(false)
    private val waitForWorkerThreadRevertCalled = AtomicBoolean(false)

    private val mainThreadRunnable = object : MainThreadRunnable() {
        override fun run() {
            callFromMainThread(false)
        }
    }
    private val mainThreadRunnableRevert = object : MainThreadRunnable() {
        override fun run() {
            callFromMainThread(true)
        }
    }
    private val workerEventThread = object : SequencedThreadRunnable("callWorkerEventsFromMainThread") {
        override fun run() {
            callFromWorkerThread(false)
        }
    }
    /**
     * Both worker runnables share one sequence name.
     */
    private val workerEventRevertThread = object : SequencedThreadRunnable("callWorkerEventsFromMainThread") {
        override fun run() {
            callFromWorkerThread(true)
        }
    }

    fun addMainCall(obj: EventCallWrapper) {
        mainThreadObjects.addOnceStrict(obj)
    }

    fun addSyncCall(obj: EventCallWrapper) {
        objects.addOnceStrict(obj)
    }

    fun addWorkCall(obj: EventCallWrapper) {
        workerThreadObjects.addOnceStrict(obj)
    }

    @SuppressLint("WrongThread")
    fun callAll(revert: Boolean) {
        // Call sync
        if (objects.readLock()) {
            try {
                var index = 0
                while (objects[index++]?.callSync(event, revert) != null);
            } finally {
                objects.readUnlock()
            }
        }

        // Call from worker thread
        if (revert) {
            if (waitForWorkerThreadRevertCalled.compareAndSet(false, true))
                // On the UI thread the work is dispatched with invoke(); elsewhere it runs inline
                // on the current thread.
                if (thisIsUiThread()) workerEventRevertThread.invoke() else workerEventRevertThread.run()
        } else {
            if (waitForWorkerThreadCalled.compareAndSet(false, true))
                if (thisIsUiThread()) workerEventThread.invoke() else workerEventThread.run()
        }

        // Call from main thread
        if (revert) {
            if (waitForMainThreadRevertCalled.compareAndSet(false, true))
                runOnMainThread(mainThreadRunnableRevert)
        } else {
            if (waitForMainThreadCalled.compareAndSet(false, true))
                runOnMainThread(mainThreadRunnable)
        }
    }

    fun callFromMainThread(revert: Boolean) {
        if (revert)
            // Cleared before iterating, not after, so a callAll arriving mid-pass queues another
            // run.
            waitForMainThreadRevertCalled.set(false)
        else
            waitForMainThreadCalled.set(false)
        if (mainThreadObjects.readLock()) {
            try {
                var index = 0
                while (mainThreadObjects[index++]?.callMain(event, revert) != null);
            } finally {
                mainThreadObjects.readUnlock()
            }
        }
    }


    fun callFromWorkerThread(revert: Boolean) {
        if (revert)
            waitForWorkerThreadRevertCalled.set(false)
        else
            waitForWorkerThreadCalled.set(false)
        if (workerThreadObjects.readLock()) {
            try {
                var index = 0
                while (workerThreadObjects[index++]?.callWork(event, revert) != null);
            } finally {
                workerThreadObjects.readUnlock()
            }
        }
    }

}
