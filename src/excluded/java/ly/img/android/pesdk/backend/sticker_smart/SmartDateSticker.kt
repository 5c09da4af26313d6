/*
 * Boxed text sticker showing the current date. The subclasses below only choose colors, font,
 * shadow and outline, while this class fixes the size, padding and text.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context
import java.text.DateFormat
import java.util.Date
import ly.img.android.pesdk.backend.smart.SmartSticker
import ly.img.android.pesdk.backend.smart.SmartTextBoxedSticker

/** Base class for all smart date stickers. */
open class SmartDateSticker(
  context: Context, color: Int, font: SmartSticker.Font = SmartSticker.Font.OpenSans, shadowColor: Int = 0,
  outlineColor: Int = 0
) :
  SmartTextBoxedSticker(context, color, font, shadowColor, outlineColor) {
  public override val fontSize: Float = 152f
  public override val padding: Float = 38f

  override fun generateText(): String {
    // Uses the default locale's long date style and the moment this method is called.
    return DateFormat.getDateInstance(DateFormat.LONG).format(Date())
  }
}
