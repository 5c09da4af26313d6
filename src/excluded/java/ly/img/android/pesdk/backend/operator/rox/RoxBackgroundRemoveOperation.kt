/*
 * Cuts out the image background by drawing the source through a mask shader with a segmentation
 * mask texture. The mask is recomputed by SegmentationProcessor only after resetMask sets
 * needsMaskRefresh. The processor's result listener uploads the mask bitmap and sets the
 * background status to YES, or sets it to NO when nothing was found. The masked draw happens only
 * when the settings are enabled, the status is YES and the mask texture is wider than one pixel;
 * otherwise the source passes through. Each call also updates whether background removal is shown
 * in the editor.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.opengl.GLES20

import geometry.PooledRect
import geometry.RectPool

import ly.img.android.opengl.canvas.GlLayerRect
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlImageTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.state.BackgroundRemovalSettings
import ly.img.android.pesdk.backend.model.state.BackgroundRemovalState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.opengl.programs.GlProgramMask

import request.Requested
import request.SourceRequest

import segmentation.SegmentationProcessor

internal class RoxBackgroundRemoveOperation : RoxGlOperation() {

  /** Needs recalculation of the mask? */
  private var needsMaskRefresh = false


  private val estimatedMemoryFactor = 1f

  /** Contains information about the current source image */
  private val loadState: LoadState by lazy {
    stateHandler.getStateModel(LoadState::class.java)
  }

  /** Contain information if a setting should be displayed in the UI, like for background removal */
  private val showState: EditorShowState by lazy {
    stateHandler.getStateModel(EditorShowState::class.java)
  }

  private val backgroundState: BackgroundRemovalState by lazy {
    stateHandler.getStateModel(BackgroundRemovalState::class.java)
  }

  private val settings: BackgroundRemovalSettings by lazy {
    stateHandler.getStateModel(BackgroundRemovalSettings::class.java)
  }

  private val maskProgram by RoxOperation.SetupInit { GlProgramMask() }
  private val maskTexture by RoxOperation.SetupInit { GlImageTexture.LINEAR() }
  private val maskRectangle by RoxOperation.SetupInit { GlLayerRect() }
  private val frameBufferTexture by RoxOperation.SetupInit { GlFrameBufferTexture().also { it.setFilter(GLES20.GL_LINEAR) } }

  private var maskProcessor = SegmentationProcessor().also {
    it.setOnResultListener { bitmap, hasObjects ->
      if (hasObjects) {
        maskTexture.setBitmap(bitmap)

        backgroundState.status = BackgroundRemovalState.Status.YES
      } else {
        backgroundState.status = BackgroundRemovalState.Status.NO
      }
    }
  }

  override fun doOperation(requested: Requested): GlTexture {
    // Fast path: with removal disabled and no mask refresh pending, the source passes through and
    // the UI entry is hidden.
    if (!settings.isEnabled && !needsMaskRefresh) {
      showState.setBackgroundRemovalVisible(false)
      val options = SourceRequest.obtainFrom(requested)
      val textureBufferIO = requestSourceAsTexture(options)
      options.recycle()
      return textureBufferIO
    }

    val options = SourceRequest.obtainFrom(requested)
    var textureBufferIO = requestSourceAsTexture(options)
    options.recycle()

    // Without a known source size no rectangle can be built, so the unmasked source is returned.
    val size = loadState.imageSource?.size ?: return textureBufferIO

    val pool = RectPool.obtain()


    // Covers the whole image in source pixel coordinates and serves as the region requested for
    // segmentation.
    val textureRect = PooledRect.obtain(0, 0, size.width, size.height)

    if (needsMaskRefresh) {
      maskProcessor.process(requested.isPreviewMode) {
        // The flag is cleared inside the block, so it stays set until the processor invokes the
        // block.
        needsMaskRefresh = false

        val edgeOption = SourceRequest.obtain().apply {
          setRegion(textureRect)
          setScale(mapScale(textureRect.width, textureRect.height))
          setPreviewMode(requested.isPreviewMode)
        }

        // The last expression is the block's result: the whole image at the reduced scale from
        // mapScale.
        requestSourceAsTexture(edgeOption) as GlFrameBufferTexture
      }
    }

    val hasMask = settings.isEnabled && backgroundState.status == BackgroundRemovalState.Status.YES
    // A mask texture no wider than one pixel is not used, even when the status is YES.
    if (hasMask && maskTexture.textureWidth > 1) {
      val editorBounds = requested.region
      // A vertically flipped copy of the requested editor region, taken from the pool, serves as
      // the reference frame for the rectangle's shape and texture coordinates.
      val resultRect = PooledRect.obtainIn(pool, editorBounds).also { it.flipVertical() }


      frameBufferTexture.adjustSize(textureBufferIO)
      try {
        frameBufferTexture.startRecord(true, 0)

        with(maskRectangle) {
          setShape(textureRect, relativeTo = resultRect)
          setTexture(textureRect, relativeTo = resultRect)

          with(maskProgram) {
            // The rectangle is bound to the program before the mask and image uniforms are set.
            maskRectangle.enable(this)

            setUniformMask(maskTexture)
            setUniformImage(textureBufferIO)

          }

          draw()
          disable()
        }
      } catch (e: Exception) {
        // Exceptions are printed and swallowed; stopRecord in finally always ends recording, and
        // the frame buffer is still used as the result.
        e.printStackTrace()
      } finally {
        frameBufferTexture.stopRecord()
      }
      showState.setBackgroundRemovalVisible(true)

      textureBufferIO = frameBufferTexture
    } else {
      showState.setBackgroundRemovalVisible(false)
    }
    // Returns the rectangles obtained from this pool; both branches reach this line.
    pool.recycle()

    return textureBufferIO
  }

  /**
   * Divides the shorter side by 256, never going below 1. For example, 1000x2000 gives 1000/256 ≈
   * 3.9, 4000x3000 gives 3000/256 ≈ 11.7, and 200x100 gives 0.39, which is raised to 1.
   */
  private fun mapScale(width: Float, height: Float): Float {
    return if (width / height < 1) {
      width / 256
    } else {
      height / 256
    }.coerceAtLeast(1f)
  }

  override fun flagAsDirty() {
    super.flagAsDirty()
  }

  override fun getEstimatedMemoryConsumptionFactor() = estimatedMemoryFactor

  /**
   * UNKNOWN keeps the masked draw off until the processor reports. The refresh flag makes the next
   * doOperation run segmentation even when removal is disabled.
   */
  fun resetMask() {
    backgroundState.status = BackgroundRemovalState.Status.UNKNOWN
    needsMaskRefresh = true
  }

  companion object {
    /**
     * Held in the companion, so every instance shares it; edgeRatio() only reads it.
     */
    private var edgeRatioValue = 0.02f

    fun edgeRatio() = edgeRatioValue
  }
}
