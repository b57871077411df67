/*
 * Maps a COBOL record described by copybook text onto a dynamic record type from the IBM record
 * library, so that a byte buffer can be read and written field by field. The copybook is parsed
 * when the record is built from text or XML. When setup is called, it indexes the parsed fields by
 * name. getDataArea builds the record type tree once through buildRecType and wraps it with the
 * buffer in a helper record. getField turns a reference such as "AMT OF LINE(3)" into a map field
 * whose name path and zero-based index address that helper record. The record can also be exposed
 * to script engines and written to or read from XML.
 */
package com.syrorio.b2b.ee.common.cobol.rt;

import FESI.Data.ESWrapper;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import com.ibm.ivj.eab.record.cobol.CobolArrayType;
import com.ibm.ivj.eab.record.cobol.CobolDynamicRecordType;
import com.ibm.ivj.eab.record.cobol.CobolInitialValueObject;
import com.ibm.ivj.eab.record.cobol.CobolOverlayType;
import com.ibm.ivj.eab.record.cobol.CobolType;
import com.ibm.record.ArrayField;
import com.ibm.record.Field;
import com.ibm.record.NestedRecordField;
import com.ibm.record.OverlayField;
import com.ibm.record.RecordException;
import com.ibm.record.RecordFieldNameNotSetException;
import com.ibm.record.VariableSizeArrayDimensionField;
import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseException;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.copybook.GNVCopybookResource;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

public class GNVCOBOLRecord extends GNVCOBOLField {
   
   /**
    * Built lazily by getDataArea; while it is null, buildRecType takes counter values from
    * declared initial values instead of the buffer.
    */
   GNVCOBOLHelperRecord mHelpRecord = null;
   /**
    * Maps a field name to its field or, when the name occurs under more than one parent, to a
    * Hashtable keyed by parent name; stays null until setup runs, and getField depends on it.
    */
   Hashtable mCobolFields = null;

	int miCurFieldOffset = 0;
	int miCurFieldLength = 0;
	/**
	 * Incremented for each FILLER met by buildRecType and never reset, so numbering continues
	 * across nested groups and repeated builds.
	 */
	int miFillerCount = 0;
   
   private String             msCobolRecordObjName;
   GNVECIComponent     mComponent = null;
   
   private String             msCopyBookName;
   private String             msCopyBookText; // this one holds the actual text of the copybook
   private String             msCBDataType = "CBFile";

   boolean					mbDefault = false;
   
   /**
    * The buffer returned by getDataArea and handed to the helper record.
    */
   byte[]              		  maDataArea = null;
   
   /**
    * Set only after a parse succeeds, so a failed parse is retried on the next call.
    */
   private boolean			mbCopyBookParsed = false;
   
   
   boolean mbIsDynamicLengthRecord = false;
   
   
	/**
	 * Does not parse; the copybook name and text must be set and parseCopyBook called before the
	 * layout can be used.
	 */
	public GNVCOBOLRecord(GNVECIComponent component, String recordName)
	{
	  super(component);
	  mComponent = component;
	  msCobolRecordObjName= recordName;
	  setRecordDesc(this);
	}
   
   
	/**
	 * readFromDOM also parses the copybook, and parse errors are printed rather than thrown from
	 * this constructor.
	 */
	public GNVCOBOLRecord(GNVECIComponent component, Element xmlNode)
	{
	  super(component);
	  mComponent = component;
	  readFromDOM(xmlNode);
	  setRecordDesc(this);
	}

   
	/**
	 * Parses at once; any parse failure surfaces as a GNVCobolException with key rtCobol000701.
	 */
	public GNVCOBOLRecord(GNVECIComponent component, String rtRecordName, String cbName, String cbText) throws GNVException
	{
	  super(component);
	  mComponent = component;
	  msCobolRecordObjName= rtRecordName;
	  
	  msCopyBookName = cbName;
	  msCopyBookText = cbText;
	  setRecordDesc(this);
	  parseRecord();
	}
   
   
   
   /**
    * This method sets up a properly formed byte array thst will make up the data that
    * Cobol parser object will operate on.
    *
    */
	public void setDataArea(byte[] data)
	{
		// Null or empty input leaves any existing buffer untouched.
		if (data == null)
			return;

		if (data.length == 0)
			return;
    
		// A fresh array is filled, so later changes to the caller's array do not reach the record.
		maDataArea = new byte[data.length];
		for(int I = 0;I < data.length;I++) {
		  maDataArea[I] = data[I];
		}
		return;
	}


	// this method creates if necessary, and then returns the byte array that represents
	// this cobol structure.
	public byte[] getDataArea() throws GNVException
	{
		// The helper record is built once, on first use, and takes a buffer set earlier through
		// setDataArea. After that the buffer is only replaced through setDataArea, so later
		// layout changes are not picked up.
		if (mHelpRecord == null)
		{
			// must first build record type objects.
			setRecType(new CobolDynamicRecordType());

			try {
        
				// Walks the whole field tree from this record down, starting with an empty name
				// path.
				buildRecType(this, this.getRecType(), new Vector());


			} catch (GNVCobolException e2) {
				 // GNVCobolException passes through unchanged, and any other failure is wrapped
				 // under rtCobol000705.
				 throw e2;
			} catch (Exception e3) {
				throw new GNVCobolException("rtCobol000705", e3);
			}

			// The component's connection info must be a GNVECIConnection, or the cast fails.
			GNVECIConnection connection = (GNVECIConnection) getComponent().getConnectionInfo();
			
			mHelpRecord =  new GNVCOBOLHelperRecord(this.getRecType(), connection);
      
			// A buffer supplied earlier wins; otherwise the helper's own array becomes the
			// record's buffer.
			if (maDataArea == null)
				maDataArea = mHelpRecord.getByteArray();
			else
				mHelpRecord.setByteArray(maDataArea);
		}
		return maDataArea;
	}


   /**
    * this method is used to walk through the cobol record class (this) and copy fields over
    * to the cobol type object.
    *
    */
   
   public void buildRecType(GNVCOBOLField parentField, CobolDynamicRecordType parentRecType, Vector parentVector) throws GNVCobolException
   {
      // overlayDepth stays 0, so slot 0 holds the one open overlay, a group of fields that share
      // storage: it is opened by a redefined field, joined by its redefiners and flushed into
      // parentRecType when a plain field or a new redefined field follows.
      CobolOverlayType overlay[] = new CobolOverlayType[4];
      String      overlayName[] = new String[4];
      int         overlayDepth = 0;

      CobolInitialValueObject initVal = null;

      Vector vNewVector = null;
      GNVCOBOLField depsec = null;
      GNVCOBOLField depFld = null;

      for(int I = 0;I < parentField.getChildFieldCount();I++)
      {
        GNVCOBOLField childField = parentField.getField(I);

        childField.modifyPictureIfEdited(childField.getPicture());

        String fldName = childField.getName();

        // A child count of zero marks an elementary item, which gets a CobolType and an initial
        // value; groups get a nested record type filled by recursion.
        int	h = childField.getChildFieldCount();
        // red is non-null when later fields redefine this one; red2 is the earlier field this one
        // redefines.
        Enumeration red = childField.getRedefinedBy();
        GNVCOBOLField red2 = childField.getRedefines();
        CobolType ctyp = null;

        // dependent on
        depsec = childField.getDependentArray();
        depFld = childField.getDepending();
      
        initVal = null;
      
        if (h==0)	{	// leaf node

			  String iVal = "";
			  // A field that sizes a variable array takes its current value from the buffer once a
			  // helper record exists; otherwise it uses its declared value or the array's maximum
			  // occurs.
			  if(depsec!=null)
				  iVal = getCobolTypeDynamicIndexValueFromByteArray(childField);
			  else
				  iVal = getCobolTypeInitValue(childField);
				  
			  initVal = new CobolInitialValueObject(iVal);

			  ctyp = makeCobolType(childField);
        }
			  
			  int hlpMaxOccurs;
			  
			  // The count comes from the current value of the controlling field; these values have
			  // the form "value,null", so "3,null" gives an occurs of 3.
			  if (depFld != null) {
				  String depValue = getCobolTypeDynamicIndexValueFromByteArray(depFld);
				  hlpMaxOccurs = Integer.parseInt(depValue.substring(0, depValue.indexOf(",")));
			  } 
			  else
				  hlpMaxOccurs = childField.getMaxOccurs();
			  
        // Repeated FILLER names get unique numbered names, such as FILLER_1 and then FILLER_2, so
        // that field names in the record type stay distinct.
        if (fldName.equalsIgnoreCase("FILLER"))
        {
			 fldName = "FILLER_" + Integer.toString(++miFillerCount);
        }
		  
		  
		  // Cloned so each child's name path is separate from its siblings' paths.
		  vNewVector = (Vector)parentVector.clone();
		  vNewVector.addElement(fldName);

		  try
		  {
			  if (red != null) // this field is redefined by later fields
			  {
				  // must flush
				  if (overlay[overlayDepth] != null)
				  {
					  // Only one overlay is open per slot, so the previous one is closed before a
					  // new redefined field opens its own.
					  parentRecType.addField(
						  new OverlayField(overlay[overlayDepth], overlayName[overlayDepth]));
					  overlay[overlayDepth] = null;
				  }

				  overlay[overlayDepth] = new CobolOverlayType();
         	  // The overlay is named after the redefined field plus "_", for example "REC-A_",
         	  // which is the same name createMapField puts in front of its members.
         	  overlayName[overlayDepth] = fldName + "_";

				  // the redefined field opens a new overlay
				  CobolDynamicRecordType	recType = new CobolDynamicRecordType();

              	childField.setRecType(recType);

				  // An occurs above 1 or a controlling field makes an array whose element is
				  // either the leaf type or the group type filled by recursion.
				  if (hlpMaxOccurs > 1 || depFld != null) {

					  if (h==0)	{	// leaf node

						  int[] occurs = {hlpMaxOccurs};
						  overlay[overlayDepth].addField(new ArrayField(new CobolArrayType(occurs, ctyp), fldName, initVal));
					  }
					  else {
						  // Recursion must fill recType before it is wrapped as the array element.
						  buildRecType(childField, recType, vNewVector);
						  int[] occurs = {hlpMaxOccurs};

						  overlay[overlayDepth].addField(new ArrayField(new CobolArrayType(occurs, recType), fldName));
					  }
				  } else {
					  if (h==0) {	// leaf node
						  overlay[overlayDepth].addField(new Field(ctyp, fldName, initVal));
					  }
					  else {
						  buildRecType(childField, recType, vNewVector);
						  overlay[overlayDepth].addField(new NestedRecordField(recType, fldName));
					  }
				  }
			  }
			  else
				  if (red2 != null)
				  {
					  // this field redefines an earlier field and joins its overlay
					  CobolDynamicRecordType	recType = new CobolDynamicRecordType();

					  // This field joins the overlay opened by the field it redefines, in the same
					  // way the redefined field was added.
					  childField.setRecType(recType);

					  if (hlpMaxOccurs > 1 || depFld != null) {

						  if (h==0)	{	// leaf node

							  int[] occurs = {hlpMaxOccurs};
							  overlay[overlayDepth].addField(new ArrayField(new CobolArrayType(occurs, ctyp), fldName, initVal));
						  }
						  else {
							  buildRecType(childField, recType, vNewVector);
							  int[] occurs = {hlpMaxOccurs};

							  overlay[overlayDepth].addField(new ArrayField(new CobolArrayType(occurs, recType), fldName));
						  }
					  } else {
						  if (h==0) {	// leaf node
							  overlay[overlayDepth].addField(new Field(ctyp, fldName, initVal));
						  }
						  else {
							  buildRecType(childField, recType, vNewVector);
							  overlay[overlayDepth].addField(new NestedRecordField(recType, fldName));
						  }
					  }
				  }
				  else {
					  // must flush
					  if (overlay[overlayDepth] != null)
					  {
						  // A plain field ends any open overlay; flushing first keeps fields in
						  // storage order within parentRecType.
						  parentRecType.addField(
							  new OverlayField(overlay[overlayDepth], overlayName[overlayDepth]));
						  overlay[overlayDepth] = null;
					  }
              	
					  // plain field, not part of an overlay
					  CobolDynamicRecordType	recType = new CobolDynamicRecordType();

					  childField.setRecType(recType);

					  if (hlpMaxOccurs > 1 || depFld != null) {

						  if (h==0)	{	// leaf node

							  int[] occurs = {hlpMaxOccurs};
							  parentRecType.addField(new ArrayField(new CobolArrayType(occurs, ctyp), fldName, initVal));
						  }
						  else {
							  buildRecType(childField, recType, vNewVector);
							  int[] occurs = {hlpMaxOccurs};
                  
							  parentRecType.addField(new ArrayField(new CobolArrayType(occurs, recType), fldName));
						  }
					  } else {

						  if (h==0) {	// leaf node

							  // A counter for a variable array is added as a dimension field that
							  // carries the name path of that array, from below the top-level
							  // field down to the array itself.
							  if (depsec != null) {

								  String[] tmpNames = buildDescendingNameArray(depsec);
								  Vector v = new Vector();
								  v.addElement(tmpNames);

								VariableSizeArrayDimensionField vsadf = new VariableSizeArrayDimensionField(ctyp, fldName, initVal);
								vsadf.setArrayFieldNames(v);
								parentRecType.addField(vsadf);

							  } else {
								  parentRecType.addField(new Field(ctyp, fldName, initVal));
							  }
						  }
						  else {
							  buildRecType(childField, recType, vNewVector);
							  parentRecType.addField(new NestedRecordField(recType, fldName));
						  }
					  }
				  }

		  } catch (RecordFieldNameNotSetException e1) {
			  // A field whose name is unset is reported and skipped, and the loop goes on with the
			  // next child.
			  e1.printStackTrace();
		  } catch (GNVCobolException e2) {
			  throw e2;
		  } catch (Exception e3) {
			  throw new GNVCobolException("rtCobol000705", e3);
		  }


      }

		  // Closes an overlay still open after the last child, as happens when a group ends with
		  // redefining fields.
		  if (overlay[0] != null)
		  {
				try {
				  parentRecType.addField(
					 new OverlayField(overlay[0], overlayName[0]));
				} catch (Exception e) {
					// A failure adding the final overlay is printed, not thrown.
					e.printStackTrace();
				}
		  }
   }

	/**
	 * Builds the helper record on demand; build errors are printed, and null can then be returned.
	 */
	public GNVCOBOLHelperRecord getHelpRecord()
	{
		try{
			if (mHelpRecord == null)
				getDataArea();
		} catch (GNVException e) {
			e.printStackTrace();
		}

		return mHelpRecord;
	}


   public String getCobolRecordObjName()
	{
		return msCobolRecordObjName;
	}
   

	public void setCobolRecordObjName(String name)
	{
		msCobolRecordObjName = name;
	}


	public void setCobolCopyBookName(String name)
	{
		msCopyBookName = name;
	}

	
	public String getCobolCopyBookName()
	{
		return msCopyBookName;
	}

	
	public void setCobolCopyBookText(String text)
	{
		msCopyBookText = text;
	}

	
	public String getCobolCopyBookText()
	{
		return msCopyBookText;
	}
   
   
	public String getCopybookDataType()
	{
		return msCBDataType;
	}
   
   
	public void setCopybookDataType(String copybookDataType)
	{
		msCBDataType = copybookDataType;
	}

	
	public boolean isDynamicLengthRecord()
	{
		return mbIsDynamicLengthRecord;
	}

	
	public void setDynamicLengthRecord(boolean isDynamicLengthRecord)
	{
		mbIsDynamicLengthRecord = isDynamicLengthRecord;
	}

   
	/**
	 * GNVCOBOLParser reads this record's copybook settings; any failure is wrapped under rt001311.
	 */
	public void parseCopyBook() throws GNVException
	{
		if (!mbCopyBookParsed) {
			GNVCOBOLParser parser;
			try
			{
				parser = new GNVCOBOLParser(this);
				parser.parseCopybook();
				mbCopyBookParsed = true;
			}
			catch (Exception e)
			{
				throw new GNVException("rt001311", new Object[]{e.toString()}, e);
			}
		}
	}

   
   /**
    * This method is used to return a reference to a GNVCOBOLField object from
    * an index expression.
    */
	public GNVCOBOLMapField getField(String fName)
	{

		// Building the helper record first means every returned map field has a record to address;
		// failures become unchecked exceptions.
		try
		{
			// first create the data area array
			getDataArea();
		}
		catch (GNVException e)
		{
			throw new RuntimeException(e.toString());
		}
      
   	   // separate the name, plus indicies from the search expression
      StringTokenizer st = new StringTokenizer(fName, "(), ", true);
      Vector indexes = new Vector();
      Vector nvect = new Vector();
      
      boolean bHaveName = true;

	  String curToken = null;
      
      // Runs on while tokens remain or while a "(" pushed back by the qualifier loop waits in
      // curToken.
      while((st.hasMoreTokens()) || (curToken != null)) {
        String token = null;

        if (curToken == null)
			token = st.nextToken();
        else
        {
			token = curToken;
        }
        
        curToken = null;
          
        // The first token is always the field name.
        if (bHaveName)
        {
          // add search name field to list
          bHaveName = false;
          nvect.addElement(token);
        }
        else if (token.charAt(0) == '(')
        {   // must be followed by numeric or variable
            // Collects subscripts up to ")", skipping commas and blanks, so "TBL(2, K)" adds "2"
            // and "K".
            while( st.hasMoreTokens() ) {
              String itok = st.nextToken();
              if (itok.charAt(0) == ')')
			  	break;

              // can be a comma separating several indicies
              if (itok.charAt(0) == ',')
                continue;
                
              if (itok.trim().length() > 0)
              	indexes.addElement( itok );
            }
        }
		else if (token.equalsIgnoreCase("in") || token.equalsIgnoreCase("of"))
		{
			// Gathers qualifier names into nvect and stops at "(", pushing it back; "AMT OF
			// LINE(3)" gives nvect [AMT, LINE] and indexes [3].
			while (st.hasMoreTokens())
			{
				String itok = st.nextToken();

				if (itok.equalsIgnoreCase("in") || itok.equalsIgnoreCase("of"))
				{
					nvect.addElement(itok);
				}
				else if (itok.charAt(0) == '(')
				{
				  curToken = itok;
				  break;
				}
				else if (itok.trim().length() > 0)
				{
				  nvect.addElement(itok);
				}
			}
		}
      }
       
      // A name used under several parents maps to a Hashtable, and the first qualifier picks the
      // entry by parent name.
      Object object = findCobolFieldByName((String)nvect.elementAt(0));
      GNVCOBOLField field = null;

      if (object instanceof java.util.Hashtable)
      {
		 if (nvect.size() > 1)
		 {
	      	String token = (String) nvect.elementAt(1);
            field = (GNVCOBOLField) ((Hashtable)object).get(token);
		 }

	  	// An ambiguous name with a missing or unmatched qualifier fails with rtCobol000706.
	  	if (field == null)
	  	{
	   	   GNVBaseException ge = new GNVCobolException(
		         "rtCobol000706",
		         new Object[] {fName}
		   	);

	   	   throw new RuntimeException(ge.toString());
		}
  	  }

      if (object instanceof GNVCOBOLField)
      {
         field = (GNVCOBOLField) object;
      }
      
     
      // An unknown name fails with rtCobol000707.
      if (field == null)
      {
        GNVBaseException ge = new GNVCobolException(
            "rtCobol000707",
            new Object[] {fName}
        );
        throw new RuntimeException(ge.toString());        
      }
      
      // collect the field and its ancestors, outermost first
      Vector v = new Vector();
      GNVCOBOLField targetField = field;
      
			// Stops at the parentless top field, so the path runs from below the top level down to
			// the target.
			while( targetField.getParentField() != null ) {
				v.insertElementAt(targetField, 0);
				targetField = targetField.getParentField();
			}

		return createMapField(v, indexes, field);
	}

  /**
   * Turns the field path into the helper record's name path: overlay names come before their
   * members, group subscripts become zero-based path elements, and a leaf subscript becomes iDim.
   * For example, LINE occurs 5 with subscript "3" gives [LINE, "2", AMT] and an iDim of -1.
   */
  private GNVCOBOLMapField createMapField(Vector v, Vector indexes, GNVCOBOLField field)
  {
         
     Vector vhName = new Vector();
		 Enumeration indEnum = indexes.elements();
		 Enumeration e = v.elements();
         
      int iDim = -1;
         
      while(e.hasMoreElements())
      {
         GNVCOBOLField tfld = (GNVCOBOLField) e.nextElement();
         
         // Both the redefined field and its redefiners sit inside the overlay named after the
         // redefined field plus "_", as in buildRecType.
         if (tfld.getRedefinedBy() != null)
         {
            vhName.addElement(tfld.getName() + "_");
				}
				else if (tfld.getRedefines() != null)
				{
					vhName.addElement(tfld.getRedefines().getName() + "_");
				}
				
				vhName.addElement(tfld.getName());
					
         // One subscript is consumed per array level, outermost first; too few subscripts make
         // nextElement throw.
         if( tfld.getMaxOccurs() > 1 )
         {   // then indexes should have been created by now!
          
            String index = ((String) indEnum.nextElement());

            try {

              // The component evaluates the subscript, so a variable or an expression works, and
              // it is shifted from one-based to zero-based: "3" becomes "2".
              index = Integer.toString(GNVCOBOLMapField.trueParseInt(getComponent().evaluateExpression(index))-1);

              if (tfld.getChildFields() != null)
						{
							vhName.addElement(index);
              }
						else{
							iDim = GNVCOBOLMapField.trueParseInt(index);	// 0 based index
						}  
            } catch (Exception e2) {
               // Evaluation and parse failures are rethrown unchecked, keeping only the message.
               throw new RuntimeException(e2.getMessage());
            }
         }
      }
         
      String[] vNamTMP = new String[vhName.size()];
      int e1Index = 0;
      
      Enumeration e1 = vhName.elements();
      while(e1.hasMoreElements())
      {
         vNamTMP[e1Index++] = (String) e1.nextElement();
      }
      return new GNVCOBOLMapField(this, vNamTMP, iDim, field);
   }

	
	/**
	 * Returns a field, a Hashtable for names found under several parents, or null; setup must have
	 * created the table first.
	 */
	public Object findCobolFieldByName(String name)
	{
		return mCobolFields.get(name);
	}
	
   
	/**
	 * The FESI path exposes the record as a hidden global property under its object name; errors
	 * are wrapped under rtRPC000702.
	 */
	public void setupDynamicProperty(Evaluator evaluator) throws GNVException
	{
		try {
			ESWrapper wrapper = new ESWrapper(this, evaluator, true);
			
			evaluator.getGlobalObject().putHiddenProperty(getCobolRecordObjName(), wrapper);
		} catch (EcmaScriptException e)	{
			throw new GNVCobolException("rtRPC000702", new Object[]{e.toString()}, e);
		}
   }
   
   
	/**
	 * For Rhino, the record is registered through the component under the same name instead of
	 * being put into the scope.
	 */
	public void setupDynamicProperty(Scriptable scope) throws GNVException
	{
		getComponent().registerObject(getCobolRecordObjName(), this);
	}
	
   
	void setup()
	{
		// The table is kept across calls, so repeated setup adds to the existing entries.
		if (mCobolFields == null)
			mCobolFields = new Hashtable();

		setupChildFields(this);
	}


	/**
	 * Depth first, so each child is registered before its own children. On the second use of a
	 * name the entry becomes a Hashtable keyed by parent name; for example, AMT under LINE and
	 * under TOTAL gives {LINE, TOTAL}. Later uses add to it, and two same-named parents overwrite
	 * each other.
	 */
	private void setupChildFields(GNVCOBOLField field)
	{
		if (field.getChildFieldCount() > 0)
		{  		//depth first
			Enumeration e = field.getChildFields();

			while (e.hasMoreElements())
			{
			  Object obj;
			  GNVCOBOLField child = (GNVCOBOLField) e.nextElement();

			  obj = mCobolFields.get(child.getName());
			  if (obj == null)
			  {
					mCobolFields.put(child.getName(), child);
			  }
			  else if (obj instanceof GNVCOBOLField)
			  {
					Hashtable table = new Hashtable();
					GNVCOBOLField cobolField = ((GNVCOBOLField) obj);
					table.put(cobolField.getParentField().getName(), cobolField);
					table.put(child.getParentField().getName(), child);
					mCobolFields.remove(child.getName());
					mCobolFields.put(child.getName(), table);
			  }
			  else if (obj instanceof Hashtable)
			  {
					((Hashtable) obj).put(child.getParentField().getName(), child);
			  }
         	setupChildFields(child);
			}
		}
	}

   
	/**
	 * Any failure is rethrown as rtCobol000701 carrying only the message text.
	 */
	private void parseRecord() throws GNVException
	{
		try {
			parseCopyBook();
		} catch (Exception e) {
			throw new GNVCobolException("rtCobol000701", new Object[]{e.getMessage()});
		}
   }

   
	/**
	 * COPYBOOKOBJNAME must be present. DEFAULT="YES" (exact case) sets the default flag, and an
	 * empty data type means a copybook file. File data is read inline from COPYBOOKDATA; other
	 * types copy the text from a copybook resource made by the factory. Parse errors are printed,
	 * and null is always returned.
	 */
	public Element readFromDOM(Element thisXMLNode)
	{
		Element xmlNode = null;
	  
		xmlNode = GNVBase.getSubElement (thisXMLNode, "COPYBOOKOBJNAME" );
		Attr oDefault = xmlNode.getAttributeNode("DEFAULT");
    
		if ((oDefault != null) && (oDefault.getValue()!= null)){
			if (oDefault.getValue().compareTo("YES") == 0)
				setDefault(true);
			else
				setDefault(false);
		}else{
			setDefault(false);
		}

		setCobolRecordObjName( GNVBase.getSubElementString(thisXMLNode, "COPYBOOKOBJNAME") );
		setCobolCopyBookName( GNVBase.getSubElementString(thisXMLNode, "COPYBOOKFILENAME") );
      
		String temp = GNVBase.getSubElementString(thisXMLNode,"COPYBOOKDATATYPE");
		setCopybookDataType( temp );
		
		if( temp == null || temp.equals("") )
			setCopybookDataType( GNVECIComponent.COPYBOOK_FILE );
		
		// Inline text is used for files; otherwise the text is fetched from the named copybook
		// resource.
		if( getCopybookDataType().equals(GNVECIComponent.COPYBOOK_FILE) ) {
			String cobolText = GNVBase.getSubElementString(thisXMLNode, "COPYBOOKDATA");
			setCobolCopyBookText( cobolText );
		} else {
			try {
				GNVCopybookResource cobolComp = 
					(GNVCopybookResource)mComponent
							.getGNVXObjectFactory()
							.createXObjectByName("copybook", getCobolCopyBookName() );

				setCobolCopyBookText(cobolComp.getCopybookHelper().getCobolRecord().getCobolCopyBookText());
				
			} catch (GNVException ge) {
				ge.printStackTrace();
			}
			
		}
		
		
		try {
			parseRecord();
		} catch (GNVException ge) {
			ge.printStackTrace();
		}
      
		return null;
	}

   
	/**
	 * Writes sibling elements under parentNode, mirroring readFromDOM, and always returns null.
	 */
	public Element writeToDOM(Element parentNode)
	{
		Element thisXMLNode = GNVBase.createSubElement(parentNode, "COPYBOOKOBJNAME", getCobolRecordObjName() );
		if(this.isDefault())  thisXMLNode.setAttribute("DEFAULT", "YES");
		GNVBase.createSubElement(parentNode, "COPYBOOKFILENAME", getCobolCopyBookName() );
		GNVBase.createSubElement(parentNode, "COPYBOOKDATATYPE", getCopybookDataType() );
      
		if( getCopybookDataType().equals(GNVECIComponent.COPYBOOK_FILE) ) {
			// Detabbing also replaces the text held in memory, not only what gets written.
			byte[] ab = GNVCOBOLParser.detabBuffer( getCobolCopyBookText() );
			setCobolCopyBookText( new String(ab) );
			GNVBase.createCDataSection(parentNode, "COPYBOOKDATA", getCobolCopyBookText() );
		}
		    
		return null;
	}



	/**
	 * Returns null rather than an empty array for an empty vector; each element must be a String
	 * parsable by trueParseInt.
	 */
	public int[] getIntArrayFromVector(Vector v)
	{
		int[] res = null;

		if (v.size() > 0)
		{
			res = new int[v.size()];
			int cur_h = 0;
			Enumeration e2 = v.elements();
			while(e2.hasMoreElements())
			{
              	String s = (String) e2.nextElement();
				int iv = GNVCOBOLMapField.trueParseInt(s);
				res[cur_h++] = iv;
			}
		}
		return res;
	}
   
   
	/**
	 * Returns null for an empty vector; each element must be a String.
	 */
	static public String[] getStringArrayFromVector(Vector v)
	{
		String[] res = null;

		if (v.size() > 0)
		{
			res = new String[v.size()];
			int cur_h = 0;
			Enumeration e2 = v.elements();
			while(e2.hasMoreElements())
			{
              	String s = (String) e2.nextElement();
              	res[cur_h++] = s;
			}
		}
		return res;
	}
   

	/**
	 * A null or empty input gives a one-element array holding only the item.
	 */
	static private String[] addElementToArray(String[] arr, String item)
	{
		String[] nArr = null;

		boolean bAllOK = (arr != null && arr.length != 0);
		int newLen;
		if (bAllOK)
			newLen = arr.length + 1;
		else 
			newLen = 1;
            
		nArr = new String[newLen];
		if (bAllOK)
		{
			for(int I = 0;I < newLen - 1;I++)
				nArr[I] = arr[I];
		}
            
		nArr[newLen-1] = item;
		return nArr;
	}

	   
	/**
	 * The descriptor's text before the first colon is the picture and the rest is the augment; an
	 * empty picture leaves the picture unset. The field's length is then taken from the computed
	 * type size.
	 */
	private CobolType makeCobolType(GNVCOBOLField field) throws GNVCobolException
	{
		CobolType ctyp = new CobolType();
            
		// descriptor has the form "picture:augment"
		String fldType = field.getHelperFieldDescriptor();
		String aug;
            
		int sepPos = fldType.indexOf(':');
		aug = fldType.substring(sepPos+1);
      
		String pic = fldType.substring(0, sepPos);
		try {
			if (!pic.equals(""))
				ctyp.setPic(pic);
		 
		} catch (RecordException re2) {
			throw new GNVCobolException("rtCobol000708", new Object[]{pic}, re2);
		}

		ctyp.setAug(aug);

		// must set length here.
		field.setLength(ctyp.getSize());

		return ctyp;
	}


	/**
	 * Picks the declared initial value; failing that, it uses the dependent array's maximum occurs
	 * or "0" for numeric fields and a single space for others. The value is edited through a map
	 * field and ends in ",null", so a numeric field with no array gives "0,null".
	 */
	private String getCobolTypeInitValue(GNVCOBOLField field)
	{
		StringBuffer tbuf = new StringBuffer();
		String tmpstr = null;

		tmpstr = field.getInitValue();

		// does the field have a default influenced from object attribute?
		if (tmpstr == null)
		{
			// else does the object have a default influenced from datatype?
			if (GNVCOBOLMapField.isFieldNumeric(field))
			{
				// then check for depending on predecessor
				if (field.getDependentArray() != null)
				{
					tmpstr = Integer.toString(field.getDependentArray().getMaxOccurs());
				}
				else
				{
					tmpstr = "0";
				}

			}
			else
			{
				tmpstr = " ";
			}

		}

		GNVCOBOLMapField mfld = new GNVCOBOLMapField(field);

		tmpstr = mfld.getEditedString(tmpstr);

		// quoted literals are appended without their quotes
		if ((tmpstr.charAt(0) == '\'') || (tmpstr.charAt(0) == '"'))
		{
			// A quoted declared value has its quotes stripped, so 'ABC' becomes "ABC,null".
			int l = field.getInitValue().length();
			tbuf.append(field.getInitValue().substring(1, l - 1));
		}
		else
		{
			tbuf.append(tmpstr);
		}

		tbuf.append(",null");
		return tbuf.toString();
	}

	/**
	 * Reads the field's current buffer value through getField using its indexed name, and returns
	 * it in the same "value,null" form as the initial value.
	 */
	private String getCobolTypeDynamicIndexValueFromByteArray(GNVCOBOLField field)
	{
   	    // With no helper record yet, this falls back to the declared initial value, which avoids
   	    // recursing into getDataArea.
   	    if( mHelpRecord == null ) {
        	return getCobolTypeInitValue( field );
        }
		StringBuffer tbuf = new StringBuffer();
            
		String nameWithIndexValues = GNVCOBOLMapHelper.buildNameWithIndexList(field);
		GNVCOBOLMapField mfld = this.getField(nameWithIndexValues);
      
		tbuf.append(mfld.getEditedString(mfld.toString()));
		tbuf.append(",null");
		return tbuf.toString();
	}
   

	public boolean isDefault()
	{
		return mbDefault;
	}

	
	public void setDefault(boolean mbDefault)
	{
		this.mbDefault = mbDefault;
	}


	/**
	 * Returns null for a null field or for a top-level field, since the vector then stays empty.
	 */
	private String[] buildDescendingNameArray( GNVCOBOLField field )
	{
		if( field == null )
			return null;
			
		Vector v = new Vector();
			
		GNVCOBOLField tmp = field;

		while( tmp.getParentField() != null ) {
			v.insertElementAt(tmp.getName(),
										0);
			tmp = tmp.getParentField();
		}
		return GNVCOBOLRecord.getStringArrayFromVector(v);
		
	}
	
	public byte[] getByteArray() throws GNVException 
	{
		return getDataArea();
	}
	
	
	public void setByteArray(byte[] objBuf) 
	{
		setDataArea(objBuf);
	}

}
