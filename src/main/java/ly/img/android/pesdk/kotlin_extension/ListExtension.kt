/*
 * Runs block on elements castable to Type, skipping other elements and nulls.
 */
package ly.img.android.pesdk.kotlin_extension

inline fun <reified Type> List<*>.forEachWithType(block: (Type & Any) -> Unit) {
    this.forEach {
        (it as? Type)?.run(block)
    }
}
