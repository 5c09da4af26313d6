/*
 * Preset time sticker passing opaque white as both of its colors.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context

class SmartTimeSticker7(context: Context) : SmartTimeSticker(context, 0xffffffff.toInt(), 0xffffffff.toInt())
