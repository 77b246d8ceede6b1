/*
 * Represents a coroutine context as a chain leaning to the left, where each node pairs an inner
 * context with one element. get searches from the outer node inward, so the first match found is
 * returned. fold recurses to the innermost element first, so elements are visited innermost to
 * outermost. minusKey rebuilds only the nodes above the removed key and reuses untouched nodes by
 * identity. equals compares sizes, then looks up each of this chain's elements in the other.
 */
package k.h

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Each node adds one element in front of left. The innermost left is a single element, never a CombinedContext.
 */
class CombinedContext(val left: CoroutineContext, val element: CoroutineContext.Element) : CoroutineContext, Serializable {
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        var chain = this
        while (true) {
            // Element.get returns the element itself when its key matches, otherwise null.
            val element = chain.element.get(key)
            if (element != null) {
                return element
            }
            val left = chain.left
            // The chain ends at a plain element, whose own get decides the result.
            if (left !is CombinedContext) {
                return left[key]
            }
            chain = left
        }
    }

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R {
        // Recursing on left first puts the innermost element at the start of the fold.
        return operation(left.fold(initial, operation), element)
    }

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        val left = this.left
        if (element[key] != null) return left

        val newLeft = left.minusKey(key)
        return when {
            // Identity means the key was absent below, so this node is returned unchanged.
            newLeft === left -> this
            // Returning the bare element keeps the innermost left from ever being a
            // CombinedContext or empty.
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    // Number of elements in this chain.
    fun size(): Int {
        // Starts at 2 to count this element and the final plain element; for
        // CombinedContext(CombinedContext(a, b), c) one more step gives 3.
        var size = 2
        var cur = left
        while (true) {
            cur = cur as? CombinedContext ?: return size
            size++
            cur = cur.left
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CombinedContext || other.size() != size()) return false
        var cur: CombinedContext = this
        while (true) {
            if (other[cur.element.key] != cur.element) return false
            val left = cur.left
            if (left !is CombinedContext) {
                // The cast depends on the chain always ending in an element.
                val last = left as CoroutineContext.Element
                return other[last.key] == last
            }
            cur = left
        }
    }

    /**
     * The hash is the sum of the element hashes, so it ignores order, as equals does.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    /**
     * For a chain built as a, then b, this gives "[a, b]".
     */
    override fun toString(): String = "[" + fold("") { acc, element -> if (acc.isEmpty()) element.toString() else "$acc, $element" } + "]"
}
