package com.syrorio.b2b.rt;

import FESI.jslib.JSGlobalObject;

import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <code>GNVResourceBase</code> is the base class that defines properties and
 * manages components that are resources.
 * <br>Resources are design objects that are represented as a path to an xx.xml file.
 * Use GNVExternalFileXObject for a resource if you need to manager an external
 * file of different type than xx.xml.
 */
public abstract class GNVResourceBase extends GNVXObject
{
    /**
     * A handle onto the visual action component that is edited by this
     * runtime object.
     */
    protected GNVActionComponent mActionComponent = null;

    /**
     * This is a relative path to the file that represents the object
     * within the driver.
     */
    protected String msObjectPath;
    /**
     * Cached absolute path. It is built once by getAbsoluteResourcePath and is not cleared when
     * setResourcePath changes msObjectPath.
     */
    protected String msFullPath;
    /**
     * Holds the RESOURCE_PATH value as it was read, still using '/', while msObjectPath has
     * platform separators.
     */
    private String msFileName;
    //Repository object member declarations
    public final static String RESOURCE_PATH = "RESOURCE_PATH";

    public GNVResourceBase(GNVXObjectFactory factory, String type)
    {
        this(factory, type, GNVXObjectFactory.UNTITLED);
    }

    public GNVResourceBase(GNVXObjectFactory factory, String type, String name)
    {
        super(factory,type, name);
    }

    /**
     * Reads this resource's data from the given repository element.
     * @param RepoEl The resource's repository element
     * @return The XRESOURCE sub element
     */
    protected Element readFromDOM(Element RepoEl)
    {
    	Element xres = super.readFromDOM(RepoEl);
        msFileName = GNVBase.getSubElementString(xres, RESOURCE_PATH);
        //Set path name to its platform specifications
        msObjectPath = msFileName;
        // Throws a NullPointerException if the element has no RESOURCE_PATH value.
        msObjectPath = msObjectPath.replace('/',File.separatorChar);
        // The XRESOURCE element is looked up again from RepoEl, so the value from super is used
        // only to read the path.
        return GNVBase.getSubElement(RepoEl, "XRESOURCE");
    }

    /**
     * Write this entity, child entity or resource object out to the dest element passed in.
     * @param dest The Node into which this object will be saved
     * @return The node representing this object
     */
    public Element writeToDOM(Element dest)
    {
    	//Write xobject informaton.
    	super.writeToDOM(dest);
    	
    	//Create XRESOURCE
    	Element xres = GNVBase.createSubElement(dest, "XRESOURCE");    	
    	//Check path name
		String fileName = msObjectPath;
		//Check for a blank value for msObjectPath and set it to a default
		if (fileName == null) {
			// set msObjectPath to the default path
			fileName = getGNVXObjectFactory().getDefaultRelativeResourcePath(getTypeName(), getName());
		}
    	GNVBase.createSubElement(xres,RESOURCE_PATH,fileName);
    	return xres;
    }

    /**
     * Called by the save as wizard to make all modifications necessary on
     * an imported xml pds file to be used by the designer.
     */
    public boolean saveImportedXMLFile(String newResourceDir)
    {
        return super.saveImportedXMLFile(newResourceDir);
    }

//
// get/set methods
//

    /**
     * This method is a callback method called by the object evaluator.
     * It provides access to properties and operations of the
     * component.
     */
    public JSGlobalObject getEvaluator() throws GNVException
    {
        JSGlobalObject evaluator = null;
        if(mActionComponent != null)
        {
        	
            // When an action component is attached, its evaluator is used and the project config
            // script setup is skipped.
            evaluator = mActionComponent.getEvaluator();
        }
        else
        {
        	//Get this XObjects code
        	evaluator = super.getEvaluator();       	
            //If on the RT client the project config doc must be added in...           
            GNVXObjectFactory parentFactory = this.getGNVXObjectFactory();
            // The project config document is hooked into the script only when the factory has one
            // loaded.
            if(parentFactory != null && parentFactory.getProjectConfigDoc() != null) {
                parentFactory.getProjectConfigDoc().setupScriptDocument(this);
            }
        }
        return evaluator;
    }

    public GNVActionComponent getComponent()
    {
        return mActionComponent;
    }

    public void setComponent(GNVActionComponent aComponent)
    {
        mActionComponent = aComponent;
    }

    /**
     * Gets the msObjectPath value.
     * @see #msObjectPath
     */
    public String getResourcePath()
    {
        return msObjectPath;
    }
 
    /**
     * Sets the msObjectPath value.
     * @param argResourcePath The new msObjectPath value.
     * @see #msObjectPath
     */
    public void setResourcePath(String argResourcePath)
    {
        msObjectPath = argResourcePath;
    }
 
    /**
     * Gets the full absolute path to the resource based on the msObjectPath attribute
     * @return        String
     */
    public String getAbsoluteResourcePath() throws GNVException
    {
        //If not set then build it
        if (msFullPath == null)
        {
            //Get the default path (what it would be without a custom one specified.
            String defaultPath = getGNVXObjectFactory().getDefaultResourcePath(getTypeName(), getName());
            //If there is a custom path specified then add it to the msObjectPath
            if (msObjectPath!=null && msObjectPath.trim().length()>0)
            {
                //Strip the default path for the end separator "/" or "\".
                int sep = defaultPath.lastIndexOf(getGNVXObjectFactory().getXObjectStoreDriver().getSeparator());
                //Add the custom path to the default path
                if (sep > -1)
                {
                    msFullPath = defaultPath.substring(0,sep+1) + msObjectPath;
                }
                else
                {
                    msFullPath = defaultPath;
                }
            }
            else
            {
                msFullPath = defaultPath;
            }
        }
        return msFullPath;
    }


    /**
     * Tries to parse an XML document from the resource, and returns the
     * resulting document.
     */
    protected Document getResourceAsDocument() throws GNVException
    {
        try
        {
        	String absPath = getAbsoluteResourcePath();
            // Only FileNotFoundException is translated. Other failures come from whatever parseXML
            // throws.
            return GNVXMLFactory.createParser(null).parseXML(new FileReader(absPath));
        }
        catch (FileNotFoundException topError)
        {
            // translate the error before re-throwing it
            throw new GNVException("rt008701",  topError);
        }
    }

    public boolean searchForResource(GNVSearchCriteria select)
    {
        boolean result = false;
        return result;
    }

    /**
     * If the resource object can be used by other resource objects then overriding
     * this method and adding the necessary util methods is all that is required.
     */
    public boolean isResourceUseAllowed(){return false;}

    public boolean saveCopyOfExternalFile(String targetName, String newFileName, byte [] inputFileData)
    {
        boolean result = true;
        ByteArrayInputStream inputStream = new ByteArrayInputStream(inputFileData);
        File f = new File(targetName);
        try
        {
            // targetName needs a parent directory, or getParentFile returns null and the method
            // returns false. newFileName is not used; the file name is built from the object's
            // name.
            String oldPath = f.getParentFile().getAbsolutePath();
            String fileName = "";
            if (needAddExtensionToExternalFile()){
            	// For example, the name "order" with the type "XSD" gives "order.XSD".
            	fileName = getName() + "." + getTypeName();
            }else{
            	fileName = getName();
            }
            String newFilePath = oldPath + getGNVXObjectFactory().getXObjectStoreDriver().getSeparator() + fileName;
            this.getGNVXObjectFactory().getXObjectStoreDriver().putExtStreamObject(newFilePath, inputStream);
        }
        catch(Exception e)
        {
            result = false;
        }
        return result;
    }

    /**
     * File name of the external file. This is to be overridden
     * by XObjects which represents external files.
     */
    public String getExternalFileName(){
		return msFileName;
	}
    
    /**
     * Sets the extrnal file name of the external file 
     * @param ename external file name
     */
    public void setExternalFileName(String ename){
		msFileName=ename;
	}
	
    /**
     * Method to get the path for this external file's default
     * directory. 
     * @return path on this runtime class to get it's default directory
     * @throws GNVException
     */
	public String getExternalPath() throws GNVException {
		// Backslash is the fallback when no store driver is set. For example, the type "XSD" with
		// "/" gives "XSD/src/".
		String separator="\\";
			if (getGNVXObjectFactory().getXObjectStoreDriver() != null) {
			separator = getGNVXObjectFactory().getXObjectStoreDriver()
					.getSeparator();
		}
		String path = getTypeName() + separator + "src" + separator;
		return path;
    }

    /**
     * By default the type name is added as an extension to external file names.
     * Subclasses may override this.
     */
    protected boolean needAddExtensionToExternalFile(){
    	return true;
    }

}
