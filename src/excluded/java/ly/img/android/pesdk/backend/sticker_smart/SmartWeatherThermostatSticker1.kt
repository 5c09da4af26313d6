/*
 * Preset weather sticker with opaque black color, black thermostat drawable and Left icon
 * alignment, other parameters defaulted.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context

class SmartWeatherThermostatSticker1(context: Context) : SmartWeatherSticker(context, 0xff000000.toInt(), R.drawable.imgly_smart_weather_thermostat_black, iconAlignment = SmartWeatherSticker.IconAlignment.Left)
