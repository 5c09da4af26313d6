/*
 * Looks up the SettingsList's model of type T, lets the block configure it in place, and returns
 * the list for chaining.
 */
package ly.img.android.pesdk.backend.model.state.manager

inline fun <reified T : Settings<*>> SettingsList.configure(block: (T) -> Unit): SettingsList {
    val settingsModel = getSettingsModel(T::class.java)
    block(settingsModel)
    return this
}
