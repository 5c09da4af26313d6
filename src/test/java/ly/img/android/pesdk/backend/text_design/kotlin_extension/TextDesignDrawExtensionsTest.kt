/*
 * Draws "HELLO" into a 300 by 100 frame on a 400 by 200 bitmap and scans the covered pixels. This
 * shows where drawTextAccurateInFrame actually puts the glyphs for each alignment, paint size and
 * fill setting.
 */
package ly.img.android.pesdk.backend.text_design.kotlin_extension

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TextDesignDrawExtensionsTest {

    /** The left, right and top pixel columns and row that the text covers. */
    private fun drawnSpan(align: Paint.Align, fillFrame: Boolean, size: Float = 1000f): List<Int> {
        val bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)
        val paint = Paint().apply {
            textSize = size
            color = Color.BLACK
            textAlign = align
        }
        val frame = MultiRect().apply { set(50f, 60f, 350f, 160f) }
        Canvas(bitmap).drawTextAccurateInFrame("HELLO", paint, frame, fillFrame)
        // The start values lie outside the bitmap, so a drawing with no covered pixel returns 400,
        // -1 and 200.
        var left = bitmap.width
        var right = -1
        var top = bitmap.height
        for (y in 0 until bitmap.height) for (x in 0 until bitmap.width) {
            // Alpha above 127 counts a pixel as covered, which leaves out faint antialiased edges;
            // assertSpan then allows 2 pixels either way.
            if (Color.alpha(bitmap.getPixel(x, y)) > 127) {
                left = minOf(left, x)
                right = maxOf(right, x)
                top = minOf(top, y)
            }
        }
        return listOf(left, right, top)
    }

    private fun assertSpan(expected: List<Int>, actual: List<Int>) {
        expected.zip(actual).forEach { (e, a) -> assertEquals("span $actual", e.toFloat(), a.toFloat(), 2f) }
    }

    @Test
    fun textFillsTheFrameFromItsTopLeftCorner() {
        // The frame's right edge at 350 is exclusive, so the last covered column is 349; the
        // alignment must not shift the text.
        assertSpan(listOf(50, 349, 60), drawnSpan(Paint.Align.LEFT, fillFrame = true))
        assertSpan(listOf(50, 349, 60), drawnSpan(Paint.Align.CENTER, fillFrame = true))
        assertSpan(listOf(50, 349, 60), drawnSpan(Paint.Align.RIGHT, fillFrame = true))
    }

    @Test
    fun aSmallPaintSizeStillFillsTheFrame() {
        // Size 40 gives the same span as size 1000 above, so the text fills the frame whatever the
        // paint's size.
        assertSpan(listOf(50, 349, 60), drawnSpan(Paint.Align.LEFT, fillFrame = true, size = 40f))
    }

    @Test
    fun withoutFillFrameTheBaselineStandsAtTheFrameTop() {
        val (left, right, top) = drawnSpan(Paint.Align.LEFT, fillFrame = false)
        // The text still spans about 300 columns, the frame's width, while its glyphs rise above
        // row 60.
        assertEquals(299f, (right - left).toFloat(), 2f)
        assertEquals(true, top < 60)
    }
}
