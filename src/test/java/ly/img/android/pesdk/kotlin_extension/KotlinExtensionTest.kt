/*
 * Tests the intent extra helper's round trip by class and its rejection of unsupported classes. It
 * also checks the default describeContents of KParcelable and a typed forEach that filters a mixed
 * list.
 */
package ly.img.android.pesdk.kotlin_extension

import android.content.Intent
import android.net.Uri
import android.os.Parcel
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KotlinExtensionTest {

    @Test
    fun intentHelperReadsWhatItWrote() {
        val intent = Intent()
        val uri = Uri.parse("content://media/1")
        val date = Date(1234L)
        // Each value is stored under its own key together with its class, and the read is given
        // that class again.
        IntentHelper.write(intent, "count", Int::class, 7)
        IntentHelper.write(intent, "flag", Boolean::class, true)
        IntentHelper.write(intent, "uri", Uri::class, uri)
        IntentHelper.write(intent, "date", Date::class, date)

        assertEquals(7, IntentHelper.read<Int>(intent, "count", Int::class))
        // The boxed class's simple name, "Integer", reads the same extra.
        assertEquals(7, IntentHelper.read<Int>(intent, "count", java.lang.Integer::class))
        assertEquals(true, IntentHelper.read<Boolean>(intent, "flag", Boolean::class))
        assertEquals(uri, IntentHelper.read<Uri>(intent, "uri", Uri::class))
        assertEquals(date, IntentHelper.read<Date>(intent, "date", Date::class))
        // An absent key reads as null rather than throwing.
        assertNull(IntentHelper.read<Int>(intent, "missing", Int::class))
    }

    @Test
    fun intentHelperRejectsOtherClasses() {
        // The key exists, so the read below throws because of its class, not because of a missing
        // extra.
        val intent = Intent().putExtra("key", 1)
        assertThrows(IllegalArgumentException::class.java) {
            IntentHelper.write(intent, "key", Any::class, Any())
        }
        assertThrows(IllegalArgumentException::class.java) {
            IntentHelper.read<Any>(intent, "key", Any::class)
        }
    }

    @Test
    fun kParcelableDescribesNoContents() {
        val parcelable = object : KParcelable {
            override fun writeToParcel(dest: Parcel?, flags: Int) {}
        }
        // The interface's default gives 0 when only writeToParcel is overridden.
        assertEquals(0, parcelable.describeContents())
    }

    @Test
    fun forEachWithTypeSkipsOtherTypesAndNulls() {
        val seen = mutableListOf<Int>()
        // Only 1 and 3 match: "two" and 4.0 are other types, and null is skipped even though the
        // type argument is nullable.
        listOf(1, "two", null, 3, 4.0).forEachWithType<Int?> { seen.add(it) }
        assertEquals(listOf(1, 3), seen)
    }
}
