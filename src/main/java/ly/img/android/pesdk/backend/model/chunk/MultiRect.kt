package ly.img.android.pesdk.backend.model.chunk

import android.graphics.RectF

/**
 * A rectangle of float coordinates.
 */
class MultiRect : RectF() {
    val width: Float
        get() = width()
}
