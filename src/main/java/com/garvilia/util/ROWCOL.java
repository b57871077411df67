package com.garvilia.util;

/**
 * A simple class to handle a given row and column within a maximum number
 * of rows and columns.
 */
public class ROWCOL {

    // Define the direction constants:
    public static final boolean NEXT = true;
    public static final boolean PREV = false;

    public int row = 0;
    public int col = 0;
    protected int maxRows = 255;
    protected int maxCols = 255;

    // Constructor that takes only row col.
    public ROWCOL(int new_row, int new_col)
    {
        row = new_row;
        col = new_col;
    }

    // Constructor that takes row col, maxRows, MaxCols
    public ROWCOL(int new_row, int new_col, int maxRow, int maxCol)
    {
        row = new_row;
        col = new_col;
        maxRows = maxRow;
        maxCols = maxCol;
    }

    /**
     * A copy constructor.
     */
    public ROWCOL(ROWCOL new_rowcol) {
        row = new_rowcol.row;
        col = new_rowcol.col;
        maxRows = new_rowcol.maxRows;
        maxCols = new_rowcol.maxCols;
    }

    /**
     * A helper function to "normalize" the col value to within the two
     * valid ranges: (col >= 0) and (col < maxCols). This will modify BOTH
     * the col and the row.
     */
    public void AdjustCol() {
        // Carries overflow into the row: with maxCols 80, col 170 becomes row + 2, col 10.
        while (col >= maxCols) {
            row++;
            col -= maxCols;
        }

        // Borrows from the row for negative columns, so row may go below zero; AssureValid clamps
        // it.
        while (col < 0) {
            row--;
            col += maxCols;
        }
    }

    /**
     * Checks to if "this" position is after the position argument, and if
     * so swaps their positions. Returns true if swapped or false if not.
     */
    public boolean AssureFirst(ROWCOL pos) {

        if (isAfter(pos)) {
            Swap(this, pos);
            return true;
        }

        return false;
    }

    /**
     * Clamps the row and col to their valid ranges.
     */
    public void AssureValid() {

        if (row < 0) {
            row = 0;
        }
        else if (row >= maxRows) {
            row = maxRows - 1;
        }

        if (col < 0) {
            col = 0;
        }
        else if (col >= maxCols) {
            col = maxCols - 1;
        }
    }

    /**
     * Calculates the number of positions to get from the reference position
     * to the compare position, with rows of MaxCols columns. If the positions
     * are the same, zero is returned.
     */
    public static final int DistanceTo(int ref_row, int ref_col,
                        int cmp_row, int cmp_col, int MaxCols) {

        if (ref_row == cmp_row) {
            // Same line
            return (cmp_col - ref_col);
        }

        // Counts the rest of the reference row, the full rows between, then cmp_col. With MaxCols
        // 80, (1,70) to (3,5) is 10 + 80 + 5 = 95.
        int d_row = MaxCols - ref_col;
        // If cmp is on an earlier row the result is negative, measuring backward.
        d_row += (cmp_row - ref_row - 1) * MaxCols;
        d_row += cmp_col;

        return d_row;
    }

    /**
     * Same function as the static method, but this compares the position
     * given with the position in "this".
     */
    public final int DistanceTo(ROWCOL pos) {

        if (row == pos.row) {
            // Same line
            return (pos.col - col);
        }

        int d_row = maxCols - col;
        d_row += (pos.row - row - 1) * maxCols;
        d_row += pos.col;

        return d_row;
    }
    /**
     * Returns the col of this position.
     */
    public int GetCol() {
        return col;
    }

    /**
     * Returns the row of this position.
     */
    public int GetRow() {
        return row;
    }

    /**
     * Modifies "this" position and increases the position by one. A wrapper
     * function calls this and assures the row is not off the list of rows.
     */
    public void NextPos()  {

        // Adds one to col, if col is equal to maxCols, we adjust row:
        col++;

        // Row may exceed maxRows here; NextPosWrap handles that.
        if (col >= maxCols) {
            {
                col = 0;
                row++;
            }
        }

        return;
    }

    /**
     * Same as the non-wrapping version, but this goes to zero if row goes
     * out of bounds.
     */
    public void NextPosWrap()  {

        NextPos();
        if (row >= maxRows) {
            row = 0;
        }
    }

    /**
     * Modifies "this" position and decreasing the position by one. Rows
     * less than zero are allowed. A wrapper function calls this and assures
     * the row is not off the list of rows.
     */
    public void PrevPos()  {

        col--;
        if (col < 0) {
            col = maxCols - 1;
            row--;
        }

        return;
    }

    /**
     * Same as the non-wrapping version, but this goes to the max_row if row
     * goes out of bounds.
     */
    public void PrevPosWrap()  {

        PrevPos();
        if (row < 0) {
            row = maxRows - 1;
        }
    }

    /**
     * Sets the position of "this" to the upper left corner.
     */
    public void SetHome() {

        SetPosition(0, 0);
        return;
    }

    /**
     * Sets the position of "this".
     */
    public void SetPosition(int new_row, int new_col) {

        row = new_row;
        col = new_col;
        return;
    }

    /**
     * Sets the position of "this".
     */
    public void SetPosition(ROWCOL pos) {

        row = pos.row;
        col = pos.col;
        return;
    }

    /**
     * Steps one position forward (NEXT) or backward (PREV).
     */
    public void StepPos(boolean forward) {

        if (forward == true) {
            this.NextPos();
        }
        else {
            this.PrevPos();
        }

        return;
    }

    /**
     * A helper function to exchange the row and col of two positions.
     */
    protected static void Swap(ROWCOL pos_1, ROWCOL pos_2) {

        // The copy keeps only row and col, and only those are exchanged; each keeps its own
        // limits.
        ROWCOL pos_temp = new ROWCOL(pos_1.row, pos_1.col);
        pos_1.SetPosition(pos_2.row, pos_2.col);
        pos_2.SetPosition(pos_temp.row, pos_temp.col);

        return;
    }

    /**
     * A function that compares two characters and returns true if they are
     * equal.
     */
    public boolean equals(ROWCOL pos_compare) {

        return isEqual(pos_compare);
    }

    /**
     * A function that compares two characters and returns true if
     * character is after the one in the position.
     */
    public boolean isAfter(ROWCOL pos_compare) {

        if (row > pos_compare.row) {
            return true;
        }
        else if (row == pos_compare.row) {
            if (col > pos_compare.col) {
                return true;
            }
        }
        return false;
    }

    /**
     * A function that compares two characters and returns true if
     * character is after or equal the one in the position. This is
     * the inverse of isBefore().
     */
    public final boolean isAfterOrEqual(ROWCOL pos_compare) {

        if (row > pos_compare.row) {
            return true;
        }
        else if (row == pos_compare.row) {
            if (col >= pos_compare.col) {
                return true;
            }
        }
        return false;
    }

    /**
     * A function that compares two characters and returns true if
     * character is before the one in the position.
     */
    public boolean isBefore(ROWCOL pos_compare) {

        if (row < pos_compare.row) {
            return true;
        }
        else if (row == pos_compare.row) {
            if (col < pos_compare.col) {
                return true;
            }
        }
        return false;
    }

    /**
     * A function that compares two characters and returns true if
     * character is before or equal the one in the position.
     */
    public final boolean isBeforeOrEqual(ROWCOL pos_after) {

        if (row < pos_after.row) {
            return true;
        }
        if (row > pos_after.row) {
            return false;
        }
        return (col <= pos_after.col);
    }

    /**
     * Checks if this position is within the range, given in either order.
     *
     * @param start_pos   The starting position for the range.
     * @param end_pos     The ending position for the range.
     * @return true       If this is within the start and end positions.
     *                    False if not.
     */
    public final boolean isBetween(ROWCOL start_pos, ROWCOL end_pos) {

        boolean between = false;

        // Equal endpoints take the else branch, which then matches only that exact position.
        if (start_pos.isBefore(end_pos)) {
            if (this.isAfterOrEqual(start_pos)) {
                if (this.isBeforeOrEqual(end_pos)) {
                    between = true;
                }
            }
        }
        else {
            if (this.isAfterOrEqual(end_pos)) {
                if (this.isBeforeOrEqual(start_pos)) {
                    between = true;
                }
            }
        }

        return between;
    }

    /**
     * A function that compares two characters and returns true if they are
     * equal.
     */
    public boolean isEqual(ROWCOL pos_compare) {

        if (row == pos_compare.row) {
            if (col == pos_compare.col) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the position in a handy format for debugging
     */
    public String toString() {

        return "(" + row + ", " + col + ")";
    }
}
