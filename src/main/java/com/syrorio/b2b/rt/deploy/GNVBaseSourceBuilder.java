package com.syrorio.b2b.rt.deploy;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVStringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public abstract class GNVBaseSourceBuilder implements IGNVSourceBuilder {

	private Hashtable mTemplates = null;
	private String mOutputPath = null;
	private String mJarFilename = null;
	
	/**
	 * gets templates
	 * 
	 * @return Hashtable
	 */
	public Hashtable getTemplates() {
		return mTemplates;
	}

	/**
	 * sets templates
	 * 
	 * @param templates @see java.util.Hashtable
	 */
	public void setTemplates(Hashtable templates) {
		mTemplates = templates;
	}

	/**
	 * sets the class variable for where the source will reside
	 * 
	 * @param newPath String
	 */
	public void setOutputPath(String newPath) {
		mOutputPath = newPath;
	}
	
	/**
	 * gets the output path for where the source will reside
	 * 
	 * @return String
	 */
	public String getOutputPath() {
		return mOutputPath;
	}

	/**
	 * sets the name of the jar file
	 * 
	 * @param jarFilename String
	 */
	public void setJarFilename(String jarFilename)
	{
		mJarFilename = jarFilename;	
	}
	
	/**
	 * gets the jar filename
	 * 
	 * @return String
	 */
	public String getJarFilename()
	{
		return mJarFilename;
	}
	
	/**
	 * builds something...
	 * 
	 * @param wsdlUrl String
	 * @param jndiName String
	 * @param evaluatedParms @see java.util.Hashtable
	 */
	public abstract void build(String wsdlUrl, String jndiName, Hashtable evaluatedParms) throws GNVException;
	
	/**
	 * <code>IGNVSourceBuilder</code> implementations return the batch contents after the
	 * template has been processed.
	 * 	 
	 * @return String
	 */
	public abstract String getBatchContents() throws GNVException;
	
	/**
	 * replaces the occurence of each marker in the template source with its 
	 * corresponding parameter value.
	 * 
	 * @param template @see com.syrorio.b2b.rt.deploy.GNVDeployTemplate
	 * @return String
	 */
	protected String resolveMarkers(GNVDeployTemplate template)
	{
		Enumeration params = null;
		StringBuffer src = new StringBuffer();

		if (template != null) {
			src.append(template.getSource());
			params = template.listParams();
			GNVDeployParameter p = null;
			String tVal = null;

			// Markers are replaced in hashtable order, so if one parameter's value contains
			// another parameter's marker, the result depends on that order.
			while (params.hasMoreElements()) {
				p = (GNVDeployParameter) params.nextElement();
				// A null value removes the marker instead of leaving it in the source.
				tVal = (p.getValue() != null ? p.getValue() : "");

				src =
					GNVStringUtil.replaceText(src, p.getMarker(), tVal);
			}
		}
		return src.toString();
	}
		
	/**
	 * outputs the processed template source to the specified file.
	 * 
	 * @param source String
	 * @param fileName String
	 * @param overWrite boolean
	 */
	protected void outputSource(String source, String fileName, boolean overWrite)
		throws GNVException
	{
		// Throws NullPointerException if no output path has been set.
		String fullPath = getOutputPath();
		
		// Adds the platform separator only when it is missing, so "out" and "out/" both give
		// "out/Name.java".
		if (!fullPath.endsWith(System.getProperty("file.separator"))) {
			fullPath += System.getProperty("file.separator");
		}
		fullPath += fileName;
	
		File f = new File(fullPath);

		if (f.exists() && !overWrite) {
			throw new GNVException("rt005801", new Object[] {fullPath});
		}
		
		FileOutputStream fo = null;
		try {
			fo = new FileOutputStream(f);
			// Writes with the platform default charset, so non-ASCII template text may encode
			// differently across machines.
			fo.write(source.getBytes());
		} catch (java.io.IOException ioEx) {
			throw new GNVException("rt005802", new Object [] {fullPath, ioEx.getMessage()}, ioEx);
		} finally {
			// A failure on close is ignored so that it cannot hide an exception already thrown
			// from the write.
			try {
				if (fo != null)
					fo.close();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * processes the markers then outputs the source.
	 * 
	 * @param fileParamName String the parameter representing the "file name" to be used
	 * @param ext String the file extension to use
	 */
	protected void createSourceFiles(String fileParamName, String ext)
		throws GNVException
	{
		// Templates must have been set first; each one is written to its own file.
		Enumeration templates = getTemplates().elements();
		GNVDeployTemplate template = null;
		String src = null;
		String fileName = null;

		while (templates.hasMoreElements()) {
			template = (GNVDeployTemplate) templates.nextElement();
			src = resolveMarkers(template);
			
			// If the template lacks the named parameter, the name becomes "null" plus the
			// extension.
			fileName = template.getParamValue(fileParamName) + ext;
			try {
				// Always overwrites, so rebuilding replaces files left by the previous run.
				outputSource(src, fileName, true);
			} catch (GNVException gnvEx) {
				// Wraps the first failure and stops, so later templates are not written.
				throw new GNVException("rt005803", new Object[] {gnvEx.getMessage()}, gnvEx);
			}
		}
	}
}
