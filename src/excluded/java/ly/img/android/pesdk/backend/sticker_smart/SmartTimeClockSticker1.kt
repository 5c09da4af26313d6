/*
 * Clock preset with black hands and a black ring over a fully transparent disc.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context

class SmartTimeClockSticker1 : SmartTimeClockSticker {
  constructor(context: Context) : super(context = context, lineColor = 0xff000000.toInt(),
      circleColor = 0x0, outlineColor = 0xff000000.toInt()) {
  }
}
