/*
 * Preset weekday sticker with opaque white text and default OpenSans font, background and outline.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context

class SmartWeekdaySticker6(context: Context) : SmartWeekdaySticker(context, color = 0xffffffff.toInt())
