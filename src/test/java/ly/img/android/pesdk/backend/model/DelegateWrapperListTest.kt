/*
 * Tests a list that wraps each raw item on demand and caches the wrappers. It appends a fixed
 * count of extra items built from their index and frees cached wrappers through whichever of
 * recycle, release or reset they offer. It also forwards data source callbacks to the raw list.
 */
package ly.img.android.pesdk.backend.model

import ly.img.android.pesdk.backend.model.chunk.Recyclable
import ly.img.android.pesdk.backend.model.chunk.Releasable
import ly.img.android.pesdk.backend.model.chunk.Resettable
import ly.img.android.pesdk.utils.DataSourceArrayList
import ly.img.android.pesdk.utils.IDataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test

class DelegateWrapperListTest {

    /**
     * Records the freeing calls that a wrapper receives, so a test can check which one ran and how
     * often.
     */
    open class Wrapper(val raw: String) {
        val calls = mutableListOf<String>()
    }

    class RecyclableWrapper(raw: String) : Wrapper(raw), Recyclable, Releasable {
        override fun recycle() { calls += "recycle" }
        override fun release() { calls += "release" }
    }

    class ReleasableWrapper(raw: String) : Wrapper(raw), Releasable, Resettable {
        override fun release() { calls += "release" }
        override fun reset() { calls += "reset" }
    }

    class ResettableWrapper(raw: String) : Wrapper(raw), Resettable {
        override fun reset() { calls += "reset" }
    }

    class SourceList(vararg items: String) : ArrayList<String>(items.toList()), IDataSource {
        val callbacks = mutableListOf<DataSourceArrayList.Callback>()
        override fun addCallback(callback: DataSourceArrayList.Callback) { callbacks += callback }
        override fun removeCallback(callback: DataSourceArrayList.Callback) { callbacks -= callback }
    }

    /**
     * Two extra items are built from their index after the raw ones. Raw "a" gets recycle and
     * release, "b" gets release and reset, and "c" gets reset alone.
     */
    private fun wrapperList(raw: List<String>) =
        DelegateWrapperList(raw, { Wrapper("extra$it") }, 2) {
            when (it) {
                "a" -> RecyclableWrapper(it)
                "b" -> ReleasableWrapper(it)
                "c" -> ResettableWrapper(it)
                else -> Wrapper(it)
            }
        }

    @Test
    fun wrappedItemsComeBeforeTheExtraEndItems() {
        val list = wrapperList(listOf("a", "b", "c"))
        assertEquals(5, list.size)
        assertEquals(listOf("a", "b", "c", "extra0", "extra1"), list.map { it.raw })
        // The same index gives the same instance, so wrappers are cached rather than built on each
        // get.
        assertSame(list[1], list[1])
        assertEquals(1, list.indexOf(list[1]))
        assertEquals(4, list.indexOf(list[4]))
        assertEquals(listOf("b", "c"), list.subList(1, 3).map { it.raw })
        assertSame(list[3], list.listIterator(3).next())
        // Reversal walks the extras first, starting from the last index.
        assertEquals(listOf("extra1", "extra0"), list.asReversed().take(2).map { it.raw })
    }

    @Test
    fun releaseWrapperCacheFreesEachWrapperOnceAndBuildsNewOnes() {
        val list = wrapperList(listOf("a", "b", "c"))
        val old = list.take(3)
        list.releaseWrapperCache()
        // Each wrapper gets exactly one call: when a wrapper offers more than one, recycle wins
        // over release and release wins over reset.
        assertEquals(listOf(listOf("recycle"), listOf("release"), listOf("reset")), old.map { it.calls })
        assertNotSame(old[0], list[0])
        list.releaseWrapperCache()
        // A second release leaves the dropped wrappers alone, since the cache no longer holds
        // them.
        assertEquals(listOf("recycle"), old[0].calls)
    }

    @Test
    fun callbacksReachARawListThatIsADataSource() {
        val raw = SourceList("a")
        val callback = object : DataSourceArrayList.Callback {}
        val list = wrapperList(raw)
        list.addCallback(callback)
        assertEquals(listOf(callback), raw.callbacks)
        list.removeCallback(callback)
        assertEquals(emptyList<DataSourceArrayList.Callback>(), raw.callbacks)
        // A plain raw list drops them.
        wrapperList(listOf("a")).addCallback(callback)
    }
}
