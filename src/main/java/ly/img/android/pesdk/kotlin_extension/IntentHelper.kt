/*
 * Maps a runtime class to the matching typed Intent extra getter or putter, so callers can store
 * and load a value by key without naming its concrete type. Both methods lowercase the class's
 * simple name and test it against primitive type names first, then fall back to Parcelable and
 * then Serializable, and reject any other class. read and write test in the same order, so passing
 * the same class to both picks matching branches.
 */
package ly.img.android.pesdk.kotlin_extension

import android.content.Intent
import android.os.Parcelable
import java.io.Serializable
import java.util.Locale
import kotlin.reflect.KClass

object IntentHelper {

    /**
     * Reads a value of the given class type from an intent.
     *
     * @param id   the id as key
     * @param typeClass the [KClass] of the component, to pick the right intent get method
     * @return the value read from the [Intent]
     */
    @JvmStatic
    fun <T> read(intent: Intent, id: String, typeClass: KClass<*>): T? {
        // Lowercasing lets both primitive and boxed simple names match, for example "Boolean" and
        // "boolean" both become "boolean".
        val classType = typeClass.java.simpleName.toLowerCase(Locale.ROOT)
        // Checking presence first makes a missing key return null rather than one of the fallback
        // defaults used below.
        if (!intent.hasExtra(id))
            return null
        return when {
            classType == "boolean" -> intent.getBooleanExtra(id, false) as T
            classType == "byte" -> intent.getByteExtra(id, (-1).toByte()) as T
            classType == "short" -> intent.getShortExtra(id, (-1).toShort()) as T
            classType == "long" -> intent.getLongExtra(id, -1L) as T
            classType == "char" -> intent.getCharExtra(id, ' ') as T
            // Two names are needed because the primitive and boxed simple names differ here, "int"
            // versus "Integer".
            classType == "int" || classType == "integer" -> intent.getIntExtra(id, -1) as T
            classType == "double" -> intent.getDoubleExtra(id, Double.NaN) as T
            classType == "float" -> intent.getFloatExtra(id, Float.NaN) as T
            // Parcelable is tested before Serializable, so a class implementing both is read as a
            // Parcelable.
            Parcelable::class.java.isAssignableFrom(typeClass.java) ->
                intent.getParcelableExtra<Parcelable>(id) as? T
            Serializable::class.java.isAssignableFrom(typeClass.java) ->
                intent.getSerializableExtra(id) as? T
            else -> {
                // Reached for any class that is neither a listed primitive name nor Parcelable or
                // Serializable.
                throw IllegalArgumentException()
            }
        }
    }


    /**
     * Writes a value of the given class type into an intent.
     *
     * @param id   the id as key
     * @param typeClass the [KClass] of the component, to pick the right intent put method
     */
    @JvmStatic
    fun <T> write(intent: Intent, id: String, typeClass: KClass<*>, o: T) {
        val classType = typeClass.java.simpleName.toLowerCase(Locale.ROOT)
        when {
            classType == "boolean" -> intent.putExtra(id, o as Boolean)
            classType == "byte" -> intent.putExtra(id, o as Byte)
            classType == "short" -> intent.putExtra(id, o as Short)
            classType == "long" -> intent.putExtra(id, o as Long)
            classType == "char" -> intent.putExtra(id, o as Char)
            classType == "int" || classType == "integer" -> intent.putExtra(id, o as Int)
            classType == "double" -> intent.putExtra(id, o as Double)
            classType == "float" -> intent.putExtra(id, o as Float)
            // Uses the same Parcelable-before-Serializable order as read, so values round-trip
            // through one branch.
            Parcelable::class.java.isAssignableFrom(typeClass.java) ->
                intent.putExtra(id, o as Parcelable)

            Serializable::class.java.isAssignableFrom(typeClass.java) ->
                intent.putExtra(id, o as Serializable)

            else -> {
                throw IllegalArgumentException()
            }
        }
    }
}
