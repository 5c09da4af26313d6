/*
 * Preset weekday sticker with opaque black text and default OpenSans font, background and outline.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context

class SmartWeekdaySticker5(context: Context) : SmartWeekdaySticker(context, color = 0xff000000.toInt())
