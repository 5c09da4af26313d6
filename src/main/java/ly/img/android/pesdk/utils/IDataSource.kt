package ly.img.android.pesdk.utils

/**
 * A source of data that tells registered callbacks about its changes.
 */
interface IDataSource {
    fun addCallback(callback: DataSourceArrayList.Callback)
    fun removeCallback(callback: DataSourceArrayList.Callback)
}
