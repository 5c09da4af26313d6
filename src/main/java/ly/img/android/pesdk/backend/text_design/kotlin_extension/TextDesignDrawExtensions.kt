/*
 * Draws a string onto a canvas, scaled so that its measured width matches the frame's width.
 * DrawableFont measures the bounds at a fixed large size, and the text is drawn at that size. The
 * canvas is then moved to the frame and scaled evenly. It can be shifted by the bounds' origin
 * before drawing, and is restored afterwards.
 */
package ly.img.android.pesdk.backend.text_design.kotlin_extension

import android.graphics.Canvas
import android.graphics.Paint
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.text_design.type.DrawableFont

/**
 * A big number to use for all text-size
 */
private const val RENDER_FONT_SIZE = 1000f

/**
 * Draw a accurate text into canvas
 *
 * @param text The text to draw
 * @param paint the paint to use for draw
 * @param frame the frame to fill
 * @param fillFrame if true the text bounds are moved to the top-left corner of the frame
 */
fun Canvas.drawTextAccurateInFrame(text: String, paint: Paint, frame: MultiRect, fillFrame: Boolean = false) {

    // Paired with restore at the end, so the translate and scale calls never change the caller's
    // canvas matrix.
    this.save()

    val drawableFont = DrawableFont(paint.typeface)


    // Tell the font object to measure a string
    val box = drawableFont.boundsOf(text, RENDER_FONT_SIZE,
            textAlign = paint.textAlign)

    // Only the width sets the scale: a 200-wide frame and a 1000-wide box give 0.2, and the height
    // follows the text's own proportions.
    val scale = frame.width / box.width

    this.translate(frame.left, frame.top)
    this.scale(scale, scale)

    if (fillFrame)
        // Moves the measured bounds' top-left corner onto the frame's corner instead of the text
        // baseline origin.
        this.translate(-box.left, -box.top)

    this.drawText(text, 0f, 0f, Paint(paint).apply { textSize = RENDER_FONT_SIZE })

    this.restore()
}
