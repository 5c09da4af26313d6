package ly.img.android.pesdk.backend.model.chunk

/**
 * An object that frees or clears what it holds when its owner calls release.
 */
interface Releasable {
    fun release()
}
