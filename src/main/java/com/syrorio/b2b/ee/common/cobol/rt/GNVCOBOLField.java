package com.syrorio.b2b.ee.common.cobol.rt;

import com.ibm.ivj.eab.record.cobol.CobolDynamicRecordType;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXMLDocument;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVCOBOLField extends GNVBase {
	/*
	 * Instance variables
	 */
	CobolDynamicRecordType mRecType = null;
	/**
	 * The set of editing chars that dictate that a picture should be type
	 * PIC_NUM_EDIT.
	 */
	public static final String SPECNUM_EDIT_SET = "PZ,.+-CRD*$";

	/**
	 * The alphanumaric set of editing chars that plus B or '/' dictate that a
	 * picture should be type PIC_ALNUM_EDIT
	 */
	public static final String ALPHANUM_EDIT_SET = "B0/";

	/**
	 * The alphanumaric set of editing chars that plus B or '/' dictate that a
	 * picture should be type PIC_ALNUM_EDIT
	 */
	public static final String CUT_ALNUM_EDIT_SET = "B/";

	public static final String BASE_NUM_SET = "9VS";

	public static final String BASE_ALPHANUM_SET = "AX";

	int miLevel;

	/**
	 * Minus one marks an offset not yet computed.
	 */
	int miOffset = -1;

	int miLength;

	int miOccurs = 1;

	int miMaxOccurs;

	/**
	 * Defaults to 1, the first element of an occurs table.
	 */
	int miUserSetIndex = 1;

	int miUsageType;

	String msPicture = null;

	String msModifPicture = null;

	String msExpandedPicture = null;

	String msInitValue = null;

	String msCurrentValue = null;

	String msName = null;

	Vector mChildFields = null;

	Vector mConditions88 = null;
	
	GNVCOBOLRecord mRecordDesc;// Point back to the Record element Desc that
	// contains this field.

	GNVCOBOLField mParentField = null;

	GNVCOBOLField mDependentArray = null; // A dependent array has a
											// mDepending field.

	GNVCOBOLField mRedefines = null;

	Vector mRedefinedBy = null;

	GNVCOBOLField mDepending = null;

	boolean mbRedefines = false;

	String msRedefineDescName = null;

	String msDependingDescName = null;

	boolean mbBlankWhenZero;

	boolean mbExternal;

	boolean mbOccursKeyDescending;

	Vector mOccursKeyNameList = null; // Is a list of Strings

	Vector mOccursKeyFieldList = null; //A list of GNVCOBOLFields

	Vector mOccursIndexNameList = null;

	Vector mOccursIndexList = null;

	/**
	 * Separate from mbGlobal, which is the field the global accessors read and write.
	 */
	boolean mbGLobal;

	boolean mbLeft; // Left adjust?

	boolean mbRight; // Right Adjust?

	boolean mbJustified;

	private boolean mbLeading;

	private boolean mbTrailing;

	private boolean mbSeparate;

	private boolean mbGlobal;

	private boolean mbSpaces;

	private int miLineNumber;

	private Vector mCommentStrings;

	/*
	 * CONSTANTS
	 */
	public static final int USAGE_ERR = 0;

	public static final int BINARY = 1;

	public static final int COMP = 2;

	public static final int COMP_1 = 3;

	public static final int COMP_2 = 4;

	public static final int COMP_3 = 5;

	public static final int COMP_4 = 6;

	public static final int COMP_5 = 7;

	public static final int DISPLAY = 8;

	public static final int DISPLAY_1 = 9;

	public static final int NATIVE = 10;

	public static final int PACKED_DECIMAL = 11;

	public static final int POINTER = 12;

	public static final int PROCEDURE_POINTER = 13;

	/**
	 * Zero equals NO_PICTURE until the picture type is calculated.
	 */
	private int miPictureType = 0; // Is invalid to start. Must be calced.

	public static final int NO_PICTURE = 0;

	public static final int PIC_NUMERIC = 1;

	public static final int PIC_ALPHANUM = 2;

	public static final int PIC_NUMEDIT = 3;

	public static final int PIC_ALNUMEDIT = 4;

	private int miCurrentOffset = 0;

	private GNVECIComponent mComponent;

	/**
	 * Creates new GNVCOBOLField which lives inside of a GNVECIComponent
	 */
	public GNVCOBOLField(GNVECIComponent comp) {
		super();
		mComponent = comp;
	}

	public void setComponent(GNVECIComponent newValue) {
		mComponent = newValue;
	}

	/**
	 * Find a field within this and descendant fields by its name
	 * 
	 * @param name
	 *            String
	 */
	public GNVCOBOLField findField(String name) {
		// Depth-first, pre-order search; the first match wins, so with duplicate names the one
		// nearest this field in tree order is returned. A null name on any visited field throws.
		if (getName().equals(name)) {
			return this;
		}

		GNVCOBOLField temp;
		GNVCOBOLField result;
		for (int i = 0; i < getChildFieldCount(); i++) {
			temp = getField(i);
			result = temp.findField(name);
			if (result != null) {
				return result;
			}
		}

		return null;
	}

	/**
	 * Sets the Cobol type representing the data this descriptor describes
	 * 
	 * @param theRT
	 *            com.ibm.ivj.eab.record.cobol.CobolDynamicRecordType
	 */
	public void setRecType(CobolDynamicRecordType theRT) {
		mRecType = theRT;
	}

	/**
	 * This accesses the actual Cobol Type that causes this COBOL element desc
	 * to behave like actual data when used in conjunction with a
	 * CobolDynamicRecordBuffer.
	 * 
	 * @return com.ibm.ivj.eab.record.cobol.CobolDynamicRecordType
	 */
	public CobolDynamicRecordType getRecType() {
		return mRecType;
	}

	/**
	 * Begin this set of accessor methods
	 */
	public void setRedefinesFlag(boolean theFlag) {
		mbRedefines = theFlag;
	}

	public boolean getRedefinesFlag() {
		return mbRedefines;
	}

	public String getRedefinesDescName() {
		return msRedefineDescName;
	}

	public void setRedefinesDescName(String theName) {
		msRedefineDescName = theName;
	}

	/**
	 * Set the Blank when Zero value
	 * 
	 * @param newValue
	 *            boolean
	 */
	public void setBlankWhenZero(boolean newValue) {
		mbBlankWhenZero = newValue;
	}

	/**
	 * Gets the Blank when Zero value
	 * 
	 * @return boolean
	 */
	public boolean getBlankWhenZero() {
		return mbBlankWhenZero;
	}

	/**
	 * Sets the External Field flag
	 * 
	 * @param newValue
	 *            boolean
	 */
	public void setExternal(boolean newValue) {
		mbExternal = newValue;
	}

	/**
	 * Retreives the External Field flag
	 * 
	 * @return boolean
	 */
	public boolean getExternal() {
		return mbExternal;
	}

	/**
	 * Returns a GNVCOBOLField if this field is a sub-field of another field.
	 * Returns null otherwise.
	 */
	public GNVCOBOLField getParentField() {
		return mParentField;
	}

	public void setParentField(GNVCOBOLField newValue) {
		mParentField = newValue;
	}

	public Vector get88Fields() {
		return mConditions88;
	}

	public void add88Field(GNVCOBOL88Field theField) {
		if (mConditions88 == null) {
			mConditions88 = new Vector();
		}

		mConditions88.addElement(theField);
	}

	public GNVCOBOLField getDepending() {
		return mDepending;
	}

	/**
	 * Sets this field's mDepending field AND sets this field in the
	 * designated's field's mDependentArray member.
	 * 
	 * @param newValue
	 *            com.syrorio.b2b.ee.common.cobol.rt.GNVCOBOLField
	 */
	public void setDepending(GNVCOBOLField newValue) {
		// Links both ways; a null argument throws after mDepending has already been assigned.
		mDepending = newValue;
		newValue.setDependentArray(this);
	}

	public GNVCOBOLField getDependentArray() {
		return mDependentArray;
	}

	public void setDependentArray(GNVCOBOLField theArray) {
		mDependentArray = theArray;
	}

	public String getDependingDescName() {
		return msDependingDescName;
	}

	public void setDependingDescName(String theName) {
		msDependingDescName = theName;
	}

	public boolean isOccursKeyDescending() {
		return mbOccursKeyDescending;
	}

	public void setOccursKeyDescending(boolean theFlag) {
		mbOccursKeyDescending = theFlag;
	}

	public Vector getOccursKeyNameList() {
		return mOccursKeyNameList;
	}

	public void addOccursKeyName(String theName) {
		if (mOccursKeyNameList == null) {
			mOccursKeyNameList = new Vector();
		}

		mOccursKeyNameList.addElement(theName);
	}

	public Vector getOccursKeyFieldList() {
		return mOccursKeyFieldList;
	}

	public void addOccursKeyField(GNVCOBOLField field) {
		if (mOccursKeyFieldList == null) {
			mOccursKeyFieldList = new Vector();
		}
		mOccursKeyFieldList.addElement(field);
	}

	
	public Vector getOccursIndexNameList() {
		return mOccursIndexNameList;
	}

	public void addOccursIndexName(String theName) {
		if (mOccursIndexNameList == null) {
			mOccursIndexNameList = new Vector();
		}

		mOccursIndexNameList.addElement(theName);
	}

	public Vector getOccursIndexList() {
		return mOccursIndexList;
	}

	public void addOccursIndex(GNVCOBOLField theIndex) {
		if (mOccursIndexList == null) {
			mOccursIndexList = new Vector();
		}

		mOccursIndexList.addElement(theIndex);
	}

	public void setGlobal(boolean theFlag) {
		mbGlobal = theFlag;
	}

	public boolean isGlobal() {
		return mbGlobal;
	}

	/**
	 * Has this field been initialized to spaces?
	 * 
	 * @return boolean
	 */
	public boolean isSpaces() {
		return mbSpaces;
	}

	public void setSpaces(boolean newValue) {
		mbSpaces = newValue;
	}

	/** Start of methods to handle the Justified attribute fields */
	public void setJustified(boolean flag) {
		mbJustified = flag;
	}

	public boolean isJustified() {
		return mbJustified;
	}

	public boolean isLeftJustified() {
		return mbLeft;
	}

	public boolean isRightJustified() {
		return mbRight;
	}

	public void setLeftJustified(boolean flag) {
		mbLeft = flag;
	}

	public void setRightJustified(boolean flag) {
		mbRight = flag;
	}

	/** Start of Methods to handle new Sign-leading attributes */
	public void setLeading(boolean flag) {
		mbLeading = flag;
	}

	public boolean isLeading() {
		return mbLeading;
	}

	public void setTrailing(boolean flag) {
		mbTrailing = flag;
	}

	public boolean isTrailing() {
		return mbTrailing;
	}

	public void setSeparateCharacter(boolean flag) {
		mbSeparate = flag;
	}

	public boolean isSeparateCharacter() {
		return mbSeparate;
	}

	/**
	 * Get the Field Line Number in the source file description
	 * 
	 * @return int
	 */
	public int getLineNumber() {
		return miLineNumber;
	}

	/**
	 * Set the line number for where this field begins within its layout
	 * description within the Cobol source file.
	 * 
	 * @param newValue
	 *            int
	 */
	public void setLineNumber(int newValue) {
		miLineNumber = newValue;
	}

	/**
	 * We will collect strings into the field where each string represents a
	 * line in the source file.
	 * 
	 * @return java.util.Vector
	 */
	public Vector getCommentStrings() {
		return mCommentStrings;
	}

	public void addNextComment(String nextComment) {
		if (mCommentStrings == null) {
			mCommentStrings = new Vector();
		}

		mCommentStrings.addElement(nextComment);
	}

	/** Begin this set of convenience methods */
	public int getChildFieldCount() {
		if (mChildFields != null) {
			return mChildFields.size();
		} else {
			return 0;
		}
	}

	/**
	 * Returns null instead of an empty enumeration when there are no children; callers must check.
	 */
	public Enumeration getChildFields() {
		if (mChildFields != null) {
			return mChildFields.elements();
		} else {
			return null;
		}
	}

	public GNVCOBOLField getField(int childIndex) {
		if (mChildFields == null) {
			return null;
		} else {
			return (GNVCOBOLField) mChildFields.elementAt(childIndex);
		}
	}

	public void addField(GNVCOBOLField theField) {
		if (mChildFields == null) {
			mChildFields = new Vector();
		}

		mChildFields.addElement(theField);
	}

	/** Begin this set of trivial accessor methods */
	public int getLevel() {
		return miLevel;
	}

	public void setLevel(int newValue) {
		miLevel = newValue;
	}

	public int getOffset() {
		return miOffset;
	}

	public void setOffset(int newValue) {
		miOffset = newValue;
	}

	public int getLength() {
		return miLength;
	}

	public void setLength(int newValue) {
		miLength = newValue;
	}

	public int getPictureType() {
		return miPictureType;
	}

	public void setPictureType(int theType) {
		miPictureType = theType;
	}

	public int getUserIndex() {
		return miUserSetIndex;
	}

	public void setUserIndex(int theIndex) {
		miUserSetIndex = theIndex;
	}

	/** Returns the occurrence value for a given field */
	public int getOccurs() {
		return miOccurs;
	}

	public void setOccurs(int numOccurs) {
		miOccurs = numOccurs;
	}

	/**
	 * begin occurs related fields
	 * 
	 * @return int
	 */
	public int getMaxOccurs() {
		// Zero means unset: it defaults lazily to the occurs count, or 1 when occurs is not
		// positive, and that value is stored for later calls.
		if (miMaxOccurs == 0) {
			if (miOccurs > 0) {
				miMaxOccurs = miOccurs;
			} else {
				miMaxOccurs = 1;
			}
		}

		return miMaxOccurs;
	}

	/**
	 * Sets the maximum number of occurences possible for the field
	 * 
	 * @param num
	 *            int
	 */
	public void setMaxOccurs(int num) {
		miMaxOccurs = num;
	}

	public String getPicture() {
		return msPicture;
	}

	public void setPicture(String theText) {
		msPicture = theText;
	}

	public String getModifPicture() {
		return msModifPicture;
	}

	public void setModifPicture(String aModifPicture) {
		msModifPicture = aModifPicture;
	}

	public String getExpandedPicture() {
		return msExpandedPicture;
	}

	public void setExpandedPicture(String theText) {
		msExpandedPicture = theText;
	}

	public boolean isPictureNumEdited(String picture) {
		if (picture == null || picture.equals("")) {
			return false;
		}

		char[] charSet = picture.toCharArray();

		boolean bPZ = false;

		boolean bBS = false;

		boolean b9VS = false;

		// Scans every character once, recording which groups appear; order and counts are ignored.
		for (int i = 0; i < charSet.length; i++) {
			// Select a character to hunt for
			if (SPECNUM_EDIT_SET.indexOf(charSet[i]) >= 0) {
				bPZ = true;
			}

			if (CUT_ALNUM_EDIT_SET.indexOf(charSet[i]) >= 0) {
				bBS = true;
			}

			if (BASE_NUM_SET.indexOf(charSet[i]) >= 0) {
				b9VS = true;
			}
		}

		// Nothing found in PZ group
		if (!bPZ) {
			// and not both of the 9VS and B/ groups found
			if (!(b9VS && bBS)) {
				return false;
			}
		}

		return true; // Some or All Parts were found.
	}

	public boolean isPictureAlphanumEdited(String picture) {
		if (picture == null || picture.equals("")) {
			return false;
		}

		char[] charSet = picture.toCharArray();

		boolean bBS = false;

		boolean bAX = false;

		for (int i = 0; i < charSet.length; i++) {
			// Select a character to hunt for
			if (CUT_ALNUM_EDIT_SET.indexOf(charSet[i]) >= 0) {
				bBS = true;
			}
			if (BASE_ALPHANUM_SET.indexOf(charSet[i]) >= 0) {
				bAX = true;
			}
		}

		// Nothing found in B/ Group
		if (!bBS) {
			return false;
		}
		// Nothing found in AX Group
		if (!bAX) {
			return false;
		}

		return true; // Both groups were found.
	}

	public void modifyPictureIfEdited(String picture) {
		if (picture == null || picture.equals("")) {
			return;
		}

		// Edited pictures are rewritten: P scaling characters are removed, otherwise the whole
		// picture becomes alphanumeric of the expanded length, e.g. an expanded picture of 8
		// characters gives "X(8)". The expanded picture must already be set or this throws.
		if (getPictureType() == PIC_NUMEDIT || getPictureType() == PIC_ALNUMEDIT) {
			int finalSize = getExpandedPicture().length();
			// The P check comes first, so a picture with both P and other editing characters keeps
			// those characters rather than becoming X(n).
			if (picture.indexOf("P") >= 0) {
				StringBuffer sb = new StringBuffer(picture);
				setModifPicture(GNVStringUtil.replaceText(sb, "P", "")
						.toString());
			} else {
				setModifPicture(new StringBuffer().append("X(").append(
						Integer.toString(finalSize)).append(")").toString());
			}
		} else {
			setModifPicture(picture);
		}
	}

	public int getUsageType() {
		return miUsageType;
	}

	public void setUsageType(int theType) {
		miUsageType = theType;
	}

	/**
	 * returns a String representation of the Usage Type returns null if Error
	 * is initialized
	 * 
	 * @return java.lang.String
	 */
	public String getUsageTypeString() {
		String retVal = null;
		switch (miUsageType) {
		case GNVCOBOLField.BINARY:
			retVal = "BINARY";
			break;

		case GNVCOBOLField.COMP:
			retVal = "COMP";
			break;

		case GNVCOBOLField.COMP_1:
			retVal = "COMP-1";
			break;

		case GNVCOBOLField.COMP_2:
			retVal = "COMP-2";
			break;

		case GNVCOBOLField.COMP_3:
			retVal = "COMP-3";
			break;

		case GNVCOBOLField.COMP_4:
			retVal = "COMP-4";
			break;

		case GNVCOBOLField.COMP_5:
			retVal = "COMP-5";
			break;

		case GNVCOBOLField.DISPLAY:
			retVal = "DISPLAY";
			break;

		case GNVCOBOLField.DISPLAY_1:
			retVal = "DISPLAY-1";
			break;

		case GNVCOBOLField.NATIVE:
			retVal = "NATIVE";
			break;

		case GNVCOBOLField.PACKED_DECIMAL:
			retVal = "PACKED-DECIMAL";
			break;

		case GNVCOBOLField.POINTER:
			retVal = "POINTER";
			break;

		case GNVCOBOLField.PROCEDURE_POINTER:
			retVal = "PROCEDURE-POINTER";
			break;

		case GNVCOBOLField.USAGE_ERR:
			// Do Nothing
			break;
		}

		return retVal;
	}

	public String getInitValue() {
		return msInitValue;
	}

	public void setInitValue(String theValue) {
		msInitValue = theValue;
	}

	public String getCurrentValue() {
		return msCurrentValue;
	}

	public void setCurrentValue(String theValue) {
		msCurrentValue = theValue;
	}

	// @todo We should validate the name of any COBOL identifier
	public String getName() {
		return msName;
	}

	public void setName(String theName) {
		msName = theName;
	}

	/** Begin these methods for handling Redefines and Redefined By fields */
	public GNVCOBOLField getRedefines() {
		return mRedefines;
	}

	public void setRedefines(GNVCOBOLField theField) {
		mRedefines = theField;
	}

	/**
	 * Returns null, not an empty enumeration, when nothing redefines this field.
	 */
	public Enumeration getRedefinedBy() {
		if (mRedefinedBy != null) {
			return mRedefinedBy.elements();
		} else {
			return null;
		}
	}

	public void addRedefinedBy(GNVCOBOLField redefiningField) {
		if (mRedefinedBy == null) {
			mRedefinedBy = new Vector();
		}

		mRedefinedBy.addElement(redefiningField);
	}

	public String getNiceName() {
		String niceName = "";
		// Replaces each hyphen with an underscore, e.g. "CUST-NAME" becomes "CUST_NAME"; other
		// characters are kept.
		char[] charSet = getName().toCharArray();
		for (int i = 0; i < charSet.length; i++) {
			if (charSet[i] == '-') {
				niceName = new StringBuffer().append(niceName).append('_')
						.toString();
			} else {
				niceName = new StringBuffer().append(niceName).append(
						charSet[i]).toString();
			}
		}

		return niceName;
	}

	public int getCurrentOffset() {
		return miCurrentOffset;
	}

	public void setCurrentOffset(int offset) {
		miCurrentOffset = offset;
	}

	/**
	 * The GNVCOBOLRecord containing this field.
	 * 
	 * @return com.syrorio.b2b.ee.common.cobol.rt.GNVCOBOLRecord
	 */
	public GNVCOBOLRecord getRecordDesc() {
		return mRecordDesc;
	}

	public void setRecordDesc(GNVCOBOLRecord desc) {
		mRecordDesc = desc;
	}

	/**
	 * Returns the ExternalizedComponent* that belongs to this record field
	 * "eventually".
	 * 
	 * @return com.syrorio.b2b.ee.common.cobol.rt.GNVECIComponent
	 */
	public GNVECIComponent getComponent() {
		return mComponent;
	}

	/**
	 * Constructs a field scope usage descriptor from current state.
	 */
	public String getHelperFieldDescriptor() {
		String modPic = null;
		StringBuffer pic = null;
		if (getPicture() != null) {
			// Uses the modified picture whenever a raw picture exists, so modifyPictureIfEdited
			// must run first or StringBuffer receives null and throws.
			pic = new StringBuffer(getModifPicture());
		} else {
			pic = new StringBuffer("");
		}

		StringBuffer usage = new StringBuffer();

		// map the usage type to its descriptor keyword
		switch (miUsageType) {
		// BINARY, COMP, COMP-4 and COMP-5 all collapse to COMP, and PACKED-DECIMAL to COMP3, so
		// distinct usages can share one descriptor.
		case GNVCOBOLField.BINARY:
			usage.append("COMP");
			break;
		case GNVCOBOLField.COMP:
			usage.append("COMP");
			break;
		case GNVCOBOLField.COMP_1:
			usage.append("COMP1");
			break;
		case GNVCOBOLField.COMP_2:
			usage.append("COMP2");
			break;
		case GNVCOBOLField.COMP_3:
			usage.append("COMP3");
			break;
		case GNVCOBOLField.COMP_4:
			usage.append("COMP");
			break;
		case GNVCOBOLField.COMP_5:
			usage.append("COMP");
			break;
		case GNVCOBOLField.DISPLAY:
			usage.append("DISPLAY");
			break;
		case GNVCOBOLField.DISPLAY_1:
			usage.append("DISPLAY");
			break;
		case GNVCOBOLField.NATIVE:
			usage.append("NATIVE");
			break;
		case GNVCOBOLField.PACKED_DECIMAL:
			usage.append("COMP3");
			break;
		case GNVCOBOLField.POINTER:
			usage.append("POINTER");
			break;
		case GNVCOBOLField.PROCEDURE_POINTER:
			usage.append("PROCEDURE_POINTER");
			break;
		case GNVCOBOLField.USAGE_ERR:
			// With no usage clause, a picture starting with X gets a blank usage and any other
			// picture defaults to DISPLAY; no picture leaves usage empty. An empty picture string
			// would make substring throw.
			if (getPicture() != null) {
				if (getPicture().substring(0, 1).equalsIgnoreCase("X")) {
					usage.append(" ");
				} else {
					usage.append("DISPLAY");
				}
			}
			break;
		default:
			usage.append(" ");
			break;
		}

		// prepend any additional usage descriptors
		if (getUsageTypeString() != null) {

			// Separate forms are tested first so leading+separate yields one combined prefix
			// rather than two; only one sign prefix is ever inserted.
			if (isLeading() && isSeparateCharacter()) { // sign leading
				// separate
				usage.insert(0, "SIGN_LEADING_SEPARATE ");
			} else if (isTrailing() && isSeparateCharacter()) { // sign trailing
				// separate
				usage.insert(0, "SIGN_TRAILING_SEPARATE ");
			} else if (isLeading()) { // sign leading first ?
				usage.insert(0, "SIGN_LEADING ");
			} else if (isTrailing()) {
				usage.insert(0, "SIGN_TRAILING ");
			} else if (isSeparateCharacter()) {
				usage.insert(0, "SEPARATE_CHARACTER ");
			}

			// Inserted after the sign prefix, so it ends up first: "JUSTIFIED_RIGHT SIGN_LEADING
			// ...".
			if (isRightJustified()) { // right justified
				usage.insert(0, "JUSTIFIED_RIGHT ");
			}
		}

		// Only the first space-delimited word survives, so any SIGN_ or JUSTIFIED_RIGHT prefix
		// inserted above replaces the usage keyword itself. For example "SIGN_LEADING DISPLAY"
		// becomes "SIGN_LEADING", and a lone " " gives index 0, which is kept whole.
		String usType = usage.toString();
		int index = usType.indexOf(' ');
		// Index 0 (leading space) is excluded so the blank usage from the X picture case stays as
		// " " and yields "X(5): " style output.
		if (index > 0) {
			usType = usType.substring(0, index);
		}
		pic.append(":");
		pic.append(usType);
		return pic.toString();
	}

	/*
	 * handles conversion from an Object (String or Coercionable) to String
	 * value
	 */
	static String convertObjectToString(Object obj) {
		String branchStr = "";
		NodeList nodes;
		Node theNode;

		//	 convert the branch
		if (obj instanceof org.w3c.dom.Node) {
			Node theRoot = (Node) obj;
			branchStr = GNVXMLDocument.getNodeStringValue(theRoot);
		} else if (obj instanceof org.w3c.dom.NodeList) {
			nodes = (NodeList) obj;
			// Only the first node of a list is converted; an empty list yields "".
			if (nodes.getLength() >= 1) {
				theNode = nodes.item(0);
				// Text-like nodes give their raw node value, which may be null; elements and
				// attributes go through the document helper.
				if (!((theNode instanceof Element))
						&& !((theNode instanceof Attr))) {
					branchStr = theNode.getNodeValue();
				} else {
					branchStr = GNVXMLDocument.getNodeStringValue(theNode);
				}
			}
		} else {
			// Any other object uses toString, so a null argument throws.
			branchStr = obj.toString(); // branch probably already a string
		}
		return branchStr;
	}

	/**
	 * Returns the field name, qualified with " IN " and the name of the
	 * nearest ancestor whose name is unique in the record when this name is
	 * not unique.
	 * 
	 * @return String
	 */
	public String getUniqueNameInRecord() {
		StringBuffer tmpName = new StringBuffer(getName());
		// A Hashtable result means the name occurs more than once in the record
		Object collision = getRecordDesc().findCobolFieldByName(getName());
		// A Hashtable result means the name is duplicated; the loop climbs parents until a name
		// resolves to a single field or null. Reaching the top of the tree while every ancestor
		// name is still duplicated makes getParentField return null and the next getName call
		// throw.
		if (collision instanceof Hashtable) {
			
			GNVCOBOLField tempField = this;
			do {
				tempField = tempField.getParentField();
				collision = getRecordDesc().findCobolFieldByName(tempField.getName());
			} while (collision instanceof Hashtable);
			// With null from the lookup no qualifier is added and the bare, still ambiguous name
			// is returned.
			if (collision != null) {
				tmpName.append(" IN ");
				tmpName.append(((GNVCOBOLField) collision).getName());
			}
		}
		return tmpName.toString();
	}
}
