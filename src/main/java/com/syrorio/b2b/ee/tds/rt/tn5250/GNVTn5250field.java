/*
 * Gives 5250 screens their own field type by passing every constructor argument unchanged to the
 * shared terminal field.
 */
package com.syrorio.b2b.ee.tds.rt.tn5250;

import com.syrorio.b2b.ee.tds.rt.terminal.GNVTdsDefaultField;

public class GNVTn5250field extends GNVTdsDefaultField {
    public GNVTn5250field(String text, int row, int column, int length, boolean fielded, boolean cursorOnField) {
        super(text, row, column, length, fielded, cursorOnField);
    }
}
