/*
 * Date preset with opaque white text and an opaque black outline.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context

class SmartDateSticker1 : SmartDateSticker {
  constructor(context: Context) : super(context = context, color = 0xffffffff.toInt(),
      outlineColor = 0xff000000.toInt()) {
  }
}
