package com.syrorio.b2b.rt;

import FESI.Data.ESObject;
import FESI.Data.ESWrapper;
import FESI.Exceptions.EcmaScriptException;
import FESI.jslib.JSGlobalObject;

import org.mozilla.javascript.Context;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.adapters.VectorArray;
import com.objectspace.jgl.algorithms.Sorting;
import com.syrorio.b2b.rt.properties.IGNVXMLDocProperties;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * GNVComponent: Captures common properties and behaviors of all executable components; Abstract class
 */
public abstract class GNVComponent extends GNVXObject implements IGNVXMLDocProperties {
	// Layout preference settings
	public static String LAYOUT_NOT_SET = "NOT_SET";

	/**
	 * Manages every document of this component by name. It is created in the constructor, so it is
	 * never null for the life of the object.
	 */
	protected GNVXMLDocManager mDocuments = null;
	/**
	 * The document counts are kept apart from the documents held in mDocuments. The count setters
	 * never add or remove documents.
	 */
	protected int miInputDocCount = 0;
	protected int miOutputDocCount = 0;
	protected int miXMLDocCount = 0;
	protected boolean mbOutputXMLStructureChanged = false;
	protected String msXMLDocPanelLayout = GNVComponent.LAYOUT_NOT_SET;
	protected String msActionModelPanelLayout = GNVComponent.LAYOUT_NOT_SET;
	protected String msComponentPanelLayout = GNVComponent.LAYOUT_NOT_SET;

	protected Vector mvXMLDocDisplay = new Vector(); // names of the documents shown for this component

	protected int miInputHdrDocCount = 0;
	protected int miOutputHdrDocCount = 0;

	/**
	 * Set once the project config document has been set up for scripting. finishExecute and
	 * resetJSContext clear it, so the next context request sets it up again.
	 */
	private boolean mbDocumentsAdded = false;

	protected int miTempDocCount = 0;
	protected int miFaultDocCount = 0;

	protected Hashtable mExports = new Hashtable(); // list of values to be exported to runtime environment
	/**
	 * Any change to mExports clears this flag, so the next getJSContext or getEvaluator call
	 * publishes the exports again.
	 */
	protected boolean mbExportsPublished = false; // indicates if exports have been made available to javascript engine

	private String msWsdlName = null;

	/**
	 * Reads a component's document definitions from its DOM element. Template components stop
	 * right after the base fields are read.
	 */
	HashSet mDocNamesSet = new HashSet();

	// ----------------------------------------------------------------------------
	// GNVComponent(): Constructor
	// ----------------------------------------------------------------------------
	public GNVComponent(GNVXObjectFactory xobjFactory, String sName) {
		super(xobjFactory, sName);
		mDocuments = new GNVXMLDocManager(this);
	}

	// ----------------------------------------------------------------------------
	// readFromDOM(): Reads the input DOM structure and sets the vars accordingly
	// ----------------------------------------------------------------------------
	protected Element readFromDOM(Element elem) {
		String sIdentifierName;
		int i = 0;

		// read base
		Element xobjElement = super.readFromDOM(elem);
		// Template components have no document sections, so nothing below applies to them.
		if (isTemplateComponent()) {
			return elem;
		}

		//XMLFILEINFO
		NodeList xoutputNodes = xobjElement.getElementsByTagName("XOUTPUT");
		int xoutputCnt = xoutputNodes.getLength();
		// The count is set before the loop because the setters below look documents up by index.
		setOutputDocCount(xoutputCnt);
		if (xoutputCnt > 0) {
			for (i = 0; i < xoutputCnt; i++) {
				Element docElem = (Element) xoutputNodes.item(i);
				sIdentifierName = null;
				Attr docNameAttr = docElem.getAttributeNode("IDENTIFIER");
				if (docNameAttr != null) {
					if (docNameAttr.getValue() != null) {
						sIdentifierName = docNameAttr.getValue();
					}
				}
				// A missing or empty IDENTIFIER falls back to a positional name. For example,
				// index 0 gives "Output" and index 2 gives "Output2".
				if (sIdentifierName == null || sIdentifierName.equals("")) {
					sIdentifierName = "Output" + ((i == 0) ? "" : Integer.toString(i));
				}
				// The document is created under its identifier before the per-index setters run,
				// so those setters resolve to this document.
				findOrCreateDocument(sIdentifierName, true, 2);
				setOutputDocName(i, sIdentifierName);
				setOutputCategoryName(i, getSubElementString(docElem, "XMLCATEGORY"));
				setOutputXMLReposName(i, getSubElementString(docElem, "XMLDOCNAME"));
				setOutputXMLFile(i, addPath(getOutputCategory(i), getSubElementString(docElem, "DEFAULT_SAMPLE")));

			}
		}

		NodeList xinputNodes = xobjElement.getElementsByTagName("XINPUT");
		int xinputCnt = xinputNodes.getLength();
		setInputDocCount(xinputCnt);
		if (xinputCnt > 0) {
			for (i = 0; i < xinputCnt; i++) {
				Element docElem = (Element) xinputNodes.item(i);
				sIdentifierName = null;
				Attr docNameAttr = docElem.getAttributeNode("IDENTIFIER");
				if (docNameAttr != null) {
					if (docNameAttr.getValue() != null) {
						sIdentifierName = docNameAttr.getValue();
					}
				}
				if (sIdentifierName == null || sIdentifierName.equals("")) {
					sIdentifierName = "Input" + ((i == 0) ? "" : Integer.toString(i));
				}
				findOrCreateDocument(sIdentifierName, true, 1);
				setInputDocName(i, sIdentifierName);
				setInputCategoryName(i, getSubElementString(docElem, "XMLCATEGORY"));
				setInputXMLReposName(i, getSubElementString(docElem, "XMLDOCNAME"));
				setInputXMLFile(i, addPath(getInputCategory(i), getSubElementString(docElem, "DEFAULT_SAMPLE")));

			}
		}

		NodeList xtempNodes = xobjElement.getElementsByTagName("XTEMP");
		int xtempCnt = xtempNodes.getLength();
		if (xtempCnt > 0) {
			for (i = 0; i < xtempCnt; i++) {
				Element docElem = (Element) xtempNodes.item(i);
				String templateName = getSubElementString(docElem, "XMLCATEGORY");
				// Temp entries with no category are skipped entirely. Only entries that have a
				// category create a document.
				if (templateName == null || templateName.equals("")) {
					continue;
				}
				sIdentifierName = "";
				Attr docNameAttr = docElem.getAttributeNode("IDENTIFIER");
				if (docNameAttr != null) {
					if (docNameAttr.getValue() != null) {
						sIdentifierName = docNameAttr.getValue();
					}
				}
				if (sIdentifierName == null || sIdentifierName.equals("")) {
					// Default temp names follow the element position, so "Temp", "Temp1" and so
					// on, counting skipped entries too.
					sIdentifierName = "Temp" + ((i > 0) ? Integer.toString(i) : "");
				}
				findOrCreateTempDocument(sIdentifierName, true);
				setTempCategoryName(i, getSubElementString(docElem, "XMLCATEGORY"));
				setTempXMLReposName(i, getSubElementString(docElem, "XMLDOCNAME"));
				setTempXMLFile(i, addPath(getTempCategory(i), getSubElementString((Element) xtempNodes.item(i),
						"DEFAULT_SAMPLE")));

			}
		}

		NodeList xfaultNodes = xobjElement.getElementsByTagName("XFAULT");
		int xfaultCnt = xfaultNodes.getLength();
		if (xfaultCnt > 0) {
			for (i = 0; i < xfaultCnt; i++) {
				Element docElem = (Element) xfaultNodes.item(i);
				String strCategory = getSubElementString(docElem, "XMLCATEGORY");
				// Fault entries with no category are skipped, in the same way as temp entries.
				if (strCategory == null || strCategory.equals("")) {
					continue;
				}
				sIdentifierName = "";
				Attr docNameAttr = docElem.getAttributeNode("IDENTIFIER");
				if (docNameAttr != null) {
					if (docNameAttr.getValue() != null) {
						sIdentifierName = docNameAttr.getValue();
					}
				}
				if (sIdentifierName == null || sIdentifierName.equals("")) {
					sIdentifierName = "Fault" + ((i > 0) ? Integer.toString(i) : "");
				}
				findOrCreateFaultDocument(sIdentifierName, true);
				setFaultCategoryName(i, getSubElementString(docElem, "XMLCATEGORY"));
				setFaultXMLReposName(i, getSubElementString(docElem, "XMLDOCNAME"));
				setFaultXMLFile(i, addPath(getFaultCategory(i), getSubElementString(
						(Element) xfaultNodes.item(i), "DEFAULT_SAMPLE")));
			}
		}

		// All components should define a fault document doc entry
		// For those that have no predefined fault document, create one and set the
		// filename to "{System}/imports/fault.xml"
		if (isFaultDocumentsAllowed()) {
			// bForceCreate is false, so this only looks up an existing document and never creates
			// one.
			GNVXMLDocument doc = findOrCreateFaultDocument("_SystemFault", false);
			if (doc == null) {
				doc = new GNVXMLDocument(getGNVXObjectFactory(), "_SystemFault", "{System}", "{Fault}", "");
				// Usage 4 is the fault usage, the same value findOrCreateFaultDocument assigns.
				doc.setUsage(4);
				GNVXObjectFactory xobjFactory = getGNVXObjectFactory();
				String foldPath = xobjFactory.getXObjectPathByType("xmldoc");
				String locationPath = foldPath + getDirectorySeparator() + "{System}" + getDirectorySeparator()
						+ "imports";
				doc.setXMLDataFile(xobjFactory.getXObjectStoreDriver().buildXObjectLocation(locationPath, "fault.xml",
						true));
				Vector v = new Vector(1);
				v.add(doc);
				setFaultXMLDocument(v.elements());
			}
		}
		xinputNodes = xobjElement.getElementsByTagName("XINPUTHDR");
		xinputCnt = xinputNodes.getLength();
		setInputHdrDocCount(xinputCnt);
		if (xinputCnt > 0) {
			for (i = 0; i < xinputCnt; i++) {
				Element docElem = (Element) xinputNodes.item(i);
				sIdentifierName = null;
				Attr docNameAttr = docElem.getAttributeNode("IDENTIFIER");
				if (docNameAttr != null) {
					if (docNameAttr.getValue() != null) {
						sIdentifierName = docNameAttr.getValue();
					}
				}
				// Header inputs use the same "Input" fallback names as plain inputs. If a document
				// with that name already exists, findOrCreateDocument returns it and does not
				// create a usage-5 document.
				if (sIdentifierName == null || sIdentifierName.equals("")) {
					sIdentifierName = "Input" + ((i == 0) ? "" : Integer.toString(i));
				}
				findOrCreateDocument(sIdentifierName, true, 5);
				setInputHdrDocName(i, sIdentifierName);
				setInputHdrCategoryName(i, getSubElementString(docElem, "XMLCATEGORY"));
				setInputHdrXMLReposName(i, getSubElementString(docElem, "XMLDOCNAME"));
				setInputHdrXMLFile(i, addPath(getInputHdrCategory(i), getSubElementString(docElem, "DEFAULT_SAMPLE")));
			}
		}

		xoutputNodes = xobjElement.getElementsByTagName("XOUTPUTHDR");
		xoutputCnt = xoutputNodes.getLength();
		setOutputHdrDocCount(xoutputCnt);
		if (xoutputCnt > 0) {
			for (i = 0; i < xoutputCnt; i++) {
				Element docElem = (Element) xoutputNodes.item(i);
				sIdentifierName = null;
				Attr docNameAttr = docElem.getAttributeNode("IDENTIFIER");
				if (docNameAttr != null) {
					if (docNameAttr.getValue() != null) {
						sIdentifierName = docNameAttr.getValue();
					}
				}
				if (sIdentifierName == null || sIdentifierName.equals("")) {
					sIdentifierName = "Output" + ((i == 0) ? "" : Integer.toString(i));
				}
				findOrCreateDocument(sIdentifierName, true, 6);
				setOutputHdrDocName(i, sIdentifierName);
				setOutputHdrCategoryName(i, getSubElementString(docElem, "XMLCATEGORY"));
				setOutputHdrXMLReposName(i, getSubElementString(docElem, "XMLDOCNAME"));
				setOutputHdrXMLFile(i, addPath(getOutputHdrCategory(i), getSubElementString(docElem, "DEFAULT_SAMPLE")));

			}
		}

		// Missing WSDL text is read as an empty string, not null.
		setWSDLName(getSubElementString(xobjElement, "WSDL", ""));

		return elem;
	}

	/**
	 * Writes the document definitions back under XMLFILEINFO, in this order: outputs, inputs,
	 * temps, faults, output headers, input headers. readFromDOM looks elements up by tag, so the
	 * order between groups does not affect reading.
	 */
	public Element writeToDOM(Element parentElem) {
		super.writeToDOM(parentElem);

		if (isTemplateComponent()) {
			return parentElem;
		}

		Element docInfo = createSubElement(parentElem, "XMLFILEINFO");

		int i;
		for (i = 0; i < getOutputDocCount(); i++) {
			Element docElem = createSubElement(docInfo, "XOUTPUT");
			docElem.setAttribute("IDENTIFIER", getOutputDocument(i).getName());

			createSubElement(docElem, "XMLCATEGORY", getOutputCategory(i));
			createSubElement(docElem, "XMLDOCNAME", getOutputXMLReposName(i));
			createSubElement(docElem, "DEFAULT_SAMPLE", getSampleFileName(
					"Output", getOutputCategory(i), getOutputXMLReposName(
							i), getOutputXMLFile(i)));
		}

		for (i = 0; i < getInputDocCount(); i++) {
			Element docElem = createSubElement(docInfo, "XINPUT");
			docElem.setAttribute("IDENTIFIER", getInputDocument(i).getName());

			createSubElement(docElem, "XMLCATEGORY", getInputCategory(i));
			createSubElement(docElem, "XMLDOCNAME", getInputXMLReposName(i));
			createSubElement(docElem, "DEFAULT_SAMPLE", getSampleFileName(
					"Input", getInputCategory(i), getInputXMLReposName(
							i), getInputXMLFile(i)));

		}

		// A temp without a DOM still writes an empty XTEMP entry, so one XTEMP element is written
		// for every counted temp document.
		for (i = 0; i < getTempDocCount(); i++) {
			if (getTempDocument(i).getDocument() != null) {
				Element docElem = createSubElement(docInfo, "XTEMP");
				docElem.setAttribute("IDENTIFIER", getTempDocument(i).getName());

				createSubElement(docElem, "XMLCATEGORY", getTempCategory(i));
				createSubElement(docElem, "XMLDOCNAME", getTempXMLReposName(i));
				createSubElement(docElem, "DEFAULT_SAMPLE", getSampleFileName(
						"Temp", getTempCategory(i), getTempXMLReposName(
								i), getTempXMLFile(i)));
			} else {
				Element docElem = createSubElement(docInfo, "XTEMP");
				createSubElement(docElem, "XMLCATEGORY", null);
				createSubElement(docElem, "XMLDOCNAME", null);
				createSubElement(docElem, "DEFAULT_SAMPLE", null);
			}
		}

		for (i = 0; i < getFaultDocCount(); i++) {
			// "_SystemFault" is written out in full even without a DOM, so its definition survives
			// a save and reload.
			if (getFaultDocument(i) != null
				&& (getFaultDocument(i).getDocument() != null || (getFaultDocument(i).getDocument() == null && getFaultDocument(
						i).getName().equals("_SystemFault")))) {
				Element docElem = createSubElement(docInfo, "XFAULT");
				docElem.setAttribute("IDENTIFIER", getFaultDocument(i).getName());

				createSubElement(docElem, "XMLCATEGORY", getFaultCategory(i));
				createSubElement(docElem, "XMLDOCNAME", getFaultXMLReposName(i));
				createSubElement(docElem, "DEFAULT_SAMPLE", getSampleFileName(
						"Fault", getFaultCategory(i), getFaultXMLReposName(
								i), getFaultXMLFile(i)));
			} else {
				Element docElem = createSubElement(docInfo, "XFAULT");
				createSubElement(docElem, "XMLCATEGORY", null);
				createSubElement(docElem, "XMLDOCNAME", null);
				createSubElement(docElem, "DEFAULT_SAMPLE", null);
			}
		}

		for (i = 0; i < getOutputHdrDocCount(); i++) {
			Element docElem = createSubElement(docInfo, "XOUTPUTHDR");
			docElem.setAttribute("IDENTIFIER", getOutputHdrDocument(i).getName());

			createSubElement(docElem, "XMLCATEGORY", getOutputHdrCategory(i));
			createSubElement(docElem, "XMLDOCNAME", getOutputHdrXMLReposName(i));
			// Header samples use the "Output"/"Input" prefix, so getSampleFileName falls back to
			// the matching default output or input sample.
			createSubElement(docElem, "DEFAULT_SAMPLE", getSampleFileName(
					"Output", getOutputHdrCategory(i), getOutputHdrXMLReposName(
							i), getOutputHdrXMLFile(i)));
		}

		for (i = 0; i < getInputHdrDocCount(); i++) {
			Element docElem = createSubElement(docInfo, "XINPUTHDR");
			docElem.setAttribute("IDENTIFIER", getInputHdrDocument(i).getName());

			createSubElement(docElem, "XMLCATEGORY", getInputHdrCategory(i));
			createSubElement(docElem, "XMLDOCNAME", getInputHdrXMLReposName(i));
			createSubElement(docElem, "DEFAULT_SAMPLE", getSampleFileName(
					"Input", getInputHdrCategory(i), getInputHdrXMLReposName(
							i), getInputHdrXMLFile(i)));

		}

		createSubElement(parentElem, "WSDL", getWSDLName());

		return parentElem;
	}

	/**
	 * strip out path part of default sample file name
	 * @param sFullName 
	 * @return the file name without its path, or "any.xml" if no name is given
	 */
	private String stripPath(String sFullName) {
		// Returns the part after the last store separator. With "/" as the separator, "a/b/c.xml"
		// gives "c.xml". A name with no separator is returned unchanged, and a trailing separator
		// gives "". A null name gives "any.xml".
		if (null != sFullName) {

			int startIndex = sFullName.lastIndexOf(getDirectorySeparator()) + 1;
			if (startIndex > 0 && startIndex <= sFullName.length()) {
				return sFullName.substring(startIndex);
			} else {
				return sFullName;
			}
		} else {
			return "any.xml";
		}
	}

	/**
	 * get OS specific directory separator
	 * @return String the directory separator string for the platform
	 */
	private String getDirectorySeparator() {
		return getGNVXObjectFactory().getXObjectStoreDriver().getSeparator();
	}

	/**
	 * Adds path information to default sample name
	 * @param sCategory
	 * @param sSampleFName
	 * @return the sample name with the category's imports location prepended when it has no path
	 */
	private String addPath(String sCategory, String sSampleFName) {
		// Prepends the imports location only when both arguments are non-empty and the sample name
		// has no separator. For category "Cat" and "s.xml" this yields the store location of
		// {xmldoc path}/Cat/imports/s.xml. Otherwise the sample name is returned as given.
		String sFullName = sSampleFName;

		if (sCategory != null && sSampleFName != null && !sCategory.equals("") && !sSampleFName.equals("")) {

			// The category may name a sub-project. If that sub-project's factory cannot be found,
			// a message is logged and the current factory is used instead.
			String subProjName = GNVXObjectFactory.getSubProjectName(sCategory);
			String sCatName = GNVXObjectFactory.getLocalName(sCategory);

			GNVXObjectFactory subFactory = getGNVXObjectFactory().findFactory(subProjName);
			if (subFactory == null) {
				subFactory = getGNVXObjectFactory();
				System.err.println((new GNVMessage("rt000407", new Object[] { subProjName })).getText());
			}
			String foldPath = subFactory.getXObjectPathByType("xmldoc");

			if (sSampleFName.lastIndexOf(getDirectorySeparator()) == -1) {
				String locationPath = foldPath + getDirectorySeparator() + sCatName + getDirectorySeparator() + "imports";
				sFullName = subFactory.getXObjectStoreDriver().buildXObjectLocation(locationPath, sSampleFName, true);
			}
		}

		return sFullName;
	}

	/**
	 * get the default sample file name to store
	 * 
	 * @return 1) sSampleFName if it's valid in the document repository
	 * 2) default output if sName starts with "Output" 
	 * 3) default input otherwise
	 */
	private String getSampleFileName(String sName, String sCat, String sdoc, String sSampleFName) {
		// The stored value never carries a path.
		String sNewValue = stripPath(sSampleFName);

		GNVXObjectFactory xobjFactory = getGNVXObjectFactory();
		GNVXMLDocComponent doc = null;
		try {
			// Any GNVException while loading the xmldoc asset is treated as "asset not found", and
			// the stripped name is kept.
			doc = (GNVXMLDocComponent) xobjFactory.createXObjectByName("xmldoc", sCat + getDirectorySeparator() + sdoc);
		} catch (GNVException e) {
			doc = null;
		}
		if (doc == null) {
			return sNewValue;
		}

		for (int i = 0; i < doc.getXMLElementCount(); i++) {
			if (doc.getXMLNameAt(i).equals(sNewValue)) {
				return sNewValue;
			}
		}
		// The stripped name is replaced by the asset's default only when it does not match any
		// sample the asset lists.
		if (sName.startsWith("Output"))
			sNewValue = doc.getDefaultOutput();
		else
			sNewValue = doc.getDefaultInput();

		return sNewValue;
	}

	// ----------------------------------------------------------------------------
	// createIndexXMLExpr(): Inserts indexes as specified by the array by replacing
	//                       '[]' with the current values of the indexes.
	// ----------------------------------------------------------------------------
	public String createIndexXMLExpr(String sXMLExpr, Vector vIndexes) {
		// Replaces each "[]" in order with the next value from vIndexes. For example, "a[]/b[]"
		// with [2, 5] gives "a[2]/b[5]". vIndexes must hold an Integer for every "[]", and unused
		// trailing values are ignored.
		char[] cExpr = sXMLExpr.toCharArray();
		int index = 0;
		String sRetExpr = "";
		int iAref = 0;
		int iStartI = 0;
		Integer I = null; // Integer of index value

		while (index < cExpr.length) {
			iStartI = sXMLExpr.indexOf("[]", index);
			if (iStartI < 0) {
				// No more indexes to process; append remainder of expression
				sRetExpr += sXMLExpr.substring(index);
				break;
			} else if (iStartI > index) {
				sRetExpr += sXMLExpr.substring(index, iStartI);
			}
			// The search resumes after the pair, so a "[]" inside an earlier replacement is never
			// rescanned.
			index = iStartI + 2; // +2 to get past the '[]'

			// Get the index value to use at position iAref
			I = (Integer) vIndexes.elementAt(iAref++);

			sRetExpr += '[';
			sRetExpr += Integer.toString(I.intValue());
			sRetExpr += ']';
		}

		return sRetExpr;
	}

	// ------------------------------------ i n i t R e p e a t I n d e x ( ) ----
	public void initRepeatIndex(String varName) throws GNVException {
		// Null or empty variable names are ignored. Otherwise the name is run as a script
		// statement, so it must be a valid script variable.
		if (varName != null && varName.length() > 0) {
			String sCmd = varName + " = 0";
			evaluateExpression(sCmd);
		}
	}

	// ------------------------------------ i n c R e p e a t I n d e x ( ) ------
	public void incRepeatIndex(String varName) throws GNVException {
		if (varName != null && varName.length() > 0) {
			String sCmd = varName + "++";
			evaluateExpression(sCmd);
		}
	}

	public boolean didOutputXMLStructureChange() {
		return mbOutputXMLStructureChanged;
	}

	public void setOutputXMLStructureChanged(boolean bChanged) {
		mbOutputXMLStructureChanged = bChanged;
	}

	// -------------------------------------- s e t I n p u t X M L F i l e ( ) --
	public void setInputXMLFile(String sFileName) {
		setInputXMLFile(0, sFileName);
	}

	// -------------------------------------- s e t I n p u t X M L F i l e ( ) --
	public void setInputXMLFile(int index, String sFileName) {
		// forceCreate is true, so setting a file on a missing input creates that input document.
		getInputDocument(index, true).setXMLDataFile(sFileName);
	}

	// -------------------------------------- g e t I n p u t X M L F i l e ( ) --
	public String getInputXMLFile() {
		return getInputXMLFile(0);
	}

	// -------------------------------------- g e t I n p u t X M L F i l e ( ) --
	public String getInputXMLFile(int index) {
		return getInputDocument(index, true).getXMLDataFile();
	}

	// ----------------------------------------------------------------------------
	// getInputXMLReposName(): Input asset name of this component
	// ----------------------------------------------------------------------------
	public String getInputXMLReposName() {
		return getInputDocument(0, true).getTemplateName();
	}

	// ----------------------------------------------------------------------------
	// getInputXMLReposName(): Input asset name of this component
	// ----------------------------------------------------------------------------
	public String getInputXMLReposName(int index) {
		return getInputDocument(index, true).getTemplateName();
	}

	// ----------------------------------------------------------------------------
	// getInputCategory(): Gets input category of asset
	// ----------------------------------------------------------------------------
	public String getInputCategory() {
		return getInputCategory(0);
	}

	// ----------------------------------------------------------------------------
	// getInputCategory(): Gets input category of asset
	// ----------------------------------------------------------------------------
	public String getInputCategory(int index) {
		return getInputDocument(index, true).getXMLCategory();
	}

	// ----------------------------------------------------------------------------
	public void clearXMLDocDisplayInfo() {
		mvXMLDocDisplay.removeAllElements();
	}

	// ----------------------------------------------------------------------------
	public void removeXMLDocDisplayInfo(String sDocName) {
		mvXMLDocDisplay.removeElement(sDocName);
	}

	// ----------------------------------------------------------------------------
	public void addXMLDocDisplayInfo(String sDocName) {
		mvXMLDocDisplay.addElement(sDocName);
	}

	// ----------------------------------------------------------------------------
	public boolean isInXMLDocDisplay(String sDocName) {
		return mvXMLDocDisplay.contains(sDocName);
	}

	// ----------------------------------------------------------------------------
	// getXMLDocDisplayInfo(): Returns the names of the documents to display
	// ----------------------------------------------------------------------------
	public Enumeration getXMLDocDisplayInfo() {
		return mvXMLDocDisplay.elements();
	}

	// ----------------------------------------------------------------------------
	// setInputXMLReposName(): Input asset name of this component
	// ----------------------------------------------------------------------------
	public void setInputXMLReposName(String sTempName) {
		setInputXMLReposName(0, sTempName);
	}

	// ----------------------------------------------------------------------------
	// setInputXMLReposName(): Input asset name of this component
	// ----------------------------------------------------------------------------
	public void setInputXMLReposName(int index, String sTempName) {
		getInputDocument(index, true).setTemplateName(sTempName);
	}

	// ----------------------------------------------------------------------------
	// setInputCategoryName(): Input thesaurus of this category
	// ----------------------------------------------------------------------------
	public void setInputCategoryName(String sCategoryName) {
		setInputCategoryName(0, sCategoryName);
	}

	// ----------------------------------------------------------------------------
	// setInputCategoryName(): Input thesaurus of this category
	// ----------------------------------------------------------------------------
	public void setInputCategoryName(int index, String sCategoryName) {
		getInputDocument(index, true).setXMLCategory(sCategoryName);
	}

	public void setInputDocName(int index, String sDocName) {
		getInputDocument(index, true).setName(sDocName);
	}

	public void setOutputDocName(int index, String sDocName) {
		getOutputDocument(index, true).setName(sDocName);
	}

	// -------------------------------------- s e t O u t p u t X M L F i l e ( ) --
	public void setOutputXMLFile(int index, String sFileName) {
		getOutputDocument(index, true).setXMLDataFile(sFileName);
	}

	// -------------------------------------- s e t O u t p u t X M L F i l e ( ) --
	public void setOutputXMLFile(String sFileName) {
		setOutputXMLFile(0, sFileName);
	}

	// -------------------------------------- g e t O u t p u t X M L F i l e ( ) --
	public String getOutputXMLFile() {
		return getOutputXMLFile(0);
	}

	// -------------------------------------- g e t O u t p u t X M L F i l e ( ) --
	public String getOutputXMLFile(int index) {
		return getOutputDocument(index, true).getXMLDataFile();
	}

	// ----------------------------------------------------------------------------
	// getOutputXMLReposName(): Output thesaurus of this category
	// ----------------------------------------------------------------------------
	public String getOutputXMLReposName() {
		return getOutputDocument(0, true).getTemplateName();
	}

	// ----------------------------------------------------------------------------
	// getOutputXMLReposName(): Output thesaurus of this category
	// ----------------------------------------------------------------------------
	public String getOutputXMLReposName(int index) {
		return getOutputDocument(index, true).getTemplateName();
	}

	// ----------------------------------------------------------------------------
	// setOutputXMLReposName(): Output thesaurus of this category
	// ----------------------------------------------------------------------------
	public void setOutputXMLReposName(int index, String sTempName) {
		getOutputDocument(index, true).setTemplateName(sTempName);
	}

	// ----------------------------------------------------------------------------
	// setOutputXMLReposName(): Output thesaurus of this category
	// ----------------------------------------------------------------------------
	public void setOutputXMLReposName(String sTempName) {
		setOutputXMLReposName(0, sTempName);
	}

	// ----------------------------------------------------------------------------
	// getOutputCategory(): Get category name of Output
	// ----------------------------------------------------------------------------
	public String getOutputCategory() {
		return getOutputCategory(0);
	}

	// ----------------------------------------------------------------------------
	// getOutputCategory(): Get category name of Output
	// ----------------------------------------------------------------------------
	public String getOutputCategory(int index) {
		return getOutputDocument(index, true).getXMLCategory();
	}

	// ----------------------------------------------------------------------------
	// setOutputCategoryName(): Set category name of Output
	// ----------------------------------------------------------------------------
	public void setOutputCategoryName(String sCategoryName) {
		setOutputCategoryName(0, sCategoryName);
	}

	// ----------------------------------------------------------------------------
	// setOutputCategoryName(): Set category name of Output
	// ----------------------------------------------------------------------------
	public void setOutputCategoryName(int index, String sCategoryName) {
		getOutputDocument(index, true).setXMLCategory(sCategoryName);
	}

	// -------------------------------------- s e t T e m p X M L F i l e ( ) --
	public void setTempXMLFile(int index, String sFileName) {
		if (sFileName != null) {
			getTempDocument(index, true).setXMLDataFile(sFileName);
		}
	}

	// -------------------------------------- g e t T e m p X M L F i l e ( ) --
	private String getTempXMLFile(int index) {
		return getTempDocument(index, true).getXMLDataFile();
	}

	// ----------------------------------------------------------------------------
	// getTempXMLReposName(): Temp thesaurus of this category
	// ----------------------------------------------------------------------------
	public String getTempXMLReposName(int index) {
		return getTempDocument(index, true).getTemplateName();
	}

	// ----------------------------------------------------------------------------
	// setTempXMLReposName(): Temp thesaurus of the first temp document
	// ----------------------------------------------------------------------------
	private void setTempXMLReposName(String sTempName) {
		if (sTempName != null && sTempName.trim().length() > 0) {
			setTempXMLReposName(0, sTempName);
		}
	}

	// ----------------------------------------------------------------------------
	// setTempXMLReposName(): Temp thesaurus of this component
	// ----------------------------------------------------------------------------
	private void setTempXMLReposName(int index, String sTempName) {
		if (sTempName != null && sTempName.trim().length() > 0) {
			getTempDocument(index, true).setTemplateName(sTempName);
		}
	}

	// ----------------------------------------------------------------------------
	// getTempCategory(): Get category name of temp
	// ----------------------------------------------------------------------------
	public String getTempCategory(int index) {
		return getTempDocument(index, true).getXMLCategory();
	}

	// ----------------------------------------------------------------------------
	// setTempCategoryName(): Set category name of temp
	// ----------------------------------------------------------------------------
	private void setTempCategoryName(int index, String sCategoryName) {
		getTempDocument(index, true).setXMLCategory(sCategoryName);
	}

	// getTempDocNames(): 	Returns an enumeration of all locally named temp doucument identifiers
	// ----------------------------------------------------------------------------
	public Enumeration getTempDocNames() {
		Vector vNames = new Vector();
		for (int i = 0; i < getTempDocCount(); i++) {
			if (getTempDocument(i) != null) {
				vNames.addElement((getTempDocument(i)).getName());
			}
		}

		return vNames.elements();
	}

	// getTempDocCount(): 	Returns the number of temp documents added to the component
	// ----------------------------------------------------------------------------
	public int getTempDocCount() {
		return miTempDocCount;
	}

	// setTempDocCount(): 	Set the number of temp documents added to the component
	// ----------------------------------------------------------------------------
	private void setTempDocCount(int count) {
		miTempDocCount = count;
	}

	public void setTempXMLDocument(Enumeration e) {
		mDocuments.removeTempDocs();
		mDocuments.clearTempDocNameTable();
		int iTempDocCount = 0;

		while (e != null && e.hasMoreElements()) {
			GNVXMLDocument doc = (GNVXMLDocument) e.nextElement();
			String docIdentifierName = "Temp";
			if (iTempDocCount != 0) {
				docIdentifierName += iTempDocCount;
			}
			if (mDocuments.addTempDocNamePair(docIdentifierName, doc.getName())) {
				mDocuments.put(doc);
				iTempDocCount++;
				doc.setUsage(3);
			}
		}
		setTempDocCount(iTempDocCount);
	}

	// -------------------------------------- s e t F a u l t X M L F i l e ( ) --
	public void setFaultXMLFile(int index, String sFileName) {
		if (sFileName != null) {
			getFaultDocument(index, true).setXMLDataFile(sFileName);
		}
	}

	// -------------------------------------- g e t F a u l t X M L F i l e ( ) --
	private String getFaultXMLFile(int index) {
		return getFaultDocument(index, true).getXMLDataFile();
	}

	// ----------------------------------------------------------------------------
	// getFaultXMLReposName(): Fault thesaurus of this category
	// ----------------------------------------------------------------------------
	public String getFaultXMLReposName(int index) {
		return getFaultDocument(index, true).getTemplateName();
	}

	// ----------------------------------------------------------------------------
	// setFaultXMLReposName(): Fault thesaurus of the first fault document
	// ----------------------------------------------------------------------------
	private void setFaultXMLReposName(String sFaultName) {
		if (sFaultName != null && sFaultName.trim().length() > 0) {
			setFaultXMLReposName(0, sFaultName);
		}
	}

	// ----------------------------------------------------------------------------
	// setFaultXMLReposName(): Fault thesaurus of this component
	// ----------------------------------------------------------------------------
	private void setFaultXMLReposName(int index, String sFaultName) {
		if (sFaultName != null && sFaultName.trim().length() > 0) {
			getFaultDocument(index, true).setTemplateName(sFaultName);
		}
	}

	// ----------------------------------------------------------------------------
	// getFaultCategory(): Get category name of fault
	// ----------------------------------------------------------------------------
	public String getFaultCategory(int index) {
		return getFaultDocument(index, true).getXMLCategory();
	}

	// ----------------------------------------------------------------------------
	// setFaultCategoryName(): Set category name of fault
	// ----------------------------------------------------------------------------
	private void setFaultCategoryName(int index, String sCategoryName) {
		getFaultDocument(index, true).setXMLCategory(sCategoryName);
	}

	// getFaultDocNames(): 	Returns an enumeration of all locally named fault document identifiers
	// ----------------------------------------------------------------------------
	public Enumeration getFaultDocNames() {
		Vector vNames = new Vector();
		for (int i = 0; i < getFaultDocCount(); i++) {
			if (getFaultDocument(i) != null) {
				vNames.addElement((getFaultDocument(i)).getName());
			}
		}

		return vNames.elements();
	}

	// getFaultDocCount(): 	Returns the number of fault documents added to the component
	// ----------------------------------------------------------------------------
	public int getFaultDocCount() {
		return miFaultDocCount;
	}

	// setFaultDocCount(): 	Set the number of fault documents added to the component
	// ----------------------------------------------------------------------------
	private void setFaultDocCount(int count) {
		miFaultDocCount = count;
	}

	public void setFaultXMLDocument(Enumeration e) {
		mDocuments.removeFaultDocs();
		mDocuments.clearFaultDocNameTable();
		int iFaultDocCount = 0;

		while (e != null && e.hasMoreElements()) {
			GNVXMLDocument doc = (GNVXMLDocument) e.nextElement();
			String docIdentifierName = "Fault";
			if (iFaultDocCount != 0) {
				docIdentifierName += iFaultDocCount;
			}
			if (mDocuments.addFaultDocNamePair(docIdentifierName, doc.getName())) {
				mDocuments.put(doc);
				iFaultDocCount++;
			}
		}
		setFaultDocCount(iFaultDocCount);
	}

	// ----------------------------------------------------------------------------
	// setInputDoc(): Sets the document-DOM associated with the first input document
	// ----------------------------------------------------------------------------
	public void setInputDoc(Document newDoc) {
		// Raises the count from 0 to 1, so a component given only a DOM reports one input. A
		// larger count is left alone.
		if (miInputDocCount == 0) {
			miInputDocCount = 1;
		}
		setInputDoc(0, newDoc);
	}

	// ----------------------------------------------------------------------------
	// setInputDoc(): Sets the document text associated with the specified input document
	// ----------------------------------------------------------------------------
	private void setInputDoc(int index, String strDocument) {
		// Takes raw XML text. It is used by executeComponentMultiOutputs(String[]).
		getInputDocument(index, true).setDocumentText(strDocument);
	}

	// ----------------------------------------------------------------------------
	// setInputDoc(): Sets the document-DOM associated with the specified input document
	// ----------------------------------------------------------------------------
	public void setInputDoc(int index, Document newDoc) {
		getInputDocument(index, true).setDocument(newDoc);
	}

	// ----------------------------------------------------------------------------
	// setInputDoc(): Sets the document-DOM associated with the specified document
	// The docname is ignored.
	// ----------------------------------------------------------------------------
	public void setInputDoc(int index, Document newDoc, String docname) {
		// docname is ignored, so the index alone chooses the document.
		setInputDoc(index, newDoc);
	}

	// ----------------------------------------------------------------------------
	// getInputDoc(): Gets document associated with first input
	// ----------------------------------------------------------------------------
	public Document getInputDoc() {
		// This uses the non-creating lookup, so a missing first input makes this call throw
		// NullPointerException rather than create the document.
		return getInputDocument(0).getDocument();
	}

	// ----------------------------------------------------------------------------
	// getInputDoc(): Gets document associated with the specified input (index starts from 0)
	// ----------------------------------------------------------------------------
	public Document getInputDoc(int index) {
		return getInputDocument(index, true).getDocument();
	}

	// ----------------------------------------------------------------------------
	// getOutputDoc(): Gets document associated with first output document
	// ----------------------------------------------------------------------------
	public Document getOutputDoc() {
		return getOutputDocument(0).getDocument();
	}

	// ----------------------------------------------------------------------------
	// getOutputDoc(): Gets document associated with specificed output document
	// ----------------------------------------------------------------------------
	public Document getOutputDoc(int index) {
		return getOutputDocument(index, true).getDocument();
	}

	// ----------------------------------------------------------------------------
	// setOutputDoc(): Sets the document-DOM associated the first output document
	// ----------------------------------------------------------------------------
	public void setOutputDoc(Document newDoc) {
		if (miOutputDocCount == 0) {
			miOutputDocCount = 1;
		}
		setOutputDoc(0, newDoc);
	}

	// ----------------------------------------------------------------------------
	// setOutputDoc(): Sets the document-DOM associated with the specified output document
	// ----------------------------------------------------------------------------
	public void setOutputDoc(int index, Document newDoc) {
		// Only a zero count is raised. Setting index 3 does not raise the count to 4.
		if (miOutputDocCount == 0) {
			miOutputDocCount = 1;
		}
		getOutputDocument(index, true).setDocument(newDoc);
	}

	// ----------------------------------------------------------------------------
	// getTempDoc(): Gets document associated with Temp
	// ----------------------------------------------------------------------------
	public Document getTempDoc() {
		return getTempDocument(0).getDocument();
	}

	// ----------------------------------------------------------------------------
	// getTempDoc(): Gets document associated with specificed Temp
	// ----------------------------------------------------------------------------
	public Document getTempDoc(int index) {
		return getTempDocument(index, true).getDocument();
	}

	// ----------------------------------------------------------------------------
	// getInputDocument(): Retrieves the input document identified as the first input
	// ----------------------------------------------------------------------------
	public GNVXMLDocument getInputDocument() {
		return getInputDocument(0, false);
	}

	// ----------------------------------------------------------------------------
	// getInputDocument(): Retrieves the input document identified as the specified input
	// ----------------------------------------------------------------------------
	public GNVXMLDocument getInputDocument(int index) {
		return getInputDocument(index, false);
	}

	// ----------------------------------------------------------------------------
	// getInputDocument(): Retrieves the input document identified as the specified input
	// ----------------------------------------------------------------------------
	public GNVXMLDocument getInputDocument(int index, boolean forceCreate) {
		// Index 0 maps to identifier "Input" and index n to "Input"+n. The doc manager may map
		// that identifier to another document name, and when it has no mapping the identifier
		// itself is used as the name.
		String inIdentifierName = "Input";
		if (index != 0) {
			inIdentifierName += Integer.toString(index);
		}
		String docname = getXMLDocManager().getInDocIdentifierByName(inIdentifierName);
		if (docname == null) {
			docname = inIdentifierName;
		}

		return findOrCreateDocument(docname, forceCreate, 1);
	}

	// ----------------------------------------------------------------------------
	// getOutputDocument(): Retrieves the output document identified as the first output
	// ----------------------------------------------------------------------------
	public GNVXMLDocument getOutputDocument() {
		// Unlike the input getters, the output getters without a flag create the document when it
		// is missing.
		return getOutputDocument(0, true);
	}

	// ----------------------------------------------------------------------------
	// getOutputDocument(): Retrieves the output document identified as the specified output
	// ----------------------------------------------------------------------------
	public GNVXMLDocument getOutputDocument(int index) {
		return getOutputDocument(index, true);
	}

	// ----------------------------------------------------------------------------
	// getOutputDocument(): Retrieves the output document identified as the specified output
	// ----------------------------------------------------------------------------
	public GNVXMLDocument getOutputDocument(int index, boolean forceCreate) {
		String outIdentifierName = "Output";
		if (index != 0) {
			outIdentifierName += Integer.toString(index);
		}
		String docname = getXMLDocManager().getOutDocIdentifierByName(outIdentifierName);
		if (docname == null) {
			docname = outIdentifierName;
		}

		return findOrCreateDocument(docname, forceCreate, 2);
	}

	// ----------------------------------------------------------------------------
	// getTempDocument(): Retrieves the temp document identified as the first temp
	// ----------------------------------------------------------------------------
	public GNVXMLDocument getTempDocument() {
		return getTempDocument(0, false);
	}

	// ----------------------------------------------------------------------------
	// getTempDocument(): Retrieves the Temp document identified as the specified Temp
	// ----------------------------------------------------------------------------
	public GNVXMLDocument getTempDocument(int index) {
		return getTempDocument(index, false);
	}

	// ----------------------------------------------------------------------------
	// getTempDocument(): Retrieves the temp document identified as the specified temp
	// ----------------------------------------------------------------------------
	public GNVXMLDocument getTempDocument(int index, boolean forceCreate) {
		String tempIdentifierName = "Temp";
		if (index != 0) {
			tempIdentifierName += Integer.toString(index);
		}
		// An unmapped temp identifier becomes "". With forceCreate that creates a new temp under
		// the next free identifier, and without it the lookup returns null.
		String docname = mDocuments.getIdentifierNameByTempDocName(tempIdentifierName);
		if (docname == null) {
			docname = "";
		}
		return findOrCreateTempDocument(docname, forceCreate);
	}

	// ----------------------------------------------------------------------------
	// getFaultDocument(): Retrieves the fault document identified as the first fault
	// ----------------------------------------------------------------------------
	public GNVXMLDocument getFaultDocument() {
		return getFaultDocument(0, false);
	}

	// ----------------------------------------------------------------------------
	// getFaultDocument(): Retrieves the Fault document identified as the specified Fault
	// ----------------------------------------------------------------------------
	public GNVXMLDocument getFaultDocument(int index) {
		return getFaultDocument(index, false);
	}

	// ----------------------------------------------------------------------------
	// getFaultDocument(): Retrieves the fault document identified as the specified fault
	// ----------------------------------------------------------------------------
	public GNVXMLDocument getFaultDocument(int index, boolean forceCreate) {
		String docIdentifierName = "Fault";
		if (index != 0) {
			docIdentifierName += Integer.toString(index);
		}
		String docname = mDocuments.getIdentifierNameByFaultDocName(docIdentifierName);
		if (docname == null) {
			docname = "";
		}
		return findOrCreateFaultDocument(docname, forceCreate);
	}

	// ----------------------------------------------------------------------------
	// getDefaultDocument(): Retrieves the next default document for components when the document
	//                       has not been specified.  Note: the first document in the list of all
	//                       documents sorted by name is used.
	// ----------------------------------------------------------------------------
	public GNVXMLDocument getDefaultDocument(int usage) {
		// Usage 1 is input, 2 is output and 3 is temp. Any other usage, or a missing document,
		// falls back to the first document sorted by name.
		GNVXMLDocument doc = null;
		if (usage == 1) {
			doc = getInputDocument();
		} else if (usage == 2) {
			doc = getOutputDocument();
		} else if (usage == 3) {
			doc = getTempDocument();
		}
		if (doc == null) {
			doc = (GNVXMLDocument) getXMLDocuments().nextElement();
		}
		return doc;
	}

	// ----------------------------------------------------------------------------
	// resetDocumentDOM(): Clears out the DOM associated with the specified input or output
	//                     document (note: must be an input or ouput document of the current
	//                     section). Don't do anything if the name is not valid or document
	//                     name not been loaded.
	// ----------------------------------------------------------------------------
	public void resetDocumentDOM(String docname) {
		GNVXMLDocument doc = (GNVXMLDocument) mDocuments.get(docname);
		if (doc == null) {
			return;
		}
		// Documents without a template name keep their DOM.
		String template = doc.getTemplateName();
		if (template != null && !template.equals("")) {
			doc.setDocument(null);
		}
	}

	// ----------------------------------------------------------------------------
	// clearDocumentDOM(): Creates an empty document DOM for document
	//                     (note: must be an input or ouput document of the current
	//                     section). Don't do anything if the name is not valid or document
	//                     name not been loaded.
	// ----------------------------------------------------------------------------
	public void clearDocumentDOM(String docname) {
		GNVXMLDocument doc = (GNVXMLDocument) mDocuments.get(docname);
		if (doc == null) {
			return;
		}
		String template = doc.getTemplateName();
		if (template != null && !template.equals("")) {
			// Replaces the DOM with a fresh empty one rather than null, so later access finds a
			// document.
			Document newDocument = GNVXMLFactory.createDocument();
			doc.setDocument(newDocument);
		}
	}

	// ----------------------------------------------------------------------------
	// clearTempDocumentDOM(): Clears out all temp documents DOM
	// ----------------------------------------------------------------------------
	public void clearTempDocumentDOM() {
		Enumeration e = mDocuments.getTempIdentifierNames();
		while (e.hasMoreElements()) {
			String docName = (String) e.nextElement();
			clearDocumentDOM(docName);
		}
	}

	public void clearFaultDocumentDOM() {
		Enumeration e = mDocuments.getFaultIdentifierNames();
		while (e.hasMoreElements()) {
			String docName = (String) e.nextElement();
			clearDocumentDOM(docName);
		}
	}

	// ----------------------------------------------------------------------------
	// resetDocument(): Clears out the DOM associated with the specified document.
	//                  Returns loaded document (note: must be an input or ouput document
	//                  of the current section). Don't do anything if the name is not
	//                  valid or document name not been loaded.
	//					Note: this method does not consider the template name
	// ----------------------------------------------------------------------------
	public GNVXMLDocument resetDocument(String docname) {
		GNVXMLDocument localDoc = (GNVXMLDocument) mDocuments.get(docname);
		if (localDoc == null) {
			return null;
		} else {
			localDoc.setDocument(null);
			return localDoc;
		}
	}

	// ----------------------------------------------------------------------------
	// replaceDocument(): Replaces the local document (defined by doc's name) with
	//                    the document passed in.
	// ----------------------------------------------------------------------------
	public void replaceDocument(GNVXMLDocument doc) {
		// Any entry already stored under the same name is replaced.
		if (mDocuments.get(doc.getName()) != null) {
			mDocuments.remove(doc.getName());
		}
		mDocuments.put(doc.getName(), doc);
	}

	// ----------------------------------------------------------------------------
	// findOrCreateTempDocument(): Returns the actual document identified by the name.
	//                             Creates the document if it does not exist.
	// ----------------------------------------------------------------------------
	public GNVXMLDocument findOrCreateTempDocument(String sName, boolean bForceCreate) {
		// A new temp identifier is numbered from the current table size. With a size of 0 it is
		// "Temp", and with a size of 2 it is "Temp2". An empty sName takes that identifier as its
		// name.
		GNVXMLDocument doc = (GNVXMLDocument) mDocuments.get(sName);
		if (doc == null && bForceCreate) {
			String tempIdentifier = "Temp";
			if (mDocuments.getTempDocNameTableCount() > 0) {
				tempIdentifier += Integer.toString(mDocuments.getTempDocNameTableCount());
			}
			if (sName.equals("")) {
				sName = tempIdentifier;
			}
			// If the doc manager rejects the pair, nothing is created and null is returned.
			if (mDocuments.addTempDocNamePair(tempIdentifier, sName)) {
				doc = new GNVXMLDocument(getGNVXObjectFactory());
				doc.setName(sName);
				doc.setUsage(3);
				mDocuments.put(doc);
				setTempDocCount(getTempDocCount() + 1);
			}
		}
		return doc;
	}

	// ----------------------------------------------------------------------------
	// findOrCreateFaultDocument(): Returns the actual document identified by the name.
	//                              Creates the document if it does not exist.
	// ----------------------------------------------------------------------------
	public GNVXMLDocument findOrCreateFaultDocument(String sName, boolean bForceCreate) {
		GNVXMLDocument doc = (GNVXMLDocument) mDocuments.get(sName);
		if (doc == null && bForceCreate) {
			String faultIdentifier = "Fault";
			if (mDocuments.getFaultDocNameTableCount() > 0) {
				faultIdentifier += Integer.toString(mDocuments.getFaultDocNameTableCount());
			}
			if (sName.equals("")) {
				sName = faultIdentifier;
			}
			// Works the same way as the temp case, with "Fault" identifiers and usage 4.
			if (mDocuments.addFaultDocNamePair(faultIdentifier, sName)) {
				doc = new GNVXMLDocument(getGNVXObjectFactory());
				doc.setName(sName);
				doc.setUsage(4);
				mDocuments.put(doc);
				setFaultDocCount(getFaultDocCount() + 1);
			}
		}
		return doc;
	}

	// ----------------------------------------------------------------------------
	// findOrCreateDocument(): Returns the actual document identified by the name.
	//                         Creates the document if it does not exist.
	// ----------------------------------------------------------------------------
	public GNVXMLDocument findOrCreateDocument(String docname, boolean forceCreate) {
		// The public form creates documents with usage 0 and accepts any name.
		GNVXMLDocument localdoc = (GNVXMLDocument) mDocuments.get(docname);
		if (localdoc == null && forceCreate) {
			localdoc = new GNVXMLDocument(getGNVXObjectFactory());
			localdoc.setName(docname);
			localdoc.setUsage(0);
			mDocuments.put(localdoc);
		}
		return localdoc;
	}

	// ----------------------------------------------------------------------------
	// findOrCreateDocument(): Returns the actual document identified by the name.
	//                         Creates the document if it does not exist.
	// ----------------------------------------------------------------------------
	private GNVXMLDocument findOrCreateDocument(String docname, boolean forceCreate, int usage) {
		// Null or empty names are never created and return null.
		if (docname == null || docname.equals("")) {
			return null;
		}

		GNVXMLDocument localdoc = (GNVXMLDocument) mDocuments.get(docname);
		if (localdoc == null && forceCreate) {
			localdoc = new GNVXMLDocument(getGNVXObjectFactory());
			localdoc.setName(docname);
			localdoc.setUsage(usage);
			mDocuments.put(localdoc);
		}
		return localdoc;
	}

	// ----------------------------------------------------------------------------
	// getInputDocCount(): Number of input documents required by the component
	// ----------------------------------------------------------------------------
	public int getInputDocCount() {
		return miInputDocCount;
	}

	// ----------------------------------------------------------------------------
	// setInputDocCount()
	// ----------------------------------------------------------------------------
	public void setInputDocCount(int cnt) {
		miInputDocCount = cnt;
	}

	// ----------------------------------------------------------------------------
	// getOutputDocCount(): Number of output documents generated by the component
	// ----------------------------------------------------------------------------
	public int getOutputDocCount() {
		return miOutputDocCount;
	}

	// ----------------------------------------------------------------------------
	// setOutputDocCount()
	// ----------------------------------------------------------------------------
	public void setOutputDocCount(int cnt) {
		miOutputDocCount = cnt;
	}

	// ----------------------------------------------------------------------------
	// setXMLDocCount(): Number of input and output documents required and generated
	// by the component.  Should be the sum of the input document count and output
	// document count.
	// ----------------------------------------------------------------------------
	public void setXMLDocCount(int cnt) {
		miXMLDocCount = cnt;
	}

	// ----------------------------------------------------------------------------
	// getXMLDocCount(): Number of input and output documents required and generated
	// by the component.  Should be the sum of the input document count and output
	// document count.
	// ----------------------------------------------------------------------------
	public int getXMLDocCount() {
		return miXMLDocCount;
	}

	// ----------------------------------------------------------------------------
	// getAllDocumentNames(): Returns the names of all documents.  An XMLDocument
	//                        must have some associated XML data in its DOM in order to
	//                        be returned
	// ----------------------------------------------------------------------------
	public Vector getAllDocumentNames() {
		// Only documents whose DOM is non-null are listed. The list is passed through
		// filterDocNamesList, but that method's returned enumeration is discarded, so a filter has
		// effect only if it changes the Vector itself.
		Vector allDocs = new Vector();
		for (Iterator it = mDocuments.values().iterator(); it.hasNext();) {
			GNVXMLDocument doc = (GNVXMLDocument) it.next();
			if (doc.getDocument() != null) {
				allDocs.addElement(new String(doc.getName()));
			}
		}
		filterDocNamesList(allDocs);
		return allDocs;
	}

	// ----------------------------------------------------------------------------
	// executeComponent(): Executes the component with the specified XML document as input
	// . XML document is the first input document; no workspace involved; 
	// ----------------------------------------------------------------------------
	public String executeComponent(String inputXML) throws GNVException {
		if (inputXML == null) {
			throw new GNVException("rt000406");
		}
		String inputXMLs[] = new String[1];
		inputXMLs[0] = inputXML;

		executeComponentMultiOutputs(inputXMLs);
		return getGeneratedXML();
	}

	// ----------------------------------------------------------------------------
	// executeComponent(): Executes the component with the specified XML document as input
	// . Multi-input documents allowed; the first output doc will be returned;
	// ----------------------------------------------------------------------------
	public String executeComponent(String inputXMLs[]) throws GNVException {
		if (inputXMLs == null) {
			throw new GNVException("rt000406");
		}
		executeComponentMultiOutputs(inputXMLs);
		return getGeneratedXML();
	}

	// ----------------------------------------------------------------------------
	// executeComponent(): Executes the component with an array of XML documents as
	//                     input returning all  of the XML documents of the
	//                     outputs of the component
	//
	// Multi-inputs and multi-outputs allowed.
	// ----------------------------------------------------------------------------
	public Document[] executeComponentMultiOutputs(String inputXMLs[]) throws GNVException {
		// Each string is parsed into input i before the count is set to the array length.
		// Afterwards the output DOMs are collected up to the output count, and missing outputs are
		// created as empty documents.
		if (inputXMLs == null || inputXMLs.length == 0) {
			throw new GNVException("rt000406");
		}
		int i;

		for (i = 0; i < inputXMLs.length; i++) {
			setInputDoc(i, inputXMLs[i]);
		}

		setInputDocCount(inputXMLs.length);
		execute();
		Document[] outputDocs = new Document[getOutputDocCount()];

		for (i = 0; i < outputDocs.length; i++) {
			outputDocs[i] = getOutputDoc(i);
		}

		return outputDocs;
	}

	// ----------------------------------------------------------------------------
	// executeComponent(): Executes the component with the specified XML documents as input
	// and returns the first output document. outputName is not used.
	// ----------------------------------------------------------------------------
	public Document executeComponent(Document inputXMLs[], String outputName[]) throws GNVException {
		return executeComponent(inputXMLs);
	}

	// ----------------------------------------------------------------------------
	// executeComponent(): Executes the component with an array of XML documents as input.
	//
	// Multi-inputs and multi-outputs allowed. This method returns the first output XML document.
	// ----------------------------------------------------------------------------
	public Document executeComponent(Document inputXMLs[]) throws GNVException {
		Document outputDocs[] = executeComponentMultiOutputs(inputXMLs);
		// If the component has no outputs, this throws ArrayIndexOutOfBoundsException.
		return outputDocs[0];
	}

	// ----------------------------------------------------------------------------
	// executeComponent(): Executes the component with an array of XML documents as input.
	//
	// Multi-inputs and multi-outputs allowed.
	// ----------------------------------------------------------------------------
	public Document[] executeComponentMultiOutputs(Document inputXMLs[]) throws GNVException {
		// An empty array is accepted here, unlike the String form.
		if (inputXMLs == null) {
			throw new GNVException("rt000406");
		}
		for (int i = 0; i < inputXMLs.length; i++) {
			setInputDoc(i, inputXMLs[i]);
		}

		setInputDocCount(inputXMLs.length);
		execute();
		Document outputDocs[] = new Document[getOutputDocCount()];
		for (int i = 0; i < outputDocs.length; i++) {
			outputDocs[i] = getOutputDoc(i);
		}

		return outputDocs;
	}

	// ----------------------------------------------------------------------------
	// getGeneratedXML(): Generate the XML string from component in string format
	// ----------------------------------------------------------------------------
	public String getGeneratedXML() throws GNVException {
		try {
			GNVXMLDocument output = getOutputDocument();
			ByteArrayOutputStream ostream = new ByteArrayOutputStream();
			// With no encoding, the platform default charset is used both to write and to decode
			// the bytes, so they round-trip.
			String encoding = output.getEncoding();
			if (encoding == null || encoding.trim().length() == 0) {
				output.printWithFormat(new OutputStreamWriter(ostream));
				return new String(ostream.toByteArray());
			} else {
				output.printWithFormat(new OutputStreamWriter(ostream, encoding));
				return new String(ostream.toByteArray(), encoding);
			}
		} catch (Exception ex) {
			// Any failure, including an unsupported encoding name, is wrapped as rt000402.
			throw new GNVException("rt000402", ex);
		}
	}

	/**
	 * Derived classes must override this method and provide an implementation. 
	 * Called to execute the component. 
	 * @throws GNVException
	 */
	public abstract void execute() throws GNVException;

	public void finishExecute() throws GNVException {
		// reset the script variables of all documents
		mDocuments.resetDocumentVariables(this);

		if (mbDocumentsAdded) {
			unRegisterObject(getConfigDoc().getName());
			mbDocumentsAdded = false;
		}
	}

	// ----------------------------------------------------------------------------
	// exportObject(): publishes the named object to the javascript engine 
	// ----------------------------------------------------------------------------
	public void exportObject(String name, Object value) {
		// Clearing the flag makes the next context request publish this value.
		mbExportsPublished = false;
		mExports.put(name, value);
	}

	// ----------------------------------------------------------------------------
	// getExportKeys(): returns the list of keys for objects made available to the
	//                  scripting engine
	// ----------------------------------------------------------------------------
	public String[] getExportKeys() {
		String[] keys = new String[mExports.size()];
		Enumeration e = mExports.keys();
		// Relies on the table not changing during the loop, since the array is sized up front.
		for (int i = 0; i < mExports.size(); i++) {
			keys[i] = (String) e.nextElement();
		}
		return keys;
	}

	// ----------------------------------------------------------------------------
	// getExportValue(): returns the value for the specified exported object 
	// ----------------------------------------------------------------------------
	public Object getExportValue(String key) {
		return mExports.get(key);
	}

	// ----------------------------------------------------------------------------
	// clearExportValues(): removes all exported values 
	// ----------------------------------------------------------------------------
	public void clearExportValues() {
		mbExportsPublished = false;
		mExports.clear();
	}

	/**
	 * Overrides resetJSContext() in GNVXObject.  It must be made known to the super class
	 * that this class has added documents with javascript variable names and everytime the 
	 * JSContext is reset, all documents must be added again.
	 */
	public void resetJSContext() {
		// The flags are cleared before the context is reset, so a new context always has the
		// documents and exports set up again.
		mbDocumentsAdded = false;
		mbExportsPublished = false;
		super.resetJSContext();
	}

	/**
	 * Overrides getJSContext() in GNVXObject.  GNVComponent must setup the javascript
	 * context and add documents to the context with the javascript variable name.
	 *
	 * @return the javascript context of the super class
	 */
	public Context getJSContext() throws GNVException {
		Context jsContext = super.getJSContext();
		// create document variables for all documents in this section
		mDocuments.setupDocumentVariables(this);

		if (!mbDocumentsAdded) {

			GNVProjectConfig docProjectConfig = getGNVXObjectFactory().getProjectConfigDoc();
			docProjectConfig.setupScriptDocument(this);
			mbDocumentsAdded = true;
		}

		if (!mbExportsPublished) {
			try {
				Object wrappedOut = null;
				// publish all exported values to global scope
				for (Enumeration e = mExports.keys(); e.hasMoreElements();) {
					String key = (String) e.nextElement();
					Object exptValue = mExports.get(key);
					registerObject(key, exptValue);
				}

				mbExportsPublished = true;

			} catch (Exception ex) {
				// A failure to register any export is wrapped as rt000409, with the component name
				// as argument.
				throw new GNVException("rt000409", new Object[] { getName() }, ex);
			}
		}
		return jsContext;
	}

	/**
	 * Overrides getEvaluator() in GNVXObject.  GNVComponent must setup the javascript
	 * context and add documents to the context with the javascript variable name.
	 *
	 * @return the global object, or null when scripts are evaluated via Rhino
	 */
	public JSGlobalObject getEvaluator() throws GNVException {

		// In Rhino mode no FESI global exists, so callers must use getJSContext instead.
		if (GNVXObject.evaluateViaRhino()) {
			return null;
		} else {
			global = super.getEvaluator();
			// create document variables for all documents in this section
			mDocuments.setupDocumentVariables(this);

			if (!mbDocumentsAdded) {

				GNVProjectConfig docProjectConfig = getGNVXObjectFactory().getProjectConfigDoc();
				docProjectConfig.setupScriptDocument(this);
				mbDocumentsAdded = true;
			}

			if (!mbExportsPublished) {
				try {
					ESObject globalObj = global.getEvaluator().getGlobalObject();

					Object wrappedOut = null;
					// publish all exported values to global scope
					for (Enumeration e = mExports.keys(); e.hasMoreElements();) {
						String key = (String) e.nextElement();
						Object exptValue = mExports.get(key);
						// Exports are added as hidden global properties, wrapped for FESI.
						globalObj.putHiddenProperty(key, new ESWrapper(exptValue, global.getEvaluator()));
					}

					mbExportsPublished = true;

				} catch (EcmaScriptException ex) {
					throw new GNVException("rt000409", new Object[] { getName() }, ex);
				}
			}
			return global;
		}
	}

	/**
	 * getSampleFileNames(): returns an Enumeration of default sample file names obtained from the
	 * specified document in the current GNVXObject section
	 * @param docName String document name 
	 * @return Enumeration of sample file names 
	 */
	public Enumeration getSampleFileNames(String docName) {
		String sCat = null;
		String sdoc = null;
		Vector vRet = new Vector();

		// Finds the first document whose name matches. If there is none, or its category or
		// template is null, the result is empty.
		for (Enumeration e = getXMLDocuments(); e.hasMoreElements();) {
			GNVXMLDocument doc = (GNVXMLDocument) e.nextElement();
			if (doc.getName().equals(docName)) {
				sCat = doc.getXMLCategory();
				sdoc = doc.getTemplateName();
				break;
			}
		}

		if (sCat != null && sdoc != null) {
			GNVXObjectFactory xobjFactory = getGNVXObjectFactory();
			GNVXMLDocComponent doc = null;
			try {
				doc = (GNVXMLDocComponent) xobjFactory.createXObjectByName("xmldoc", sCat + getDirectorySeparator() + sdoc);
				if (doc != null) {
					for (int i = 0; i < doc.getXMLElementCount(); i++) {
						vRet.addElement(doc.getXMLNameAt(i));
					}
				}
			} catch (GNVException e) {}
		}
		return vRet.elements();
	}

	/**
	 * obtains the sample file location, taken as the path to the file at
	 * {xmldoc folder}/{category}/imports/{sample name}
	 * 
	 * @param docName String the name of a document in this component's section
	 * @param sampleName String the name of the sample
	 * @return String the name of the sample complete with path 
	 */
	public String getSampleFullpath(String docName, String sampleName) {
		String sCat = null;
		String sdoc = null;
		Vector vRet = new Vector();
		for (Enumeration e = getXMLDocuments(); e.hasMoreElements();) {
			GNVXMLDocument doc = (GNVXMLDocument) e.nextElement();
			if (doc.getName().equals(docName)) {
				sCat = doc.getXMLCategory();
				sdoc = doc.getTemplateName();
				break;
			}
		}
		// The document name doubles as the prefix for getSampleFileName, so only names starting
		// with "Output" fall back to the default output sample.
		return addPath(sCat, getSampleFileName(docName, sCat, sdoc, sampleName));
	}

	/**
	 * getDefaultFile(): returns the default file for the specified document name
	 * NOTE: the default name is just the file name; no paths are prepended to it
	 * @param docName the document name
	 * @return String the default file name obtained from the specified document
	 */
	public String getDefaultFile(String docName) {
		for (Enumeration e = getXMLDocuments(); e.hasMoreElements();) {
			GNVXMLDocument doc = (GNVXMLDocument) e.nextElement();
			if (doc.getName().equals(docName)) {
				return stripPath(doc.getXMLDataFile());
			}
		}
		return null;
	}

	// getXMLDocuments(): returns an enumerator for a sorted list of all documents 
	// ----------------------------------------------------------------------------
	public Enumeration getXMLDocuments() {
		Vector unsorted = new Vector();

		for (Iterator it = mDocuments.values().iterator(); it.hasNext();) {
			unsorted.addElement((GNVXMLDocument) it.next());
		}

		VectorArray vArray = new VectorArray(unsorted);
		// Sorted ascending by document name using BPStringCompare.
		Sorting.sort(vArray, new BPStringCompare());

		return vArray.elements();
	}

	public GNVXMLDocManager getXMLDocManager() {
		return mDocuments;
	}

	class BPStringCompare implements BinaryPredicate {
		// ------------------------------------ e x e c u t e ( ) ------
		public boolean execute(Object from, Object to) {
			if (from instanceof GNVXMLDocument && to instanceof GNVXMLDocument) {
				GNVXMLDocument fromvar = (GNVXMLDocument) from;
				GNVXMLDocument tovar = (GNVXMLDocument) to;
				String frDocName = fromvar.getName();

				if (tovar.getName().compareTo(frDocName) >= 0) {
					return true;
				}
			}
			return false;
		}
	}

	// setXMLDocuments(): Sets the complete list of input and output documents for the
	//                    component
	// ----------------------------------------------------------------------------
	public void setXMLDocuments(GNVXMLDocument[] docs) {
		// Replaces the whole input and output set. The first inCount entries of docs must be the
		// usage-1 inputs, because the counts are taken from usage but the documents are stored by
		// position.
		Vector displayStringsToDelete = new Vector();
		String displayString = "";
		int inCount = 0;
		Vector docNameList = new Vector();

		for (int i = 0; i < docs.length; i++) {
			if (docs[i].getUsage() == 1) {
				inCount++;
			}
			docNameList.addElement(docs[i].getName());
		}

		setInputDocCount(inCount);
		setOutputDocCount(docs.length - getInputDocCount());

		for (Enumeration e = getXMLDocDisplayInfo(); e.hasMoreElements();) {

			displayString = (String) e.nextElement();

			GNVXMLDocument drawDoc = findOrCreateDocument(displayString, false);
			// A display entry is dropped if its document is gone, or if it is an input or output
			// that is not in the new list.
			if (drawDoc == null || ((drawDoc.isInputDocument() || drawDoc.isOutputDocument()) && !docNameList.contains(
					displayString))) {
				displayStringsToDelete.addElement(displayString);
			}
		}

		// removed after the loop so that no entry of the enumeration is skipped
		for (Enumeration e = displayStringsToDelete.elements(); e.hasMoreElements();) {
			removeXMLDocDisplayInfo((String) e.nextElement());
		}

		// The old inputs and outputs are removed before the new ones are stored, so names absent
		// from docs disappear.
		mDocuments.removeInputDocs();
		mDocuments.removeOutputDocs();

		for (int i = 0; i < getInputDocCount(); i++) {
			mDocuments.put(docs[i]);
		}

		for (int i = getInputDocCount(); i < docs.length; i++) {
			mDocuments.put(docs[i]);
		}
	}

	// setXMLHdrDocuments(): Sets the complete list of input and output Header documents for the
	//                    component
	// ----------------------------------------------------------------------------
	public void setXMLHdrDocuments(GNVXMLDocument[] docs) {
		// Works the same way for headers. Usage 5 entries are counted as input headers and must
		// come first in docs.
		String displayString = "";
		int inCount = 0;
		Vector docNameList = new Vector();

		for (int i = 0; i < docs.length; i++) {
			if (docs[i].getUsage() == 5) {
				inCount++;
			}
			docNameList.addElement(docs[i].getName());
		}

		setInputHdrDocCount(inCount);
		setOutputHdrDocCount(docs.length - getInputHdrDocCount());

		mDocuments.removeInputHdrDocs();
		mDocuments.removeOutputHdrDocs();

		for (int i = 0; i < getInputHdrDocCount(); i++) {
			mDocuments.put(docs[i]);
		}

		for (int i = getInputHdrDocCount(); i < docs.length; i++) {
			mDocuments.put(docs[i]);
		}
	}

	/**
	 * Sets the projectconfig file to be added to jsscope
	 * 
	 * @param xprjCfg
	 */
	public void setProjectConfigDoc(GNVProjectConfig xprjCfg) {
		if (xprjCfg != null) {
			// The project config DOM is reset before the document is stored.
			xprjCfg.resetProjectConfigDOM();
			mDocuments.put(xprjCfg);
		}
	}

	// getWindowLayoutForXMLDocPanel(): Returns the layout preference (i.e. "horizontal" or "vertical")
	// to use to layout an XMLDocPanel
	// ----------------------------------------------------------------------------
	public String getWindowLayoutForXMLDocPanel() {
		return msXMLDocPanelLayout;
	}

	// getWindowLayoutForXActionModelPanel(): Returns the layout preference (i.e. "horizontal" or "vertical")
	// to use to layout an XActionModelPanel
	// ----------------------------------------------------------------------------
	public String getWindowLayoutForXActionModelPanel() {
		return msActionModelPanelLayout;
	}

	// getWindowLayoutForXComponentPanel(): Returns the layout preference (i.e. "horizontal" or "vertical")
	// to use to layout an XComponentPanel
	// ----------------------------------------------------------------------------
	public String getWindowLayoutForXComponentPanel() {
		return msComponentPanelLayout;
	}

	// setWindowLayoutForXMLDocPanel(): Set the layout preference (i.e. "horizontal" or "vertical")
	// to use to layout an XMLDocPanel
	// ----------------------------------------------------------------------------
	public void setWindowLayoutForXMLDocPanel(String sPref) {
		msXMLDocPanelLayout = sPref;
	}

	// setWindowLayoutForXActionModelPanel(): Set the layout preference (i.e. "horizontal" or "vertical")
	// to use to layout an XActionModelPanel
	// ----------------------------------------------------------------------------
	public void setWindowLayoutForXActionModelPanel(String sPref) {
		msActionModelPanelLayout = sPref;
	}

	// setWindowLayoutForXComponentPanel(): Set the layout preference (i.e. "horizontal" or "vertical")
	// to use to layout an XComponentPanel
	// ----------------------------------------------------------------------------
	public void setWindowLayoutForXComponentPanel(String sPref) {
		msComponentPanelLayout = sPref;
	}

	//  setWSDLName(): sets the WSDL web services Name for the component
	// ----------------------------------------------------------------------------	
	public void setWSDLName(String sName) {
		msWsdlName = sName;
	}

	// getWSDLName(): gets the WSDL web services Name for the component
	// ----------------------------------------------------------------------------	
	public String getWSDLName() {
		return msWsdlName;
	}

	/* (non-Javadoc)
	 * @see com.syrorio.b2b.rt.properties.IGNVXMLDocProperties#isTempDocumentsAllowed()
	 */
	public boolean isTempDocumentsAllowed() {
		return true;
	}

	public Enumeration filterDocList(Vector docList) {
		return docList.elements();
	}

	public Enumeration filterDocNamesList(Vector docList) {
		return docList.elements();
	}

	public boolean isFaultDocumentsAllowed() {
		return true;
	}

	/* -------------------------------------- s e t I n p u t H d r X M L F i l e ( ) --*/
	public void setInputHdrXMLFile(String sFileName) {
		setInputHdrXMLFile(0, sFileName);
	}

	/* -------------------------------------- s e t I n p u t H d r X M L F i l e ( ) --*/
	public void setInputHdrXMLFile(int index, String sFileName) {
		getInputHdrDocument(index, true).setXMLDataFile(sFileName);
	}

	/* -------------------------------------- g e t I n p u t H d r X M L F i l e ( ) --*/
	public String getInputHdrXMLFile() {
		return getInputHdrXMLFile(0);
	}

	/* -------------------------------------- g e t I n p u t H d r X M L F i l e ( ) --*/
	public String getInputHdrXMLFile(int index) {
		return getInputHdrDocument(index, true).getXMLDataFile();
	}

	/* ----------------------------------------------------------------------------
	// getInputHdrXMLReposName(): Input asset name of this component
	// ----------------------------------------------------------------------------*/
	public String getInputHdrXMLReposName() {
		return getInputHdrDocument(0, true).getTemplateName();
	}

	/* ----------------------------------------------------------------------------
	// getInputHdrXMLReposName(): Input asset name of this component
	// ----------------------------------------------------------------------------*/
	public String getInputHdrXMLReposName(int index) {
		return getInputHdrDocument(index, true).getTemplateName();
	}

	/* ----------------------------------------------------------------------------
	// getInputHdrCategory(): Gets input category of asset
	// ----------------------------------------------------------------------------*/
	public String getInputHdrCategory() {
		return getInputHdrCategory(0);
	}

	// ----------------------------------------------------------------------------
	// getInputHdrCategory(): Gets input category of asset
	// ----------------------------------------------------------------------------
	public String getInputHdrCategory(int index) {
		return getInputHdrDocument(index, true).getXMLCategory();
	}

	/* ----------------------------------------------------------------------------
	// setInputHdrXMLReposName(): Input asset name of this component
	// ----------------------------------------------------------------------------*/
	public void setInputHdrXMLReposName(String sTempName) {
		setInputHdrXMLReposName(0, sTempName);
	}

	/* ----------------------------------------------------------------------------
	// setInputHdrCategoryName(): Input thesaurus of this category
	// ----------------------------------------------------------------------------*/
	public void setInputHdrCategoryName(String sCategoryName) {
		setInputHdrCategoryName(0, sCategoryName);
	}

	// ----------------------------------------------------------------------------
	// setInputHdrCategoryName(): Input thesaurus of this category
	// ----------------------------------------------------------------------------
	public void setInputHdrCategoryName(int index, String sCategoryName) {
		getInputHdrDocument(index, true).setXMLCategory(sCategoryName);
	}

	public void setInputHdrDocName(int index, String sDocName) {
		getInputHdrDocument(index, true).setName(sDocName);
	}

	public void setInputHdrDoc(Document newDoc) {
		if (miInputHdrDocCount == 0) {
			miInputHdrDocCount = 1;
		}
		setInputHdrDoc(0, newDoc);
	}

	private void setInputHdrDoc(int index, String strDocument) {
		getInputHdrDocument(index, true).setDocumentText(strDocument);
	}

	public void setInputHdrDoc(int index, Document newDoc) {
		getInputHdrDocument(index, true).setDocument(newDoc);
	}

	public void setInputHdrDoc(int index, Document newDoc, String docname) {
		setInputHdrDoc(index, newDoc);
	}

	public Document getInputHdrDoc() {
		return getInputHdrDocument(0).getDocument();
	}

	// ----------------------------------------------------------------------------
	// getInputHdrDoc(): Gets document associated with the specified input (index starts from 0)
	// ----------------------------------------------------------------------------
	public Document getInputHdrDoc(int index) {
		return getInputHdrDocument(index, true).getDocument();
	}

	// ----------------------------------------------------------------------------
	// getInputHdrDocument(): Retrieves the input document identified as the specified input
	// ----------------------------------------------------------------------------
	public GNVXMLDocument getInputHdrDocument() {
		return getInputHdrDocument(0, false);
	}

	// ----------------------------------------------------------------------------
	// getInputHdrDocument(): Retrieves the input document identified as the specified input
	// ----------------------------------------------------------------------------
	public GNVXMLDocument getInputHdrDocument(int index) {
		return getInputHdrDocument(index, false);
	}

	// ----------------------------------------------------------------------------
	// getInputHdrDocument(): Retrieves the input document identified as the specified input
	// ----------------------------------------------------------------------------
	public GNVXMLDocument getInputHdrDocument(int index, boolean forceCreate) {
		String inIdentifierName = "InputHdr";
		if (index != 0) {
			inIdentifierName += Integer.toString(index);
		}
		String docname = getXMLDocManager().getInHdrDocIdentifierByName(inIdentifierName);
		if (docname == null) {
			docname = inIdentifierName;
		}

		return findOrCreateDocument(docname, forceCreate, 5);
	}

	// ----------------------------------------------------------------------------
	// getInputHdrDocCount(): Number of input header documents required by the component
	// ----------------------------------------------------------------------------
	public int getInputHdrDocCount() {
		return miInputHdrDocCount;
	}

	// ----------------------------------------------------------------------------
	// setInputHdrDocCount()
	// ----------------------------------------------------------------------------
	public void setInputHdrDocCount(int cnt) {
		miInputHdrDocCount = cnt;
	}

	// ----------------------------------------------------------------------------
	// setInputHdrXMLReposName(): Input asset name of this component
	// ----------------------------------------------------------------------------
	public void setInputHdrXMLReposName(int index, String sTempName) {
		getInputHdrDocument(index, true).setTemplateName(sTempName);
	}

	// -------------------------------------- s e t O u t p u t H d r X M L F i l e ( ) --
	public void setOutputHdrXMLFile(String sFileName) {
		setOutputHdrXMLFile(0, sFileName);
	}

	// -------------------------------------- s e t O u t p u t H d r X M L F i l e ( ) --
	public void setOutputHdrXMLFile(int index, String sFileName) {
		getOutputHdrDocument(index, true).setXMLDataFile(sFileName);
	}

	// -------------------------------------- g e t O u t p u t H d r X M L F i l e ( ) --
	public String getOutputHdrXMLFile() {
		return getOutputHdrXMLFile(0);
	}

	// -------------------------------------- g e t O u t p u t H d r X M L F i l e ( ) --
	public String getOutputHdrXMLFile(int index) {
		return getOutputHdrDocument(index, true).getXMLDataFile();
	}

	// ----------------------------------------------------------------------------
	// getOutputHdrXMLReposName(): Output header asset name of this component
	// ----------------------------------------------------------------------------
	public String getOutputHdrXMLReposName() {
		return getOutputHdrDocument(0, true).getTemplateName();
	}

	// ----------------------------------------------------------------------------
	// getOutputHdrXMLReposName(): Output header asset name of this component
	// ----------------------------------------------------------------------------
	public String getOutputHdrXMLReposName(int index) {
		return getOutputHdrDocument(index, true).getTemplateName();
	}

	// ----------------------------------------------------------------------------
	// getOutputHdrCategory(): Gets output header category of asset
	// ----------------------------------------------------------------------------
	public String getOutputHdrCategory() {
		return getOutputHdrCategory(0);
	}

	// ----------------------------------------------------------------------------
	// getOutputHdrCategory(): Gets output header category of asset
	// ----------------------------------------------------------------------------
	public String getOutputHdrCategory(int index) {
		return getOutputHdrDocument(index, true).getXMLCategory();
	}

	// ----------------------------------------------------------------------------
	// setOutputHdrXMLReposName(): Output header asset name of this component
	// ----------------------------------------------------------------------------
	public void setOutputHdrXMLReposName(String sTempName) {
		setOutputHdrXMLReposName(0, sTempName);
	}

	// ----------------------------------------------------------------------------
	// setOutputHdrCategoryName(): Set category name of output header
	// ----------------------------------------------------------------------------
	public void setOutputHdrCategoryName(String sCategoryName) {
		setOutputHdrCategoryName(0, sCategoryName);
	}

	// ----------------------------------------------------------------------------
	// setOutputHdrCategoryName(): Set category name of output header
	// ----------------------------------------------------------------------------
	public void setOutputHdrCategoryName(int index, String sCategoryName) {
		getOutputHdrDocument(index, true).setXMLCategory(sCategoryName);
	}

	public void setOutputHdrDocName(int index, String sDocName) {
		getOutputHdrDocument(index, true).setName(sDocName);
	}

	// ----------------------------------------------------------------------------
	// setOutputHdrDoc(): Sets the document-DOM associated with the first output header document
	// ----------------------------------------------------------------------------
	public void setOutputHdrDoc(Document newDoc) {
		if (miOutputHdrDocCount == 0) {
			miOutputHdrDocCount = 1;
		}
		setOutputHdrDoc(0, newDoc);
	}

	// ----------------------------------------------------------------------------
	// setOutputHdrDoc(): Sets the document text associated with the specified output header document
	// ----------------------------------------------------------------------------
	private void setOutputHdrDoc(int index, String strDocument) {
		getOutputHdrDocument(index, true).setDocumentText(strDocument);
	}

	public void setOutputHdrDoc(int index, Document newDoc) {
		getOutputHdrDocument(index, true).setDocument(newDoc);
	}

	public void setOutputHdrDoc(int index, Document newDoc, String docname) {
		setOutputHdrDoc(index, newDoc);
	}

	public Document getOutputHdrDoc() {
		return getOutputHdrDocument(0).getDocument();
	}

	// ----------------------------------------------------------------------------
	// getOutputHdrDoc(): Gets document associated with the specified output header
	// ----------------------------------------------------------------------------
	public Document getOutputHdrDoc(int index) {
		return getOutputHdrDocument(index, true).getDocument();
	}

	// ----------------------------------------------------------------------------
	// getOutputHdrDocument(): Retrieves the first output header document
	// ----------------------------------------------------------------------------
	public GNVXMLDocument getOutputHdrDocument() {
		return getOutputHdrDocument(0, false);
	}

	// ----------------------------------------------------------------------------
	// getOutputHdrDocument(): Retrieves the specified output header document
	// ----------------------------------------------------------------------------
	public GNVXMLDocument getOutputHdrDocument(int index) {
		return getOutputHdrDocument(index, false);
	}

	// ----------------------------------------------------------------------------
	// getOutputHdrDocument(): Retrieves the specified output header document
	// ----------------------------------------------------------------------------
	public GNVXMLDocument getOutputHdrDocument(int index, boolean forceCreate) {

		String outIdentifierName = "OutputHdr";

		if (index != 0) {
			outIdentifierName += Integer.toString(index);
		}
		String docname = getXMLDocManager().getOutHdrDocIdentifierByName(outIdentifierName);
		if (docname == null) {
			docname = outIdentifierName;
		}

		return findOrCreateDocument(docname, forceCreate, 6);
	}

	// ---------------------------------------------------------------
	// getOutputHdrDocCount(): Number of output header documents generated by the component
	// ---------------------------------------------------------------
	public int getOutputHdrDocCount() {
		return miOutputHdrDocCount;
	}

	// ----------------------------------------------------------------------------
	// setOutputHdrDocCount()
	// ----------------------------------------------------------------------------
	public void setOutputHdrDocCount(int cnt) {
		miOutputHdrDocCount = cnt;
	}

	// ----------------------------------------------------------------------------
	// setOutputHdrXMLReposName(): Output header asset name of this component
	// ----------------------------------------------------------------------------
	public void setOutputHdrXMLReposName(int index, String sTempName) {
		getOutputHdrDocument(index, true).setTemplateName(sTempName);
	}

	// ==================== Headers Methods

	// ----------------------------------------------------------------------------
	// setInputHdrs(): Sets the DOMs of all input header documents; the number of
	// documents must match the input header document count
	// ----------------------------------------------------------------------------
	public void setInputHdrs(Document[] docs) throws GNVException {
		// The array length must equal the input header count, or rt000409 is thrown and no
		// document is changed.
		if (docs == null || docs.length != getInputHdrDocCount()) {
			throw new GNVException("rt000409");
		} else {
			for (int i = 0; i < getInputHdrDocCount(); i++) {
				// The non-creating lookup is used, so every counted header must already exist.
				getInputHdrDocument(i).setDocument(docs[i]);
			}
		}
	}

	// ----------------------------------------------------------------------------
	// getOutputHdrs(): Returns the DOMs of all output header documents, or null if
	//                  there are none
	// ----------------------------------------------------------------------------
	public Document[] getOutputHdrs() { // Outputs as Document
		// Returns null rather than an empty array when there are no output headers.
		if (getOutputHdrDocCount() == 0) {
			return null;
		}
		int i;
		Document[] outDocs = new Document[getOutputHdrDocCount()];
		for (i = 0; i < getOutputHdrDocCount(); i++) {
			outDocs[i] = getOutputHdrDocument(i).getDocument();
		}

		return outDocs;

	}

	// ----------------------------------------------------------------------------
	// getDocument(): Returns the document with the specified name
	// ----------------------------------------------------------------------------
	public GNVXMLDocument getDocument(String docName) {
		GNVXMLDocManager docmgr = getXMLDocManager();
		GNVXMLDocument doc = docmgr.get(docName);
		return doc;
	}

}
