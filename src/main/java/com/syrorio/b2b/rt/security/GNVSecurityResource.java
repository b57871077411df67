/*
 * Holds the XML-signature settings of a resource: certificate, private key and key password. They
 * are kept as strings in a Hashtable keyed by the public constants. readFromDOM fills the table
 * from the CERTIFICATE, PRIVATE_KEY and PRIVATE_KEY_PASSWORD children of an XML_SIGNATURE element,
 * after the base class has read its own part. writeToDOM writes the same three children back from
 * the table under the element produced by the base class. The getters return the stored strings,
 * or null for a key that was never set.
 */
package com.syrorio.b2b.rt.security;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVResourceBase;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;

import java.util.Hashtable;

import org.w3c.dom.Element;

public class  GNVSecurityResource  extends  GNVResourceBase {
	/**
	 * Reported by getMinorVersionNumber.
	 */
	private static final int CURRENT_SecurityResource_VERSION_NUMBER=1;
	private boolean mbImportedSecurityFile = false;

	/**
	 * Maps the key constants below to string values. It can be replaced wholesale through
	 * setXMLSignatureInfoHashtable.
	 */
	Hashtable mXMLSignatureInfo = new Hashtable(5);

	public static final String CERTIFICATE_FILENAME = "certificate file path";
	public static final String CERTIFICATE_TEXT = "certificate text";
	public static final String PRIVATE_KEY_FILENAME = "private key file path";
	public static final String PRIVATE_KEY_DATA = "private key data";
	public static final String PRIVATE_KEY_PWD = "private key pwd";
	public static final String IS_EXPRESSION = "is Expr PWD field";

	public static final String ENCRYPT_TYPE= "ENC";

	public GNVSecurityResource(GNVXObjectFactory inXObjFactory,String inFullPathAndFilename) {
		this(inXObjFactory,inFullPathAndFilename,GNVXObjectFactory.UNTITLED);
	} 

	public GNVSecurityResource(GNVXObjectFactory inXObjFactory,String inFullPathAndFilename,String inName) {
		super(inXObjFactory,inFullPathAndFilename);
	}


	public IGNVXObjectStoreDriver getXObjectStoreDriver() {
		return getGNVXObjectFactory().getXObjectStoreDriver();
	}

	/**
	 * Each missing child element leaves its keys untouched, so values already in the table
	 * survive.
	 */
	public  Element readFromDOM(Element  inElement) {
		Element securityResource = super.readFromDOM(inElement);
		Element xmlSignatureElement = GNVBase.getSubElement(securityResource, "XML_SIGNATURE");

		if (xmlSignatureElement!=null) {
			Element pkPwdElement;
			//read certificate
			Element certificateElement = GNVBase.getSubElement(xmlSignatureElement, "CERTIFICATE");

			if (certificateElement != null) {
				// DOM getAttribute returns "" for an absent attribute, so a missing filename is
				// stored as "".
				setXMLSignatureInfo(CERTIFICATE_FILENAME,certificateElement.getAttribute("filename"));
				setXMLSignatureInfo(CERTIFICATE_TEXT, GNVBase.getElementString(certificateElement));
			}

			//read key stuff
			Element pkElement = GNVBase.getSubElement(xmlSignatureElement, "PRIVATE_KEY");
			if (pkElement != null) {
				setXMLSignatureInfo(PRIVATE_KEY_FILENAME, pkElement.getAttribute("filename"));
				setXMLSignatureInfo(PRIVATE_KEY_DATA, GNVBase.getElementString(pkElement));
			}

			//read private key password
			pkPwdElement = GNVBase.getSubElement(xmlSignatureElement, "PRIVATE_KEY_PASSWORD");
			if (pkPwdElement != null) {
				setXMLSignatureInfo(PRIVATE_KEY_PWD, GNVBase.getElementString(pkPwdElement));
				// The is_expression attribute is stored as given, "" when absent.
				setXMLSignatureInfo(IS_EXPRESSION, pkPwdElement.getAttribute("is_expression"));
			}

		}

		return inElement;
	}

	/**
	 * An XML_SIGNATURE element that the base class already wrote is reused; otherwise one is
	 * created. The three children are written on every call, even when the table is empty.
	 */
	public  Element writeToDOM(Element  inParentElement  ){

		//	get main dom stuff
		Element thisSubElement = super.writeToDOM(inParentElement);
		Element element_XmlSignature = null;
		Element element_PrivateKey = null;
		Element element_Certificate = null;
		Element element_Password = null;

		//get main xmlSignature tag
		element_XmlSignature = GNVBase.getSubElement(thisSubElement, "XML_SIGNATURE");
		if(element_XmlSignature==null){
			element_XmlSignature = GNVBase.createSubElement(thisSubElement, "XML_SIGNATURE");
		}

		//create <certificate>
		element_Certificate = GNVBase.createCDataSection(element_XmlSignature, "CERTIFICATE",getXMLSignatureInfo(CERTIFICATE_TEXT));
		String certFileName = getXMLSignatureInfo(CERTIFICATE_FILENAME);
		// A filename that was never set is written as "" rather than null.
		element_Certificate.setAttribute("filename",certFileName == null ? "" :certFileName);
		// Each of the three children is tagged with attribute ENC set to "2".
		element_Certificate.setAttribute(ENCRYPT_TYPE, "2");

		//create <private key>
		element_PrivateKey= GNVBase.createCDataSection(element_XmlSignature, "PRIVATE_KEY", getXMLSignatureInfo(PRIVATE_KEY_DATA));
		String pkFileName = getXMLSignatureInfo(PRIVATE_KEY_FILENAME);
		element_PrivateKey.setAttribute("filename",pkFileName == null ? "" :pkFileName);
		element_PrivateKey.setAttribute(ENCRYPT_TYPE, "2");

		//create <private key password>
		Element element_pwd = GNVBase.createSubElement(element_XmlSignature, "PRIVATE_KEY_PASSWORD",getXMLSignatureInfo(PRIVATE_KEY_PWD));
		// This value is passed as read from the table, with no "" default as for the filenames.
		element_pwd.setAttribute("is_expression", getXMLSignatureInfo(IS_EXPRESSION));
		element_pwd.setAttribute(ENCRYPT_TYPE, "2");

		return thisSubElement;
	}

	/**
	* Searching is not supported; always returns false.
	*/
	public boolean search(String inTextToFind,boolean inbIgnoreCase) {
		return false;
	}

	protected int getMinorVersionNumber(){
		return CURRENT_SecurityResource_VERSION_NUMBER;
	}

	/**
	 * Hashtable.get returns null for an unset key.
	 */
	private String getXMLSignatureInfo(String inKey){
		return (String)mXMLSignatureInfo.get(inKey);
	}

	private void setXMLSignatureInfo(String inKey ,String inVal){
		// The table can be null after setXMLSignatureInfoHashtable(null), so it is recreated
		// before use.
		if(mXMLSignatureInfo == null) {
			mXMLSignatureInfo = new Hashtable(5);
		}
		// Hashtable throws NullPointerException on null values, so null is stored as "".
		inVal = inVal==null ? "" :inVal;
		mXMLSignatureInfo.put(inKey,inVal);
	}

	/**
	 * Returns the live table, not a copy, so changes through it affect what writeToDOM writes.
	 */
	public Hashtable getXMLSignatureInfoHashtable() {
		return mXMLSignatureInfo;
	}

	public void setXMLSignatureInfoHashtable(Hashtable h) {
		mXMLSignatureInfo = h;
	}

	public String getCertificate() {
		return getXMLSignatureInfo(CERTIFICATE_TEXT);
	}

	public String getPrivateKey() {
		return getXMLSignatureInfo(PRIVATE_KEY_DATA);
	}

	public String getPrivateKeyPassword() {
		return getXMLSignatureInfo(PRIVATE_KEY_PWD);
	}

}
