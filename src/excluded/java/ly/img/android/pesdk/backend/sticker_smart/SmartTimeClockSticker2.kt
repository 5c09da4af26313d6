/*
 * Clock preset with black hands on an opaque white disc with a white ring.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context

class SmartTimeClockSticker2 : SmartTimeClockSticker {
  constructor(context: Context) : super(context = context, lineColor = 0xff000000.toInt(),
      circleColor = 0xffffffff.toInt(), outlineColor = 0xffffffff.toInt()) {
  }
}
