/*
 * Date preset with opaque white text, a half-transparent white outline and no shadow.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context

class SmartDateSticker0 : SmartDateSticker {
  constructor(context: Context) : super(context = context, color = 0xffffffff.toInt(),
      outlineColor = 0x7fffffff) {
  }
}
