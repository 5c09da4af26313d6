/*
 * Draws an analog clock for the hour and minute read once in init, so every draw shows the same
 * time. Paints are built once. The draw method rotates two hand tips about the center, then paints
 * a disc, its ring and one bent stroke for both hands inside the fixed 1024 by 1024 area from
 * calculateSize.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import java.util.Calendar
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.backend.smart.SmartSticker

/** Base class for all smart clock stickers. */
open class SmartTimeClockSticker(
  context: Context, lineColor: Int, circleColor: Int,
  outlineColor: Int
) :
  SmartSticker(context) {
  private val circleOutlinePaint: Paint
  private val circlePaint: Paint
  private val linePaint: Paint
  private val date: Calendar
  private val hours: Int
  private val minutes: Int

  init {
    circleOutlinePaint = Paint().apply {
      isAntiAlias = true
      color = outlineColor
      style = Paint.Style.STROKE
      strokeWidth = OUTLINE_WIDTH
    }

    circlePaint = Paint().apply {
      isAntiAlias = true
      color = circleColor
      style = Paint.Style.FILL
    }

    linePaint = Paint().apply {
      isAntiAlias = true
      color = lineColor
      style = Paint.Style.STROKE
      strokeWidth = LINE_WIDTH
      strokeCap = Paint.Cap.ROUND
      strokeJoin = Paint.Join.BEVEL
    }

    date = Calendar.getInstance()
    // HOUR is the 12-hour field, ranging from 0 to 11, so noon and midnight both give 0.
    hours = date.get(Calendar.HOUR)
    minutes = date.get(Calendar.MINUTE)
  }

  override fun calculateSize(): ImageSize {
    return ImageSize(1024, 1024)
  }

  override fun draw(canvas: Canvas) {
    val hourPoint = floatArrayOf(CENTER_X, CENTER_Y - HOUR_LINE_LENGTH)
    val minutePoint = floatArrayOf(CENTER_X, CENTER_Y - MINUTE_LINE_LENGTH)

    val hourTransformation = Transformation.obtain()
    // Turns 30 degrees per whole hour and ignores minutes, so 3:45 still gives 90 degrees.
    hourTransformation.setRotate(hours * 360f / 12, CENTER_X, CENTER_Y)
    hourTransformation.mapPoints(hourPoint)
    hourTransformation.recycle()

    val minuteTransformation = Transformation.obtain()
    // Turns 6 degrees per minute, so minute 15 is a quarter turn about the center.
    minuteTransformation.setRotate(minutes * 360f / 60, CENTER_X, CENTER_Y)
    minuteTransformation.mapPoints(minutePoint)
    minuteTransformation.recycle()

    // Going from the hour tip to the center to the minute tip makes both hands one stroke joined
    // at the center.
    val path = Path()
    path.moveTo(hourPoint[0], hourPoint[1])
    path.lineTo(CENTER_X, CENTER_Y)
    path.lineTo(minutePoint[0], minutePoint[1])

    canvas.drawCircle(CENTER_X, CENTER_Y, RADIUS, circlePaint)
    canvas.drawCircle(CENTER_X, CENTER_Y, RADIUS, circleOutlinePaint)
    canvas.drawPath(path, linePaint)
  }

  private companion object {
    const val CENTER_X: Float = 512f
    const val CENTER_Y: Float = 512f
    const val HOUR_LINE_LENGTH: Float = 265f
    /**
     * 492 plus half the 40 outline is 512, which is exactly the canvas edge.
     */
    const val RADIUS: Float = 492f
    const val MINUTE_LINE_LENGTH: Float = 355f
    const val OUTLINE_WIDTH: Float = 40f
    const val LINE_WIDTH: Float = 60f
  }
}
