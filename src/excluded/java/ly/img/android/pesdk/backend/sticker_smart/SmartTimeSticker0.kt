/*
 * Leaf time preset with a white AM/PM marker and white digits on the leaf images.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context

class SmartTimeSticker0 : SmartTimeLeafSticker {
  constructor(context: Context) : super(context = context, hourLeafColor = 0xffffffff.toInt(),
      textColor = 0xffffffff.toInt()) {
  }
}
