/*
 * Preset weekday sticker with opaque white text and an opaque colored outline.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context

class SmartWeekdaySticker2(context: Context) : SmartWeekdaySticker(context, 0xffffffff.toInt(), outlineColor = 0xff0057ff.toInt())
