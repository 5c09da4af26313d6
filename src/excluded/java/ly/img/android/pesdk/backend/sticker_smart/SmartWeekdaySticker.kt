/*
 * Base for the weekday stickers: it forwards color, font, background and outline colors to
 * SmartTextBoxedSticker and supplies the weekday name as the text. Defaults are OpenSans and
 * transparent background and outline, so presets set only what differs.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context
import android.graphics.Color
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ly.img.android.pesdk.backend.smart.SmartSticker
import ly.img.android.pesdk.backend.smart.SmartTextBoxedSticker

open class SmartWeekdaySticker(context: Context,
                               color: Int,
                               font: SmartSticker.Font = SmartSticker.Font.OpenSans,
                               backgroundColor: Int = Color.TRANSPARENT,
                               outlineColor: Int = Color.TRANSPARENT)
    : SmartTextBoxedSticker(context, color, font, backgroundColor, outlineColor) {
    /**
     * Builds a new formatter on every call and formats the current moment with pattern EEEE in the
     * default locale, for example "Monday" under an English locale.
     */
    override fun generateText() =
            SimpleDateFormat("EEEE", Locale.getDefault()).format(Date())
}
