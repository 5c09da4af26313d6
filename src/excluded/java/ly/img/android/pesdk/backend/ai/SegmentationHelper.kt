/*
 * Turns a per-pixel float mask from segmentationClient into an ALPHA_8 Bitmap and reports it with
 * a flag telling whether it holds a large enough opaque region. A lazyProcess entry point claims
 * maskIsUpdating, builds the input image and calls processMask, which runs the client's task
 * either through listeners or inline. On success processAndSubmitMask turns the floats into bytes,
 * optionally checks them with MaskAreaSearch, copies them into a Bitmap and calls
 * onSegmentationDone. Both the success and error paths clear the flag, so only one frame is in
 * flight at a time. Buffers and bitmaps are kept in private fields and reused while their sizes
 * match.
 */
package ly.img.android.pesdk.backend.ai

import I4.e_2

import android.graphics.Bitmap

import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.math.roundToInt

import ly.img.android.pesdk.backend.operator.rox.RoxBackgroundRemoveOperation
import ly.img.android.pesdk.kotlin_extension.butMax
import ly.img.android.pesdk.kotlin_extension.setField

import s3.b_2
import s3.c_2

import u3.a_2

/**
 * SegmentationHelper provides a helper class to work with MLKit Segmentation that only needs
 * all the calling or lifetime handling.
 * If you fetch a new [o3.a_2] or [Bitmap] the SegmentationHelper will start
 * processing the image at run and call on all submitting the [onSegmentationDone]. Where the mask
 * as [Bitmap] will return.
 * In the case of that you passed an [ly.img.android.opengl.textures.c_2]
 * this instance of [SegmentationHelper] will allocate the needessary buffer for you and
 * reuse it.
 */
class SegmentationHelper(
  private val detectUsefulness: Boolean = true,
  mode: Mode = Mode.SINGLE_IMAGE,
) {
  /**
   * Options are read only once, when segmentationClient is created below, so reassigning this var
   * later does not change the client.
   */
  private var options: a_2 = a_2.a_3()
    .c(mode.raw)
    .b()
    .a()

  private val segmentationClient: c_2 = s3.a_2.a(options)

  private val maskAreaSearch = MaskAreaSearch()
  /**
   * Set by a lazyProcess call and cleared only by processAndSubmitMask or
   * internalOnSegmentationError; while it is true, new requests return false.
   */
  private val maskIsUpdating = AtomicBoolean(false)

  // If some error happens
  private val internalOnSegmentationError: (Throwable) -> Unit = {
    maskIsUpdating.set(false)
    onSegmentationError(it)
  }

  // If the segmentation processing was successful
  private val internalOnSegmentationDone: (b_2) -> Unit = {
    processAndSubmitMask(it, detectUsefulness)
  }

  private fun processAndSubmitMask(results: b_2, checkUsefulness: Boolean) {
    // results.c() and results.b() serve as width and height; the cached buffer is reused only when
    // its capacity equals width × height, otherwise a new one is allocated and handed to setField.
    val rawMaskAllocation = rawMaskAllocation
      ?.takeIf { it.capacity() == results.c() * results.b() }
      ?: ByteBuffer.allocate(results.c() * results.b()).setField(this::rawMaskAllocation)

    (rawMaskAllocation as Buffer).position(0)
    val buffer = results.a()
    (buffer as Buffer).position(0)
    while (buffer.hasRemaining()) {
      // Maps each confidence to a byte: 1.0 gives 255 and 0.5 gives 128, because 127.5 rounds up;
      // 255 becomes byte -1, the value isOpaque compares against.
      rawMaskAllocation.put((buffer.float * 255f).roundToInt().butMax(255).toByte())
    }

    // Squares the diameter and scales it to the 256 × 256 grid that MaskAreaSearch indexes, giving
    // the pixel count the largest connected value must reach.
    val minFramePixels = (RoxBackgroundRemoveOperation.minOpaqueDiameter * RoxBackgroundRemoveOperation.minOpaqueDiameter * 256 * 256).roundToInt()
    val hasUsefulMask = if (checkUsefulness) {
      maskAreaSearch.hasOpaqueAreas(
        results.c(),
        results.b(),
        rawMaskAllocation.array(),
        minFramePixels
      )
    } else {
      // With the check off, every mask is reported as useful.
      true
    }

    val maskBitmapAllocation = maskBitmapAllocation
      ?.takeIf { it.width == results.c() && it.height == results.b() }
      ?: Bitmap.createBitmap(results.c(), results.b(), Bitmap.Config.ALPHA_8)
        .setField(this::maskBitmapAllocation)

    // put advanced the position to the end, so the buffer is rewound; copyPixelsFromBuffer reads
    // from the current position.
    maskBitmapAllocation.copyPixelsFromBuffer((rawMaskAllocation as Buffer).position(0))
    // The same Bitmap is passed on every call of matching size, so a callback that keeps it must
    // copy it before the next frame overwrites it.
    onSegmentationDone.invoke(maskBitmapAllocation, hasUsefulMask)

    // Cleared only after the callback returns, so a request made inside onSegmentationDone is
    // refused.
    maskIsUpdating.set(false)
  }

  /**
   * A native bitmap from last segmentation run
   */
  var onSegmentationDone: (Bitmap, Boolean) -> Unit = { _, _ -> }

  /**
   * On recognising an error
   */
  var onSegmentationError: (Throwable) -> Unit = { it.printStackTrace() }

  /**
   * This will analyse the given image and submit or as [Bitmap] as mask buffer
   * to [onSegmentationDone].
   *
   * @param image The image that should be analysed.
   * @param async If `true`, the frame will be processed asynchronously (recommended). If
   * `false`, the frame will be processed synchronously.
   */
  private fun processMask(image: o3.a_2, async: Boolean) {
    val task = segmentationClient.M(image)
    if (async) {
      task
        .g(internalOnSegmentationDone)
        .e(internalOnSegmentationError)
    } else {
      try {
        // The synchronous branch passes the task through v2.o_2.a and feeds its result to the same
        // done handler; any Exception goes to the error handler, which also clears the flag.
        v2.o_2.a(task).let(internalOnSegmentationDone)
      } catch (e: java.lang.Exception) {
        internalOnSegmentationError(e)
      }
    }
  }

  /**
   * This will analyse the given image and submit or as [Bitmap] as mask [Bitmap] frame
   *  to [onSegmentationDone].
   *
   * @param bitmap The image that should be analysed.
   * @param async If `true`, the frame will be processed asynchronously (recommended). If
   * `false`, the frame will be processed synchronously.
   */
  private fun processMask(bitmap: Bitmap, async: Boolean) = processMask(o3.a_2.a(bitmap, 0), async)

  /**
   * This will try to extract a 'mut off' [Bitmap] out of [input] and call [onSegmentationDone]
   * with returned mask as native [Bitmap].
   * If we are already processing a frmae we do nothing and the returns false.
   * Scince the methode specified that nothing shold be done. You need to found a workaround in handling the [input].
   * This means that [lazyProcessFromInputImage] could be the better solution.
   * @param async If tru this methode will not block.
   * @param input The image that should be analysed.
   * @see processMask
   */
  fun lazyProcessFromBitmap(async: Boolean, input: () -> Bitmap): Boolean {
    // compareAndSet lets only one caller win; when busy, input is never invoked, so no image is
    // built.
    return if (maskIsUpdating.compareAndSet(false, true)) {
      processMask(input(), async)
      true
    } else {
      false
    }
  }

  /**
   * This will try to extract a 'mut off' [Bitmap] out of a texture and call [onSegmentationDone]
   * with returned mask as native [Bitmap].
   * If we are already processing a frmae we do nothing and the returns false.
   * Scince the methode specified that nothing shold be done. You need to found a workaround in handling the [input].
   * This means that [lazyProcessFromInputImage] could be the better solution.
   * @param async If tru this methode will not block.
   * @param input The image that should be analysed.
   * @see processMask
   */
  fun lazyProcessFromTexture(async: Boolean, input: () -> ly.img.android.opengl.textures.c_2): Boolean {
    return if (maskIsUpdating.compareAndSet(false, true)) {
      // The previous texture buffer and bitmap are passed back in, and whatever comes out is
      // stored again, so later frames reuse the same objects.
      val bitmap = input()
        .s(textureBufferAllocation).setField(this::textureBufferAllocation)
        .d(bitmapAllocation).setField(this::bitmapAllocation)
      processMask(bitmap, async)
      true
    } else {
      false
    }
  }

  /**
   * You have to call this methode if you do not need this instance any longer.
   * For example when you put the fragment into some 'on pause' state call this mthode.
   */
  fun release() {
    // Nulling the field after recycling makes the next texture call pass null to d instead of a
    // recycled bitmap.
    bitmapAllocation?.recycle()
    bitmapAllocation = null
  }

  private var bitmapAllocation: Bitmap? = null
  private var textureBufferAllocation: e_2? = null
  private var maskBitmapAllocation: Bitmap? = null
  private var rawMaskAllocation: ByteBuffer? = null

  /**
   * This will try to extract a 'mut off' [Bitmap] out of [input] and call [onSegmentationDone]
   * with returned mask as native [Bitmap].
   * If we are already processing a frmae we do nothing and the returns false.
   * Scince the methode specified that nothing shold be done. You need to found a workaround in handling the [input].
   * @param async If tru this methode will not block.
   * @param input The image that should be analysed.
   * @see processMask
   */
  fun lazyProcessFromInputImage(async: Boolean, input: () -> o3.a_2): Boolean {
    return if (maskIsUpdating.compareAndSet(false, true)) {
      processMask(input(), async)
      true
    } else {
      false
    }
  }

  /**
   * Helper class for checking if the mask has usefull areas
   */
  class MaskAreaSearch {
    /**
     * Memoizes per pixel a count of opaque pixels reachable by stepping right or down; processed
     * stops repeat work within one search.
     */
    inner class Connector(val x: Int, val y: Int) {
      var connections = 0
      var processed = false
      fun process(): Int {
        if (!processed) {
          processed = true
          connections = if (isOpaque(x, y)) {
            // For a 3 × 1 mask of opaque pixels the rightmost yields 1, the middle 2 and the
            // leftmost 3.
            1 + (getConnector(x + 1, y)?.process() ?: 0) + (getConnector(x, y + 1)?.process() ?: 0)
          } else {
            0
          }
        }
        return connections
      }

      fun reset() {
        processed = false
        connections = 0
      }
    }

    private var width = 0
    private var height = 0
    private lateinit var byteArray: ByteArray
    /**
     * Holds 65536 connectors indexed as x + y × 256, so mask width and height must not exceed 256.
     */
    private var maskAreaCache: Array<Connector> = Array(256 * 256) {
      Connector(it % 256, it / 256)
    }

    private fun getConnector(x: Int, y: Int): Connector? {
      // Returns null past the right or bottom edge, which ends recursion there.
      return if (x < width && y < height) {
        maskAreaCache[x + y * 256]
      } else {
        null
      }
    }

    private fun isOpaque(x: Int, y: Int): Boolean {
      return byteArray[x + y * width] == 255.toByte()
    }

    fun hasOpaqueAreas(
      width: Int,
      height: Int,
      byteArray: ByteArray,
      bigAreaThreshold: Int
    ): Boolean {
      this.width = width
      this.height = height
      this.byteArray = byteArray

      // Connectors keep processed and connections between calls, so they must be reset first or
      // old counts would be returned.
      maskAreaCache.forEach { it.reset() }
      maskAreaCache.forEach { it.process() }

      val biggestAreaConnection = maskAreaCache.maxOf { it.connections }
      // True when the largest connector count reaches the threshold; a fully transparent mask
      // gives 0 and passes only a threshold of 0 or less.
      return bigAreaThreshold <= biggestAreaConnection
    }
  }

  /**
   * A class that informes the a_2 if it needs to expect a stream of input images
   * for optimal usage.
   */
  enum class Mode(internal val raw: Int) {
    /**
     * If you pass only one single image
     */
    SINGLE_IMAGE(2),

    /**
     * a_2 expects a stream of frames.
     */
    STREAM(1)
  }
}
