/*
 * Base for GL layers that can draw a backdrop texture over the full stage before their own
 * content. glDrawLayer drives each frame: on first use, or after the GL context is released or
 * rebound, it runs every registered SetupInit. It then calls glSetup until that returns true, and
 * only then draws the optional backdrop and calls onDrawLayer. isIncomplete is cleared at the
 * start of each draw, so calling flagAsIncomplete during onDrawLayer makes that draw return false.
 */
package ly.img.android.pesdk.backend.layer.base

import J4.ContextDestroyDetector
import J4.Stage
import L4.ProgramLayerDraw

import android.opengl.GLES20

import ly.img.android.opengl.textures.BaseTexture
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.Requested

abstract class GlBackdropLayer(stateHandler: StateHandler) : GlLayerBase(stateHandler) {

    var isIncomplete: Boolean = false
        private set

    /**
     * The context detector sets both flags back to true, which forces a full re-initialization on
     * the next draw.
     */
    private var needBlocksInit: Boolean = true

    private var needSetup: Boolean = true

    // Full stage used to draw the backdrop texture
    private var fullStage: Stage? = null

    // Shape Program
    private var shapeDraw: ProgramLayerDraw? = null
    /**
     * The field holds a reference to the detector for as long as the layer lives.
     */
    private var glContextDestroyDetectionDummy : ContextDestroyDetector? = null

    abstract fun needBackdrop(): Boolean

    fun flagAsIncomplete() {
        isIncomplete = true
    }

    /**
     * @return if setup is done return true
     */
    override fun glSetup(): Boolean {
        fullStage = Stage(Stage.DEFAULT_SHAPE, true)
        shapeDraw = ProgramLayerDraw()
        return true
    }

    /**
     * @param backdropTexture texture drawn as backdrop, if any
     * @return true if the layer is complete
     */
    fun glDrawLayer(regionRequested: Requested, backdropTexture: BaseTexture?): Boolean {
        isIncomplete = false


        if (needBlocksInit) {
            needBlocksInit = false
            needSetup = true
            // A new detector is created on each re-initialization, and its callbacks reset both
            // flags.
            glContextDestroyDetectionDummy = object : ContextDestroyDetector() {
                override fun onRelease() {
                    needBlocksInit = true
                    needSetup = true
                }

                override fun onRebound() {
                    super.onRebound()
                    needBlocksInit = true
                    needSetup = true
                }
            }

            for (setupInit in setupBlocks) {
                setupInit.init()
            }
        }

        if (needSetup) {
            // If glSetup returns false, needSetup stays true, this draw returns false, and setup
            // is tried again on the next draw.
            needSetup = !glSetup()
        }

        if (!needSetup) {

            // Canvas mode flag 16 enables drawing the backdrop texture
            if (showState.hasCanvasMode(16) && backdropTexture != null) {
                // The stage is bound to the program before the image uniform is set and the strip
                // is drawn, and it is unbound afterwards.
                fullStage!!.bind(shapeDraw!!)
                shapeDraw!!.setUniformImage(backdropTexture)
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
                fullStage!!.unbind()
            }
            onDrawLayer(regionRequested, backdropTexture)

            return !isIncomplete
        }
        return false
    }

    abstract fun onDrawLayer(regionRequested: Requested, backdropTexture: BaseTexture?)
}
