/*
 * Draws a 512 by 512 bitmap texture as a quad over the editor image, centered on the image's fit
 * rectangle. glSetup builds the scissor, shape, texture and draw program and uploads the texture
 * once per GL context. onDrawLayer then, for each requested region, clips drawing, computes the
 * quad corners, adapts them to the region through Stage and draws a four-vertex strip. The
 * lateinit fields are read only after glSetup has filled them; the GlLayer base guarantees that
 * order. Touch input is ignored and no UI invalidation is posted.
 */
package ly.img.android.pesdk.backend.layer

import H4.EditorUtils
import J4.LayerShape
import J4.Scissor
import J4.Stage
import L4.ProgramLayerDraw

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.opengl.GLES20

import ly.img.android.opengl.textures.Texture
import ly.img.android.pesdk.backend.layer.base.GlLayer
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.utils.TransformedMotionEvent

@SuppressLint("ViewConstructor")
class WatermarkGlLayer(stateHandler: StateHandler) : GlLayer(stateHandler) {
    private val transformSettings: TransformSettings = stateHandler.getStateModel(TransformSettings::class.java)

    /**
     * Texture coordinates for the four strip vertices; setPositions pairs them by index with the
     * x,y pairs in the position arrays.
     */
    private val texturePosData = floatArrayOf(
            0f, 0f,
            0f, 1f,
            1f, 0f,
            1f, 1f
    )

    /**
     * Each array holds four x,y corners and is reused on every draw instead of being allocated per
     * frame.
     */
    private val layerPosData = FloatArray(8)
    private val backgroundTexturePosData = FloatArray(8)

    // Scissor Box || drawing region
    private lateinit var scissor: Scissor

    // Stage For this layer
    private lateinit var layerShape: LayerShape

    // Texture
    private lateinit var texture: Texture

    // Shape Program
    private lateinit var programLayerDraw: ProgramLayerDraw

    /**
     * Makes render() in GlLayerBase skip postInvalidateUi, so only the preview is marked dirty.
     */
    init {
        willDrawUi = false
    }

    private val imageRect = Rect()
    private val imageRectF = RectF()

    /**
     * The temporary MultiRect goes back to its pool right after applyRect, because only the
     * resulting bitmap is uploaded.
     */
    private fun loadTexture() {
        val textureRect = MultiRect.obtain(0, 0, 512, 512)
        val watermarkBitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
        val txtImg = EditorUtils.applyRect(watermarkBitmap, textureRect, 0f, 0f)
        textureRect.recycle()
        texture.upload(txtImg)
    }

    /**
     * Builds a centered rectangle from a 512 by 512 source size and the context size, then moves
     * it to the context's center; the caller owns the result and must recycle it, as onDrawLayer
     * does.
     */
    fun getTextureDestinationRect(contextRect: RectF): MultiRect {
        return MultiRect.generateCenteredRect(
                MultiRect.obtain(),
                512.toDouble(),
                512.toDouble(),
                contextRect.width().toDouble(),
                contextRect.height().toDouble(),
                false
        ).setCenter(contextRect.centerX(), contextRect.centerY())
    }

    /**
     * Always reports setup as complete, so GlLayer runs it once per GL context; the texture must
     * exist before loadTexture uploads into it.
     */
    override fun glSetup(): Boolean {
        scissor = Scissor()
        layerShape = LayerShape(Stage.DEFAULT_SHAPE, false)

        texture = Texture().apply {
            setBehave(
                    GLES20.GL_LINEAR,
                    GLES20.GL_CLAMP_TO_EDGE
            )
        }

        loadTexture()
        programLayerDraw = ProgramLayerDraw()
        return true
    }

    /**
     * Draws the layer
     */
    override fun onDrawLayer(requested: Requested) {
        // The fit rect is obtained from a pool and is recycled once the quad corners have been
        // taken from it.
        val fitRect = transformSettings.obtainFitRect(requested.transformation)
        val region = requested.region

        // The scissor stays enabled until the end of this method, so the clip does not carry over
        // to later layers.
        scissor.setRegion(fitRect, region).enable()

        /**
         * Texture rectangle
         */
        val destinationRect = getTextureDestinationRect(fitRect)
        destinationRect.getEdges(backgroundTexturePosData)
        // recycle
        destinationRect.recycle()
        fitRect.recycle()

        // The pooled transformation maps the corner points in place and is then returned with
        // recycle.
        val screenTransformation = Transformation.obtain()
        screenTransformation.set(requested.transformation)
        screenTransformation.mapPoints(backgroundTexturePosData)
        screenTransformation.recycle()

        // Both arrays start from the same mapped corners; afterwards one is configured and the
        // other adjusted for the region.
        System.arraycopy(backgroundTexturePosData, 0, layerPosData, 0, 8)

        Stage.configure(backgroundTexturePosData, requested.region)
        Stage.adjust(layerPosData, requested.region)

        layerShape.setPositions(layerPosData, texturePosData, backgroundTexturePosData)
        layerShape.bind(programLayerDraw)

        /**
         * Draw
         */
        programLayerDraw.setUniformImage(texture)
        // Four vertices as a triangle strip form the quad from two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)


        layerShape.unbind()

        scissor.disable()
    }

    override fun render() {
        super.render()
    }

    /**
     * @param rect Rect position of image on screen
     */
    override fun setImageRect(rect: Rect) {
        imageRect.set(rect)
        imageRectF.set(rect)
    }

    /**
     * Is called if the user click is in this layer
     *
     * @param event which drives this event
     * @return if this layer handled the event return true, false otherwise
     */
    override fun doRespondOnClick(event: TransformedMotionEvent): Boolean {
        return false
    }

    override fun isRelativeToCrop(): Boolean {
        return false
    }

    override fun onMotionEvent(event: TransformedMotionEvent) {

    }
}
