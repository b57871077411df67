package com.syrorio.b2b.rt.factory;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVImageResource;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.xwb.GNVXWBResource;

import java.io.File;

import org.w3c.dom.Element;

/**
 * Image resources point at an external, non-XML file, so renaming the object must also rename that
 * file.
 */
public class GNVImageXObjectFactory
	extends GNVXWBXObjectFactory
	implements IGNVInstallableXObjectFactory
{
	public GNVImageXObjectFactory ()
	{
		super();
		mbExcludeInSuiteInstall = true;
	}

	protected String getEditorExtension()
	{
		return "image";
	}
	
	public boolean isResourceXMLBased()
	{
		return false;
	}

	public GNVXObject createXObject(GNVXObjectFactory serverFactory) throws GNVException
	{	
		return new GNVImageResource(serverFactory, this.getEditorExtension());
	}

	public GNVXObject createXObject(GNVXObjectFactory serverFactory, Element element) throws GNVException
	{
		return new GNVImageResource(serverFactory, this.getEditorExtension(), element);
	}

	
    public void objectRenamedNotification(
        String xObjectPath,
        String oldName,
        String newName)
        throws GNVException
    {
		// Images are not xml based the resource may be a dir path or a URL and the actual image file 
		// should be updated
		if (!isResourceXMLBased())
		{
            GNVXWBResource img = null;
			//need to get the image filename from the image resource object
			getXObjectFactory().getXObjectStoreDriver ();
            // The object is looked up under its old name, so this must run before any rename of
            // the stored entry.
            img = (GNVXWBResource)getXObjectFactory().createXObjectByName(xObjectPath,oldName);
            
			String relativePath = null;
			try
			{
				relativePath = img.getAbsoluteResourcePath();
			}
			catch (GNVException e)
			{
				// Falls back to the default resource path when the object cannot resolve its
				// absolute path.
				relativePath = getXObjectFactory().getDefaultResourcePath(xObjectPath,oldName);
			}
			
			File oldF = new File (relativePath);
			File theNewF = new File (oldF.getParentFile(), newName);
			// An existing file with the new name is deleted first, so renameTo does not fail on it
			// and that file is lost.
			if (theNewF.exists())
			{
				theNewF.delete();
			}
			if (!oldF.renameTo (theNewF))
			{
				throw new GNVException ("dtImageXObjectFactory001");		
			}
			// Only the file name changes; the file stays in its old directory.
			img.setResourcePath (newName);//the dir is the same only change the name of the image
			img.saveToXMLFile();
		}
	}
    
	public boolean hasExternalFile()
	{
		return true;
	}
}
