/*
 * Boxed time preset with white digits, a black AM/PM marker and an opaque black outline.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context

class SmartTimeSticker2 : SmartTimeSticker {
  constructor(context: Context) : super(context = context, amPmMarkerColor = 0xff000000.toInt(),
      textColor = 0xffffffff.toInt(), outlineColor = 0xff000000.toInt()) {
  }
}
