// Stand-in for ObjectSpace JGL's com.objectspace.jgl.algorithms.Sorting (not served by Maven Central).
package com.objectspace.jgl.algorithms;

import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.adapters.VectorArray;

/**
 * Sorts a sequence in place by a "goes before" predicate (merge sort). The predicate need not
 * be strict: an element moves ahead of another only when the predicate says it goes first.
 */
public class Sorting
{
    public static void sort(VectorArray array, BinaryPredicate before)
    {
        int n = array.size();
        Object[] items = new Object[n];
        for (int i = 0; i < n; i++)
            items[i] = array.at(i);
        mergeSort(items, new Object[n], 0, n, before);
        for (int i = 0; i < n; i++)
            array.put(i, items[i]);
    }

    private static void mergeSort(Object[] a, Object[] tmp, int from, int to, BinaryPredicate before)
    {
        if (to - from < 2)
            return;
        int mid = (from + to) >>> 1;
        mergeSort(a, tmp, from, mid, before);
        mergeSort(a, tmp, mid, to, before);
        int i = from, j = mid, k = from;
        while (i < mid && j < to)
        {
            // the right element is taken first only when it goes before the left one
            tmp[k++] = before.execute(a[j], a[i]) && !before.execute(a[i], a[j]) ? a[j++] : a[i++];
        }
        while (i < mid)
            tmp[k++] = a[i++];
        while (j < to)
            tmp[k++] = a[j++];
        System.arraycopy(tmp, from, a, from, to - from);
    }
}
