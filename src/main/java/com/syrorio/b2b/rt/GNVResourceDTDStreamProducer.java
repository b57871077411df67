package com.syrorio.b2b.rt;

import org.xml.sax.InputSource;

import java.io.InputStream;

/**
 * <code>GNVResourceDTDStreamProducer</code> extends the{@link GNVSystemStreamProducer}.
 * This class is responsible for both reading and writing the DTD's for an XML Resource.
 */
public class GNVResourceDTDStreamProducer extends GNVSystemStreamProducer {
	

	GNVXObjectFactory mFactory = null;

	/**
	 * Representing the parameters used for the GNVSystemStreamProducer class.
	 */
	public GNVResourceDTDStreamProducer(
		GNVXObjectFactory factory,
		IGNVXObjectStoreDriver aXObjectDriver) {
		super(aXObjectDriver);
		mFactory = factory;
	}

	/**
	 * Returns an input stream from the system id that can be parsed into DOM.
	 * Creates the system id value under the resource space of the store driver.
	 */
	public InputStream getInputStream(InputSource aEntity, String newSysId)
		throws Exception {
		InputStream is = null;

		try {
			is = super.openInputStream(aEntity, newSysId);

			// A stream the base producer can't open is turned into a runtime error carrying the
			// system id.
			if (is == null) {
				throw new GNVRuntimeException("rt000807", new Object[]{newSysId});
			}
			//ROOT LEVEL
			String xmlresource = "xml_resource";
			String xmlprefix = new StringBuffer()
				.append(mFactory.getXObjectStoreDriver().getInitialContext())
				.append(mFactory.getXObjectStoreDriver().getSeparator())
				.append(xmlresource)
				.append(mFactory.getXObjectStoreDriver().getSeparator())
				.toString();

			// A file already stored under <initial context><sep>xml_resource<sep> is read
			// directly. Anything else is copied into xml_resource so later reads find it locally.
			// The comparison ignores case.
			if (!newSysId.toLowerCase().endsWith(new StringBuffer()
				.append(xmlprefix.toLowerCase())
				.append(GNVXMLDocComponent.getFileNameWithoutPath(newSysId).toLowerCase())
				.toString())) {
				//If file is remote bring it in locally and write out.
				InputStream saveToDiskCopy;		

				saveToDiskCopy = GNVSystemStreamProducer.cloneInputStream(is);

				mFactory.getXObjectStoreDriver().putStreamObject(
					xmlresource,
					GNVXMLDocComponent.getFileNameWithoutPath(newSysId),
					saveToDiskCopy,
					true);
				//set is to new input stream
				saveToDiskCopy.reset();
				is = saveToDiskCopy;
			} else {
				//If file is local then just grab it in like previous was as resource.
				is.close();
				is = super.openInputStream(aEntity, newSysId);
			}
		}
		catch (Exception e) {
			System.err.print("\nFailed to Read/Write DTD ");
			throw (e);
		}
		return is;
	}
}
