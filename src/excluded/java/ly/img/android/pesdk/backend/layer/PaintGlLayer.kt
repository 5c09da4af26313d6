/*
 * Renders a brush painting as an OpenGL layer and turns touch events in edit mode into paint
 * chunks. A checkpoint event starts a chunk, later events add image-relative points, and ACTION_UP
 * finalizes it; Painting callbacks then ask for a render. Each draw resumes the chunk list at
 * lastDrawnChunkIndex and spends a per-frame point budget on chunkBufferTexture. Completed chunks
 * are copied into frameBufferTexture, which is then drawn to the output with any half-drawn chunk
 * on top. setImageRect must run before glSetup, which returns false on an empty rect, and before
 * any motion event, which reads relativeImageContext.
 */
package ly.img.android.pesdk.backend.layer

import H4.f_2

import J4.k_2
import J4.l_2

import L4.j_2

import android.graphics.Rect
import android.opengl.GLES20
import android.view.MotionEvent
import android.widget.Toast

import ly.img.android.opengl.textures.c_2
import ly.img.android.opengl.textures.d_2
import ly.img.android.opengl.textures.g_2
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.brush.R_2
import ly.img.android.pesdk.backend.brush.drawer.PaintChunkDrawer
import ly.img.android.pesdk.backend.brush.models.PaintChunk
import ly.img.android.pesdk.backend.brush.models.Painting
import ly.img.android.pesdk.backend.layer.base.GlLayer
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.RectRecycler
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.backend.model.state.BrushSettings
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.kotlin_extension.butMax
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.utils.RelativeContext
import ly.img.android.pesdk.utils.TransformedMotionEvent

class PaintGlLayer(
  stateHandler: StateHandler,
  private val brushSettings: BrushSettings
) : GlLayer(stateHandler), Painting.Callback {
  /**
   * Starts empty; glSetup refuses to run until setImageRect has filled it.
   */
  private val imageRect = RectRecycler.obtain(0, 0, 0, 0)
  private lateinit var imageShape: k_2
  private lateinit var glDisplayScissor: J4.c_2
  private lateinit var glDrawScissor: J4.c_2
  private lateinit var relativeImageContext: RelativeContext
  private lateinit var frameBufferTexture: c_2
  private lateinit var chunkBufferTexture: c_2
  private lateinit var relativeBufferContext: RelativeContext
  private lateinit var shapeDrawProgram: j_2
  private lateinit var textureCopyShape: l_2
  /**
   * The lateinit fields below are only assigned in glSetup or setImageRect, so reading them
   * earlier throws.
   */
  private var cacheDrawTexture: d_2? = null
  private var imageRectWidthOverhang = 0
  /**
   * Index of the chunk that drawing resumes from; it is kept across frames so finished chunks are
   * not drawn again.
   */
  private var lastDrawnChunkIndex = 0
  /**
   * Progress value returned by drawGl for the chunk at lastDrawnChunkIndex; 0F means that chunk
   * has not started drawing yet.
   */
  private var lastDrawnChunkLength = 0F
  /**
   * When true, the next draw resets lastDrawnChunkLength and rebuilds the frame buffer instead of
   * adding to it.
   */
  private var clearFrameBuffer = true

  var isAvailable = false

  val painting: Painting
    get() = brushSettings.painting

  private val pointAllocation = floatArrayOf(0F, 0F)
  /**
   * Single-element array so that drawGl can lower the remaining budget; MAX_POINTS_DRAWN_PER_FRAME
   * minus what is left counts the points drawn.
   */
  private val limitDrawPoints = intArrayOf(MAX_POINTS_DRAWN_PER_FRAME)
  private val transformSettings: TransformSettings by lazy {
    this@PaintGlLayer.stateHandler.getStateModel(TransformSettings::class.java)
  }

  /** This is a flag that marks if a brush stroke fails to start caused by an missing buffer  */
  var ignoreEvents = false

  /**
   * Indicator that the next ACTION_UP is a candidate to finish this paintChunk.
   * If a NEW paint chunk starts this will be replaced.
   */
  var isValidEventChain = false
  private lateinit var paintChunkDrawer: PaintChunkDrawer
  private var pointCountDrawn = 0
  private var firstSaveStateChunkId: Int

  init {
    // Locks the chunk list just to read its size; an empty list gives -1.
    painting.paintChunks.lock()
    // Index of the last chunk that already exists when the layer is created
    firstSaveStateChunkId = painting.paintChunks.size - 1
    painting.paintChunks.unlock()
  }

  override fun equals(other: Any?): Boolean {
    // Any two PaintGlLayer instances compare equal, whatever their state.
    return other != null && javaClass == other.javaClass
  }

  override fun glSetup(): Boolean {
    if (imageRect.isEmpty) return false
    clearFrameBuffer = true
    lastDrawnChunkIndex = 0
    glDrawScissor = J4.c_2()
    glDisplayScissor = J4.c_2()

    shapeDrawProgram = j_2()
    cacheDrawTexture = d_2().apply { setBehave(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE) }
    val imageWidth = imageRect.width()
    // The expression (8 - w % 8) % 8 is the amount that rounds w up to the next multiple of 8.
    imageRectWidthOverhang = (8 - imageWidth % 8) % 8

    // -- limit the buffer size to the max texture size -------------------------------------------
    val aspectRatio = imageRect.width() / imageRect.height().toFloat()
    var width = imageRect.width()
    var height = imageRect.height()

    val maxSize = g_2.b()
    // Keeps the aspect ratio when a side exceeds maxSize: 8000x4000 with maxSize 4096 gives width
    // 4096 and height from 4096 / 2.0 = 2048.
    if (width > maxSize) {
      width = maxSize.butMax(4096)
      height = h4.c_2.f(width / aspectRatio)
    }
    if (height > maxSize) {
      height = maxSize.butMax(4096)
      width = h4.c_2.f(height * aspectRatio)
    }

    val scaledRect = MultiRect.obtain(imageRect)
    // Scales the image rect by the buffer width ratio, e.g. 4096 / 8000 = 0.512, so chunk
    // coordinates map into the smaller buffer.
    scaledRect.scaleSize(width / imageRect.width().toFloat())
    val bufferRect = scaledRect.obtainRoundOut()
    scaledRect.recycle()
    relativeBufferContext = RelativeContext(bufferRect)


    // -- setup full size FBO ---------------------------------------------------------------------
    frameBufferTexture = c_2(width, height).apply {
      setBehave(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE)
    }

    // -- setup chunk size FBO --------------------------------------------------------------------
    chunkBufferTexture = c_2(width, height).apply {
      setBehave(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE)
    }

    // Width rounded up to a multiple of 8, divided by the real width: 1001 gives 1008 / 1001 ≈
    // 1.007, which stretches the right-hand coordinates.
    val extraPixelBecauseOfTexturePadding = ((imageRect.width() + 7) and 7.inv()) / imageRect.width().toFloat()
    val texturePositions =
      floatArrayOf(0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f)
    l_2.i.d(texturePositions, 1f, 1f)
    // mapCordsToOpenGlMatrix lives in the companion object, so every instance shares it and the
    // last glSetup to run sets it.
    mapCordsToOpenGlMatrix.setToCordsMapping(
      floatArrayOf(
        0f, 0f, //  BottomLeft
        0f, 1f, //  TopLeft
        extraPixelBecauseOfTexturePadding, 0f, // BottomRight
        extraPixelBecauseOfTexturePadding, 1f //  TopRight
      ),
      texturePositions
    )

    paintChunkDrawer = PaintChunkDrawer()
    paintChunkDrawer.setupForGl()
    imageShape = k_2(false)
    textureCopyShape = l_2(true)

    isAvailable = true
    return true
  }

  override fun onAttachedToUI(stateHandler: StateHandler) {
    super.onAttachedToUI(stateHandler)
    painting.addCallback(this)
  }

  override fun onDetachedFromUI(stateHandler: StateHandler) {
    painting.removeCallback(this)
    super.onDetachedFromUI(stateHandler)
  }


  override fun onDrawLayer(requested: Requested) {
    /*
    -- Draw steps -------------------------------------------------------------------------------
     1) clear frame buffer if needed
     2) draw the pending chunks into the frame buffer
     3) draw full frame buffer to screen (request.out)

     */
    glDrawScissor.e()

    // The lock is held for all drawing and released in the outer finally, so the list cannot
    // change while it is being indexed.
    val paintChunks = painting.paintChunks.lock()
    var hadToLimitPoints = false
    try {
      // -- 1) clear frame buffer -----------------------------------------------------------------
      if (clearFrameBuffer) {
        lastDrawnChunkLength = 0F
        try {
          frameBufferTexture.B(true, 0)
          // Clamps the resume index into the current list and then moves it back to 0, so a
          // cleared buffer is redrawn from the first chunk.
          lastDrawnChunkIndex = lastDrawnChunkIndex.butMax(paintChunks.size - 1)
          while (lastDrawnChunkIndex > 0) {
            lastDrawnChunkIndex -= 1
          }
          lastDrawnChunkIndex = lastDrawnChunkIndex.butMin(0)
          clearFrameBuffer = false
        } catch (ex: Exception) {
          ex.printStackTrace()
        } finally {
          frameBufferTexture.D()
        }
      }
      // The budget is reset every frame; drawGl may push it below zero when it runs over.
      limitDrawPoints[0] = MAX_POINTS_DRAWN_PER_FRAME
      while (lastDrawnChunkIndex < paintChunks.size) {
        // -- 2) draw chunks ------------------------------------------------------------------------

        val chunk = paintChunks[lastDrawnChunkIndex]

        paintChunkDrawer.setChunk(
          chunk,
          relativeBufferContext
        )


        // The argument is true only when a chunk starts from length 0F rather than resuming a
        // partial draw.
        chunkBufferTexture.B(lastDrawnChunkLength == 0F)
        lastDrawnChunkLength = paintChunkDrawer.drawGl(
          mapCordsToOpenGlMatrix, lastDrawnChunkLength,
          limitDrawPoints
        )

        // Stop when the point limit is exceeded or the last chunk has been drawn
        if (limitDrawPoints[0] < 0 || lastDrawnChunkIndex >= paintChunks.size - 1) {
          hadToLimitPoints = limitDrawPoints[0] < 0
          pointCountDrawn += MAX_POINTS_DRAWN_PER_FRAME - limitDrawPoints[0]
          chunkBufferTexture.D()
          break
        }

        // The chunk is complete, copy it into the frame buffer and continue with the next one.
        lastDrawnChunkLength = 0F
        lastDrawnChunkIndex += 1

        pointCountDrawn += MAX_POINTS_DRAWN_PER_FRAME - limitDrawPoints[0]
        chunkBufferTexture.D()

        try {
          frameBufferTexture.B(false, 0)
          // Copies the finished chunk buffer into the frame buffer with the chunk draw program.
          textureCopyShape.c(paintChunkDrawer.getChunkDrawGlProgram(chunkBufferTexture))
          GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
          textureCopyShape.b()
        } catch (ex: Exception) {
          ex.printStackTrace()
        } finally {
          frameBufferTexture.D()
        }
      }

      // Resize to allow sub pixel scaling on image size
      val adjustedImageRect = MultiRect.obtain(imageRect)
      // Widens the shape by imageRectWidthOverhang so it lines up with the padded texture width.
      adjustedImageRect.right += imageRectWidthOverhang
      k_2.k(imageShape, adjustedImageRect, requested.transformation, requested.region, false, 8, null)
      adjustedImageRect.recycle()

      val fitRect = transformSettings.obtainFitRect(requested.transformation)
      glDisplayScissor.g(fitRect, requested.region)
      fitRect.recycle()

      // -- 3) draw full frame buffer to screen (request.out) -----------------------------------
      glDisplayScissor.e()
      I4.b_2.c()
      imageShape.c(shapeDrawProgram)
      shapeDrawProgram.setUniformImage(frameBufferTexture)
      imageShape.g()
      imageShape.b()
      // A non-zero length means the current chunk is only in chunkBufferTexture, so it must be
      // drawn over the merged frame buffer.
      if (lastDrawnChunkLength != 0f) {
        imageShape.c(paintChunkDrawer.getChunkDrawGlProgram(chunkBufferTexture))
        imageShape.g()
        imageShape.b()
      }

      glDisplayScissor.d()
    } finally {
      paintChunks.unlock()
    }

    // When the budget ran out, the frame is flagged as incomplete and another render is requested,
    // so drawing goes on next frame from the saved index and length.
    if (hadToLimitPoints) {
      flagAsIncomplete()
      render()
    }
    glDisplayScissor.d()
  }

  /**
   * This gets called when a new motion event for painting is coming in. Some additional checks to
   * see if there is enough point memory. Standard chunk handling if in edit mode and started with
   * an ACTION_PRESSED
   */
  override fun onMotionEvent(event: TransformedMotionEvent) {
    // Events are ignored entirely outside edit mode.
    if (brushSettings.isInEditMode) {
      if (event.isCheckpoint) {
        if (!hasMemoryToDraw()) {
          if (!ignoreEvents) {
            // The warning is shown once; ignoreEvents then suppresses it and all events until a
            // later checkpoint finds memory again.
            Toast.makeText(
              f_2.b(),
              R_2.string.pesdk_brush_text_bufferOverflowWarning,
              Toast.LENGTH_SHORT
            ).show()
            ignoreEvents = true
          }
          return
        }
        ignoreEvents = false
        // Drops any chunk left open by an earlier chain before starting a new one, so at most one
        // chunk is unfinished.
        painting.removeUnfinishedChunk()
        painting.startPaintChunk(brushSettings.brush)
        // This is the point where we can be sure that the current event-chain starts
        // with a real start (ACTION_DOWN or something that needs to be treat as one)
        // After this point we can check if the chain ends with a finalize (ACTION_UP)
        isValidEventChain = true
      }
      // isValidEventChain blocks points from events that arrive without a checkpoint having
      // started a chunk.
      if (!ignoreEvents && isValidEventChain) {
        val posInImage = event.getInterpolatedPosition(pointAllocation)
        // Converts the position into coordinates relative to the rect from setImageRect, which the
        // drawer maps back through relativeBufferContext.
        val posInGl = relativeImageContext.toRelative(posInImage)
        painting.addPoint(posInGl)

        // This is the case for a normal ActionUp
        if (event.actionMasked == MotionEvent.ACTION_UP) {
          // finalizePaintChunk reports whether a chunk was actually finished; either way, the
          // chain ends here.
          if (painting.finalizePaintChunk()) {
            paintingChunkFinished()
          }
          isValidEventChain = false
        }
        render()
      }
    }
  }

  @OnEvent("EditorShowState.CANCELED_LAYER_EVENT")
  fun onTouchEnd() {
    // A render and frame buffer check happen only if an unfinished chunk was actually removed.
    if (painting.removeUnfinishedChunk()) {
      paintingChunkListChanged(painting)
    }
  }

  @OnEvent("EditorShowState.TRANSFORMATION")
  override fun onWorldTransformationChanged(showState: EditorShowState) {
    super.onWorldTransformationChanged(showState)
  }

  override fun paintingChunkCreate(painting: Painting, newChunk: PaintChunk) {
    render()
  }

  override fun paintingChunkDestroy(painting: Painting, removedChunk: PaintChunk) {
    // Chunks already merged into the frame buffer cannot be taken out one by one, so a removal
    // forces a full redraw.
    clearFrameBuffer = true
    render()
  }

  override fun paintingHasChanged(painting: Painting) {
    render()
  }

  override fun isRelativeToCrop(): Boolean {
    return false
  }

  override fun paintingChunkListChanged(painting: Painting) {
    val paintChunks = painting.paintChunks
    paintChunks.lock()
    try {
      // If the list shrank so that the resume index no longer points at an existing chunk, e.g.
      // index 3 with size 3, the buffer is rebuilt.
      if (paintChunks.size <= lastDrawnChunkIndex) {
        clearFrameBuffer = true
      }
    } finally {
      paintChunks.unlock()
    }

    render()
  }

  fun paintingChunkFinished() {
    render()
  }

  override fun setImageRect(rect: Rect) {
    // Stores the context that motion events use and the rect that glSetup sizes its buffers from.
    relativeImageContext = RelativeContext(rect)
    imageRect.set(rect)
    render()
  }

  private fun hasMemoryToDraw(): Boolean {
    return true
  }

  companion object {
    /**
     * A mutable value in the companion object, so changing it affects the point budget of every
     * instance.
     */
    var MAX_POINTS_DRAWN_PER_FRAME = 5000
    private val mapCordsToOpenGlMatrix = Transformation.permanent()
  }
}
