/*
 * Holds shared state and render throttling for GL layers. It keeps its own copy of the world
 * transformation, refreshed on EditorShowState.TRANSFORMATION events. It collects SetupInit
 * delegates, whose initializers the subclasses' glDrawLayer runs before glSetup. It coalesces
 * render requests: while one is pending, further calls only set a flag, which triggers a single
 * extra render once postIdle runs on the main thread.
 */
package ly.img.android.pesdk.backend.layer.base

import H4.EditorUtils

import android.content.res.Resources

import kotlin.reflect.KProperty

import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.TransformedMotionEvent

abstract class GlLayerBase(stateHandler: StateHandler) : LayerBase(stateHandler) {

    /**
     * One instance is kept and overwritten in place on every transformation event, so anyone
     * holding it sees current values.
     */
    var imageToScreenUITransformation: Transformation = showState.obtainWorldTransformation()

    /**
     * Returns a list of variables that should be set up in the glSetup block.
     *
     * @return setup blocks list
     */
    val setupBlocks: MutableList<SetupInit<*>> = ArrayList()

    /**
     * Evaluated once, at first access; it is true when no preview display existed at that moment.
     */
    val isHeadlessRenderer: Boolean by lazy {
        showState.currentPreviewDisplay == null
    }

    val resources: Resources
        get() = EditorUtils.getAppResource()

    /**
     * Volatile because render may be called off the main thread, while postIdle resets these flags
     * on the main thread.
     */
    @Volatile
    private var renderIdle = true

    @Volatile
    private var hasBusyRedrawRequest: Boolean = false

    /**
     * Sets up the GL environment of the layer.
     *
     * @return true if the setup is complete, otherwise it is called again on the next draw
     */
    abstract fun glSetup(): Boolean

    /**
     * @param event obj of combined position for this Layer
     */
    override fun onMotionEvent(event: TransformedMotionEvent) {}

    /**
     * Is called if the user click is in this layer
     *
     * @param event obj of combined position for this Layer
     * @return if this layer handled the event return true, false otherwise
     */
    override fun doRespondOnClick(event: TransformedMotionEvent): Boolean {
        return false
    }

    override val isSelectable: Boolean
        get() = true

    @OnEvent("EditorShowState.TRANSFORMATION")
    open fun onWorldTransformationChanged(stateModel: EditorShowState) {
        // The obtained transformation is copied and then returned to its pool with recycle.
        with(stateModel.obtainWorldTransformation()) {
            imageToScreenUITransformation.set(this)
            recycle()
        }
    }

    /**
     * Example: if render is called three times before postIdle runs, the first call marks the
     * preview dirty and the other two only set hasBusyRedrawRequest, which causes exactly one more
     * render when postIdle runs.
     */
    open fun render() {
        if (renderIdle) {
            renderIdle = false
            if (willDrawUi) {
                postInvalidateUi()
            }
            showState.callPreviewDirty()
            ThreadUtils.postToMainThread(postIdle)
        } else {
            hasBusyRedrawRequest = true
        }
    }

    private val postIdle = object : ThreadUtils.MainThreadRunnable() {
        override fun run() {
            renderIdle = true
            if (hasBusyRedrawRequest) {
                hasBusyRedrawRequest = false
                render()
            }
        }
    }

    object UNINITIALIZED_VALUE

    /**
     * A subclass declares a GL object by delegating a property to SetupInit. Construction
     * registers the block, and the initializer runs only in init(), which glDrawLayer calls again
     * for each new GL context.
     */
    inner class SetupInit<out T : Any> constructor(internal var initializer: () -> T) {

        private var _value: Any? = UNINITIALIZED_VALUE

        /**
         * This value must not be read before init() has run, because until then the field holds
         * the UNINITIALIZED_VALUE marker.
         */
        @Suppress("UNCHECKED_CAST")
        val value: T
            get() =
                _value as T


        init {
            setupBlocks.add(this)
        }

        override fun toString(): String = value.toString()

        operator fun getValue(thisRef: Any?, property: KProperty<*>): T = value

        fun init() {
            _value = initializer()
        }

    }

}
