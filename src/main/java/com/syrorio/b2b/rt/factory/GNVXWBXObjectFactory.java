/*
 * Abstract base for editor-backed resources whose type name, repository path and file extension
 * all come from the subclass's getEditorExtension(). It creates GNVXWBResource objects and builds
 * their store locations through the store driver. When a resource is deleted or renamed and is not
 * XML-based, it deletes or renames the matching external file through the driver. A rename also
 * rewrites the file-name part of the resource's saved path.
 */
package com.syrorio.b2b.rt.factory;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVLicenseException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import com.syrorio.b2b.rt.xwb.GNVXWBResource;

import org.w3c.dom.Element;

public abstract class GNVXWBXObjectFactory extends GNVCoreXObjectFactory implements
IGNVInstallableXObjectFactory {

	/**
	 * Called from the constructor before subclass fields are initialised, so it must not depend on
	 * instance state.
	 */
	protected abstract String getEditorExtension();	
	
	public GNVXWBXObjectFactory() {
		// The type name is passed as null here and set on the next line from the subclass
		// extension.
		super(null);
		setXObjectTypeName(getEditorExtension());

		setXObjectCategoryName(IGNVInstallableXObjectFactory.RESOURCE);
		String pPath[] = { getEditorExtension() };
		setXObjectPath(pPath);
	}

	public GNVXObject createXObject(GNVXObjectFactory pFactory)
			throws GNVException {
		String lType = getEditorExtension();
		return new GNVXWBResource(pFactory, lType);
	}

	public GNVXObject createXObject(GNVXObjectFactory pFactory, Element pID)
			throws GNVException {
		String lType = getEditorExtension();
		return new GNVXWBResource(pFactory, lType, pID);
	}

	public abstract boolean isResourceXMLBased();
	
	protected GNVResourceBundle getBundle() {
		return null;
	}

	public String validateLicense(String pKey) throws GNVLicenseException {
		// NO LICENSE NEEDED FOR XML RESOURCE!
		return "";
	}

	/**
	 * For example, aName "orders" gives the file name "orders.<ext>", with <ext> taken from
	 * getEditorExtension(). The driver then places that name under aResourcePath.
	 */
	public String getPathForXObject(String aResourcePath, String aName) {
		return getXObjectFactory()
				.getXObjectStoreDriver()
				.buildXObjectLocation(aResourcePath,
						aName + "." + getEditorExtension(), true);
	}

	public void objectDeletedNotification(String aResTypeName, String aName)
			throws GNVException {
		// Only non-XML-based resources get their external file deleted.
		if (isResourceXMLBased()) {
			return;
		}
		String sResPath = null;
		try {
			// If loading the object throws, the driver's default path is used instead. If it
			// returns null without throwing, sResPath stays null and rt008801 is raised.
			GNVXWBResource lResource = (GNVXWBResource) getXObjectFactory()
					.createXObjectByName(aResTypeName, aName);
			if (lResource != null) {
				sResPath = lResource.getAbsoluteResourcePath();
			}
		} catch (GNVException e) {
			sResPath = getXObjectFactory().getDefaultResourcePath(aResTypeName,
					aName);
		}
		if (sResPath == null) {
			throw new GNVException("rt008801");
		}
		getXObjectFactory().getXObjectStoreDriver().deleteExtObject(sResPath);
	}

	public void objectRenamedNotification(String aResTypeName, String aOldName,
			String aName) throws GNVException {
		if (isResourceXMLBased()) {
			return;
		}

		String sResPath = null; // external file path
		String pLocation = null;
		IGNVXObjectStoreDriver pDriver = getXObjectFactory()
				.getXObjectStoreDriver();

			// Unlike the delete path, a failure to load the object is not caught here and
			// propagates to the caller.
			GNVXWBResource lResource = (GNVXWBResource) getXObjectFactory()
					.createXObjectByName(aResTypeName, aOldName);

			try {
				pLocation = lResource.getAbsoluteResourcePath();
			} catch (GNVException e) {
				pLocation = getXObjectFactory().getDefaultResourcePath(
						aResTypeName, aOldName);
			}

			// now recreate the file name with the new name and rename the
			// external file to the same filename
			StringBuffer pNewLocation = new StringBuffer();

			// For example, with separator "/" and extension separator ".", renaming
			// "/r/orders.ext" to "sales" gives "/r/sales.ext".
			int pInd = pLocation.lastIndexOf(pDriver.getSeparator());
			// A location with no separator gives no directory to rebuild from, so rt008802 is
			// raised.
			if (pInd < 0) {
				throw new GNVException("rt008802");
			}
			pNewLocation.append(pLocation.substring(0, pInd + 1)).append(aName)
					.append(pDriver.getExtSeparator()).append(
							getEditorExtension());
			sResPath = pLocation;

			if (sResPath == null) {
				throw new GNVException("rt008803");
			}
			// The external file is renamed before the saved path is updated.
			pDriver.renameExtObject(sResPath, pNewLocation.toString());

			// next adjust it's document paths...
			String sXObjectResPath = lResource.getResourcePath();
			
			String lNewVersion = null;
			// Only the first occurrence of the old name after the last separator (the file name)
			// is replaced. If the old name does not occur, the path and the saved XML stay unchanged.
			int lOldNameIndex = sXObjectResPath.indexOf(aOldName, sXObjectResPath.lastIndexOf(pDriver.getSeparator()) + 1);
			if (lOldNameIndex > -1) {
				lNewVersion = sXObjectResPath.substring(0, lOldNameIndex) + aName
						+ sXObjectResPath.substring(lOldNameIndex + aOldName.length(),
								sXObjectResPath.length());
			}
			if (lNewVersion != null) {
				lResource.setResourcePath(lNewVersion);
				// Runs after the external rename, so if saving fails the file already carries the
				// new name.
				lResource.saveToXMLFile();
			}

		
	}
}
