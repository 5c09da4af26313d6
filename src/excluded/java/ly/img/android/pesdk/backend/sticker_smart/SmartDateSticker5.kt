/*
 * Date preset with opaque black text, with the shadow and outline colors left transparent.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context

class SmartDateSticker5 : SmartDateSticker {
  constructor(context: Context) : super(context = context, color = 0xff000000.toInt()) {
  }
}
