/*
 * Clock preset with white hands and a white ring over a fully transparent disc.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context

class SmartTimeClockSticker0 : SmartTimeClockSticker {
  constructor(context: Context) : super(context = context, lineColor = 0xffffffff.toInt(),
      circleColor = 0x0, outlineColor = 0xffffffff.toInt()) {
  }
}
