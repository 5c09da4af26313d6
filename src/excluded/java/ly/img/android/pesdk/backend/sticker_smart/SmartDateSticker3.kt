/*
 * Date preset whose text color is fully transparent, leaving an opaque white outline.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context

class SmartDateSticker3 : SmartDateSticker {
  constructor(context: Context) : super(context = context, color = 0x00000000,
      outlineColor = 0xffffffff.toInt()) {
  }
}
