/*
 * Date preset with white NunitoBold text, a purple shadow and a mint green outline, all fully
 * opaque.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context
import ly.img.android.pesdk.backend.smart.SmartSticker

class SmartDateSticker4 : SmartDateSticker {
  constructor(context: Context) : super(context = context, color = 0xffffffff.toInt(),
      font = SmartSticker.Font.NunitoBold, shadowColor = 0xff8600ef.toInt(), outlineColor =
      0xff27ffb1.toInt()) {
  }
}
