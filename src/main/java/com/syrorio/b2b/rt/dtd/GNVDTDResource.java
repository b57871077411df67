/*
 * Models a DTD resource that adds a DTD type, a template, a public id and an apply flag to the
 * base resource. readFromDOM and writeToDOM carry the id as a PUBLICID element with an APPLY
 * attribute; readFromDOM also takes RESOURCE_PATH as the external file name, which getDTDPath uses
 * to build and cache the full path. saveImportedXMLFile stores a DTD found beside an imported file
 * before the base import runs. The static helpers take the store path and applied public id
 * straight from an element, with no instance needed.
 */
package com.syrorio.b2b.rt.dtd;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import com.syrorio.b2b.rt.factory.GNVDTDXObjectFactory;
import com.syrorio.b2b.rt.xwb.GNVXWBResource;
import com.syrorio.b2b.xs.util.ServerUtils;

import java.io.File;
import java.io.FileInputStream;

import org.w3c.dom.Element;

public class GNVDTDResource extends GNVXWBResource
{
	/**
	 * Returned by getMinorVersionNumber as this type's minor version.
	 */
	private final static int CURRENT_DTD_VERSION_NUMBER = 1;

	private String msDTDTemplate = null;

	/**
	 * Set from the constructor's classtype; saveImportedXMLFile uses it as the extension of the
	 * source DTD it looks for.
	 */
	private String msDTDType = null;

	private String msPublicID = null;

	/**
	 * True only when the stored APPLY attribute reads exactly "true"; written back as "true" or
	 * "false".
	 */
	private boolean mbApplyPID = false;

	public static final String PUBLICID = "PUBLICID";

	public static final String APPLY = "APPLY";

	public GNVDTDResource(GNVXObjectFactory gnvOF,String classtype)
	{
		super(gnvOF,classtype);
		msDTDType = classtype;
	}
	/**
	 * Base construction runs first, then the element's data replaces the defaults.
	 */
	public GNVDTDResource(GNVXObjectFactory gnvOF,String classtype,Element element)
	{
		this(gnvOF,classtype);
		readFromDOM(element);
	}
	
	/**
	 * The DTD file, named after the resource such as "orders.dtd", is written before the XML; if
	 * saveFile throws, the trace is printed, false is returned and the XML is not saved.
	 */
	public boolean saveToXMLFile()
	{
		//first save the DTD file then save the DTD xml
        String path = (new StringBuffer().append(getName())
		                    .append(".")
		                    .append("dtd")).toString();
		try 
		{
		    saveFile(path);
		} 
		catch (Exception e) 
		{
		    e.printStackTrace();
		    return false;
		}				                    
		
		return super.saveToXMLFile();
	}
	
	public String getDTDTemplate()
	{
		return msDTDTemplate;
	}

	public void setDTDTemplate(String str)
	{
		msDTDTemplate = str;
	}

	public String getPublicID()
	{
		return msPublicID;
	}
	public void setPublicID(String srPublicID)
	{
		msPublicID = srPublicID;
	}

	public boolean isApplyPublicID()
	{
		return mbApplyPID;
	}

	public void setApplyPublicID(boolean bApply)
	{
		mbApplyPID = bApply;
	}

	public Element readFromDOM(Element element)
	{
		Element topElement = super.readFromDOM(element);
		String srPublicID = null;
		String srApply = null;

		String srFname = GNVBase.getSubElementString(topElement,"RESOURCE_PATH");
		setExternalFileName(srFname);

		Element pidelement = GNVBase.getSubElement(topElement,PUBLICID);
		if(pidelement != null)
		{
			srPublicID = GNVBase.getElementString(pidelement);
			srApply = GNVBase.getElementAttribute(pidelement,APPLY);
		}
		// A missing PUBLICID element leaves both values null, which become "", so the id is empty
		// and apply is false; "TRUE" or "yes" also give false, since only an exact "true" matches.
		if(srPublicID == null)
			srPublicID = "";
		if(srApply == null)
			srApply = "";
		boolean flag = srApply.equals("true");
		setPublicID(srPublicID);
		setApplyPublicID(flag);

		return topElement;
	}

	public Element writeToDOM(Element element)
	{

		Element topElement = super.writeToDOM(element);

		Element pidelement = null;
		String applyFlag = (isApplyPublicID() ? "true" : "false");
		// A null public id is written as empty text, matching what readFromDOM yields when the
		// element is missing.
		pidelement = GNVBase.createSubElement(topElement,PUBLICID,(getPublicID() == null) ? ""
				: getPublicID());
		pidelement.setAttribute(APPLY,applyFlag);


		return element;
	}

	public void refresh() throws GNVException
	{
		//do empty implementation 
	}


	public void execute()
	{
		//do empty implementation
	}

	protected int getMinorVersionNumber()
	{
		return CURRENT_DTD_VERSION_NUMBER;
	}

   
	public String getDTDPath() throws GNVException
	{
	    // The path is computed once and cached in msFullPath, so later changes to the external
	    // file name do not alter it.
	    if(msFullPath == null)
	    {
	       String srPath = ((GNVDTDXObjectFactory)getGNVXObjectFactory()
	               							.getXObjectFactoryByType(getTypeName()))
							                .getDefaultResourcePath(getTypeName(),getName());	
	       String srExternalFileName = getExternalFileName();
	       if((srExternalFileName != null) && (srExternalFileName.trim().length() > 0))
	       {	           
	           //get the last index of the Separator Character
	           int index = srPath.lastIndexOf(File.separatorChar);
	           // Keeps the default directory and swaps in the external name: default
	           // "dtd/src/orders.dtd" with external "po.dtd" gives "dtd/src/po.dtd". A default
	           // with no separator is used as is and the external name is dropped.
	           if(index > -1)
	           {
	               //replace the file name part of the default path
	               msFullPath = (new StringBuffer()
	               					.append(srPath.substring(0,index + 1))
	               					.append(srExternalFileName)).toString();
	           }
	           else
	           {
	               //path without any delimiter
	               msFullPath = srPath;
	           }	           
	       }
	       else
	       {
	           msFullPath = srPath;
	       }
	    }
	    
	    return msFullPath;	    
	}
	
	public boolean saveImportedXMLFile(String srPathName)
	{
	    boolean success = false;
	    String srParent = "";

		setResourcePath(new StringBuffer()
							.append(getName())
							.append(".")
							.append(getTypeName())
							.toString());
			    
	    File file = new File(srPathName);
	    srParent = new StringBuffer().append(File.separator).append("src").append(File.separator).toString();
		// The source DTD sits in a "src" folder beside the imported file, with the extension
		// replaced by the DTD type: "/imp/orders.xml" with type "dtd" gives "/imp/src/orders.dtd".
		// The file name must contain a dot, or substring throws outside the try.
		File current = new File(file.getParentFile(),(new StringBuffer().append(srParent)
																		 .append(file.getName().substring(0, file.getName().lastIndexOf(".")))
																		 .append(".")
																		 .append(msDTDType)).toString());
		if(current.exists())
		{

			//copy it to the dtd directory in gemxml
		    try 
		    {
		    	File dfFile = new File(getAbsoluteResourcePath());
		    	if(!dfFile.getParentFile().exists())
		    	{
		    		dfFile.getParentFile().mkdirs();
		    	}
		    	// Any stored file is removed first, then the source is copied to a temporary file
		    	// whose stream goes to the store driver at the absolute resource path; any
		    	// exception leaves success false.
		    	dfFile.delete();
		    	File sFile = File.createTempFile("temp","dtd");		        
		        ServerUtils.copyFile(current,sFile);
		        FileInputStream fis = new FileInputStream(sFile.getAbsolutePath());
		        getGNVXObjectFactory().getXObjectStoreDriver().putExtStreamObject(getAbsoluteResourcePath(),fis);
				sFile.delete();
				
		        success = true;
		    }
		    catch (Exception e) 
		    {
		    	success = false;
		    }
		}
		
		// The base import runs only after the DTD was stored, and its result is ANDed in, so a
		// missing source DTD makes the whole import return false.
		if(success)
		{
		    success &= super.saveImportedXMLFile(srPathName);
		}
	    
		return success;
	}
	
	public static String[] getDTDResourceInfo(Element ele,IGNVXObjectStoreDriver driver)
	{
		// Index 0 holds the store path and index 1 the public id, which stays "" unless APPLY is
		// exactly "true".
		String[] info = {"",""};
		String name = GNVBase.getSubElementString(ele,"RESOURCE_PATH");
		String ext = null;
		String applyPublicID = null;
		Element pidelement= GNVBase.getSubElement(ele,PUBLICID);
		if(pidelement != null)
		{
			String srPublicID = GNVBase.getElementString(pidelement);
			applyPublicID = GNVBase.getElementAttribute(pidelement,APPLY);							
					
			boolean flag = "true".equals(applyPublicID);
			if(flag)
			{
				info[1]=srPublicID;					
			}				
		}
		// Joins the initial context, "dtd", "src" and RESOURCE_PATH with the driver's separator:
		// "/store" with "/" and "po.dtd" gives "/store/dtd/src/po.dtd".
		String sep = driver.getSeparator();
		StringBuffer strBuf = new StringBuffer(driver.getInitialContext());
		strBuf.append(sep);
		strBuf.append("dtd");
		strBuf.append(sep);
		strBuf.append("src");
		strBuf.append(sep);
		strBuf.append(name);
				
		info[0]=strBuf.toString();
		return info;
	}
	
	/**
	 * Returns the file path of the DTD resource. In offline mode null is returned
	 * when the resource has no applied public id.
	 * @param rsrcEle the resource element
	 * @param xod the object store driver
	 * @param entityId the public id to match
	 * @param bOfflineMode whether offline mode is used
	 * @return the DTD file path, or null
	 */
	public static String getDTDResourcePath(Element rsrcEle,IGNVXObjectStoreDriver xod,String entityId,boolean bOfflineMode)
	{
		String[] info = getDTDResourceInfo(rsrcEle,xod);
		if(bOfflineMode)
		{
			if(GNVStringUtil.isEmpty(info[1]))
			{
				return null;
			}
			else
			{
				if (entityId.equals(info[1]))
				{
					return info[0];
				}
				else
				{
					return info[0];
				}
			}
		}
		else
		{
			return info[0];
		}
	}
}
