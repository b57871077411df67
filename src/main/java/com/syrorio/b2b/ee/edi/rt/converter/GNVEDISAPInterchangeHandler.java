package com.syrorio.b2b.ee.edi.rt.converter;

import java.io.CharArrayWriter;
import java.util.Hashtable;

import org.w3c.dom.Element;

/**
 * Handles flat SAP IDoc files: one fixed-width control record (EDI_DC or EDI_DC40) followed by
 * newline-terminated data records, up to the next control record.
 */
public class GNVEDISAPInterchangeHandler implements
		IGNVEDIInterchangeHandler, IGNVEDIContentHandler
{
	/**
	 * Shared layouts for the two control record formats; they are only read, so one instance
	 * serves every handler.
	 */
	protected static final ControlRecordProperties sSAP = new SAP();
	protected static final ControlRecordProperties sSAP4 = new SAP4();


	/**
	 * State of the last successful handleNextInterchange call; a handler is therefore not meant to
	 * parse two sources at once.
	 */
	protected String msInterchange = null;
	protected String msContent = null;
	protected int miMark = 0;
	protected int miPreviousMark = 0;
	protected int miFirstDocumentOffset = 0;
	protected int miDocMark = 0;
	
	protected ControlRecordProperties mStandard = null;
	/**
	 * Segments are always separated by a single newline, matching the SEG_SEP returned by
	 * updateDelimiterReference.
	 */
	protected Delimiter mDelimiter = new Delimiter('\n');

	protected String msDocType = null;
	protected String msVersion = null;
	protected String msSenderID = null;
	protected String msSenderIDQualifier = null;
	protected String msUsageIndicator = null;
	protected String msDocControlID = null;


	public GNVEDISAPInterchangeHandler()
	{
	}


	public String createInterchange(String interchange_header,
			String interchange_data)
	{
		// Presizes the buffer to the exact combined length so the append never has to grow it.
		return new StringBuffer(
				interchange_header.length() + interchange_data.length())
				.append(interchange_header)
				.append(interchange_data)
				.toString();
	}

	public boolean handleNextInterchange(String source, int offset)
		throws GNVEDIFormatIdentificationException
	{
		try
		{
			// Throws StringIndexOutOfBoundsException if fewer than 6 characters remain; the catch
			// below turns that into a format exception.
			if ( source.substring(offset, offset + 6).equals("EDI_DC") )
			{
				// An "EDI_DC40" tag selects the 552-character layout; any other EDI_DC tag falls
				// back to the 464-character one.
				if ( source.substring(offset + 6, offset + 8).equals("40") )
					mStandard = sSAP4;
				else
					mStandard = sSAP;

				// The control record must end with a newline no further than maxSize characters
				// after offset, e.g. 464 + offset for SAP; a missing or late newline is a format
				// error.
				int iTerm = source.indexOf("\n", offset);
				if ( iTerm == -1 || iTerm > offset + mStandard.maxSize )
					throw new Exception();

				// the control record includes its terminating newline
				msInterchange =
					source.substring(offset, ++iTerm);
				miFirstDocumentOffset = iTerm;

				// Field offsets are relative to the control record. A record shorter than the
				// layout makes substring throw, which is reported as a format error.
				msDocType = msInterchange.substring(mStandard.DOCTYP.offset,
					mStandard.DOCTYP.offset + mStandard.DOCTYP.length);
				msVersion = msInterchange.substring(mStandard.DOCREL.offset,
					mStandard.DOCREL.offset + mStandard.DOCREL.length);
				msUsageIndicator = msInterchange.substring(mStandard.TEST.offset,
					mStandard.TEST.offset + mStandard.TEST.length);
				msSenderIDQualifier = msInterchange.substring(mStandard.SNDPRT.offset,
					mStandard.SNDPRT.offset + mStandard.SNDPRT.length);
				msSenderID = msInterchange.substring(mStandard.SNDPRN.offset,
					mStandard.SNDPRN.offset + mStandard.SNDPRN.length);
				msDocControlID = msInterchange.substring(mStandard.DOCNUM.offset,
					mStandard.DOCNUM.offset + mStandard.DOCNUM.length);

				// The writer is never written to in this method.
				CharArrayWriter caw = new CharArrayWriter(0x0439);
				// skip data records until the next control record or the end of the source
				do
				{
					// Stops when the tag of the next record would reach or pass the end of the
					// source, so a short trailing fragment ends the content.
					if ( iTerm + mStandard.TABNAM.offset + mStandard.TABNAM.length
							>= source.length() )
						break;

					String segidentifier = source.substring(
						iTerm + mStandard.TABNAM.offset,
						iTerm + mStandard.TABNAM.offset + mStandard.TABNAM.length);

					// The tag is 10 characters wide, so both control record tags are compared
					// space-padded.
					if ( segidentifier.equals("EDI_DC40  ") ||
							segidentifier.equals("EDI_DC    ") )
						break;

					// Searches from the start of the current record, which is always after the
					// previous newline, so each pass advances one record.
					iTerm = source.indexOf("\n", iTerm);
					if ( iTerm == -1 )
					{
						// A last record with no newline still belongs to the content, which then
						// runs to the end of the source.
						iTerm = source.length();
						break;
					}
					iTerm++;

				} while( true );

				// miMark is where the next interchange starts; miPreviousMark keeps the start of
				// this one, assuming calls run in sequence from the previous mark.
				miPreviousMark = miMark;
				miMark = iTerm;

				// Content covers only the data records, from just after the control record's
				// newline up to the next control record.
				msContent = source.substring(miFirstDocumentOffset, miMark);

				return( true );
			}
		}
		catch( Exception e )
		{
			// On failure the mark jumps to the end of the source so the caller stops scanning; the
			// error reports where the bad interchange began.
			miPreviousMark = miMark;
			miMark = source.length();
			throw new GNVEDIFormatIdentificationException("rtEDI001101",
				new Object[]{String.valueOf(miPreviousMark)});
		}

		// False means no control record starts at offset; the marks are left unchanged.
		return( false );
	}

	public String getStandard()
	{
		// Throws NullPointerException until an interchange has been handled.
		return( mStandard.name );
	}

	public String getStandard( String source )
	{
	    String standard = null;
	    // Returns the standard of the last handled interchange, not of source; source only decides
	    // whether any name is returned.
	    if ( source.startsWith("EDI_DC") )  standard = getStandard();

	    return( standard );
	}

	public Delimiter getDelimiter()
	{
		return( mDelimiter );
	}

	/**
	 * The given table is ignored; the result always holds only the newline segment separator.
	 */
	public Hashtable updateDelimiterReference( Hashtable dRefTable )
	{
		Hashtable dEnvironment = new Hashtable();

		dEnvironment.put("SEG_SEP", "\n");

		return( dEnvironment );
	}

	public Element updateTree(Element root)
	{
		return( root );
	}

	public String getInterchangeInterchange()
	{
		return( msInterchange );
	}

	public String getInterchangeContent()
	{
		return( msContent );
	}

	public String getDocument()
	{
		return( getInterchangeContent() );
	}

	public int getMark()
	{
		return( miMark );
	}

	public int getPreviousMark()
	{
		return( miPreviousMark );
	}

	public String getVersion()
	{
		return( msVersion );
	}

	public String getSenderID()
	{
		return( msSenderID );
	}

	public String getSenderIDQualifier()
	{
		return( msSenderIDQualifier );
	}

	public String getUsageIndicator()
	{
		return( msUsageIndicator );
	}

	public IGNVEDIContentHandler getContentHandler()
	{
		return( this );
	}

	public IGNVEDIInterchangeHandler getInterchangeHandler()
	{
		return( this );
	}

	public int getFirstDocumentOffset()
	{
		return( miFirstDocumentOffset );
	}

	public String getControlID()
	{
		return( msDocControlID );
	}

	public void handleNextDocument(String document, int offset)
	{
		// The whole content counts as one document, so the mark is its full length and offset is
		// ignored.
		miDocMark = document.length();
	}

	public int getDocMark()
	{
		return( miDocMark );
	}

	public String getDocType()
	{
		return( msDocType );
	}

	public boolean isMultiGroup()
	{
		return( false );
	}


	/**
	 * Field layout of a fixed-width control record: each field is an offset and length within the
	 * record line.
	 */
	protected static class ControlRecordProperties
	{
		public String name;
		public int maxSize;

		public FieldProperties TABNAM;
		public FieldProperties MANDT;
		public FieldProperties DOCNUM;
		public FieldProperties DOCREL;
		public FieldProperties STATUS;
		public FieldProperties DOCTYP;
		public FieldProperties DIRECT;
		public FieldProperties RCVPOR;
		public FieldProperties RCVPRT;
		public FieldProperties RCVPRN;
		public FieldProperties RCVSAD;
		public FieldProperties RCVLAD;
		public FieldProperties STD;
		public FieldProperties STDVRS;
		public FieldProperties STDMES;
		public FieldProperties MESCOD;
		public FieldProperties MESFCT;
		public FieldProperties OUTMOD;
		public FieldProperties TEST;
		public FieldProperties SNDPOR;
		public FieldProperties SNDPRT;
		public FieldProperties SNDPRN;
		public FieldProperties SNDSAD;
		public FieldProperties SNDLAD;
		public FieldProperties REFINT;
		public FieldProperties REFGRP;
		public FieldProperties REFMES;
		public FieldProperties ARCKEY;
		public FieldProperties CREDAT;
		public FieldProperties CRETIM;
		public FieldProperties MESTYP;
		public FieldProperties IDOCTYP;
		public FieldProperties CIMTYP;
		public FieldProperties RCVPFC;
		public FieldProperties SNDPFC;
		public FieldProperties SERIAL;
		public FieldProperties EXPRSS;
		public FieldProperties UPDDAT;
		public FieldProperties UPDTIM;
		public FieldProperties MAXSEGNUM;


		protected ControlRecordProperties()
		{
		}

	}


	protected static class FieldProperties
	{
		public int offset;
		public int length;


		public FieldProperties( int offset, int length )
		{
			this.offset = offset;
			this.length = length;
		}

	}


	protected static class SAP extends ControlRecordProperties
	{

		protected SAP()
		{
			name = "SAP";
			// The layout covers 464 characters, ending with EXPRSS at 463 + 1.
			maxSize = 464;

/*
 *--------------------------------------------------------------------------------- 
 *                                     Data
 *                                     Definition
 *--------------------------------------------------------------------------------- 
 * SAP          - Beginn EDI-Kontrollsatzstruktur                                    
 * TABNAM 10 C  E  - Name Strukturtabelle (EDI_DC)                                   
 * MANDT 3 N         - Mandant                                                        
 * DOCNUM 16 N  E  - EDI-Nachrichten Nr.                                             
 * DOCREL 4 C        - Release des IDoc-Typs                                          
 * STATUS 2 C        - Status                                                         
 * DOCTYP 8 C        - IDoc-Typ                                                       
 * DIRECT 1 C        - IDoc-Richtung                                                  
 * RCVPOR 10 C       - Typ/Name des Empfangssystems                                   
 * RCVPRT 2 C        - Empfänger Partnerart                                           
 * RCVPRN 10 C       - Empfänger Partnernummer                                        
 * RCVSAD 21 C       - Logische Zieladresse des Empfängers                            
 * RCVLAD 70 C  E  - Logische Adresse des Empfängers                                 
 * STD 1 C  E  - EDI-Standard des IDocs oder der Nachricht                           
 * STDVRS 6 C        - EDI-Standardversion des IDocs oder der Nachricht               
 * STDMES 6 C  E   - EDI-Nachrichtentyp des IDocs oder der Nachricht                 
 * MESCOD 3 C        - EDI-Nachrichtencode des IDocs oder der Nachricht               
 * MESFCT 3 C        - EDI-Nachrichtenfunktion des IDocs oder der Nachricht           
 * OUTMOD 1 C        - Ausgabemodus                                                 
 * TEST 1 C       E  - Testkennzeichen                                            
 * SNDPOR 10 C       - Typ/Name des Absendersystems                                   
 * SNDPRT 2 C        - Partnerart                                                     
 * SNDPRN 10 C       - Partnernummer                                                  
 * SNDSAD 21 C       - Logische Zieladresse des Senders                               
 * SNDLAD 70 C       - Logische Adresse des Senders                                   
 * REFINT 14 C       - IDoc-Schnittstelle                                             
 * REFGRP 14 C       - IDoc-Gruppe                                                    
 * REFMES 14 C       - Dokument                                                    
 * ARCKEY 70 C       - Archivschlüssel                                              
 * CREDAT 8 D        - Datum des Erzeugens des IDocs                                
 * CRETIM 6 N        - Uhrzeit des Erzeugens des IDocs                              
 * MESTYP 6 C        - Nachrichtentyp                                                 
 * IDOCTYP 8 C       - Basis entwicklungstyp                                          
 * CIMTYP 8 C        - Beschreibung des IDoc-Erweiterungstyps                       
 * RCVPFC 2 C        - Partnerfunktion                                               
 * SNDPFC 2 C        - Partnerfunktion                                               
 * SERIAL 20 C       - Serialisierungsfeld                                            
 * EXPRSS 1 C        - Vorrangige Verarbeitung                                      
 * SAP              - Ende EDI-Kontrollsatzstruktur                                     
 *              Summe    464                                                           
*/

      TABNAM = new FieldProperties( 0, 10 ); 
      MANDT = new FieldProperties( 10, 3 ); 
      DOCNUM = new FieldProperties( 13, 16 ); 
      DOCREL = new FieldProperties( 29, 4 ); 
      STATUS = new FieldProperties( 33, 2 ); 
      DOCTYP = new FieldProperties( 35, 8 ); 
      DIRECT = new FieldProperties( 43, 1 ); 
      RCVPOR = new FieldProperties( 44, 10 ); 
      RCVPRT = new FieldProperties( 54, 2 ); 
      RCVPRN = new FieldProperties( 56, 10 ); 
      RCVSAD = new FieldProperties( 66, 21 ); 
      RCVLAD = new FieldProperties( 87, 70 ); 
      STD = new FieldProperties( 157, 1 ); 
      STDVRS = new FieldProperties( 158, 6 ); 
      STDMES = new FieldProperties( 164, 6 ); 
      MESCOD = new FieldProperties( 170, 3 ); 
      MESFCT = new FieldProperties( 173, 3 ); 
      OUTMOD = new FieldProperties( 176, 1 ); 
      TEST = new FieldProperties( 177, 1 ); 
      SNDPOR = new FieldProperties( 178, 10 ); 
      SNDPRT = new FieldProperties( 188, 2 ); 
      SNDPRN = new FieldProperties( 190, 10 ); 
      SNDSAD = new FieldProperties( 200, 21 ); 
      SNDLAD = new FieldProperties( 221, 70 ); 
      REFINT = new FieldProperties( 291, 14 ); 
      REFGRP = new FieldProperties( 305, 14 ); 
      REFMES = new FieldProperties( 319, 14 ); 
      ARCKEY = new FieldProperties( 333, 70 ); 
      CREDAT = new FieldProperties( 403, 8 ); 
      CRETIM = new FieldProperties( 411, 6 ); 
      MESTYP = new FieldProperties( 417, 6 ); 
      IDOCTYP = new FieldProperties( 423, 8 ); 
      CIMTYP = new FieldProperties( 431, 8 ); 
      RCVPFC = new FieldProperties( 439, 2 ); 
      SNDPFC = new FieldProperties( 441, 2 ); 
      SERIAL = new FieldProperties( 443, 20 ); 
      EXPRSS = new FieldProperties( 463, 1 ); 
      // These fields exist only in the 40 layout; code reading them from this layout gets null.
      UPDDAT = null; 
      UPDTIM = null; 
      MAXSEGNUM = null; 


		}

	}


	protected static class SAP4 extends ControlRecordProperties
	{

		protected SAP4()
		{
			name = "SAP4";
			// 552 = last field MAXSEGNUM at 546 + 6. It differs from the older layout from MESTYP
			// on, where the three type fields widen from 6 or 8 to 30 characters.
			maxSize = 552;


/*
 *--------------------------------------------------------------------------------- 
 *                                     Data
 *                                     Definition
 *--------------------------------------------------------------------------------- 
 * SAP          - Start
 * TABNAM 10 C  E  - Segmentname (EDI_DC40)
 * MANDT 3 N         - Mandant
 * DOCNUM 16 N  E  - IDoc-Nummer
 * DOCREL 4 C        - Release-Stand
 * STATUS 2 C        - Status
 * DOCTYP 8 C  E     - IDoc-Typ
 * DIRECT 1 C        - IDoc-Richtung
 * RCVPOR 10 C       - Empfänger-Port
 * RCVPRT 2 C        - Empfänger-Partnertyp
 * RCVPRN 10 C       - Empfänger-Partnernr.
 * RCVSAD 21 C       - Logische Zieladresse des Empfängers
 * RCVLAD 70 C       - Logische Adresse des Empfängers
 * STD 1 C           - EDI-Standard
 * STDVRS 6 C        - EDI-Standard, Version und Release
 * STDMES 6 C     E  - Nachrichtentyp
 * MESCOD 3 C        - Nachrichtencode
 * MESFCT 3 C        - Nachrichtenfunktion
 * OUTMOD 1 C        - Ausgabemodus
 * TEST 1 C       E  - Testkennzeichen
 * SNDPOR 10 C       - Absender-Port
 * SNDPRT 2 C        - Absender-Partnertyp
 * SNDPRN 10 C       - Absender-Partnernr.
 * SNDSAD 21 C       - Logische Adresse des Absender
 * SNDLAD 70 C       - Logische Systemadresse des Absender
 * REFINT 14 C       - IDoc Schnittstelle
 * REFGRP 14 C       - IDoc-Gruppe
 * REFMES 14 C       - Dokument
 * ARCKEY 70 C       - Archivschlüssel
 * CREDAT 8 D        - IDoc-Erzeugungsdatum
 * CRETIM 6 N        - IDoc-Erzeugungszeit
 * MESTYP 30 C       - Nachrichtentyp
 * IDOCTYP 30 C      - IDoc-Typ
 * CIMTYP 30 C       - Erweiterungstyp
 * RCVPFC 2 C        - IDoc-Empfängerpartnerfunktion
 * SNDPFC 2 C        - IDoc-Absenderpartnerfunktion
 * SERIAL 20 C       - Serialisierungsfeld
 * EXPRSS 1 C        - Beschleunigte Verarbeitung
 * UPDDAT 8 N        - Tag der letzten Aktualisierung.
 * UPDTIM 6 N        - Uhrzeit der letzten Änderung
 * MAXSEGNUM 6 N     - Max. Anzahl an Segmenten in IDoc
 * SAP              - Ende 
 *              Summe    552                                                           
*/
      TABNAM = new FieldProperties( 0, 10 ); 
      MANDT = new FieldProperties( 10, 3 ); 
      DOCNUM = new FieldProperties( 13, 16 ); 
      DOCREL = new FieldProperties( 29, 4 ); 
      STATUS = new FieldProperties( 33, 2 ); 
      DOCTYP = new FieldProperties( 35, 8 ); 
      DIRECT = new FieldProperties( 43, 1 ); 
      RCVPOR = new FieldProperties( 44, 10 ); 
      RCVPRT = new FieldProperties( 54, 2 ); 
      RCVPRN = new FieldProperties( 56, 10 ); 
      RCVSAD = new FieldProperties( 66, 21 ); 
      RCVLAD = new FieldProperties( 87, 70 ); 
      STD = new FieldProperties( 157, 1 ); 
      STDVRS = new FieldProperties( 158, 6 ); 
      STDMES = new FieldProperties( 164, 6 ); 
      MESCOD = new FieldProperties( 170, 3 ); 
      MESFCT = new FieldProperties( 173, 3 ); 
      OUTMOD = new FieldProperties( 176, 1 ); 
      TEST = new FieldProperties( 177, 1 ); 
      SNDPOR = new FieldProperties( 178, 10 ); 
      SNDPRT = new FieldProperties( 188, 2 ); 
      SNDPRN = new FieldProperties( 190, 10 ); 
      SNDSAD = new FieldProperties( 200, 21 ); 
      SNDLAD = new FieldProperties( 221, 70 ); 
      REFINT = new FieldProperties( 291, 14 ); 
      REFGRP = new FieldProperties( 305, 14 ); 
      REFMES = new FieldProperties( 319, 14 ); 
      ARCKEY = new FieldProperties( 333, 70 ); 
      CREDAT = new FieldProperties( 403, 8 ); 
      CRETIM = new FieldProperties( 411, 6 ); 
      MESTYP = new FieldProperties( 417, 30 ); 
      IDOCTYP = new FieldProperties( 447, 30 ); 
      CIMTYP = new FieldProperties( 477, 30 ); 
      RCVPFC = new FieldProperties( 507, 2 ); 
      SNDPFC = new FieldProperties( 509, 2 ); 
      SERIAL = new FieldProperties( 511, 20 ); 
      EXPRSS = new FieldProperties( 531, 1 ); 
      UPDDAT = new FieldProperties( 532, 8 ); 
      UPDTIM = new FieldProperties( 540, 6 ); 
      MAXSEGNUM = new FieldProperties( 546, 6 ); 


		}

	}


}
