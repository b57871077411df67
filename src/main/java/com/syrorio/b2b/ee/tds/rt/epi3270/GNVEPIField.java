/*
 * Wraps one EPI screen field for the runtime's field model. When an XML element is attached
 * through the inherited mFieldElement, reads come from that element rather than from the live
 * field, and writes go to both. isModified reports edits either through the mbModified flag or
 * through a difference between the displayed text and the EPI field's text. setValue turns XML
 * nodes, node lists or any other object into text before it is written.
 */
package com.syrorio.b2b.ee.tds.rt.epi3270;

import com.ibm.ctg.epi.Field;
import com.syrorio.b2b.ee.tds.rt.terminal.GNVTdsDefaultField;
import com.syrorio.b2b.rt.GNVXMLDocument;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVEPIField extends GNVTdsDefaultField {
    private Field mField;

    protected GNVEPIField() {
        super();
    }

    protected GNVEPIField(Field xoField, boolean xbIsCursor) {
        super.setCursor(xbIsCursor);
        mField = xoField;
    }

    protected GNVEPIField setField(Field xoField) {
        mField = xoField;

        return this;
    }

    public String getText() {
        try {

            // The attached XML element takes priority over the terminal field's own text.
            if (mFieldElement != null) {
                return com.syrorio.b2b.rt.GNVXMLDocument.getNodeStringValue(mFieldElement);
            } else {
                return mField.getText();

            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    public void setText(String xs) {
        try {
            // Writes only when the value differs, null included: setting "ABC" on a field that
            // holds "ABC" leaves mbModified as it was.
            if ((xs != null && !xs.equals(mField.getText()))
                    || (xs == null && mField.getText() != null)) {
                mbModified = true;

                mField.setText(xs);

                if (mFieldElement != null) {
                    com.syrorio.b2b.rt.GNVXMLDocument.setNodeStringValue(
                            mFieldElement, xs);

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isProtected() {
        // An inputProt() code of 1 marks the field as protected.
        return mField.inputProt() == 1;

    }

    public boolean isDark() {
        // Intensity code 2 means dark and 1 means bright; any other code is neither.
        return mField.intensity() == 2;
    }

    public boolean isBright() {
        return mField.intensity() == 1;
    }

    public int getColumn() {
        return mField.getColumn();
    }

    public int getRow() {
        return mField.getRow();
    }

    public int length() {
        return mField.length();
    }

    /**
     * null and empty node lists give "". A single node, or the first item of a list when it is an
     * Element or Attr, gives its string value through GNVXMLDocument. Any other first item gives
     * its raw node value, and any other object gives toString().
     */
    public void setValue(Object xoObject) {

        String lsValue = "";
        if (xoObject != null) {
            if (xoObject instanceof Node) {
                lsValue = GNVXMLDocument.getNodeStringValue((Node) xoObject);
            } else if (xoObject instanceof NodeList) {
                NodeList loNodeList = (NodeList) xoObject;
                if (loNodeList.getLength() >= 1) {

                    Node loNode = loNodeList.item(0);
                    if (loNode instanceof Element || loNode instanceof Attr) {
                        lsValue = GNVXMLDocument.getNodeStringValue(loNode);
                    } else {
                        lsValue = loNode.getNodeValue();
                    }

                } else {
                    lsValue = "";
                }

            } else {
                lsValue = xoObject.toString();
            }
        }
        setText(lsValue);

    }

    public String toString() {
        return getText();
    }

    public boolean isModified() {
        try {
            // getText may come from the XML element, so a field counts as modified when that text
            // no longer matches the EPI field, even without a setText call; any exception counts
            // as not modified.
            return mbModified || !getText().equals(mField.getText());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the column as reported, with no adjustment.
     */
    public int getAdjustedColumnNumber() {

        return getColumn();
    }

}
