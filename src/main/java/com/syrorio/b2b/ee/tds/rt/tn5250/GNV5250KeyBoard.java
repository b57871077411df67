/*
 * Supplies the 5250 key table to the default keyboard base class: each entry pairs a lowercase key
 * name, a readable label and the AID byte the key sends.
 */
package com.syrorio.b2b.ee.tds.rt.tn5250;

import com.syrorio.b2b.ee.tds.rt.GNVDefaultKeyBoard;

import java.util.Vector;

/**
 * The 5250 keys and the AID byte each sends.
 */
public class GNV5250KeyBoard extends GNVDefaultKeyBoard {

    /**
     * Builds a new Vector on every call with 31 entries: seven named keys, then PF1 to PF24 in
     * ascending order.
     */
    protected Vector buildKeyTable() {
        Vector keys = new Vector();
        keys.addElement(createKeyLookup("enter", "Enter", 0xf1));
        keys.addElement(createKeyLookup("clear", "Clear", 0xbd));
        keys.addElement(createKeyLookup("help", "Help", 0xf3));
        keys.addElement(createKeyLookup("rolldown", "Roll Down", 0xf4));
        keys.addElement(createKeyLookup("rollup", "Roll Up", 0xf5));
        keys.addElement(createKeyLookup("print", "Print", 0xf6));
        keys.addElement(createKeyLookup("recordbackspace", "Record Backspace", 0xf8));
        // PF1-PF12 are 0x31-0x3c, PF13-PF24 are 0xb1-0xbc
        for (int i = 1; i <= 24; i++)
            keys.addElement(createKeyLookup("pf" + i, "PF" + i, (i <= 12 ? 0x30 : 0xa4) + i));
        return keys;
    }
}
