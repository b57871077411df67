package com.syrorio.b2b.xs.deploy.wl;

import com.syrorio.b2b.xs.GXSException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.util.StringTokenizer;

/**
* This class is used to write Weblogic-specific property values
* to the Weblogic properties file. The Weblogic properties file
* contains a section of properties that is generated and used
* by Composer Enterprise.
*/
public class GXSWLPropertyFileAccessor 
{

    private static final String whiteSpaceChars =" \t\r\n\f";
    // Characters that separate a property key from its value
    private static final String keyValueSeparators = "=: \t\r\n\f";

	// Barriers that mark the Composer Enterprise registration section in the properties file
	private static final String ssSectionStart = 
		"# Composer Enterprise generated section. Do not edit this section.";
	private static final String ssSectionEnd = "# End of Composer Enterprise generated section.";
	
	/** Weblogic properties file */
	private File mPropertyFile = null;

	/**
	* Constructor. Auto-detect the name of the Weblogic home directory.
	*/
	public GXSWLPropertyFileAccessor()
		throws GXSException
		{
		String lsWeblogicHome = System.getProperty("weblogic.system.home");
		
		if (lsWeblogicHome==null)
			lsWeblogicHome = System.getProperty("weblogic.home");

		setPropertyFilePath(lsWeblogicHome);
		}
	
	/**
	* Constructor. Specify the name of the Weblogic home directory.
	* @param asWeblogicHome Weblogic home directory.
	*/
	public GXSWLPropertyFileAccessor(String asWeblogicHome)
		throws GXSException
		{
		setPropertyFilePath(asWeblogicHome);
		}
	

	/**
	* Set the name of the Weblogic properties file and
	* ensure that it exists.
	* @param asWeblogicHome The path to the Weblogic home directory.
	*/
	private void setPropertyFilePath(String asWeblogicHome) 
		throws GXSException
		{
		if (asWeblogicHome==null) throw new GXSException("xs001901");
		mPropertyFile = new File(asWeblogicHome,"weblogic.properties");
		if (!mPropertyFile.exists()) throw new GXSException("xs001902");
		if (!mPropertyFile.canRead()) throw new GXSException("xs001903");
		if (!mPropertyFile.canWrite()) throw new GXSException("xs001904");
		}

	/**
	* Add or alter the specified set of Weblogic properties in the 
	* Weblogic properties file. New properties are persisted if they
	* do not exist and existing properties are overwritten if they do exist.
	* @param aKey The set of properties keys.
	* @param aValue The set of corresponding values.
	* @exception GXSException If a problem occurrs accessing the properties.
	*/
	public void setProperties(String[] aKey, String[] aValue) throws GXSException
		{
		BufferedReader lReader = null;
		PrintWriter lWriter = null;
		
        try
        	{
        	// Get a reader to the current property file
        	lReader = getPropertyReader();
        	
    		// Construct a writer that will generate the altered properties file
    		lWriter = new PrintWriter(new FileWriter(mPropertyFile));

        	// Echo the current Weblogic properties to the new file up to the Composer Enterprise section (exclusive)
        	String lsLine = null;
        	while ((lsLine=lReader.readLine())!=null && lsLine.equals(ssSectionStart)==false)
        		lWriter.println(lsLine);

        	// If there was no existing Composer Enterprise section, write one.
        	if (lsLine==null)
        		{
        		lWriter.println();
        		lWriter.println("#######################################################################");
        		}
        		
        	// Construct the Composer Enterprise section
      	   	lWriter.println(ssSectionStart);
        	
        	// Echo the current Composer Enterprise properties to the new file up to the end of section (exclusive). 
        	// However echo only those properties that are not one of the incoming ones. The incoming properties
        	// will overwrite any pre-existing ones. Empty lines and comments are dropped.
        	if (lsLine!=null)
        		{
	        	while ((lsLine=lReader.readLine())!=null && lsLine.equals(ssSectionEnd)==false)
    	    		{
        	    	if (lsLine.length()==0 || lsLine.charAt(0)=='#' || lsLine.charAt(0)=='!')
            	    	continue;
        	    	
					while (continueLine(lsLine))
						{
						String lsNextLine = lReader.readLine();
						
						// The current line is the last in the file but still lists itself
						// as being a continuation line. This behaviour is consistent with 
						// Properties.
						if (lsNextLine==null)
							lsNextLine = new String("");
						
						// Trim the leading whitespace from the next line
						int liStartIndex = 0;	// Index of first non-whitespace character of the line 
						for ( ; liStartIndex < lsNextLine.length(); liStartIndex++)
							{
							char lcCurrent = lsNextLine.charAt(liStartIndex);
							if (whiteSpaceChars.indexOf(lcCurrent) == -1)
								break;
							}

						// Remove the trailing backslash and join the current line to the next
						lsLine = new String(lsLine.substring(0,lsLine.length()-1)+lsNextLine.substring(liStartIndex,lsNextLine.length()));
						}
						    	    							
					int len = lsLine.length();
					int liKeyStart;
					for (liKeyStart=0; liKeyStart<len; liKeyStart++)
						{
						if (whiteSpaceChars.indexOf(lsLine.charAt(liKeyStart)) == -1)
							break;
						}
					
					// Parse out the key of the existing property
					int liSeparatorIndex;
					for (liSeparatorIndex=liKeyStart; liSeparatorIndex<len; liSeparatorIndex++)
						{
						char currentChar = lsLine.charAt(liSeparatorIndex);
						if (currentChar == '\\')
							liSeparatorIndex++;
						else if (keyValueSeparators.indexOf(currentChar) != -1)
							break;
						}
					String lsKey = lsLine.substring(liKeyStart,liSeparatorIndex);
						
					int i;
					for (i=0; i<aKey.length && lsKey.equals(aKey[i])==false; i++);
					if (i<aKey.length) 
						continue;

        	    	lWriter.println(lsLine);
        			}
				}
        		

        			
    		// Write the new Composer Enterprise property values
    		for (int i=0; i<aKey.length; i++)
    			{
    			if (aValue[i].equals(""))
    				continue;
    			lWriter.print(aKey[i]);
    			lWriter.print("=");
    			lWriter.println(aValue[i]);
    			}

    		// Write the section terminator
    		lWriter.println(ssSectionEnd);
    		
    		// Echo the Weblogic properties that lie beyond the Composer Enterprise section to the new file. 
    		while ((lsLine=lReader.readLine())!=null)
        		lWriter.println(lsLine);
    
			}
			
		catch (Exception ex)
			{
			// Wrap the underlying exception
			throw new GXSException("xs001905",ex);
			}
			
		finally
			{
			if (lWriter!=null) lWriter.close();
			if (lReader!=null) 
				{
				try { lReader.close(); }
				catch (IOException ex) {}
				}	
			}
		}

		/**
		* Register or re-register the EJB with the weblogic.ejb.deploy
		* property.
		* @param asJarName Name of the ejb to register.
		*/
		public void deployEjb(String asJarName)
			throws GXSException
			{
			BufferedReader lReader = null;
			PrintWriter lWriter = null;
			
	        try
	        	{
	        	// Get a reader to the current property file
				lReader = getPropertyReader();
				
				// Construct a writer that will generate the altered properties file
				lWriter = new PrintWriter(new FileWriter(mPropertyFile));
	
				// Echo the current Weblogic properties to the new file up to the weblogic.ejb.deploy property (exclusive)
				String lsLine = null;
				while ((lsLine=lReader.readLine())!=null && lsLine.startsWith("weblogic.ejb.deploy")==false)
					lWriter.println(lsLine);
	
				// Look for an existing deploy EJB property
	        	if (lsLine!=null)
	        		{
					// Get the existing ejb list as a delimited string
					StringBuffer lBuf = new StringBuffer(lsLine);
					while (lsLine.endsWith("\\"))
						{
						lBuf.deleteCharAt(lBuf.length()-1);
						lsLine = lReader.readLine();
						lBuf.append(lsLine);
						}
					StringTokenizer lTokenizer = 
						new StringTokenizer(lBuf.substring("weblogic.ejb.deploy=".length()),",");
	
					// Locate the name of the ejb that is being registered/deployed
					int pos = asJarName.lastIndexOf("/")+"DeployedEJB-v".length()+1;
					String lsPrefix = asJarName.substring(0,pos);
					String lsPostfix = asJarName.substring(asJarName.indexOf("-",pos));
					
					// Echo the other existing ejb's into this property, except for the 
					// one being registered which is where it will be added anyway
					lWriter.print("weblogic.ejb.deploy=");
					boolean lbFirstEjb = true;
					while (lTokenizer.hasMoreTokens())
						{
						String lsToken = lTokenizer.nextToken().trim();
						if (lsToken.startsWith(lsPrefix) && lsToken.endsWith(lsPostfix))
							continue;
							
						if (lbFirstEjb)
							{
							lWriter.println("\\");
							lbFirstEjb = false;
							}
						else lWriter.println(",\\");	
						lWriter.print("\t"+lsToken);
						}
					
					// Add the EJB being registered to the list of deployed EJB's
					if (lbFirstEjb)
						lWriter.println("\\");
					else lWriter.println(",\\");
					lWriter.println("\t"+asJarName);
	
					while ((lsLine=lReader.readLine())!=null)
						lWriter.println(lsLine);
					}
					
					
		        // There is no pre-existing weblogic.ejb.deploy property. Just
		        // append one to the end
				else lWriter.println("weblogic.ejb.deploy="+asJarName);
	    		}
	    		
			catch (Exception ex)
				{
				// Wrap the underlying exception
				throw new GXSException("xs001905",ex);
				}
				
			finally
				{
				if (lWriter!=null) lWriter.close();
				if (lReader!=null) 
					{
					try { lReader.close(); }
					catch (IOException ex) {}
					}	
				}
			}

	/** 
	* Removes the previous generated Composer Enterprise section.
	* @exception GXSException If a problem occurrs accessing the properties.
	*/
	public void unregisterServices() throws GXSException
		{
		BufferedReader lReader = null;
		PrintWriter lWriter = null;
		
        try
        	{
        	// Get a reader to the current property file
        	lReader = getPropertyReader();
        	
    		// Construct a writer that will generate the altered properties file
    		lWriter = new PrintWriter(new FileWriter(mPropertyFile));

        	// Echo the current Weblogic properties to the new file up to the Composer Enterprise section (exclusive)
        	String lsLine = null;
        	while ((lsLine=lReader.readLine())!=null && lsLine.equals(ssSectionStart)==false)
        		lWriter.println(lsLine);

			// Ignore the section
        	while ((lsLine=lReader.readLine())!=null && lsLine.equals(ssSectionEnd)==false);

    		// Echo the Weblogic properties that lie beyond the Composer Enterprise section to the new file. 
    		while ((lsLine=lReader.readLine())!=null)
        		lWriter.println(lsLine);

			}
			
		catch (Exception ex)
			{
			// Wrap the underlying exception
			throw new GXSException("xs001905",ex);
			}
			
		finally
			{
			if (lWriter!=null) lWriter.close();
			if (lReader!=null) 
				{
				try { lReader.close(); }
				catch (IOException ex) {}
				}	
			}
		}

	/** 
	* Removes a previously generated xCommerce section.
	* @exception GXSException If a problem occurrs accessing the properties.
	*/
	public void unregisterXCommerceServices() throws GXSException
		{
		String lsSectionStart = "# xCommerce generated section. Do not edit this section.";
		String lsSectionEnd = "# End of xCommerce generated section.";
		BufferedReader lReader = null;
		PrintWriter lWriter = null;
		
        try
        	{
        	// Get a reader to the current property file
        	lReader = getPropertyReader();
        	
    		// Construct a writer that will generate the altered properties file
    		lWriter = new PrintWriter(new FileWriter(mPropertyFile));

        	// Echo the current Weblogic properties to the new file up to the xCommerce section (exclusive)
        	String lsLine = null;
        	while ((lsLine=lReader.readLine())!=null && lsLine.equals(lsSectionStart)==false)
        		lWriter.println(lsLine);

			// Ignore the section
        	while ((lsLine=lReader.readLine())!=null && lsLine.equals(lsSectionEnd)==false);

    		// Echo the Weblogic properties that lie beyond the xCommerce section to the new file. 
    		while ((lsLine=lReader.readLine())!=null)
        		lWriter.println(lsLine);

			}
			
		catch (Exception ex)
			{
			// Wrap the underlying exception
			throw new GXSException("xs001905",ex);
			}
			
		finally
			{
			if (lWriter!=null) lWriter.close();
			if (lReader!=null) 
				{
				try { lReader.close(); }
				catch (IOException ex) {}
				}	
			}
		}

	/**
	 * Render true if the given line is a continuation line. 
	 * Definition from the {@link java.util.Properties} class:
	 * A line continues if the line is not an empty line and
	 * if there are an odd number of backslashes at the end of the line.
	 * 
	 * @param line A line from the properties file
	 * @see	java.util.Properties
	 */
	private boolean continueLine(String line)
		{
		int slashCount = 0;
	    int index = line.length() - 1;
	    while((index >= 0) && (line.charAt(index--) == '\\'))
			slashCount++;
		return (slashCount % 2 == 1);
		}

	/**
	* Returns a reader to the Weblogic properties file.
	* @exception Exception If a problem occurrs opening the input file.
	*/
	private BufferedReader getPropertyReader() throws Exception
		{
		Reader lReader = null;
		
		try
			{
			// Read the whole Weblogic properties file into memory
			char[] lcCharBuf = new char[8192];
			int liCharNum = 0;
			StringBuffer lFileBuffer = new StringBuffer(8192);
			lReader = new FileReader(mPropertyFile);
			while ((liCharNum=lReader.read(lcCharBuf))!=-1)
				lFileBuffer.append(lcCharBuf,0,liCharNum);
			return (new BufferedReader(new StringReader(lFileBuffer.toString())));
			}
			
		finally
			{
			if (lReader!=null) lReader.close();
			}			
		}
}
