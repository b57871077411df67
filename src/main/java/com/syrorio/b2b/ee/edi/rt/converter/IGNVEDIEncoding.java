/*
 * Converts EDI data between raw bytes and text; only string2bytes takes an encoding identifier.
 */
package com.syrorio.b2b.ee.edi.rt.converter;

import com.syrorio.b2b.ee.edi.rt.GNVEDIException;

public interface IGNVEDIEncoding
{

	public String bytes2string( byte[] sourceBytes )
        throws GNVEDIException;

    public byte[] string2bytes( String source, String encoding_id )
        throws GNVEDIException;

}
