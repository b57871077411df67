// Stand-in for IBM CICS Transaction Gateway's EPI screen field, which can't be had.
package com.ibm.ctg.epi;

public class Field {
    private final int miRow, miColumn, miLength, miProt, miIntensity;
    private String msText;

    /** intensity: 0 normal, 1 bright, 2 dark; prot: 0 input, 1 protected. */
    Field(int row, int column, int length, int prot, int intensity, String text) {
        miRow = row;
        miColumn = column;
        miLength = length;
        miProt = prot;
        miIntensity = intensity;
        setText(text);
    }

    public int getRow() {
        return miRow;
    }

    public int getColumn() {
        return miColumn;
    }

    public int length() {
        return miLength;
    }

    public int inputProt() {
        return miProt;
    }

    public int intensity() {
        return miIntensity;
    }

    public String getText() {
        return msText;
    }

    public void setText(String text) {
        String t = text == null ? "" : text;
        msText = t.length() > miLength ? t.substring(0, miLength) : t;
    }
}
