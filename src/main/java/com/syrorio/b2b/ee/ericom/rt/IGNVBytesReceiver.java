package com.syrorio.b2b.ee.ericom.rt;

//***************************************************************************************
//  NAME:							IGNVBytesReceiver
//
//  DESCRIPTION:					Interface used to write bytes to the terminal emulator.
//
//***************************************************************************************
public interface IGNVBytesReceiver
{
    /**
     * Bytes to hand to the terminal emulator.
     */
    void    write(byte[] b);
    /**
     * Called after the preceding write calls, with no data of its own.
     */
    void    writeComplete();
}
