/*
 * Shows hours and minutes on two leaf images at the left and right edges, each number centered on
 * its leaf, then draws the inherited AM/PM marker. No boxed background is drawn, shadow and
 * outline are 0, and hourLeafColor is passed on as the marker color.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import kotlin.math.roundToInt
import ly.img.android.PESDK.getAppResource
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.smart.SmartSticker
import ly.img.android.pesdk.utils.BitmapFactoryUtils

/** Base class for all leaf smart time stickers. */
open class SmartTimeLeafSticker(
  context: Context,
  hourLeafColor: Int, textColor: Int, font: SmartSticker.Font = SmartSticker.Font.OpenSans
) :
  SmartTimeSticker(context, hourLeafColor, textColor, font, 0, 0) {
  public override
  val cornerRadius: Float = 30f

  /**
   * Measured once with the inherited font size, then reused on every draw.
   */
  val hoursTextBounds: MultiRect by lazy { drawableFont.boundsOf(hours, fontSize) }
  val minutesTextBounds: MultiRect by lazy { drawableFont.boundsOf(minutes, fontSize) }

  override fun calculateSize(): ImageSize {
    // Width is 1024 and height is one leaf plus insetsBottom, e.g. 1024 by 478 when insetsBottom
    // is 0.
    return ImageSize(1024, (boxLeafHeight + insetsBottom).roundToInt())
  }

  override fun drawBackground(canvas: Canvas) {
  }

  override fun draw(canvas: Canvas) {
    // Falls back to the app resources when the sticker has no context
    val resources: Resources = context?.resources ?: getAppResource()
    val bitmap = BitmapFactoryUtils.drawResource(resources, R.drawable.imgly_smart_time_leafes)
    val paint = Paint().apply { isFilterBitmap = true }
    val bounds = MultiRect.obtain(0, 0, boxLeafWidth, boxLeafHeight)

    canvas.drawBitmap(bitmap, null, bounds, paint)
    // Subtracting the text bounds' center from the leaf center puts the digits' visual center on
    // the leaf's center.
    canvas.drawText(
        hours, bounds.centerX() - hoursTextBounds.centerX(),
        bounds.centerY() - hoursTextBounds.centerY(), textPaint
    )

    // With a width of 1024 the rect moves to x 546, leaving a 68 pixel gap between the leaves.
    bounds.offsetTo(size.width - bounds.width, 0f)
    canvas.drawBitmap(bitmap, null, bounds, paint)
    canvas.drawText(
        minutes, bounds.centerX() - minutesTextBounds.centerX(),
        bounds.centerY() - minutesTextBounds.centerY(), textPaint
    )
    bounds.recycle()

    drawMarker(canvas)
  }

  companion object {
    const val boxLeafWidth = 478
    const val boxLeafHeight = 478
  }
}
