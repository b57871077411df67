package com.syrorio.b2b.ee.tds.rt.tn3270;

/**
 * Attention identifier (AID) bytes a 3270 terminal sends with an inbound record.
 */
public class GNVTn3270aid {
    public static final short AID_NO = 0x60;
    public static final short AID_STRUCTURED_FIELD = 0x88;
    public static final short AID_ENTER = 0x7d;
    public static final short AID_CLEAR = 0x6d;

    /** PF1 to PF24, PF1 at index 0. */
    public static final short AID_PF[] = {
        0xf1, 0xf2, 0xf3, 0xf4, 0xf5, 0xf6, 0xf7, 0xf8, 0xf9, 0x7a, 0x7b, 0x7c,
        0xc1, 0xc2, 0xc3, 0xc4, 0xc5, 0xc6, 0xc7, 0xc8, 0xc9, 0x4a, 0x4b, 0x4c };

    /** PA1 to PA3, PA1 at index 0. */
    public static final short AID_PA[] = { 0x6c, 0x6e, 0x6b };

    /**
     * Short-read keys send the AID alone, without cursor address or field data.
     */
    static boolean isShortRead(short aid) {
        // Only CLEAR and PA1 to PA3 count. ENTER, the PF keys, AID_NO and the structured-field AID
        // all return false.
        return aid == AID_CLEAR || aid == AID_PA[0] || aid == AID_PA[1] || aid == AID_PA[2];
    }
}
