package com.syrorio.b2b.rt.copybook;

import com.syrorio.b2b.ee.common.cobol.rt.GNVCOBOLRecord;
import com.syrorio.b2b.ee.common.cobol.rt.GNVECIComponent;
import com.syrorio.b2b.ee.common.cobol.rt.GNVECIConnection;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import org.w3c.dom.Element;

/**
 * Class that holds the cobol record
 * required to build the mapping template.  This class acts like 
 * a CICs component.  The information for the copybook is taken 
 * out of the raw DOM and set into this class.  Then the
 * COBOLRecord can be built needed to create the mapping template.
 *
 */
public class GNVCopybookInfoHelper
{
    // The cobol record that is determined from the imported resource
    private GNVCOBOLRecord mCobolRecord	= null;
    private GNVECIConnection mECIConn 	= null;
    private GNVECIComponent mECIComp 	= null;	

    // Items that are stored & parsed from the raw DOM
    private String msCobolRecordObjName	= null; 
    private String msCopyBookName	= null; 
    private String msCopyBookText	= null;

    // Copy book parameters
    private String msCodePage	= null;
    private String msFloatPointFormat	= null;
    private String msMachineType	= null;
    private String msEndian		= null;

    GNVCopybookResource mComponent	= null;
    
    
    public GNVCopybookInfoHelper(GNVCopybookResource theComponent) 
    {
	this.mComponent = theComponent;
	jbInit();
    }

    /**
     * Reads the copybook settings from the owning resource's DOM and builds the COBOL record; does
     * nothing until that resource reports its DOM as created.
     */
    public void jbInit() 
    {
	// Nothing to read until the DOM has been created
	if( !this.mComponent.isDOMCreated() )
	{
	    // A resource built in memory has no DOM yet, so every field stays null until readFromDOM
	    // makes a fresh helper.
	    return;
	}

	// Setup the path to our xml definition
	Element xResource_elem = GNVBase.getSubElement( this.mComponent.getRootElement(), "XRESOURCE" );
	Element copybkInfo_elem = GNVBase.getSubElement( xResource_elem, "COPYBOOKINFO" );
	if( copybkInfo_elem == null ) 
	{
	    // A resource without a COPYBOOKINFO block keeps null fields and gets no COBOL record.
	    return;
	}

	// First read all the stuff we need from the DOM for this CICS resource
	String sTmp = GNVBase.getSubElementString( copybkInfo_elem, "COPYBOOKOBJNAME" );
	this.setCobolRecordObjName(sTmp);

	sTmp = GNVBase.getSubElementString( copybkInfo_elem, "COPYBOOKFILENAME" );
	this.setCobolCopyBookName(sTmp);

	sTmp = GNVBase.getSubElementString( copybkInfo_elem, "COPYBOOKDATA" );
	this.setCobolCopyBookText(sTmp);

	// The code page, machine type, float format and endian must be set before buildCobolRecord,
	// because the connection copies them when it is created.
	Element copyDataParms_elem = GNVBase.getSubElement( copybkInfo_elem, "COPYBOOKDATAPARAMS" );
	sTmp = GNVBase.getSubElementString( copyDataParms_elem, "CODEPAGE" );
	this.setCodePage(sTmp);

	sTmp = GNVBase.getSubElementString( copyDataParms_elem, "MACHINETYPE" );
	this.setMachineType(sTmp);

	sTmp = GNVBase.getSubElementString( copyDataParms_elem, "FLOATPOINTFORMAT" );
	this.setFloatPointFormat(sTmp);

	sTmp = GNVBase.getSubElementString( copyDataParms_elem, "ENDIAN" );
	this.setEndian(sTmp);

	try 
	{
	    this.buildCobolRecord();
	}
	catch( com.syrorio.b2b.ee.common.cobol.rt.GNVCobolException ge )
	{
	    // A copybook that fails to parse is only printed, so construction still succeeds and
	    // getCobolRecord stays null.
	    ge.printStackTrace();
	}
    }

    /**
     * Builds a throwaway ECI component and connection only to hold the data settings, then parses
     * the copybook text into a record and registers it on that component.
     */
    public void buildCobolRecord()
	throws com.syrorio.b2b.ee.common.cobol.rt.GNVCobolException
    {
	GNVXObjectFactory theXObjectFactory = this.mComponent.getGNVXObjectFactory();
	GNVECIComponent compEci 	= new GNVECIComponent( theXObjectFactory, "cicsrpc" );
	// Can return null if the connection object could not be created; that null is still set on the
	// component.
	GNVECIConnection connectEci 	= this.createECIConnection( compEci );
	compEci.setECIConnection( connectEci );
	this.setECIComponent( compEci );
	this.setECIConnection( connectEci );

	String strObjectName = this.getCobolRecordObjName();
	String strCopyBookName = this.getCobolCopyBookName();
	String strCopyBookText = this.getCobolCopyBookText();

	try 
	{
	    GNVCOBOLRecord cr = new GNVCOBOLRecord( this.mECIComp, strObjectName,
		strCopyBookName, strCopyBookText );

	    // Parsing must come before getDataArea, which sizes the record from the parsed layout.
	    cr.parseCopyBook();
	    cr.setDefault( true );

	    cr.getDataArea();
			
	    // The record is stored only after parsing and data-area setup both succeed, so a failed
	    // build leaves any earlier record in place.
	    this.mCobolRecord = cr;

	    // Add cobol record to the ECI component
	    compEci.addCOBOLRecord( cr );
	}
	catch( com.syrorio.b2b.ee.common.cobol.rt.GNVCobolException theExc  )
	{
	    // Copybook errors go to the caller; any other exception is printed and swallowed.
	    throw theExc;
	}
	catch( Exception exc )
	{
	    exc.printStackTrace();
	}
    }

    /**
     * Builds a connection with placeholder name, URL, region and credentials; only the four
     * data-format variables come from the copybook settings.
     */
    public GNVECIConnection createECIConnection( GNVECIComponent theComp )
    {
	GNVECIConnection connectEci = null;
	try 
	{
	    // Create a dummy temp eci connection
	    GNVXObjectFactory theXObjectFactory = theComp.getGNVXObjectFactory();
	    GNVConnectionComponent comp = (GNVConnectionComponent)
		theXObjectFactory.createXObject( "connection" );

	    comp.setName("Copybook_dummy_connection" );
	    comp.setConnectionName("Copybook_dummy_connection" );
	    comp.setConnectionType("CICS_dummy" );

	    // Now set the variables for the CICS resource
	    comp.setVar( "URL", "URL_dummy" );
	    comp.setVar( "Region", "Region_dummy" );
	    comp.setVar( "userid", "ID_dummy" );
	    comp.setVar( "password", "Password_dummy" );
	    comp.setVar( "Code Page", this.getCodePage() );
	    comp.setVar( "Machine", this.getMachineType() );
	    comp.setVar( "Floating Point Format", this.getFloatPointFormat() );
	    comp.setVar( "Endian", this.getEndian() );

	    // Now create the ECI connection object
	    connectEci = new GNVECIConnection( theXObjectFactory, comp );
	}
	catch( GNVException gExc )
	{
	    gExc.printStackTrace();
	}

	// Returns null when the connection component cannot be created.
	return connectEci;
    }

    public void setECIComponent( GNVECIComponent theComp ) { this.mECIComp = theComp; }
    public GNVECIComponent getECIComponent() { return this.mECIComp; }

    public void setECIConnection( GNVECIConnection theECIConn ) { this.mECIConn = theECIConn; }
    public GNVECIConnection getECIConnection() { return this.mECIConn; }

    public void setCobolRecord( GNVCOBOLRecord theRec ) { this.mCobolRecord = theRec; }
    public GNVCOBOLRecord getCobolRecord() { return this.mCobolRecord; }

    public String getCobolRecordObjName() { return this.msCobolRecordObjName; }
    public void setCobolRecordObjName( String sName ) { this.msCobolRecordObjName = sName; }

    public void setCobolCopyBookName( String sName ) { this.msCopyBookName = sName; }
    public String getCobolCopyBookName() { return this.msCopyBookName; }

    public void setCobolCopyBookText( String sName ) { this.msCopyBookText = sName; }
    public String getCobolCopyBookText() { return this.msCopyBookText; }

    public void setCodePage( String sName ) { this.msCodePage = sName; }
    public String getCodePage() { return this.msCodePage; }

    public void setFloatPointFormat( String sName ) { this.msFloatPointFormat = sName; }
    public String getFloatPointFormat() { return this.msFloatPointFormat; }

    public void setMachineType( String sName ) { this.msMachineType = sName; }
    public String getMachineType() { return this.msMachineType; }

    public void setEndian( String sName ) { this.msEndian = sName; }
    public String getEndian() { return this.msEndian; }

}
