/*
 * Preset weekday sticker with white NunitoBold text, an opaque colored background and an opaque
 * colored outline.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context
import ly.img.android.pesdk.backend.smart.SmartSticker

class SmartWeekdaySticker4(context: Context) : SmartWeekdaySticker(context, 0xffffffff.toInt(), SmartSticker.Font.NunitoBold, 0xff8600ef.toInt(), 0xff27ffb1.toInt())
