/*
 * Presents a raw list as a read-only list of wrapper objects, followed by a fixed count of extra
 * items that a factory builds up front. Each wrapper is created lazily through wrap and reused
 * from a weak cache. Every lookup, search and iteration goes through get, which picks the cache
 * path or the extra items by index. releaseWrapperCache lets wrappers free their resources and
 * then empties the cache. Change callbacks pass through to the raw list when it is a data source.
 */
package ly.img.android.pesdk.backend.model

import java.util.WeakHashMap
import ly.img.android.pesdk.backend.model.chunk.Recyclable
import ly.img.android.pesdk.backend.model.chunk.Releasable
import ly.img.android.pesdk.backend.model.chunk.Resettable
import ly.img.android.pesdk.utils.DataSourceArrayList
import ly.img.android.pesdk.utils.IDataSource

class DelegateWrapperList<RawType, WrapperType : Any>(
    val list: List<RawType>,
    extraItemFactory: ((Int) -> WrapperType)? = null,
    private val extraEndItemCount: Int = 0,
    val wrap: (RawType) -> WrapperType
) : List<WrapperType>, IDataSource {

    /**
     * Keys are held weakly, so a wrapper lives only while its raw item is still referenced; raw
     * items that are equal share one wrapper.
     */
    private val wrapperValueCache = WeakHashMap<RawType, WrapperType>()

    // Items appended after the wrapped list entries.
    private val extraItems = extraItemFactory?.let { MutableList(extraEndItemCount, it) } ?: mutableListOf()

    private fun cachedWrapper(rawItem: RawType): WrapperType =
        wrapperValueCache[rawItem] ?: wrap(rawItem).also { wrapperValueCache[rawItem] = it }

    override val size: Int
        get() = list.size + extraEndItemCount

    override fun contains(element: WrapperType): Boolean = indexOf(element) != -1
    override fun containsAll(elements: Collection<WrapperType>) = elements.all { contains(it) }
    override fun get(index: Int): WrapperType =
        when {
            // For example, with three raw items and extraEndItemCount 2, index 1 wraps list[1] and
            // index 4 reads extraItems[1]; without a factory extraItems is empty.
            index in 0..list.lastIndex -> cachedWrapper(list[index])
            else -> extraItems[index - list.size]
        }

    override fun indexOf(element: WrapperType) = (0 until size).find { get(it) == element } ?: -1
    override fun isEmpty() = size < 1
    override fun iterator() = listIterator()
    override fun lastIndexOf(element: WrapperType) = (size-1 downTo 0).find { get(it) == element } ?: -1
    override fun listIterator(): ListIterator<WrapperType> = listIterator(0)
    override fun listIterator(index: Int): ListIterator<WrapperType> {
        return object : ListIterator<WrapperType> {
            private var currentIndex = index
            override fun hasNext(): Boolean = size > currentIndex
            override fun hasPrevious(): Boolean = currentIndex > 0
            override fun next(): WrapperType = get(currentIndex++)
            override fun nextIndex(): Int = currentIndex
            override fun previous(): WrapperType = get(--currentIndex)
            override fun previousIndex(): Int = currentIndex - 1
        }
    }

    override fun subList(fromIndex: Int, toIndex: Int): List<WrapperType> =
        MutableList<WrapperType>(toIndex - fromIndex) {
            get(fromIndex + it)
        }

    fun releaseWrapperCache() {
        // The first matching interface wins, in the order recycle, release, reset; clearing
        // afterwards makes the next get build fresh wrappers.
        wrapperValueCache.forEach { (_, wrapper) ->
            when (wrapper) {
                is Recyclable -> wrapper.recycle()
                is Releasable -> wrapper.release()
                is Resettable -> wrapper.reset()
            }
        }
        wrapperValueCache.clear()
    }

    /**
     * Callbacks are dropped when the raw list is not a data source.
     */
    override fun addCallback(callback: DataSourceArrayList.Callback) {
        (list as?  IDataSource)?.addCallback(callback)
    }

    override fun removeCallback(callback: DataSourceArrayList.Callback) {
        (list as? IDataSource)?.removeCallback(callback)
    }
}
