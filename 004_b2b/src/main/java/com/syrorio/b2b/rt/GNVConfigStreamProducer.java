/*
 * Resolves a parser input stream: the source's byte stream if present, otherwise the system id
 * opened as a URL, with only a FileNotFoundException leading to the id's last path segment.
 */
package com.syrorio.b2b.rt;

import org.xml.sax.InputSource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

class GNVConfigStreamProducer extends GNVSystemStreamProducer
{
	public GNVConfigStreamProducer()
	{
		super(null);
	}

	public InputStream getInputStream(InputSource aSource, String asSystemId) throws Exception
	{
		InputStream lInput = null;

		try
		{
			lInput = aSource.getByteStream();
			if (lInput == null)
			{				
				// check for a URL
				
				URL url = new URL(asSystemId);					
				lInput = url.openStream();
				
			}
		}
		catch (FileNotFoundException ex)
		{
			// For "a/b/cfg.xml" this gives "cfg.xml", tried in the working directory, then on the
			// system class path, which may yield null.
			String lsFileName = asSystemId.substring(asSystemId.lastIndexOf("/") + 1, asSystemId.length());

			try
			{
				lInput = new FileInputStream(lsFileName);
			}
			catch (IOException ioex)
			{				
				lInput = ClassLoader.getSystemResourceAsStream(lsFileName);
			}
		}
		
		return lInput;
	}
}
