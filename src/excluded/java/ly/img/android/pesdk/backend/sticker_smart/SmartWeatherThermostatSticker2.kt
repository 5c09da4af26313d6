/*
 * Preset weather sticker with opaque white color, white thermostat drawable and Left icon
 * alignment, other parameters defaulted.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context

class SmartWeatherThermostatSticker2(context: Context) : SmartWeatherSticker(context, 0xffffffff.toInt(), R.drawable.imgly_smart_weather_thermostat_white, iconAlignment = SmartWeatherSticker.IconAlignment.Left)
