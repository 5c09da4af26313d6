/*
 * Preset time sticker passing opaque white, transparent, and a white outlineColor to
 * SmartTimeSticker.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context
import android.graphics.Color

class SmartTimeSticker4(context: Context) : SmartTimeSticker(context, 0xffffffff.toInt(), Color.TRANSPARENT, outlineColor = 0xffffffff.toInt())
