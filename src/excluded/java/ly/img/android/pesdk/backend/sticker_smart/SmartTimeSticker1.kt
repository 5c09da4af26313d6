/*
 * Boxed time preset with white digits, a white marker and a half-transparent white outline.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context

class SmartTimeSticker1 : SmartTimeSticker {
  constructor(context: Context) : super(context = context, amPmMarkerColor = 0xffffffff.toInt(),
      textColor = 0xffffffff.toInt(), outlineColor = 0x7fffffff) {
  }
}
