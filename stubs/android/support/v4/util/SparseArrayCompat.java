// Stand-in for support-v4's SparseArrayCompat, which the served support-v4 r7 lacks: the platform SparseArray.
package android.support.v4.util;

import android.util.SparseArray;

/**
 * Unlike support-v4's own SparseArrayCompat, this one is the platform SparseArray.
 */
public class SparseArrayCompat<E> extends SparseArray<E> {
    public SparseArrayCompat(int initialCapacity) {
        super(initialCapacity);
    }
}
