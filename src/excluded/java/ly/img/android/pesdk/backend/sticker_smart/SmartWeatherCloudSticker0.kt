/*
 * Preset weather sticker with opaque white color, white cloud drawable, Int.MAX_VALUE fourth
 * argument and Top icon alignment.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context

class SmartWeatherCloudSticker0(context: Context) : SmartWeatherSticker(
    context, 0xffffffff.toInt(),
    R.drawable.imgly_smart_weather_cloud_white, Int.MAX_VALUE, SmartWeatherSticker.IconAlignment.Top
)
