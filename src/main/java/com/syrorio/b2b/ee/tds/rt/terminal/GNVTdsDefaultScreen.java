/*
 * Turns a terminal screen's field list into an XML screen document held by the attached component.
 * A subclass fills the fields vector through buildIGNVFields. buildFields then renders every field
 * as a FIELD element under a SCREEN root and checks whether the result is a system screen; if so,
 * it sets the AID and sends at once. buildMultiRowMap can afterwards replace that document with
 * one in which fields inside a rectangular region are grouped into numbered RECORD elements under
 * MULTIROW. The context must be set before any XML work, since the document comes from it.
 */
package com.syrorio.b2b.ee.tds.rt.terminal;

import com.syrorio.b2b.ee.tds.rt.GNVComponent3270;
import com.syrorio.b2b.ee.tds.rt.GNVTdsException;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class GNVTdsDefaultScreen implements IGNVScreen {    

    protected GNVComponent3270 mGNVComponent3270 = null;
    protected short[] data;
    protected short[] attr;
    protected short[] ffw;
    protected short[] fcw;
    protected int miRows;
    protected int miColumns;
    protected int miSize;    
    /**
     * Fields in screen order; getField and the generated id attributes are 1-based over this
     * vector.
     */
    protected Vector fields = new Vector();
    protected String msAID = "enter";
    protected Element mSavedRootElement = null;
    /** 
     * Position of the cursor on the screen; -1 until set.
     */
    protected int miCursorPosition = -1;    

    /**
     *    Creates a new empty screen.
     */
    public GNVTdsDefaultScreen(){

    }

    /**
     *    Creates a new screen with the given dimensions.
     *
     *    @param    aiRows
     *              Number of rows on the screen.
     *
     *    @param    aiColumns
     *              Number of columns on the screen.
     */
    public GNVTdsDefaultScreen(int aiRows,
                             int aiColumns)
    {
        miRows = aiRows;
        miColumns = aiColumns;
        miSize = miRows * miColumns;
        // Each buffer holds two entries per screen position; a 24 by 80 screen gives 1920
        // positions and arrays of 3840 shorts.
        data = new short[miSize*2];
        attr = new short[miSize*2];
        ffw = new short[miSize*2];
        fcw = new short[miSize*2];
    }

    public abstract int buildIGNVFields() throws GNVTdsException;    
    
    /**
     * Regroups fields into records laid out as a grid starting at the 1-based aiStartRow and
     * aiStartCol. The grid has aiNumRows rows of aiNumColumns records, and each record is
     * aiColumnIncrement columns wide and aiRowIncrement rows tall. The region must fit on the
     * screen, or a GNVTdsException is thrown before the document is touched.
     */
    public void buildMultiRowMap( int aiStartRow,
    							  int aiStartCol,
    							  int aiNumColumns,
    							  int aiColumnIncrement,
    							  int aiNumRows,    							   
    							  int aiRowIncrement,
    							  boolean abRemoveBlankRecords
							)throws GNVTdsException{    	
    	
    	GNVTdsException lex = null;
    	String[] msg = new String[1];
    	if( aiStartRow < 1 || aiStartRow > getRows() ){
    		msg[0] =  new String(Integer.toString(getRows()) );
    		lex = new GNVTdsException( "rtTds_000601",msg );
    	}else if( aiStartCol < 1 || aiStartCol > getColumns() ){
    		msg[0] =  new String(Integer.toString(getColumns() ) );
    		lex = new GNVTdsException( "rtTds_000602",msg );
    	}else if( aiStartRow + ((aiNumRows * aiRowIncrement ) - 1) > getRows()){
    		lex = new GNVTdsException( "rtTds_000603",msg );
    	}else if( aiStartCol + ((aiNumColumns  * aiColumnIncrement ) - 1) > getColumns() ){
    		lex = new GNVTdsException( "rtTds_000604",msg );
    	}
    	if( lex != null ){
    		throw lex;
    	}
    	    	
    	Element lRecordElem = null;
    	boolean lbFirstMultiRecordFound = false;
    	int liEndRow = aiStartRow + ((aiNumRows * aiRowIncrement ) - 1);
    	int liEndCol = aiStartCol + ((aiNumColumns * aiColumnIncrement ) -1);    	
    	int liNumRecords = aiNumRows * aiNumColumns;
    	int liRow = 0;
    	int liColumn = 0;
    	int liRecordIndex;
    	int liCos;
    	int liIndex;

        // The current SCREEN root is detached and kept in mSavedRootElement, so
        // getSavedRootElement can still reach the single-row map; a fresh SCREEN root is then
        // built.
        mSavedRootElement = getXMLScreenDocument().getDocument().getDocumentElement();
        // remove single-row screen elements to create map for multi-row screen
        if( mSavedRootElement != null ){
            getXMLScreenDocument().getDocument().removeChild( mSavedRootElement );
        }        
        Element lScreenElement = getXMLScreenDocument().getDocument().createElement("SCREEN" );    
        getXMLScreenDocument().getDocument().appendChild( lScreenElement );
        Node lMultiRowNode = null;
        Node lRecNode = null;
        NodeList lRecordList = null;
    	for( int x = 0; x < fields.size() ; x++ ){
			IGNVField fld = (IGNVField) fields.elementAt(x);
			liRow = fld.getRow();
			liColumn = fld.getColumn();
			if( liRow >= aiStartRow && liRow <= liEndRow &&
				liColumn >= aiStartCol && liColumn <= liEndCol
			){    			
    			// All RECORD elements, numbered from 1, are created when the first field inside
    			// the region is met, so a region that holds no field adds no MULTIROW element.
    			if( !lbFirstMultiRecordFound ){
    				// first field being added is now a multi-row field
                    lMultiRowNode = GNVBase.createSubElement( lScreenElement, "MULTIROW" );
                    for( liCos = 0; liCos < liNumRecords ; liCos++ ){
                        lRecNode = GNVBase.createSubElement( (Element) lMultiRowNode, "RECORD" );
                        ((Element)lRecNode).setAttribute("id", Integer.toString( liCos + 1) );
                    }                        
                    lbFirstMultiRecordFound = true;
                    lRecordList = GNVXMLDocument.getElementsByName( (Element) lMultiRowNode, "RECORD");
                }
    			// Record numbers run left to right, then down. With start row 5, start column 1,
    			// two 40-column records per row and one-row records, a field at row 7 column 45
    			// gives (44/40+1) + (2/1)*2 = 6, i.e. the RECORD with id 6.
    			liRecordIndex = ((liColumn - aiStartCol)/ aiColumnIncrement + 1) +
                                ( (liRow - aiStartRow)/ aiRowIncrement ) * aiNumColumns;
                lRecordElem = (Element) lRecordList.item( liRecordIndex - 1 );
                // The field's index in its record is one past the FIELD elements already there, so
                // fields keep screen order within a record and getFieldDomName then addresses
                // "$RECORD/FIELD[n]".
                liIndex = lRecordElem.getElementsByTagName("FIELD").getLength();
                fld.setIndexInRecord( liIndex + 1 );
                createFieldElement( lRecordElem, fld, x + 1 );
			}else{
				// Fields outside the region stay directly under SCREEN and keep their screen-wide
				// id x+1.
				createFieldElement( lScreenElement, fld, x + 1 );
			}
		}
		// Every record from the first blank one onward is removed, including any later non-blank
		// records.
		if( abRemoveBlankRecords && lbFirstMultiRecordFound ){
            boolean lbFoundBlankRecord = false;
            Element lMultiRowElement = (Element) lMultiRowNode;
            NodeList lNodeList = lMultiRowElement.getElementsByTagName("RECORD");
            Element lRecord = null;
            for( liCos = 0 ; liCos < lNodeList.getLength() ; liCos++ ) {
                lRecord = (Element) lNodeList.item(liCos);
                if( !lbFoundBlankRecord && isBlankRecord( lRecord) ){
                    lbFoundBlankRecord = true;
                }
                if( lbFoundBlankRecord ){
                    lMultiRowElement.removeChild( (Element) lRecord );
                    // The list from getElementsByTagName is live, so removing a record shifts the
                    // rest down; stepping back keeps the next record from being skipped.
                    liCos -= 1;
                }
            }    		
		}    	    	
    }
    
    /**
     * A record is blank when each FIELD text is empty or holds only spaces and underscores; a
     * record with no FIELD elements also counts as blank. The loop stops at the first field that
     * holds any other character.
     */
    private boolean isBlankRecord( Element aRecordElem ){
        boolean lbBlank = true;
        String lsFieldVal = "";
        NodeList lFields = aRecordElem.getElementsByTagName("FIELD");
        for( int i = 0; lbBlank && i < lFields.getLength() ; i++ ){
            lsFieldVal = GNVXMLDocument.getNodeStringValue( (Element) lFields.item(i) );
            if( lsFieldVal != null && !lsFieldVal.equals("") ){
                for( int cos = 0; cos < lsFieldVal.length() ; cos++ ){
                    char lChar = lsFieldVal.charAt( cos );
                    if( lChar != ' ' && lChar != '_' ){
                        lbBlank = false;
                        break;
                    }
                }      
            }
        }
        return lbBlank;
    }

    /**
     * Returns false when the system-screen matcher names the screen: that name becomes the AID and
     * send is called. Otherwise it returns true so the caller can process the screen. Without a
     * context the check is skipped and true is returned.
     */
    public boolean buildFields() throws GNVException{

        buildIGNVFields();
        buildFieldElements();
        String lsSystemScreen = null;
        if( getContext() != null ){
            lsSystemScreen = getContext().getConnection3270().getGNVSystemScreenMatcher().isSystemScreen( getContext() );
        }
        if( lsSystemScreen != null ){
            setAID( lsSystemScreen );
            send();
            return false;
        }else{
            return true;
        }
    }
    
    /**
     * Generates Fields XML tree.
     */
    protected void buildFieldElements(){
        
        // Builds into a new document and only then swaps it into the screen document, so any
        // previous tree, including a multi-row one, is replaced as a whole.
        Document ldoc = GNVXMLFactory.createDocument();
        Element lScreenElement = ldoc.createElement("SCREEN" );
        ldoc.appendChild( lScreenElement );
        
        for(int x = 1 ; x <= getFieldCount(); x++ ){
              createFieldElement( lScreenElement, getField(x), x );
        }       
        if( getXMLScreenDocument() != null ){
            getXMLScreenDocument().setDocument( ldoc) ;
        }
        return;
    }   
    
    /**
     * Creates <code>Element</code> for a single field Element.
     * @param aParent Parent field Element
     * @param aField Field object that is used to build <code>Element</code>
     * @param aFieldID Field ID of Element to create
     * @return the created field Element
     */
    protected Element createFieldElement( Element aParent, IGNVField aField, int aFieldID ){
        Node lNode = null;
        lNode = GNVBase.createSubElement( aParent, "FIELD", aField.getText() );
        ((Element) lNode).setAttribute("row", Integer.toString( aField.getRow() ) );
        ((Element) lNode).setAttribute("column", Integer.toString( aField.getAdjustedColumnNumber() ) );
        ((Element) lNode).setAttribute("textcolumn", Integer.toString( aField.getColumn() ) );
        ((Element) lNode).setAttribute("length", Integer.toString( aField.length() ) );
        // The component is read only for DBCS fields, so a context must be set whenever such a
        // field is rendered.
        if( aField.isDBCSField() && mGNVComponent3270.getConnection3270().getTN3270Connection().isAdvancedDBCS() ){
        	((Element) lNode).setAttribute("DBCS", "true" );
        }
        int liAttr = 0;
        int liFcw = 0;
        int liFfw = 0;
        if( aField.getAttribute() != 0 ){
            liAttr = aField.getAttribute();
        }
        // Fcw and ffw values of 0 and -1 are both left out. Other values are written in hex, and
        // negative shorts are sign-extended first, so -32768 becomes "0xffff8000".
        if( aField.getFcw() != 0 && aField.getFcw() != -1  ){
            liFcw = aField.getFcw();
        }
        if( aField.getFfw() != 0 && aField.getFfw() != -1 ){
            liFfw = aField.getFfw();
        }        
        if( liAttr != 0 ){
            ((Element) lNode).setAttribute("attribute", new StringBuffer()
                                                                .append( "0x" )
                                                                .append( Integer.toHexString( liAttr ) )
                                                                .toString() );
        }
        if( liFcw != 0){
            ((Element) lNode).setAttribute("fcw", new StringBuffer()
                                                                .append( "0x" )
                                                                .append( Integer.toHexString( liFcw ) )
                                                                .toString() );
        }
        if( liFfw != 0){
            ((Element) lNode).setAttribute("ffw", new StringBuffer()
                                                                .append( "0x" )
                                                                .append( Integer.toHexString( liFfw ) )
                                                                .toString() );
        }   
        String lsDark = "";
        String lsBright = "";
        String lsBypass = "";
        if( aField.isDark() ){
            lsDark = new String("-drk");
        }
        if( aField.isBright() ){
            lsBright = new String("-brt");
        }
        // Bit 0x2000 of the field's ffw marks it as bypass. For example, a protected, bright field
        // with that bit gets display "prot-brt-bypass", and a dark unprotected field without it
        // gets "unprot-drk".
        if( (aField.getFfw() & 0x2000 ) == 0x2000 ){
            lsBypass = new String("-bypass");
        }
        StringBuffer lbuffer = new StringBuffer();
        if( aField.isProtected() ){
            lbuffer.append("prot");
        }else{
            lbuffer.append("unprot");
        }
        lbuffer.append( lsBright );
        lbuffer.append( lsDark );
        lbuffer.append( lsBypass );        
        ((Element) lNode).setAttribute("display", lbuffer.toString() );
        String lsHasCursor = "false";
        if( aField.hasCursor() ){
            lsHasCursor = "true";
        }
        ((Element) lNode).setAttribute("cursor", lsHasCursor );        
        
        ((Element) lNode).setAttribute("id", Integer.toString( aFieldID ) );
        // Binding the element makes the field read and write its text through this DOM node from
        // now on.
        aField.setFieldElement( (Element) lNode );
        return (Element) lNode;
    }     

    /**
     * Returns null until setContext has been called.
     */
    public GNVXMLDocument getXMLScreenDocument(){

        GNVXMLDocument ldocTranslationDoc = null;
        if( mGNVComponent3270 != null ){
            ldocTranslationDoc = mGNVComponent3270.getXMLScreenDocument();
        }
        return ldocTranslationDoc;
    }

    public void setContext( GNVComponent3270 aGNV3270Connection ){
        mGNVComponent3270 = aGNV3270Connection;
    }

    public GNVComponent3270 getContext( ){
        return mGNVComponent3270;
    }

    public int getRows(){
        return miRows;
    }

    public int getColumns(){
        return miColumns;
    }   
    
    public Element getSavedRootElement(){
        return mSavedRootElement;
    }

    /**
     * aiIndex is 1-based; 0, or a value above getFieldCount, makes the Vector throw.
     */
    public IGNVField getField( int aiIndex ) {
        return (IGNVField) fields.elementAt( aiIndex - 1);
    }

    public int getFieldCount(){
        return fields.size();
    }

    public void setAID( String aID ){
        msAID = aID;
    }

    public short[] getData(){
        return data;
    }

    public short[] getAttr(){
        return attr;
    }

    public short[] getFfw(){
        return ffw;
    }
    
    public short[] getFcw(){
        return fcw;
    }    

    /**
     * Does nothing here; buildFields still calls it for system screens.
     */
    public void send(){
        return;
    }

    public abstract void setText( int aiOffset, String asString ) ;

    public abstract String getText( int aiOffset, int aiLen ) ;
    
    /**
     * Sets the position of the cursor on the screen.
     */    
    public void setCursorPosition( int aiCursorPosition ){
        miCursorPosition = aiCursorPosition;
    }
    
}
