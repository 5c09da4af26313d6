/*
 * Preset weather sticker with opaque black color, black cloud drawable and Top icon alignment,
 * other parameters defaulted.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context

class SmartWeatherCloudSticker1(context: Context) : SmartWeatherSticker(context, 0xff000000.toInt(), R.drawable.imgly_smart_weather_cloud_black, iconAlignment = SmartWeatherSticker.IconAlignment.Top)
