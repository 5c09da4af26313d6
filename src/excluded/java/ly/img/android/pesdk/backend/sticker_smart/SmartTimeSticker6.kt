/*
 * Preset time sticker passing opaque black as both of its colors.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context

class SmartTimeSticker6(context: Context) : SmartTimeSticker(context, 0xff000000.toInt(), 0xff000000.toInt())
