package com.syrorio.b2b.ee.ericom.rt;

//***************************************************************************************
//  NAME:							IGNVReadWriteListener
//
//  DESCRIPTION:					Interface used as a callback mechanism for the terminal 
//									emulator to inform the interpreter of communication activity.
//
//***************************************************************************************
public interface IGNVReadWriteListener
{
    /**
     * Both callbacks report only that activity happened and pass no data.
     */
    void    terminalRead();
    void    terminalWrite();
}
