package com.syrorio.b2b.ee.common.cobol.rt;

import java.util.Vector;

/**
 * A level-88 condition name of a COBOL field: a name with the values (single values or
 * from/to ranges) for which the condition holds. It belongs to the field it follows.
 */
public class GNVCOBOL88Field extends GNVCOBOLField {

	/** The values in copybook order: a String, or a String[2] {from, to} for a THRU range. */
	Vector mValues = new Vector();

	public GNVCOBOL88Field(GNVCOBOLField conditionalField) {
		// Shares the component of the field whose values it tests.
		super(conditionalField.getComponent());
		setParentField(conditionalField);
		// Always level 88, whatever the parent's level.
		setLevel(88);
	}

	public void addValue(String value) {
		mValues.addElement(value);
	}

	public void addValue(String fromValue, String toValue) {
		// VALUE 1 THRU 9 is stored as {"1", "9"}.
		mValues.addElement(new String[] { fromValue, toValue });
	}
}
