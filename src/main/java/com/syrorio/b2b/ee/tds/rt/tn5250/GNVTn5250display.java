/*
 * Keeps a 5250 screen image as parallel per-cell arrays (data, attributes, field control words and
 * field format words) and turns it into field objects and host records. Host orders fill the
 * arrays through the addChar-style setters. buildIGNVFields scans the data for field start bytes
 * to rebuild the field list. send encodes the AID key, the cursor and the changed fields into
 * mTransmitBuffer and writes them over the connection's TCP channel, while the save and restore
 * methods send or reload the whole image or a region and rollDisplay shifts rows. The connection's
 * V27 mode changes column offsets and which element attributes are exported.
 */
package com.syrorio.b2b.ee.tds.rt.tn5250;

import com.syrorio.b2b.ee.tds.rt.GNVTdsException;
import com.syrorio.b2b.ee.tds.rt.terminal.GNVTdsDefaultField;
import com.syrorio.b2b.ee.tds.rt.terminal.GNVTdsDefaultScreen;
import com.syrorio.b2b.ee.tds.rt.terminal.IGNVField;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

public class GNVTn5250display extends GNVTdsDefaultScreen 
{
    private GNVTn5250 mTn5250Connection;
    /**
     * Shared scratch buffer for every outgoing record built by send, processSaveScreen and
     * processSavePartialScreen; each writes from index 0 and stores the record length in the first
     * two slots.
     */
    private short mTransmitBuffer[] = new short[8192];
  /**
   * Keyboard map shared by all displays and built on first construction; send uses it to turn the
   * AID name into its key value.
   */
  private static GNV5250KeyBoard m5250KeyBoard;
  
  /**
   * When true, send includes every unprotected field rather than only modified ones; send clears
   * it after a successful write.
   */
  private boolean mbSendAllFields = false;
  
  GNVTn5250display(GNVTn5250 tn5250Connection, int iRows, int iCols)
  {
    super(iRows, iCols);
    mTn5250Connection = tn5250Connection;
    // The unlocked check skips the lock once the map exists; buildKeyBoard checks again under the
    // class lock so only one map is created.
    if (m5250KeyBoard == null) {
        buildKeyBoard();
    }
  }
  
  private static synchronized void buildKeyBoard() {
    if (m5250KeyBoard == null) {
        m5250KeyBoard = new GNV5250KeyBoard();
    }
  }
  
 
  public void clearAttr()
  {
    // The fresh array is zeroed and has 20 slots beyond the screen size, matching the sizing in
    // clearFields.
    attr = new short[miSize + 20];
  }
  
  protected void clearFields()
  {
    // Replaces the field list and all four per-cell arrays, so references held to the old arrays
    // no longer reflect this screen.
    fields = new Vector();
    data = new short[miSize + 20];
    attr = new short[miSize + 20];
    ffw  = new short[miSize + 20];
    fcw  = new short[miSize + 20];
  }
  
  public void addField(GNVTn5250field tn5250field)
  {
    fields.addElement(tn5250field);
  }
  
  /* Builds a 5250 input record from the modified fields and sends it to the host.
    The AID byte is looked up from msAID; bytes 10 and 11 carry the cursor position.
  */
  public void send()
  {
    try 
    {
      int k = 10;
      int bufLen = 0;
      GNVTdsDefaultField field;
      int sent = 0;
      // Slots 0 and 1 are placeholders for the record length, filled in once bufLen is known;
      // slots 10 and 11 are also overwritten below with a position.
      mTransmitBuffer[bufLen++] = 0;
      mTransmitBuffer[bufLen++] = 0;
      mTransmitBuffer[bufLen++] = 18;
      mTransmitBuffer[bufLen++] = 160;
      mTransmitBuffer[bufLen++] = 0;
      mTransmitBuffer[bufLen++] = 0;
      mTransmitBuffer[bufLen++] = 4;
      mTransmitBuffer[bufLen++] = 0;
      mTransmitBuffer[bufLen++] = 0;
      mTransmitBuffer[bufLen++] = 3;
      mTransmitBuffer[bufLen++] = 1;
      mTransmitBuffer[bufLen++] = 49;
      // An AID name with no entry in the keyboard map falls back to a fixed default byte.
      Integer kv = m5250KeyBoard.getKeyValue(msAID.toLowerCase());
      if (kv == null) {
          mTransmitBuffer[bufLen++] = 241;
      }
      else {
          mTransmitBuffer[bufLen++] = (short)kv.intValue();
      }
      // First pass writes a field position into slots 10 and 11 without advancing bufLen. The
      // first unprotected field is written; if it is modified, or all fields are being sent, the
      // choice is final (sent = 2), otherwise a later modified unprotected field replaces it. With
      // unprotected fields A (unmodified) and B (modified), B's position ends up in slots 10 and
      // 11.
      Enumeration e = fields.elements();
      while (e.hasMoreElements())
      {
      	field = (GNVTn5250field)e.nextElement();
        if ((field.isProtected()) || (sent >= 2) || ((sent != 0) && ! field.isModified())) {
        	continue;
        }
        mTransmitBuffer[k] = (short)field.getRow();
        // In V27 mode columns are sent one higher than stored.
        if (!mTn5250Connection.isV27Compatible()) {
            mTransmitBuffer[k + 1] = (short)field.getColumn();
        } else {
            mTransmitBuffer[k + 1] = (short)(field.getColumn() + 1);
        }
        if( !isSendAllFields()) {
            if( field.isModified()) {
                sent = 2;
            }
            else {
                sent = 1;
            }
        }
        else {
            sent = 2;
        }
      } 
      // Second pass appends each modified field, or each unprotected field when sending all, as a
      // 17 value, row, column and the field text converted to EBCDIC.
      e = fields.elements();
      while (e.hasMoreElements())
      {
        field = (GNVTn5250field)e.nextElement();
        if (field.isModified() || (isSendAllFields() && ! field.isProtected())) 
        {
            mTransmitBuffer[bufLen++] = 17;
            mTransmitBuffer[bufLen++] = (short)field.getRow();
            if (!mTn5250Connection.isV27Compatible()) {
                mTransmitBuffer[bufLen++] = (short)field.getColumn();
            } else {
                mTransmitBuffer[bufLen++] = (short)(field.getColumn() + 1);
            }
            String txt = "";
            String curr_text = field.getText();
            int iFieldLen = field.length();
            if (curr_text != null) {
                // Trims the text to the field length, counted in bytes, before conversion.
                txt = getSubString(curr_text, iFieldLen);
            }
            byte[] bb = mTn5250Connection.getEncoding().convertFromUniToEBC(txt);
            for (int sub = 0; sub < bb.length; sub++) {
                mTransmitBuffer[bufLen++] = (short)bb[sub];
            }
        }
      }
      // Length is stored high byte first: a 300-short record gives 1 and 44.
      mTransmitBuffer[0] = (short)(bufLen/256);
      mTransmitBuffer[1] = (short)(bufLen%256);
      
      // A negative cursor position leaves the field position from the first pass in slots 10 and
      // 11.
      if (miCursorPosition >= 0) {
          // Converts the 0-based linear position to row and column. With 80 columns, position 85
          // gives row 2 and column 6, and position 79 gives column 80.
          mTransmitBuffer[10] = (short)(miCursorPosition/getColumns()+1);
          mTransmitBuffer[11] = (short)((miCursorPosition%getColumns())+1);
      }
      mTn5250Connection.getTcp().write(mTransmitBuffer, bufLen);
      // Runs only after a successful write; an exception leaves the send-all flag as it was.
      setSendAllFields(false);
    }
    catch(Exception ex) {
        ex.printStackTrace();
    }
  }
  
  /**
   * Counts characters up to 0xff as one byte and others as two. Once the running count exceeds
   * iLenBytes, each further character becomes a NUL char, so the returned string keeps its length.
   * With a limit of 3, "AB" followed by a two-byte character counts 1, 2, 4, so only the third
   * character becomes NUL.
   */
  private String getSubString(String orig,int iLenBytes) {
       char[] ac = orig.toCharArray();
       int iCurr = 0;
       for (int k = 0; k < ac.length; k++) {
           if (ac[k] <= 0xff) {
               iCurr += 1;
           }
           else {
               iCurr += 2; 
           }
           if (iCurr > iLenBytes) {
               ac[k] = 0;
           }
       }
       return new String(ac);
  }
  
  public void processSavePartialScreen(short buffer[], int totalBytesRead, int ltemp)
  { 
    short row1, col1, row2, col2;
    row1 = buffer[ltemp++];
    col1 = buffer[ltemp++];
    row2 = buffer[ltemp++];
    col2 = buffer[ltemp];
    // A zero in any of the four values falls back to saving the whole screen.
    if ((row1 == 0) || (col1 == 0) || (row2 == 0) || (col2 == 0)) {
        processSaveScreen();
        return;
    }
    GNVTdsDefaultField field;

    int bufLen = 0;
    mTransmitBuffer[bufLen++] = 0;
    mTransmitBuffer[bufLen++] = 0;
    mTransmitBuffer[bufLen++] = 18;
    mTransmitBuffer[bufLen++] = 160;
    mTransmitBuffer[bufLen++] = 0;
    mTransmitBuffer[bufLen++] = 0;
    mTransmitBuffer[bufLen++] = 4;
    mTransmitBuffer[bufLen++] = 0;
    mTransmitBuffer[bufLen++] = 0;
    mTransmitBuffer[bufLen++] = 3;
    mTransmitBuffer[bufLen++] = 4;
    mTransmitBuffer[bufLen++] = 19;
    
    // The second value pair acts as an extent: a field matches when its row lies from row1 to row1
    // + row2 and its column from col1 to col1 + col2, bounds included.
    Enumeration e = fields.elements();
    while (e.hasMoreElements())
    {
      field = (GNVTn5250field)e.nextElement();
      if ((field.getRow() >= row1) && (field.getRow() <= (row1 + row2)) && 
          (field.getColumn() >= col1) && (field.getColumn() <= (col1 + col2))) 
      {
        mTransmitBuffer[bufLen++] = 17;
        mTransmitBuffer[bufLen++] = (short)field.getRow();
        // The column is sent one higher here whatever the V27 setting, and the text characters are
        // copied as raw char values without encoding conversion.
        mTransmitBuffer[bufLen++] = (short)(field.getColumn()+1);
      
        char[] reply = field.getText().toCharArray();
        for (int k = 0 ; k < reply.length ; k++) 
        {
          mTransmitBuffer[bufLen++] = (short)reply[k];
        }
      }
    }

    mTransmitBuffer[0] = (short)(bufLen/256);
    mTransmitBuffer[1] = (short)(bufLen%256);

    try {
	mTn5250Connection.getTcp().write(mTransmitBuffer, bufLen);
    }
    catch(Exception ex) {
        ex.printStackTrace();
    }
  }
  
  /**
   * Reads entries from ltemp up to totalBytesRead. Each entry's text runs until the next 17 value
   * or the end of input and is set on the field whose stored row and column match exactly; entries
   * with no matching field are dropped.
   */
  public void processRestorePartialScreen(short buffer[], int totalBytesRead, int ltemp)
  { 
    short row, col;

    int i = ltemp;
    while (i < totalBytesRead)
    {
      // 17 starts a field entry: row, column, then the field text
      if (buffer[i] == 17)
      {
        i++;
        // Stops when fewer than two values remain for the row and column.
        if (i + 1 >= totalBytesRead) {
          break;
        }
        row = buffer[i++];
        col = buffer[i++];
        StringBuffer sb = new StringBuffer();
        while ((i < totalBytesRead) && (buffer[i] != 17))
        {
          sb.append((char)buffer[i++]);
        }
        IGNVField restoreField = findField(row, col);
        if (restoreField != null) {
          restoreField.setText(sb.toString());
        }
        continue;
      }
      // Values outside an entry are skipped one at a time.
      i++;
    }
  } 
  
   /**
    * Moves rows from start up to end (exclusive, 0-based) by rollLinesCount rows, upward when
    * direction is true; rows outside that band are copied unchanged. Returns false and leaves the
    * screen untouched when the range or count is out of bounds.
    */
   public boolean rollDisplay(int start, int end, int rollLinesCount, boolean direction)
   {
    if ((start >= 0) && (start < end) && (end <= getRows()) && (rollLinesCount <= (end-start)))
    {
        // Fresh arrays start zeroed, so cells not copied below keep zero attributes, including the
        // blanked rows.
        short tmpData[] = new short[data.length];
        short tmpAttr[] = new short[attr.length];

        int i = 0;
        int j = 0;
        for(i = 0; i < start; i++)
        {
            for(j = 0; j < getColumns(); j++)
            {
                tmpData[j + i*getColumns()] = data[j + i*getColumns()];
                tmpAttr[j + i*getColumns()] = attr[j + i*getColumns()];
            }
        }

        if(direction) // Up
        {
            // Example: start 2, end 5 and count 1 move rows 3 and 4 into rows 2 and 3 and blank
            // row 4.
            for(i = start; i < (end - rollLinesCount); i++)
            {
                for(j =0; j < getColumns(); j++)
                {
                    tmpData[j + i*getColumns()] = data[j + (i+rollLinesCount)*getColumns()];
                    tmpAttr[j + i*getColumns()] = attr[j + (i+rollLinesCount)*getColumns()];
                }
            }

            for(i = (end - rollLinesCount); i < end ; i++)
            {
                for(j =0; j < getColumns(); j++)
                {
                    // Vacated rows get the EBCDIC blank in data while their attributes stay zero.
                    tmpData[j + i*getColumns()] = (short) mTn5250Connection.getEncoding().asc2ebc(' ');
                }
            }
        }
        else //Down
        {
            for(i = start; i < (start + rollLinesCount); i++)
            {
                for(j =0; j < getColumns(); j++)
                {
                    tmpData[j + i*getColumns()] = (short) mTn5250Connection.getEncoding().asc2ebc(' ');
                }
            }

            // i continues from start + rollLinesCount, so each row from there to end takes the row
            // rollLinesCount above it.
            for( ; i < end; i++)
            {
                for(j =0; j < getColumns(); j++)
                {
                    tmpData[j + i*getColumns()] = data[j + (i - rollLinesCount)*getColumns()];
                    tmpAttr[j + i*getColumns()] = attr[j + (i - rollLinesCount)*getColumns()];
                }
            }
        }

        for(i = end; i < getRows(); i++)
        {
            for(j = 0; j < getColumns(); j++)
            {
                tmpData[j + i*getColumns()] = data[j + i*getColumns()];
                tmpAttr[j + i*getColumns()] = attr[j + i*getColumns()];
            }
        }
        data = tmpData;
        attr = tmpAttr;
        return true;
    }
    return false;
  }

  /**
   * Returns the first field whose stored row and column equal the arguments, or null.
   */
  private IGNVField findField(int row, int col) 
  {
    Enumeration e = fields.elements();
    GNVTn5250field field = null;
    while (e.hasMoreElements())
    {  
      GNVTdsDefaultField tmpField = (GNVTn5250field)e.nextElement();
      if ((tmpField.getRow() == row) && (tmpField.getColumn() == col))
      {
        field = (GNVTn5250field)tmpField;
        break;
      }
    }
    return field;
  }
  
  public void processSaveScreen()
  {
    try
    {
      int bufLen = 0;
      mTransmitBuffer[bufLen++] = 0;
      mTransmitBuffer[bufLen++] = 0;
      mTransmitBuffer[bufLen++] = 18;
      mTransmitBuffer[bufLen++] = 160;
      mTransmitBuffer[bufLen++] = 0;
      mTransmitBuffer[bufLen++] = 0;
      mTransmitBuffer[bufLen++] = 4;
      mTransmitBuffer[bufLen++] = 0;
      mTransmitBuffer[bufLen++] = 0;
      mTransmitBuffer[bufLen++] = 3;
      mTransmitBuffer[bufLen++] = 4;
      mTransmitBuffer[bufLen++] = 18;

      // The record carries every data cell, then every attribute cell; a 24 by 80 screen gives 12
      // + 2 × 1920 = 3852 shorts.
      for (int i = 0; i < miSize; i++)
        mTransmitBuffer[bufLen++] = data[i];
    
      for (int i = 0; i < miSize; i++)
        mTransmitBuffer[bufLen++] = attr[i];
    
      mTransmitBuffer[0] = (short)(bufLen/256);
      mTransmitBuffer[1] = (short)(bufLen%256);
      mTn5250Connection.getTcp().write(mTransmitBuffer, bufLen);
    }
    catch(Exception ex) {
        ex.printStackTrace();
    }
  }
  
  /**
   * Fills data and then attr from buffer starting at ltemp, stopping early at totalBytesRead, so
   * short input leaves the remaining cells unchanged. Returns the index just past the values
   * consumed so the caller can keep parsing.
   */
  public int processRestoreScreen(short buffer[], int totalBytesRead, int ltemp)
  {
    try 
    {
      int i;
            
      for (i = 0; i < miSize && ltemp < totalBytesRead; i++) 
      {
    	  data[i] = buffer[ltemp++];
      }

      for (i = 0; i < miSize && ltemp < totalBytesRead; i++) 
      {
    	  attr[i] = buffer[ltemp++];
      }
    }
    catch(Exception e) 
    {
      e.printStackTrace();
    }			
    return ltemp;
  }

  void setSendAllFields( boolean bSendAllFields) {
      mbSendAllFields = bSendAllFields;
  }
  
  boolean isSendAllFields() {
      return mbSendAllFields;
  }
    
  /**
   * Rebuilds the field list from data and returns its size. Each value from 1 to 63 starts a field
   * whose text runs over the following cells that are 0, 64 or above, or SO/SI bytes. A fielded
   * field, or any field in V27 mode, that runs past a row end is split into one field per row.
   */
  public int buildIGNVFields() 
    throws GNVTdsException
  {
     fields = new Vector();
     
     int cursor_row = mTn5250Connection.getCursorRow();
     int cursor_col = mTn5250Connection.getCursorCol();
     // Gives a 1-based linear cursor position: row 2, column 5 on an 80-column screen gives 85.
     int abs_cursor = (cursor_row - 1) * getColumns() + cursor_col;
     
     int col_pos = 0, row_pos = 0, field_length = 0, adjustment_column = 0;
     boolean is_fielded = true;
     boolean is_dark = false;
     boolean is_bright = false;
    
     for (int i=0; i < miSize; i++) 
     {
        // values 1..63 mark the start of a field
        if (data[i] > 0 && data[i] <= 63) 
        {
           // Outside V27 mode the field starts in the cell after the start byte, so with 80
           // columns a start byte at index 79 gives row 2, column 1. In V27 mode the start byte's
           // own cell is used, giving row 1, column 80.
           if (!mTn5250Connection.isV27Compatible()) 
           {
               row_pos = ((i + 1) / getColumns()) + 1;
               col_pos = (i + 1) % getColumns() + 1;
           }
           else {
               row_pos = (i / getColumns()) + 1;
               col_pos = i % getColumns() + 1;
           }
           adjustment_column = -1;
           is_fielded = true;
           is_dark = false;
           is_bright = false;
           short fieldAttr = attr[i];
           short fieldFcw = fcw[i];
           short fieldFfw = ffw[i];
           
           // A zero attribute cell means the start byte itself is the attribute and the field is
           // fielded; any stored attribute marks it unfielded.
           if (fieldAttr == 0) 
           {
               fieldAttr = data[i];
               is_fielded = true;
           }
           else {
               is_fielded = false;
           }
           // Four fixed attribute values make the field dark.
           if( (fieldAttr == 39) || (fieldAttr == 47) || (fieldAttr == 55) || (fieldAttr == 63)) {
               is_dark = true;
           }
           // Holds only for an attribute of 2, since a zero attribute has already been replaced by
           // a start byte from 1 to 63.
           if( (fieldAttr|2) == 2) {
               is_bright = true;
           }

           // A field computed to start in the last column is moved to the start of the next row.
           if (col_pos == getColumns()) 
           {
        	   col_pos = 1;
        	   row_pos++;
           }

           String s = "";
           field_length = 0;

           // Holds the field's EBCDIC bytes; its index restarts at zero for each row segment.
           byte[] ledata = new byte[data.length];

           for (++i; (i < miSize) && (data[i] == 0 || data[i] >= 64 || mTn5250Connection.getEncoding().isSOorSI((byte)data[i])); i++) 
           {
             if (data[i] != (short)0) 
             {
                ledata[field_length] = (byte)data[i];
             }
             else {   // nulls are taken as blanks
                  ledata[field_length] = (byte)64;
             }
             field_length++;
             // Example: a field starting at column 75 on an 80-column screen passes 80 after six
             // cells, so those six become one field and the rest continues at column 1 of the next
             // row.
             if( ((col_pos + field_length) > getColumns()) && (is_fielded || (!is_fielded && mTn5250Connection.isV27Compatible()))) 
             {
               boolean isCursorOnField = false;

               // The cursor is on the segment when its linear position falls within the segment's
               // cells; i + 1 is used because the scan index is 0-based.
               if ((abs_cursor > (i - field_length + 1)) && (abs_cursor <= i + 1)) 
               {
                 isCursorOnField = true;
               }
               GNVTdsDefaultField field1;
               s = mTn5250Connection.getEncoding().convertFromEBCToUni(ledata,field_length);
               field1 = new GNVTn5250field(s, row_pos, col_pos, field_length, is_fielded, isCursorOnField);
               field1.setDark(is_dark);
               field1.setBright(is_bright);
               field1.setFcw(fieldFcw);
               field1.setFfw(fieldFfw);
               field1.setAttr(fieldAttr);
               if( !mTn5250Connection.isV27Compatible()) {
                   // Only the first segment of a field gets -1; later segments get 0.
                   field1.setAdjustColumnNumber(adjustment_column);
               }
               adjustment_column = 0;
               fields.addElement(field1);
               row_pos++;
               col_pos = 1;
               s = "";
               field_length = 0;
             }
           }
           // Stepping back makes the outer loop's increment land on the next field's start byte
           // instead of skipping it.
           if( (i < miSize)  && data[i]>0 && data[i] <= 63) {
               i--;
           }
           
           GNVTdsDefaultField field;
           s = mTn5250Connection.getEncoding().convertFromEBCToUni(ledata,field_length);
           // A start byte followed directly by another start byte, or a split field whose last
           // segment ends exactly at a row end, adds nothing here.
           if (field_length != 0) 
           {
               boolean isCursorOnField = false;
               if ((abs_cursor > (i - field_length + 1)) && (abs_cursor <= i + 1)) 
               {
                   isCursorOnField = true;
               }
        	   field = new GNVTn5250field(s, row_pos, col_pos, field_length, is_fielded, isCursorOnField);
               if( !mTn5250Connection.isV27Compatible()) {
                   field.setAdjustColumnNumber(adjustment_column);
               }
               field.setDark(is_dark);
               field.setBright(is_bright);
               field.setFcw(fieldFcw);
               field.setFfw(fieldFfw);
               field.setAttr(fieldAttr);
               fields.addElement(field);
           }
        }
    }
    // A screen with no fields gets one unfielded 80-long field at row 1, column 1 with the cursor
    // on it, so the returned count is at least 1. It uses whatever adjustment value the scan left,
    // which is 0 if no start byte was found.
    if (fields.size() == 0) 
    {  
      GNVTdsDefaultField field = new GNVTn5250field("", 1, 1, 80, false, true);
      if( !mTn5250Connection.isV27Compatible()) {
          field.setAdjustColumnNumber(adjustment_column);
      }
      fields.addElement(field);
    }
    return fields.size();
  }

  public void setText(int index, String newText)
  {

  }

  public String getText(int row, int col)
  {
    return "";
  }

    /**
     * Row and column are 1-based; each is reduced by one only when positive, so 0 and 1 both
     * address the first row or column. Row 2, column 5 with 80 columns maps to index 85, and
     * indexes outside the array are ignored.
     */
    protected void addChar(int row, int col, short c)
    {
        if(row >0)
            row--;
        if(col >0)
            col--;
        int pos = row*getColumns()+col;
        if (pos < 0 || pos >= data.length)
            return;
        data[pos] = c;
    }
      
    /**
     * Uses the same mapping as addChar, writing to the attribute array.
     */
    protected void addAttrChar(int row, int col, short c)
    {
        if(row >0)
            row--;
        if(col >0)
            col--;
        int pos = row*getColumns()+col;
        if (pos < 0 || pos >= attr.length)
            return;
        attr[pos] = c;
    }

    /**
     * Uses the same mapping as addChar, writing to the field control word array.
     */
    protected void addFieldControlWord(int row, int col, short value)
    {
        if(row >0)
            row--;
        if(col >0)
            col--;
        int pos = row*getColumns()+col;
        if (pos < 0 || pos >= fcw.length)
            return;
        fcw[pos] = value;
    }

    /**
     * Uses the same mapping as addChar, writing to the field format word array.
     */
    protected void addFieldFormatWord(int row, int col, short value)
    {
        if(row >0)
            row--;
        if(col >0)
            col--;
        int pos = row*getColumns()+col;
        if (pos < 0 || pos >= ffw.length)
            return;
        ffw[pos] = value;
    }
    
    private Integer getOffset(int row, int col)
    {
        int offset = ((row - 1) * getColumns()) + col - 1;
        return new Integer(offset);
    }

    
    /**
     * In V27 mode, the element built by the superclass loses its textcolumn, attribute, fcw and
     * ffw attributes.
     */
    protected Element createFieldElement(Element root, IGNVField field, int pageNumber) {
        Element ret = super.createFieldElement(root, field, pageNumber);
        if( mTn5250Connection.isV27Compatible()) {
            ret.removeAttribute("textcolumn");
            ret.removeAttribute("attribute");
            ret.removeAttribute("fcw");
            ret.removeAttribute("ffw");
        }
        return ret;
    }

}
