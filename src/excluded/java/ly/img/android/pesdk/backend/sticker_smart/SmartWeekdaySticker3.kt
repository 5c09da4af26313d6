/*
 * Preset weekday sticker with a transparent text color and an opaque white outline.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context
import android.graphics.Color

class SmartWeekdaySticker3(context: Context) : SmartWeekdaySticker(context, color = Color.TRANSPARENT, outlineColor = 0xffffffff.toInt())
