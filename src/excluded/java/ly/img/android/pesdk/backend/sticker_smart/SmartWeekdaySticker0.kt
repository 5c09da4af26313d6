/*
 * Preset weekday sticker with opaque white text and Int.MAX_VALUE as outlineColor.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context

class SmartWeekdaySticker0(context: Context) : SmartWeekdaySticker(context, 0xffffffff.toInt(), outlineColor = Int.MAX_VALUE)
