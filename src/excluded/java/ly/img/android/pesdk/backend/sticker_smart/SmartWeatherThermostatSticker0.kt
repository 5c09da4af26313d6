/*
 * Preset weather sticker with opaque white color, white thermostat drawable, Int.MAX_VALUE fourth
 * argument and Left icon alignment.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context

class SmartWeatherThermostatSticker0(context: Context) : SmartWeatherSticker(
    context, 0xffffffff.toInt(),
    R.drawable.imgly_smart_weather_thermostat_white, Int.MAX_VALUE, SmartWeatherSticker.IconAlignment.Left
)
