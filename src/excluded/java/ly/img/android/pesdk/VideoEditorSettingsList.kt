/*
 * Builds the video editor's settings list by passing d_2.VESDK to SettingsList, storing the
 * save-URI-permissions flag at construction, and letting callers adjust one settings model by its
 * class before the editor starts.
 */
package ly.img.android.pesdk

import H4.d_2

import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.SettingsList

class VideoEditorSettingsList(saveUriPermissions: Boolean) : SettingsList(d_2.VESDK) {
  init {
    this.isSaveUriPermissions = saveUriPermissions
  }

  /**
   * Configure a setting instance directly before the editor start.
   *
   * @param <T> The class type of the [Settings].
   * @param block An inline function where you can configure your setting instance. This
   * function will be executed directly. The setting instance will passed into
   * the block as the only parameter and directly as `this`.
   * @return This [SettingsList].
   */
  @Suppress("UNUSED")
  inline fun <reified T : Settings<*>> configure(crossinline block: T.() -> Unit): VideoEditorSettingsList = apply {
    // T::class.java is usable only because T is reified, which needs the inline function; apply
    // returns this list so calls can chain.
    block(getSettingsModel(T::class.java))
  }
}
