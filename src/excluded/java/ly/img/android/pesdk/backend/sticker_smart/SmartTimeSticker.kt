/*
 * Boxed time text read once at construction, in 24- or 12-hour form according to the device
 * setting. In 12-hour mode an OpenSans AM/PM marker is prepared, insetsBottom grows by the
 * marker's height plus 50, and draw adds the marker at the bottom-right after the boxed text. The
 * marker's paint and bounds are lazy.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context
import android.graphics.Canvas
import android.text.TextPaint
import android.text.format.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.smart.SmartSticker
import ly.img.android.pesdk.backend.smart.SmartTextBoxedSticker
import ly.img.android.pesdk.backend.text_design.type.DrawableFont

open class SmartTimeSticker(
  context: Context,
  amPmMarkerColor: Int, textColor: Int,
  font: SmartSticker.Font = SmartSticker.Font.OpenSans, shadowColor: Int = 0, outlineColor: Int = 0
) :
  SmartTextBoxedSticker(context, textColor, font, shadowColor, outlineColor) {
  override public val fontSize: Float = 330f
  val date: Date = Date()

  private val locale: Locale = Locale.getDefault()
  val hasAmPmMarker: Boolean
  val hours: String
  val minutes: String
  val amPmMarkerFont: DrawableFont?
  val amPmMarker: String
  val amPmMarkerFontSize: Float
  /**
   * A copy of sharedTextPaint, so the marker's settings stay separate from the main text. It is
   * null in 24-hour mode.
   */
  val amPmMarkerPaint: TextPaint? by lazy {
    if (hasAmPmMarker) {
      TextPaint(sharedTextPaint).apply {
        textSize = amPmMarkerFontSize
        typeface = amPmMarkerFont!!.font
        color = amPmMarkerColor
      }
    } else {
      null
    }
  }
  val amPmMarkerBounds: MultiRect by lazy {
    amPmMarkerFont?.boundsOf(amPmMarker, amPmMarkerFontSize) ?: MultiRect.obtainEmpty()
  }

  public override
  val insetsBottom: Float

  init {
    val format24Hour = DateFormat.is24HourFormat(context)
    hasAmPmMarker = !format24Hour

    // hh gives 01 to 12 and HH gives 00 to 23, so 15:07 yields 03 or 15.
    hours = SimpleDateFormat(if (format24Hour) "HH" else "hh", locale).format(date)
    minutes = SimpleDateFormat("mm", locale).format(date)
    amPmMarkerFont = if (!format24Hour) getDrawableFont(SmartSticker.Font.OpenSans) else null
    amPmMarker = if (!format24Hour) {
      // The locale's marker in lowercase, e.g. pm.
      SimpleDateFormat("a", locale).format(date).toLowerCase(locale)
    } else {
      ""
    }
    amPmMarkerFontSize = 100f

    // Reading amPmMarkerBounds runs its lazy block, which reads the marker font, text and size, so
    // those must be set above this line.
    insetsBottom = if (!format24Hour) amPmMarkerBounds.height + 50f else 0f
  }

  override fun draw(canvas: Canvas) {
    super.draw(canvas)

    drawMarker(canvas)
  }

  /**
   * Draws the AM/PM marker.
   */
  fun drawMarker(canvas: Canvas) {
    if (hasAmPmMarker) {
      // Subtracting the bounds' right and bottom ends the marker at the sticker's right and bottom
      // edges.
      val x: Float = size.width - amPmMarkerBounds.right
      val y: Float = size.height - amPmMarkerBounds.bottom

      canvas.drawText(amPmMarker, x, y, amPmMarkerPaint!!)
    }
  }

  override fun generateText(): String {
    return hours + ":" + minutes
  }
}
