/*
 * Wraps an Intent that carries an editor result, reading and writing its status, product, source
 * and result uris and settings list as extras keyed by the Extra enum ids. Builder marks the
 * intent as a result before constructing, so the checking constructor accepts it, and it turns off
 * the settings list release. A result read from an intent releases its settings list in finalize
 * unless the settingsList getter was used first, which hands ownership to the caller.
 * notifyGallery sends media scanner broadcasts for either uri.
 */
package ly.img.android.pesdk.backend.model

import android.content.Intent
import android.net.Uri
import kotlin.reflect.KProperty
import ly.img.android.IMGLY
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.kotlin_extension.IntentHelper

class EditorSDKResult {

    private val productExtra = Extra.PRODUCT
    private val sourceUriExtra = Extra.SOURCE_URI
    private val resultUriExtra = Extra.RESULT_URI
    private val resultStatusExtra = Extra.RESULT_STATUS
    private var needToReleaseSettingsList = true
    private val settingsListFieldExtra = Extra.SETTINGS_LIST

    enum class Extra(id: String? = null) {
        RESULT_STATUS,
        SETTINGS_LIST,
        SOURCE_URI,
        RESULT_URI,
        PRODUCT;

        /**
         * Defaults to the constant name, since no entry passes an id.
         */
        var id: String = id ?: name

        /**
         * Lets a property be declared as delegated to an entry, reading or writing the extra under
         * that entry's id.
         */
        inline operator fun <reified T : Any> getValue(thisRef: EditorSDKResult, property: KProperty<*>): T {
            return IntentHelper.read(thisRef.intent, id, T::class) as T
        }

        inline operator fun <reified T : Any> setValue(thisRef: EditorSDKResult, property: KProperty<*>, o: T) {
            IntentHelper.write(thisRef.intent, id, T::class, o)
        }
    }

    class Builder @JvmOverloads constructor(val status: Status, intent: Intent = Intent()) {
        var intent = intent
        val result: EditorSDKResult

        init {
            intent.putExtra(IS_IMGLY_RESULT_EXTRA, true)
            result = EditorSDKResult(intent)
            // A builder's result never releases the settings list it was handed.
            result.needToReleaseSettingsList = false
            result.resultStatus = status
        }

        fun changeStatus(status: Status) {
            result.resultStatus = status
        }

        fun setProduct(value: IMGLYProduct) {
            result.product = value
        }

        fun setResultUri(value: Uri?) {
            value?.apply {
                result.resultUri = this
            }
        }

        fun setSettingsList(value: SettingsList) {
            result.settingsListField = value
        }

        fun setSourceUri(value: Uri?) {
            value?.apply {
                result.sourceUri = this
            }
        }
    }

    var intent: Intent

    private var settingsListField: SettingsList
        get() = IntentHelper.read(intent, settingsListFieldExtra.id, SettingsList::class) as SettingsList
        set(value) {
            IntentHelper.write(intent, settingsListFieldExtra.id, SettingsList::class, value)
        }

    /**
     * Read once on first access, either by settingsList or by finalize.
     */
    private val settingsListValue: SettingsList by lazy { settingsListField }

    /**
     * Computed once, so uri changes after the first read are not reflected.
     */
    val resultIsDifferentThanSource: Boolean by lazy {
        resultUri != sourceUri
    }

    var product: IMGLYProduct
        get() = IntentHelper.read(intent, productExtra.id, IMGLYProduct::class) as IMGLYProduct
        internal set(value) {
            IntentHelper.write(intent, productExtra.id, IMGLYProduct::class, value)
        }

    val resultIsDifferentThenSource: Boolean
        get() = resultIsDifferentThanSource

    var resultStatus: Status
        get() = IntentHelper.read(intent, resultStatusExtra.id, Status::class) as Status
        internal set(value) {
            IntentHelper.write(intent, resultStatusExtra.id, Status::class, value)
        }

    var resultUri: Uri?
        get() = IntentHelper.read(intent, resultUriExtra.id, Uri::class) as Uri?
        internal set(value) {
            IntentHelper.write(intent, resultUriExtra.id, Uri::class, value)
        }

    /**
     * If the settings list was never read, this access reads it from the intent just to release
     * it.
     */
    fun finalize() {
        if (needToReleaseSettingsList) {
            settingsListValue.release()
        }
    }

    val settingsList: SettingsList
        get() {
            // Taking the list hands its release to the caller and stops finalize from releasing
            // it.
            needToReleaseSettingsList = false
            return settingsListValue
        }

    var sourceUri: Uri?
        get() = IntentHelper.read(intent, sourceUriExtra.id, Uri::class) as Uri?
        internal set(value) {
            IntentHelper.write(intent, sourceUriExtra.id, Uri::class, value)
        }

    constructor(intent: Intent) {
        // Any intent lacking the flag set by Builder is rejected.
        if (!intent.getBooleanExtra(IS_IMGLY_RESULT_EXTRA, false)) {
            throw NotAnImglyResultException()
        }
        this.intent = intent
    }

    private fun notifyUrlToGallery(uri: Uri?) {
        // Null uris are skipped, so a missing source or result sends nothing.
        if (uri != null) {
            IMGLY.getAppContext().sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
        }
    }

    /**
     * Sends a media scanner broadcast for the source and/or the result uri.
     *
     * @param what bit mask; if (what and 2) is 0 the source uri is scanned,
     * if (what and 1) is 0 the result uri is scanned.
     */
    fun notifyGallery(what: Int) {
        // Inverting turns the clear bits of the mask into set bits; for example, what 0 becomes
        // -1, so both uris are scanned.
        val scanned = what.inv()

        if (scanned and 2 != 0) {
            notifyUrlToGallery(this.sourceUri)
        }

        if (scanned and 1 != 0) {
            notifyUrlToGallery(this.resultUri)
        }
    }

    object LegacySupport {
        /**
         * Keys equal to the entry names, which are also the ids used for these extras.
         */
        @JvmField
        val SETTINGS_LIST = Extra.SETTINGS_LIST.name
        @JvmField
        val SOURCE_IMAGE_URI = Extra.SOURCE_URI.name
        @JvmField
        val RESULT_IMAGE_URI = Extra.RESULT_URI.name
    }

    enum class Status {
        CANCELED, CANCELED_BY_SYSTEM, DONE_WITHOUT_EXPORT, EXPORT_STARTED, EXPORT_DONE
    }

    class NotAnImglyResultException : RuntimeException("This intent is not an EditorSDKResult.")

    @Retention(AnnotationRetention.SOURCE)
    annotation class ToUpdate

    companion object {

        @ToUpdate
        const val UPDATE_SOURCE = -3

        @ToUpdate
        const val UPDATE_RESULT = -2

        const val IS_IMGLY_RESULT_EXTRA = "IS_IMGLY_RESULT"
    }
}
