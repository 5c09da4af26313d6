/*
 * Preset weekday sticker with opaque white text and an opaque black outline.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context

class SmartWeekdaySticker1(context: Context) : SmartWeekdaySticker(context, 0xffffffff.toInt(), outlineColor = 0xff000000.toInt())
