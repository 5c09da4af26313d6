/*
 * Base for GL layers that draw only their own content. glDrawLayer initializes setup blocks and
 * glSetup lazily for each GL context and calls afterGlSetupDone once setup succeeds. It calls
 * onDrawLayer only when shouldDrawLayer allows it and returns whether the frame was drawn
 * completely. Activation and deactivation both request a render.
 */
package ly.img.android.pesdk.backend.layer.base

import J4.ContextDestroyDetector

import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.Requested

abstract class GlLayer(stateHandler: StateHandler) : GlLayerBase(stateHandler) {

    var isIncomplete: Boolean = false
        private set

    private var needBlocksInit: Boolean = true

    var needSetup: Boolean = true

    private var glContextDestroyDetectionDummy: ContextDestroyDetector? = null

    val isSetupDone: Boolean
        get() = !needSetup

    /**
     * Drops the detector reference when the layer object is finalized.
     */
    fun finalize() {
        glContextDestroyDetectionDummy = null
    }

    open fun afterGlSetupDone() {

    }

    fun flagAsIncomplete() {
        isIncomplete = true
    }

    abstract fun onDrawLayer(regionRequested: Requested)

    /**
     * @return true if the layer is complete
     */
    fun glDrawLayer(regionRequested: Requested): Boolean {
        isIncomplete = false

        if (needBlocksInit) {
            needBlocksInit = false
            needSetup = true
            glContextDestroyDetectionDummy = object : ContextDestroyDetector() {
                override fun onRelease() {
                    needBlocksInit = true
                    needSetup = true
                }

                override fun onRebound() {
                    super.onRebound()
                    needBlocksInit = true
                    needSetup = true
                    // Also forwards the event to the layer, so subclasses can rebuild state for
                    // the new context.
                    this@GlLayer.onRebound()
                }
            }

            for (setupInit in setupBlocks) {
                setupInit.init()
            }
        }

        if (needSetup) {
            // When glSetup reports setup finished, needSetup clears and afterGlSetupDone runs once
            // for this setup.
            val setupDone = glSetup()

            needSetup = !setupDone

            if (setupDone) {
                afterGlSetupDone()
            }
        }

        if (!needSetup) {
            if (shouldDrawLayer()) {
                onDrawLayer(regionRequested)
            }

            // Returns true even when shouldDrawLayer skipped drawing, unless flagAsIncomplete was
            // called during this draw.
            return !isIncomplete
        }
        return false
    }

    open fun shouldDrawLayer(): Boolean = true

    override fun onActivated() {
        super.onActivated()
        render()
    }

    override fun onDeactivated() {
        super.onDeactivated()
        render()
    }

    open fun onRebound() {

    }
}
