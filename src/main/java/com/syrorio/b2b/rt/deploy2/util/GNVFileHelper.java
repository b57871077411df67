/*
 * Copies bytes into files from a class-loader resource, from another file or between any two
 * streams, and reads a deployment prefix from ".spf" XML descriptors in a directory. Both
 * file-copy methods open their streams and pass them to copyFile, which reads to the end and
 * closes both. Each failure is raised as a GNVException with its own code.
 */
package com.syrorio.b2b.rt.deploy2.util;

import com.syrorio.b2b.rt.GNVException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class GNVFileHelper
{

	public static void copyFileFromClasspath(ClassLoader ptLdr,String srFile,File toFile) throws GNVException
	{
		// A null stream means the loader found no such resource; that is reported as rt010602 and
		// the target file is never opened.
		InputStream instream = ptLdr.getResourceAsStream(srFile);
		if(instream != null)
		{
			try
			{
				GNVFileHelper.copyFile(instream,new FileOutputStream(toFile));
			}
			catch(Exception e)
			{
				throw new GNVException("rt010601",e);
			}
		}
		else
		{
			throw new GNVException("rt010602");
		}
	}
	public static void copyFileFromFile(File fromFile,File toFile) throws GNVException
	{
		try
		{
			// A missing source or a target that cannot be opened raises FileNotFoundException here
			// (rt010603); errors while copying come from copyFile as rt010604.
			GNVFileHelper.copyFile(new FileInputStream(fromFile),new FileOutputStream(toFile));
		}
		catch(FileNotFoundException e)
		{
			throw new GNVException("rt010603",e);
		}
	}

	public static void copyFile(InputStream instream,OutputStream outstream) throws GNVException
	{
		try
		{
			// Each pass reads up to 8024 bytes and writes only the count returned; the loop ends
			// when read returns 0 or -1.
			byte[] barray = new byte[8024];
			int iReadBytes = 0;
			while((iReadBytes = instream.read(barray)) > 0)
			{
				outstream.write(barray,0,iReadBytes);
			}
			// Both streams are closed after a full copy, so callers must not reuse them.
			instream.close();
			outstream.close();
		}
		// this can be file read exception and file write exceptions
		catch(Exception e)
		{
			throw new GNVException("rt010604",e);
		}

	}
	
	public static String getComposerDeploymentContext(File toDir) throws GNVException
	{
		File[] farray = toDir.listFiles();
		for(int j=0;j<farray.length;j++)
		{
			if(farray[j].getName().endsWith(".spf"))
			{
				try
				{
					DOMParser parser = new DOMParser();
					// do not resolve external entities or DTDs
					parser.setFeature("http://xml.org/sax/features/external-general-entities",false);
					parser.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
					parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",false);
					parser.parse(new InputSource(new FileReader(farray[j])));
					Document spfDoc = parser.getDocument();
					// Returns the dest-prefix of the first file-entry whose basedir is "composer"
					// plus the platform separator, such as "composer/" on Unix; a parse error in
					// any descriptor stops the scan with rt010605, and null is returned when
					// nothing matches.
					NodeList nodes = spfDoc.getElementsByTagName("file-entry");
					for(int i=0;i<nodes.getLength();i++)
					{
						Element enode = (Element)nodes.item(i);
						if((new StringBuffer().append("composer")
						  		.append(File.separator)).toString().equals(enode.getAttribute("basedir")))
						{
							return enode.getAttribute("dest-prefix");
						}
					}
				}
				catch(Exception e)
				{
					throw new GNVException("rt010605",e);
				}
			}
		}		
		return null;
	}
}
