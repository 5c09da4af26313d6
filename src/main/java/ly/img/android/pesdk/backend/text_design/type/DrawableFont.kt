package ly.img.android.pesdk.backend.text_design.type

import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import ly.img.android.pesdk.backend.model.chunk.MultiRect

/**
 * A typeface that measures texts drawn with it.
 */
class DrawableFont(private val typeface: Typeface?) {

    /**
     * The bounds that drawText at (0, 0) covers with this typeface, the size and the alignment.
     */
    fun boundsOf(text: String, fontSize: Float, textAlign: Paint.Align = Paint.Align.LEFT): MultiRect {
        val paint = Paint()
        paint.typeface = typeface
        paint.textSize = fontSize
        val bounds = Rect()
        paint.getTextBounds(text, 0, text.length, bounds)
        // getTextBounds measures as if left aligned; drawText moves the text left by all or half
        // of its advance for RIGHT or CENTER.
        val shift = when (textAlign) {
            Paint.Align.CENTER -> -paint.measureText(text) / 2
            Paint.Align.RIGHT -> -paint.measureText(text)
            else -> 0f
        }
        return MultiRect().apply {
            set(bounds)
            offset(shift, 0f)
        }
    }
}
