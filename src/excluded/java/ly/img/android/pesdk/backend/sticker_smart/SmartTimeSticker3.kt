/*
 * Boxed time preset with white digits, a blue AM/PM marker and an opaque blue outline.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context

class SmartTimeSticker3 : SmartTimeSticker {
  constructor(context: Context) : super(context = context, amPmMarkerColor = 0xff0057ff.toInt(),
      textColor = 0xffffffff.toInt(), outlineColor = 0xff0057ff.toInt()) {
  }
}
