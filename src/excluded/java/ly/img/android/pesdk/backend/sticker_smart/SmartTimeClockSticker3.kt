/*
 * Clock preset with white hands on an opaque black disc with a black ring.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context

class SmartTimeClockSticker3 : SmartTimeClockSticker {
  constructor(context: Context) : super(context = context, lineColor = 0xffffffff.toInt(),
      circleColor = 0xff000000.toInt(), outlineColor = 0xff000000.toInt()) {
  }
}
