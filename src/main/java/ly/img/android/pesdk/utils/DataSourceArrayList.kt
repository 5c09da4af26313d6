package ly.img.android.pesdk.utils

/**
 * Holds the callback type that data sources take.
 */
class DataSourceArrayList {
    /**
     * Registered with an [IDataSource] to hear of its changes.
     */
    interface Callback
}
