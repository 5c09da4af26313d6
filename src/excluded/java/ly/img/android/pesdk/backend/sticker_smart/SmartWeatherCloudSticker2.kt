/*
 * Preset weather sticker with opaque white color, white cloud drawable and Top icon alignment,
 * other parameters defaulted.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context

class SmartWeatherCloudSticker2(context: Context) : SmartWeatherSticker(context, 0xffffffff.toInt(), R.drawable.imgly_smart_weather_cloud_white, iconAlignment = SmartWeatherSticker.IconAlignment.Top)
