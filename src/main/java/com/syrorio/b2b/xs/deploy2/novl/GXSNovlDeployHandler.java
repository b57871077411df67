/*
 * Deploys the staged archive by running an external command-line deploy tool against a server on
 * localhost, after the base class's own deploy steps. deploy reads the bin directory, database,
 * port and optional credentials from the info bean and builds either one command string (when the
 * os.name property contains NETWARE) or an argument array. Both forms run the process with the bin
 * directory as working directory and pass it to waitForDeployment. That method drains stdout to
 * mOut and stderr to a buffer on two threads, and fails with xs009601 on a nonzero exit code.
 * getDeploymentPlanFile separately extracts an appserver.xml entry from the archive into the
 * staging location.
 */
package com.syrorio.b2b.xs.deploy2.novl;

import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.factory.IGNVFrameworkFactory;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.xs.GXSBaseFactory;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.deploy2.GXSDeployHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class GXSNovlDeployHandler extends GXSDeployHandler
{
	public void deploy() throws GXSException
	{
		super.deploy();

		GXSNovlDeployInfoBean infoBean =
				(GXSNovlDeployInfoBean)getInfoBean();
		String msBinDir = infoBean.getBinDir();
		String msDatabase = infoBean.getDatabase();

		File earFile = new File(getStagingLocation() , getArchiveFileName());

		// Perform the actual deployment.
		if (System.getProperty("os.name").toUpperCase().indexOf("NETWARE") != -1)
		{
			// The single-string form is used here; every other platform gets the argument-array
			// form.
			performNetwareDeployment(msBinDir, msDatabase, earFile);
		}
		else
		{
			performDeployment(msBinDir, msDatabase, earFile);
		}
	}

	protected void performNetwareDeployment(String msBinDir ,
											String msDatabase,
											File earFile) throws GXSException
	{
		// getAbsolutePath resolves a relative archive name against the JVM's current directory,
		// not msBinDir, so the tool always receives an absolute path.
		File zipFile = new File(getArchiveFileName());
		Runtime runtime = Runtime.getRuntime();

		GXSNovlDeployInfoBean infoBean =
			(GXSNovlDeployInfoBean)getInfoBean();

		final int PORT_NUMBER = infoBean.getServerPortNumber();
		try
		{
			// Construct the deployment command line
			StringBuffer sb = new StringBuffer("SilverCmd");
			sb.append(" DeployEar");
			// The target is always localhost at the bean's port, e.g. port 80 gives
			// "localhost:80".
			sb.append(" localhost:" + Integer.toString(PORT_NUMBER));
			String data = msDatabase;
			sb.append(" " + data);
			sb.append(" " + zipFile.getAbsolutePath());

			// Construct the command parameters:
			sb.append(" -o" );
			String shownCmd = null;
			// Credentials are appended only when the user has content; -U and -P are joined to
			// their values with no space.
			if( GNVStringUtil.hasContent(infoBean.getSystem_user()) )
			{
				sb.append(" -U" ).append(infoBean.getSystem_user());
				String pswd = infoBean.getSystem_pswd();
				sb.append(" -P" );
				// The password is kept out of the logged command line.
				shownCmd = sb.toString() + "********";
				sb.append(pswd);
			}

			// Now launch the command
			mOut.println("Deployment Cmd: " + (shownCmd != null ? shownCmd : sb.toString()));
			mOut.flush();
			// exec(String) splits the command on whitespace, so the database name and archive path
			// must contain no spaces to stay single arguments.
			Process proc = runtime.exec(sb.toString(), null, new File(msBinDir));

			waitForDeployment(GXSBaseFactory.getFrameworkFactory(), proc);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any failure, including the nonzero-exit GXSException from waitForDeployment, is
			// rethrown as xs009601 with the cause attached.
			throw new GXSException("xs009601", e);
		}
	}

	protected void performDeployment(String msBinDir ,
									 String msDatabase,
									 File earFile) throws GXSException
	{
		File zipFile = new File(getArchiveFileName());

		IGNVFrameworkFactory factory =
			GXSBaseFactory.getFrameworkFactory();
		Runtime runtime = Runtime.getRuntime();

		GXSNovlDeployInfoBean infoBean =
				(GXSNovlDeployInfoBean)getInfoBean();

		final int PORT_NUMBER = infoBean.getServerPortNumber();
		try
		{
			// Construct the deployment arguments array
			ArrayList alArgs = new ArrayList(10);
			// The executable is given by its full path under msBinDir, and the process also runs
			// in msBinDir.
			alArgs.add(msBinDir + File.separator +"SilverCmd");

			alArgs.add("DeployEar");
			alArgs.add( "localhost:" + Integer.toString(PORT_NUMBER));
			String data = msDatabase;
			alArgs.add(data);
			alArgs.add(zipFile.getAbsolutePath());

			// Construct the command parameters:

			alArgs.add("-o");
			if( GNVStringUtil.hasContent(infoBean.getSystem_user()) )
			{
				alArgs.add("-U");
				alArgs.add(infoBean.getSystem_user());
				String pswd = infoBean.getSystem_pswd();
				alArgs.add("-P");
				// Unlike the string form, each flag and its value are separate array elements, so
				// values may contain spaces.
				alArgs.add(pswd);
			}

			String[] cmdArray = new String[alArgs.size()];
			cmdArray = (String[])alArgs.toArray(cmdArray);
			// Now launch the command
			mOut.flush();
			Process proc = runtime.exec(cmdArray, null, new File(msBinDir));

			waitForDeployment(factory, proc);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new GXSException("xs009601", e);
		}
	}

	/**
	 * Waits for the deployment command to end. The output from the command is separated into
	 * standard output and standard error.  Standard error is collected and printed only if
	 * the command fails; each stream is read on its own thread.
	 */
	private void waitForDeployment(IGNVFrameworkFactory factory, Process proc) throws Exception
	{
		// stderr is buffered in memory and shown only if the exit code is nonzero.
		StringWriter errOut = new StringWriter();
		Thread stdErrThread =
				factory.createThread(
					new GXSStreamReader(proc.getErrorStream(), errOut),
					"DeployHandler-StdErrorReader");
		Thread stdOutThread =
				factory.createThread(
					new GXSStreamReader(proc.getInputStream(), mOut),
					"DeployHandler-StdOutReader");
		// Both readers start before waitFor so the child process is not blocked writing to a full
		// output pipe.
		stdErrThread.start();
		stdOutThread.start();

		if (proc.waitFor() != 0)
		{
			mOut.print(errOut.toString());
			mOut.flush();
			throw new GXSException("xs009601");
		}
	}

	/**
	 * Copies a stream line by line to a writer until end of stream, ending each line with "\n" and
	 * flushing after each one; an IOException is printed and ends the thread.
	 */
	class GXSStreamReader implements Runnable
	{
		InputStream mInStream;
		Writer mOutWriter;

		public GXSStreamReader(InputStream inStream, Writer outWriter)
		{
			mInStream = inStream;
			mOutWriter = outWriter;
		}

		public void run()
		{
			try
			{
				InputStreamReader inReader = new InputStreamReader(mInStream);
				BufferedReader buffReader = new BufferedReader(inReader);
				String sLine = null;
				while ((sLine = buffReader.readLine()) != null)
				{
					mOutWriter.write(sLine + "\n");
					mOutWriter.flush();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}


	public File getDeploymentPlanFile() throws GXSException
	{
		// This path is returned even when no matching entry is found.
		File deployPlanFile = new File(getStagingLocation(), "appserver.xml");

		try
		{
			// An extract zip stream on the deployment file.
			ZipInputStream zin = new ZipInputStream(new FileInputStream(getArchiveFileName()));

			// Search for a deployment plan file
			for (ZipEntry zEntry = zin.getNextEntry();
				 zEntry != null;
				 zEntry = zin.getNextEntry())
			{
				GNVMsgDebug.printInfo(zEntry.getName());
				// The name must match exactly, so an entry such as "META-INF/appserver.xml" is not
				// picked up.
				if ("appserver.xml".equals(zEntry.getName()))
				{
					// File found so write to a staging location.
					FileOutputStream outStream =
						new FileOutputStream(deployPlanFile);
					byte[] buffer = new byte[4096];
					int len = -1;
					// read returns -1 at the end of the current entry, which ends the copy.
					while ((len = zin.read(buffer)) > 0)
					{
						outStream.write(buffer, 0, len);
					}
					outStream.close();
					// Only the first matching entry is extracted; later entries are not scanned.
					break;
				}
				zin.closeEntry(); // close the unproductive entry.
			}
			zin.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any I/O or zip failure is reported as xs009602.
			throw new GXSException("xs009602", e);
		}
		return deployPlanFile;
	}

}
