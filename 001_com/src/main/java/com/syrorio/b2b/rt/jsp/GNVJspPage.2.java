package com.syrorio.b2b.rt.jsp;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.factory.GNVJspXObjectFactory;
import com.syrorio.b2b.rt.xwb.GNVXWBResource;
import com.syrorio.b2b.xs.util.ServerUtils;

import java.io.File;
import java.io.FileInputStream;

import org.w3c.dom.Element;

public class GNVJspPage extends GNVXWBResource {

	private static final int CURRENT_JSP_VERSION_NUMBER = 1;

	private String msJSPTemplate = null; // points to the jsp file name.

    private String msJSPType = null;

	/**
	 * GNVJspPage constructor comment.
	 * @param aXObjectFactory the factory for this object
	 * @param aNewName the type name of this resource, also used as the
	 * extension of its source file.
	 */
	public GNVJspPage(GNVXObjectFactory aXObjectFactory, String aNewName) {
		super(aXObjectFactory, aNewName);
        msJSPType = aNewName;
	}

	/**
	 * GNVJspPage constructor comment.
	 * @param aXObjectFactory the factory for this object.
	 * @param aNewName the type name of this resource, also used as the
	 * extension of its source file.
	 * @param aElement the element to read this object from
	 */
	public GNVJspPage(GNVXObjectFactory aXObjectFactory, String aNewName, Element aElement) {
		this(aXObjectFactory, aNewName);
		readFromDOM(aElement);
	}

	/**
	 * Method to handle the necessary steps to save an object to disk.
	 * Specifically, the .jsp file is written before the object itself.
	 *
	 * @return boolean
	 */
	public boolean saveToXMLFile() {
		String resFileName = getName() + "." + "jsp";
		try {
			saveFile(resFileName);
		} catch (Exception e) {
			// Ignore.
			e.printStackTrace();
		}
		return super.saveToXMLFile();
	}

	public String getJSPTemplate() {
		return msJSPTemplate;
	}

	/**
	 * Set the name (and path) of the template to be used
	 * at document generation time.
	 * @param aJspName java.lang.String
	 */
	public void setJSPTemplate(String aJspName) {
		msJSPTemplate = aJspName;
	}

	/**
	 * Read the XMLDocument and load the JSP documents that
	 * are specified.
	 */
	public Element readFromDOM(Element aElement) {
		// 1. Call GNVObject's readFromDOM to read the basic elements.
		Element el = super.readFromDOM(aElement);
		setExternalFileName(GNVBase.getSubElementString(el, "RESOURCE_PATH"));
		return el;
	}  //end of readFromDOM()

	/**
	 * Overides the refresh the method of the GNVXWBResource class. Does nothing.
	 */
	public void refresh() throws GNVException {
	}

	/**
	 * Used to execute a JSP object. Does nothing.
	 */
	public void execute() {
		return;
	}

	/**
	 * getMinorVersionNumber method comment.
	 */
	protected int getMinorVersionNumber() {
		return CURRENT_JSP_VERSION_NUMBER;
	}

	/**
	 * Overides the method of the GNVXWBResource class. Uses the GNVXObjectFactory to get
	 * the location of the file and appends the name of this JSP resource.
	 * @return java.lang.String
	 */
	public String getJspPath() throws GNVException {
		// If the full path to the resource has not been resolved yet.
		if(msFullPath == null){
			// Root information
			GNVXObjectFactory theFactory = getGNVXObjectFactory();
			GNVJspXObjectFactory theJspFactory = (GNVJspXObjectFactory)theFactory.getXObjectFactoryByType(getTypeName());
			String theRootPath = theJspFactory.getDefaultResourcePath(getTypeName(), getName());

			// Get the external file name, if any.
			String theExternalPath = getExternalFileName();

			// If there is special information, add it.
			if(theExternalPath != null && theExternalPath.trim().length() > 0){

				// Find the last slash.
				int theIndex = theRootPath.lastIndexOf(File.separatorChar);

				// If there is a slash, replace the file name after it.
				if(theIndex > -1){
					msFullPath = theRootPath.substring(0, theIndex + 1) + theExternalPath;
				}
				else {
					msFullPath = theRootPath;
				}
			}
			// There was no additional information.
			else {
				 msFullPath = theRootPath;
			}
		}
		return msFullPath;
	}

	/**
	 * This method will set the resource path and compute the absolute path to which to save the
	 * resource file. It then copies the matching file from the ./src directory next to the
	 * imported file into the store.
	 * @param aRemoteInputFileName java.lang.String
	 */
	public boolean saveImportedXMLFile(String aRemoteInputFileName) {
        boolean bResult = false;
		setResourcePath(getName() + "." + getTypeName());

        File theFile = new File (aRemoteInputFileName);
        File theSrcFile = new File(theFile.getParentFile(), "/src/" + theFile.getName().substring(0,theFile.getName().lastIndexOf(".")) + "." + msJSPType);
        if (theSrcFile.exists()) {
			try {
				// first delete the file if it exists
				File f = new File(getAbsoluteResourcePath());
				if (! f.getParentFile().exists()) {
					f.getParentFile().mkdirs();
				}
				f.delete();
				
				File tmpFile = File.createTempFile("temp", "jsp");
				ServerUtils.copyFile(theSrcFile, tmpFile);

				FileInputStream fis = new FileInputStream(tmpFile.getAbsolutePath());

				getGNVXObjectFactory().getXObjectStoreDriver().putExtStreamObject(getAbsoluteResourcePath(), fis);
				
				tmpFile.delete();
				bResult = true;
			}  catch (Exception e) {
				bResult = false;
			}
        }
        if (bResult) {
			bResult = super.saveImportedXMLFile(aRemoteInputFileName);
		}
        return bResult;
	}
}
