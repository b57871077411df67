package com.syrorio.b2b.dt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Backs a project folder up into a zip file: every file below it, by its path relative to the
 * folder.
 */
public class GVProjectArchiver
{
	protected File mDir;
	protected File mZip;

	public GVProjectArchiver(File aDir, File aZip)
	{
		mDir = aDir;
		mZip = aZip;
	}

	public void buildArchive() throws GVException
	{
		try
		{
			ZipOutputStream lOut = new ZipOutputStream(new FileOutputStream(mZip));
			try
			{
				add(lOut, mDir, "");
			}
			finally
			{
				lOut.close();
			}
		}
		catch (IOException e)
		{
			throw new GVException("dt001933", new Object[] {mZip.getPath()}, e);
		}
	}

	private void add(ZipOutputStream aOut, File aDir, String asPrefix) throws IOException
	{
		File[] lFiles = aDir.listFiles();
		for (int i = 0; lFiles != null && i < lFiles.length; i++)
		{
			if (lFiles[i].equals(mZip.getAbsoluteFile()))
				continue;
			if (lFiles[i].isDirectory())
				add(aOut, lFiles[i], asPrefix + lFiles[i].getName() + "/");
			else
			{
				aOut.putNextEntry(new ZipEntry(asPrefix + lFiles[i].getName()));
				Files.copy(lFiles[i].toPath(), aOut);
				aOut.closeEntry();
			}
		}
	}
}
