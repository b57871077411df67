package com.garvilia.util;

/**
 * This class implements a fast sorting algorithm. The subclass must implement
 * the abstract functions. Assumes items start at zero (0).
 */
public abstract class QUICKSORT {

    /**
     * Compares two items in the array of items. The values in the two items
     * (and the contents of these referenced items) should not be modified by
     * this procedure and must remain the same.
     * 
     * @returns 1 (greater than) if item_1 > item_2, -1 (less than) if item_1
     *          < item_2, or 0 (equal to) if item_1 == item_2.
     */
    protected abstract int Compare(Object item_1, Object item_2);

    /**
     * This function is responsible for returning the specified item required
     * for the ordering of the items. It just gets the item.
     */
    protected abstract Object GetItem(int index);

    /**
     * Sorts the items from FirstIndex to LastIndex, inclusive. The list of
     * items starts at zero. The LastIndex must be the index of the last item
     * that is ordered, and it can NOT be the length of the list, since the
     * length is one greater than the last index.
     */
    protected void Sort(int FirstIndex, int LastIndex) {
        // Avoid unnecessary functions by doing some preliminary checks here:
        if (FirstIndex >= LastIndex) {
            // List is done
            return;
        }
        else if (FirstIndex == (LastIndex - 1)) {
            // Only two items in range, see if we must swap them:
            Object item_first = GetItem(FirstIndex);
            // With exactly two items no partition is needed; a single compare and optional swap
            // orders them.
            Object item_last = GetItem(LastIndex);
            if (Compare(item_first, item_last) > 0) {
                Swap(FirstIndex, LastIndex);
            }
            return;
        }

        // Get the middle of the range, a good starting place to get the median.
        int ReftIndex = FirstIndex;
        int RightIndex = LastIndex;
        // The middle element is taken as pivot and parked at the right end, so an already sorted
        // range does not degrade to the worst case.
        int MiddleIndex = (ReftIndex + RightIndex) / 2;
        Object MiddleItem = GetItem(MiddleIndex);
        Object LastItem = GetItem(RightIndex);

        // Instead of swapping here, put the last item in the middle:
        PutItem(MiddleIndex, LastItem);
        // Now place the middle item at the end:
        PutItem(RightIndex, MiddleItem);

        // Partition until the left and right indexes meet:
        while (ReftIndex < RightIndex) {
            // See that the item at the left is smaller than the pivot:
            while ((Compare(GetItem(ReftIndex), MiddleItem) <= 0) &&
                   (ReftIndex < RightIndex)) {
                // Move to the next entry
                ReftIndex++;
            }

            // See that the item at the right is greater than the pivot:
            while ((Compare(MiddleItem, GetItem(RightIndex)) <= 0) &&
                   (ReftIndex < RightIndex)) {
                // Move to the previous entry
                RightIndex--;
            }

            // if the reference and right indicies have not crossed:
            if (ReftIndex < RightIndex) {
                // Swap the data of the two items:
                Swap(ReftIndex, RightIndex);
            }
        }

        // Move the item at the meeting point to the end, then put the pivot
        // in its place:
        PutItem(LastIndex, GetItem(RightIndex));
        // The pivot goes to the meeting point, which is its final sorted position; neither
        // recursive call includes it again.
        PutItem(RightIndex, MiddleItem);

        // Continue sorting the left and right side of this item:
        Sort(FirstIndex, ReftIndex - 1);
        // Left and right indexes are equal after the loop, so these two ranges are disjoint and
        // exclude the pivot slot.
        Sort(RightIndex + 1, LastIndex);
    }

    /**
     * Puts an item back into a location in the list.
     */
    protected abstract void PutItem(int index, Object item);

    /**
     * Swaps two index locations within the list.
     */
    private void Swap(int index_a, int index_b) {
        // Uses only GetItem and PutItem, so the subclass decides how storage is read and written.
        Object temp_item = GetItem(index_a);
        PutItem(index_a, GetItem(index_b));
        PutItem(index_b, temp_item);
    }

}
