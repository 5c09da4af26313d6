/*
 * Date preset with opaque white text, with the shadow and outline colors left transparent.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context

class SmartDateSticker6 : SmartDateSticker {
  constructor(context: Context) : super(context = context, color = 0xffffffff.toInt()) {
  }
}
