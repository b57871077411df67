// Stand-in for IBM CICS Transaction Gateway's EPI screen, which can't be had: the fields of one
// 24x80 screen, the cursor and the AID to send with it.
package com.ibm.ctg.epi;

import java.util.ArrayList;
import java.util.List;

public class Screen {
    final List<Field> mFields = new ArrayList<Field>();
    private int miCursorRow = 1, miCursorColumn = 1;
    private AID mAID = AID.ENTER;

    Screen add(int row, int column, int length, int prot, int intensity, String text) {
        mFields.add(new Field(row, column, length, prot, intensity, text));
        return this;
    }

    public int getDepth() {
        return 24;
    }

    public int getWidth() {
        return 80;
    }

    public int fieldCount() {
        return mFields.size();
    }

    /** 1-based. */
    public Field field(int index) {
        return mFields.get(index - 1);
    }

    public int getCursorRow() {
        return miCursorRow;
    }

    public int getCursorColumn() {
        return miCursorColumn;
    }

    public void setCursor(int row, int column) {
        miCursorRow = row;
        miCursorColumn = column;
    }

    public AID getAID() {
        return mAID;
    }

    public void setAID(AID aid) {
        mAID = aid;
    }

    /** The text of the input field at a row, or null. */
    String input(int row) {
        for (Field f : mFields)
            if (f.getRow() == row && f.inputProt() == 0)
                return f.getText().trim();
        return null;
    }
}
