/*
 * Holds one terminal field's text, position, length and display flags, and can be bound to a DOM
 * FIELD element. Once setFieldElement attaches an element, getText reads the element's string
 * value and setText writes through to it. msText keeps the last text set through this object, so
 * isModified can also detect edits made directly in the DOM. The screen class attaches the element
 * when it builds the screen XML. It may also give the field a record index, so that
 * getFieldDomName points into a multi-row record instead of the flat screen.
 */
package com.syrorio.b2b.ee.tds.rt.terminal;

import com.syrorio.b2b.rt.GNVXMLDocument;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Data holder class for a field sent to the Terminal from TDS.
 */
public class GNVTdsDefaultField implements IGNVField {

    /**
     * 1-based position among the FIELD elements of a multi-row RECORD; 0 means the field sits
     * directly under SCREEN.
     */
    int miIndexInRecord = 0;
    protected boolean mbModified;
    protected Element mFieldElement = null;
    String msText;
    int miRow;
    int miColumn;
    /**
     * Offset added to miColumn by getAdjustedColumnNumber; the screen writes the adjusted value as
     * the "column" attribute and the raw column as "textcolumn".
     */
    int miAdjustColumnNumber = 0;
    int miLength;
    boolean mbProtected;
    boolean mbDark;
    boolean mbBright;
    boolean mbCursor;
    short mAttr = 0;
    short mFfw = 0;
    short mFcw = 0;  
    boolean mDBCSField = false;

    public GNVTdsDefaultField(){
       msText="";
       miRow= 0;
       miColumn = 0;
       miLength = 0;
       mbProtected = false;
       mbModified = false;
       mbDark = false;
       mbBright = false;
       mbCursor = false;

    }

    public GNVTdsDefaultField( String asText,
                               int aiRow,
                               int aiColumn,
                               int aiLength,
                               boolean abProtected,
                               boolean abCursor){
       msText= asText;
       miRow= aiRow;
       miColumn = aiColumn;
       miLength = aiLength;
       mbProtected = abProtected;
       mbModified = false;
       mbDark = false;
       mbBright = false;
       mbCursor = abCursor;
    }

    /**
     * Builds a path expression for this field. With a record index of 3 the result is
     * "$RECORD/FIELD[3]"; otherwise it uses the bound element's id, e.g.
     * "$ScreenDoc/SCREEN/FIELD[7]", so in that branch an element must already be attached.
     */
    public String getFieldDomName(){
        String lsFieldDomName = null;
        if( miIndexInRecord > 0 ){
            lsFieldDomName = new String( "$RECORD/FIELD["+ Integer.toString(miIndexInRecord ) + ']');
        }else{
            lsFieldDomName = new String( "$ScreenDoc/SCREEN/FIELD[" + mFieldElement.getAttribute("id") + ']' );
        }
        if( lsFieldDomName == null ){
            lsFieldDomName = new String("");
        }
        return lsFieldDomName;
    }

    public void setIndexInRecord( int aiIndex ){
        miIndexInRecord = aiIndex;
    }

    public int length(){

       return miLength;
    }
    
    public void setLength( int aiLength ){

       miLength = aiLength;
    }

    public String getText(){
	   if( mFieldElement != null ){
	       return GNVXMLDocument.getNodeStringValue( mFieldElement );
	   }
       return msText;
    }

    public String toString(){
       return getText();
    }

    /**
     * Changes are detected by comparing with msText only, not with the DOM text, so a value
     * already equal to msText is not written to the element and leaves the modified flag
     * untouched.
     */
    public void setText(String asNewText){
       if( (asNewText != null && !asNewText.equals(msText)) || (asNewText == null && msText != null) ){
           mbModified = true;
           msText = asNewText;
           if( mFieldElement != null ){
	       GNVXMLDocument.setNodeStringValue( mFieldElement, asNewText );
           }
           setText(asNewText);
       }
    }

    public int getRow(){
       return miRow;
    }

    public void setRow(int aiRowNumber){
       miRow = aiRowNumber;
    }

    public int getColumn(){
       return miColumn;
    }

    public void setColumn(int aiColNumber){
       miColumn = aiColNumber;
    }

    public boolean hasCursor() {
       return mbCursor;
    }

    public void setCursor(boolean aCursor) {
       mbCursor = aCursor;
    }

    public void setProtected(boolean abProtected){
       mbProtected = abProtected;
    }

    public boolean isProtected(){
       return mbProtected;
    }

    public boolean isModified(){
       // True when text was set through setText, or when the bound element's text no longer
       // matches msText, for example after the DOM was edited directly.
       return mbModified ||
              !getText().equals( msText );
    }

    public void setModified(boolean aModified){
        mbModified = aModified;
    }

    public boolean isDark(){
       return  mbDark;
    }

    public void setDark(boolean abDark){
        mbDark = abDark;
    }

    public boolean isBright(){
       return  mbBright;
    }

    public void setBright(boolean abBright){
        mbBright = abBright;
    }

    public short getAttribute(){
        return mAttr;
    }

    public void setAttr(short aiAttr){
        mAttr = aiAttr;
    }    

    public short getFcw(){
        return mFcw;
    }

    public void setFcw(short aiFcw){
        mFcw = aiFcw;
    }

    public short getFfw(){
        return mFfw;
    }

    public void setFfw(short aiFfw){
        mFfw = aiFfw;
    }

    /**
     * Reduces any value to a string before delegating to setText. Null gives "" and a Node gives
     * its string value. A NodeList uses only its first item: the string value for elements and
     * attributes, the raw node value otherwise, and "" when the list is empty. Anything else uses
     * toString.
     */
    public void setValue( Object aValue ){

        String lsVal = "";
        if( aValue != null ){
            if( aValue instanceof Node ){
                lsVal =  GNVXMLDocument.getNodeStringValue( (Node) aValue );
            }else if( aValue instanceof NodeList ){
                NodeList lNodeList = (NodeList) aValue;
                if( lNodeList.getLength() >= 1 ){
                    Node lNode = lNodeList.item(0);
                    if( lNode instanceof Element || lNode instanceof Attr ){
                        lsVal = GNVXMLDocument.getNodeStringValue( lNode );
                    }else{
                        lsVal = lNode.getNodeValue();
                    }
                }else{
                    lsVal = "";
                }
            }else{
                lsVal = aValue.toString();
            }
        }


        setText( lsVal );
    }

    public void setFieldElement( Element aFieldElement ){
        mFieldElement = aFieldElement;
    }
    
    public void setAdjustColumnNumber( int aiAdjustCol ){
        miAdjustColumnNumber = aiAdjustCol;
    }
    
    /**
     * For example, column 10 with an adjustment of -1 yields 9.
     */
    public int getAdjustedColumnNumber(){
        return getColumn() + miAdjustColumnNumber;	
    }
    
    public void setDBCSField( boolean abDBCSField ){
    	mDBCSField = abDBCSField;
    }
    
    public boolean isDBCSField(){
    	return mDBCSField;
    }    
}
