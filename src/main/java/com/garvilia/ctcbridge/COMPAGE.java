package com.garvilia.ctcbridge;

import com.garvilia.util.BASUTIL;
import com.garvilia.util.KEY;
import com.garvilia.util.ROWCOL;

import java.util.Vector;

//    PACKAGE:  COM.GARVILIA.CTCBRIDGE
//       FILE:  COMPAGE.JAVA
//      CLASS:  COMPAGE
//
// DESCRIPTION:  COMPAGE contains screen page characteristics common to all
//               terminal emulations.  It keeps a host page and a display
//               page and the list of fields found on the host page.
//----------------------------------------------------------------------

public abstract class COMPAGE extends BASPAGE
  {
  // --------------------------------------------
  // static variables
  // --------------------------------------------

  private static final boolean DEBUG = false;                  // debug mode?
  private static final String  CLASS = "COMPAGE";              // Class Name

  // --------------------------------------------
  // Filters used by Get/Write Host Text
  // --------------------------------------------
  public static final int All         = 1;     // points to all chars
  public static final int FieldOnly   = 2;     // points to only field chars
  public static final int NonFieldOnly   = 3;  // points to non-field chars

  // --------------------------------------------
  // Options for GetHostText
  // --------------------------------------------
  public static final int ALL_CHARS     = 0;   // All characters-get/put
  public static final int STRIP_LOW_ASCII = 1; // Strip Low Ascii chars

  // --------------------------------------------
  // Definitions for various pages
  // --------------------------------------------
  protected char[][] pgHostData = pgData;         // Host page (current page)
  protected long[][] pgHostStatus = pgStatus;     // Host page status
  protected char[][] pgDisplayData;               // Display page info
  protected long[][] pgDisplayStatus;             // Page status for display page
  protected int  CurDisplayMode = 0;              // Current display mode

  // --------------------------------------------
  // Commands to tell Set/Get Host Text/Attr which buffer to use.
  // --------------------------------------------
  public static final int HOST            = 0;  // points to host page
  public static final int DISPLAY         = 1;  // points to display page
  public static final int CUR_PAGE        = 2;  // points to current page

  private final static String[] Modes = { "Host", "Display" }; // Text Name

  // --------------------------------------------
  // Non-static fields
  // --------------------------------------------
  protected Vector curFields;                   // cur field list

  // --------------------------------------------
  // Constructor
  // --------------------------------------------
  public COMPAGE(int pageType, int rtSize, int option,
    COMENV comEnv, CTCMC ctcMC,
    String vt100Id)
    {
    // --------------------------------------------
    // Set property fields (connector to main program)
    // --------------------------------------------
    super(pageType, rtSize, option, comEnv, ctcMC,
      vt100Id);

    // --------------------------------------------
    // Alloc memory for the display page arrays, sized
    // after the superclass has set maxRows & maxCols.
    // --------------------------------------------
    pgDisplayData   = new char[maxRows][maxCols];
    // The display arrays are sized only after super() returns, because maxRows and maxCols are set
    // by the superclass constructor.
    pgDisplayStatus = new long[maxRows][maxCols];
    }

  // --------------------------------------------
  //METHOD:  BuildFldList
  // DESC:  build a list of all the unprotected regions of the host page,
  //        a row & col & length entry for each field.
  //        Subclasses may mark additional field ends through IsEndOfField.
  //--------------------------------------------------------------------
  protected void
  BuildFldList()
    {
    // BuildFldList scans every position once, wrapping from the last position back to the start
    // position, and rebuilds curFields from scratch on each call.
    boolean inField = false;              // "doin' a field" flag
    SCRFLD field = null;                  // field
    int len = 0;                          // field length

    curFields = new Vector();             // alloc a new field list
    ROWCOL sP = GetBuildFldListStartPos();
    if ( sP != null )
      {
      ROWCOL cP = new ROWCOL(sP);         // cur position
      boolean firstLoop = true;           // special condition for first char
      // The scan emulates a do-while: it always runs the first position, then stops once the
      // wrapped position equals the start again.
      while(firstLoop || !cP.isEqual(sP)) // 'instead do while'
        {
        firstLoop = false;                // clear special condition
        int r = cP.row;                   // shortened local var
        int c = cP.col;
        if (inField)                      // if doing a field
          {
          // The length is raised before the protected test, so on reaching the protected position
          // that ends a field, len equals the number of unprotected positions from the start
          // through the position before it.
          ++len;                          // length inclusive
          // --------------------------------------------
          // end of this field?
          // --------------------------------------------
          if (IsProtected(pgHostStatus[r][c]))
            {
            // --------------------------------------------
            // Keep the field only if its start is a host field
            // --------------------------------------------
            if (IsHostField(field.row, field.col))
              {
              field.len = len;              // set len, add field to list
              curFields.addElement(field);
              }
            field = null;                 // clear field
            inField = false;              // not doin' a field
            }
          }
        else // not doin' a field
          {
          // --------------------------------------------
          // start new field?
          // --------------------------------------------
          if (!IsProtected(pgHostStatus[r][c]))
            {
            // len starts at zero and the inclusive +1 is added when the field closes; a
            // one-character field ending via IsEndOfField gets len 1.
            len = 0;                   // start new field
            field = new SCRFLD(r, c);     // start new field
            inField = true;               // doin' a field
            }
          }
        // --------------------------------------------
        // Subclasses may end a field here
        // --------------------------------------------
        if (inField && IsEndOfField(r, c))
          {
          // --------------------------------------------
          // A field covering the whole screen is disregarded
          // --------------------------------------------
          if (!(field.row ==0 && field.col ==0  &&
                r+1    ==maxRows         && 
                c+1    ==maxCols))    
            {
            // The current position belongs to the field here, so the length is raised once more to
            // include it.
            ++len;                        // len inclusive
            field.len = len;              // set length of field
            curFields.addElement(field);
            }
          field = null;                 // clear field
          inField = false;              // not doin' a field
          }
        cP.NextPosWrap();             // adv curPosition
        }
      // --------------------------------------------
      // Close a field still open when the scan wrapped
      // back to the start, unless it began at (0,0).
      // --------------------------------------------
      if (inField && !(field.row+field.col==0))
        {
        field.len = len+1;                // len is inclusive
        curFields.addElement(field);
        }
      }
    int num = curFields.size();
    // Tracing the count also happens when no start position is given, in which case the list is
    // left empty.
    MC.Trace("BuildFldList: " + num + " field" + (num==1?".":"s."));
    }

  // --------------------------------------------
  //METHOD:  CopyFieldContents ()
  // DESC:  Copy the contents of all non-hidden fields from the display
  //        page to the host page.
  //--------------------------------------------------------------------
  public void
  CopyFieldContents()
  {
    SCRFLD fld1;
    // Field numbers are 1-based; the loop ends at the first number for which GetField returns
    // null.
    for (int i = 1; (fld1 = GetField(i)) != null; i++)
    {
      if (!fld1.hidden)
      {
        // Despite the names, from walks the host position and to the display position, so data
        // flows from display to host.
        ROWCOL from = new BASPOS(this, fld1.row, fld1.col);
        ROWCOL to = new BASPOS(this, fld1.drow, fld1.dcol);
        
        for (int j = 0; j < fld1.len; j++)
        {
          // Both positions wrap at the page edge, so a field that runs past the last column
          // continues on the next row.
          pgHostData[from.row][from.col] = 
            pgDisplayData[to.row][to.col];
          from.NextPosWrap();
          to.NextPosWrap();
        }
      }
    }
  }


  //--------------------------------------------------------------------
  // METHOD:  CopyHostToDisplay()
  // DESC:  Copy host page to display page.
  //-------------------------------------------------------------------
  protected void
  CopyHostToDisplay()
    {
    // --------------------------------------------
    // copy Host Text pg to Display Text pg, copy Host Attr pg to
    // Display Attr pg
    // --------------------------------------------
    MC.Trace("CopyHostToDisplay");
    for (int r = 0; r < maxRows; ++r)               // for all rows
      {
      for (int c = 0; c < maxCols; ++c)             // for all columns
        {
        pgDisplayData[r][c] = pgHostData[r][c];     // copy text
        pgDisplayStatus[r][c] = pgHostStatus[r][c]; // copy attributes
        }
      }
    }

  //--------------------------------------------------------------------
  // METHOD:  CorrectCursor()
  // DESC:  For any field that was hidden or moved, use the offset
  //        of the cursor in the from field to find the cursor position
  //        in the to field.
  // ARG:  dir --- mode to change the cursor to
  // OUT:  kbRow, kbCol
  //--------------------------------------------------------------------
  public void
  CorrectCursor(int dir)
    {
    // --------------------------------------------
    // 1. Get Current Cursor Field #
    //    1.a.  If field found
    //          1a1.  If field is hidden
    //            1a1a. If switching to display, get next field
    //            1a1b. else, leave cursor alone
    //          1a2.  if non-hidden, but moved
    //            calculate correct cursor position from diff
    // --------------------------------------------
    int mode = dir == DISPLAY ? HOST : DISPLAY; // opposite dir
    // The cursor is looked up in the page being left, the opposite of dir.
    int from = GetFieldNumber(kbRow, kbCol, mode);
    SCRFLD f = GetField(from);
    if (f != null)
      {
      if (f.hidden)                           // if hidden
        {
        if (dir == DISPLAY)                     // if switching to display
          {
          // A hidden field moving to the display gives the cursor to the next field's start; with
          // no next field the cursor stays where it was.
          SCRFLD nextF = GetField(++from);    // get next field
          if (nextF != null)                  // if another field
            {
            kbRow = nextF.GetRow(dir);        // set row & col to this
            kbCol = nextF.GetCol(dir);
            }
          }
        }
      else  if (f.row != f.drow || f.col != f.dcol) // if moved, correct position
        {
        // The cursor keeps its offset within the field, e.g. host start (5,10), display start
        // (7,2), cursor (5,13) gives (7,5).
        kbRow = kbRow - f.GetRow(mode) + f.GetRow(dir);
        kbCol = kbCol - f.GetCol(mode) + f.GetCol(dir);
        }
      }
    }

  // --------------------------------------------
  //METHOD:  DbgFilterError ()
  // DESC:  Display a Filter Error
  // IN:    message
  //--------------------------------------------------------------------
  private void
  DbgFilterError(String message)
    {
    MC.ShowFilterError(message);
    }

  //--------------------------------------------------------------------
  //METHOD:  DefineField (row, col, len)
  // DESC:  define a field's characteristics.
  //--------------------------------------------------------------------
  public void
  DefineField(int row, int col, int len)
    {
    // The field list is built first so that a defined field is added after the scanned fields
    // rather than to a list later rebuilt.
    if (curFields == null)                    // if uninitialized
      BuildFldList();
    SCRFLD scrF = new SCRFLD(row, col);
    scrF.len = len;                         // len set
    curFields.addElement(scrF);             // add to list
    MC.Trace("Define Field " + curFields.size() + ": "
      + "(" + row + ", " + col + ") #" + len);
    }

  //--------------------------------------------------------------------
  //METHOD: DoFieldChecks()
  // DESC:  Field filters apply only when the page has fields.
  //--------------------------------------------------------------------
  private boolean
  DoFieldChecks()
    {
    // Field filters apply only when the page has fields; with none, FieldOnly and NonFieldOnly
    // writes and reads are allowed everywhere.
    if (GetNumFields() == 0)                // if no fields
      {
      return false;
      }
    else                                    // fields found
      {
      return true;
      }
    }

  //--------------------------------------------------------------------
  //METHOD: GetBuildFldListStartPos()
  // DESC:  Get the position where BuildFldList starts scanning.
  //--------------------------------------------------------------------
  protected ROWCOL
  GetBuildFldListStartPos()
    {
    return (new ROWCOL(0, 0, maxRows, maxCols));
    }

  //--------------------------------------------------------------------
  // METHOD: GetChar()
  //--------------------------------------------------------------------
  public char
  GetChar(int row, int col)
    {
    return (pgHostData[row][col]);
    }

  //--------------------------------------------------------------------
  // METHOD: GetField()
  // DESC:  return a reference to the field object (1-based).
  //--------------------------------------------------------------------
  public SCRFLD
  GetField(int fieldNum)
    {
    // Field numbers below 1 return null, and so do numbers past the end of the list; calling this
    // may build the field list.
    if (fieldNum <= 0)
      return null;
    // --------------------------------------------
    // if field is not defined yet
    // --------------------------------------------
    if (GetNumFields() < fieldNum)
      return null;
    return( (SCRFLD) curFields.elementAt(fieldNum-1));
    }

  //--------------------------------------------------------------------
  //METHOD:  GetFieldNumber (row, col)
  // DESC:  Get the field number given a row & col position
  //--------------------------------------------------------------------
  public int
  GetFieldNumber(int row, int col)
    {
    return(GetFieldNumber(row, col, CurDisplayMode));
    }

  //--------------------------------------------------------------------
  // METHOD: GetFieldNumber ()
  // DESC:  returns the field number for a given row, column.
  //        If no field exists at that point returns -1
  //--------------------------------------------------------------------
  public int
  GetFieldNumber(int row, int col, int cdt)
    {
    ROWCOL rc = new BASPOS(this, row, col);
    SCRFLD fld;
    int fieldNum;
    // --------------------------------------------
    // for all the fields
    // --------------------------------------------
    for (fieldNum=1; (fld=GetField(fieldNum)) != null; ++fieldNum)
      {
      // --------------------------------------------
      // field bounds in the page given by cdt
      // --------------------------------------------
      ROWCOL lp = new BASPOS(this, fld.GetRow(cdt), fld.GetCol(cdt));  // 1st pos
      // The last position is start column + len - 1, which may run past maxCols; AdjustCol is used
      // to fold it onto a later row.
      ROWCOL rp = new BASPOS(this, fld.GetRow(cdt), fld.GetCol(cdt) + fld.len-1); // last pos
      rp.AdjustCol();
      // --------------------------------------------
      // in field boundary?
      // --------------------------------------------
      if (rc.isAfterOrEqual(lp) && rc.isBeforeOrEqual(rp))
        {
        return(fieldNum);
        }
      }
    // -1 means the position lies in no field; GetField(-1) returns null.
    return(-1);                         // no field found
    }

  //--------------------------------------------------------------------
  // METHOD: GetHostText(row, col, charCount, filter, status)
  // DESC:  returns the characters of 'charCount' characters starting
  //        at row, col in the host page depending on the filter.
  // NOTE: If status is not null, it must already be allocated and
  //       is filled with the attributes of the characters.
  //--------------------------------------------------------------------
  public String
  GetHostText(int row, int col, int charCount, int filter, long[] status)
    {
      return(GetHostText(row, col, charCount, filter, status, ALL_CHARS));
    }

  //--------------------------------------------------------------------
  // METHOD: GetHostText(row, col, charCount, filter, status, options)
  //--------------------------------------------------------------------
  public String
  GetHostText(int row, int col, int charCount, int filter, long[] status,
    int options)
    {
    StringBuffer text = new StringBuffer("");
    ROWCOL rc = new BASPOS(this, row, col);
  // --------------------------------------------
  // Copy characters
  // --------------------------------------------
    for (int i = 0; i < charCount; ++i)
      {
      if( DoFieldChecks() )
          {
        // The field test here always uses the host status, whatever page is current.
        boolean inField = IsHostField(rc.row, rc.col);

        // --------------------------------------------
        // In case user wants a field/nonfield specific
        // --------------------------------------------
        if( filter == FieldOnly && inField == false )
            {
            DbgFilterError( "GetHostText: Attempt to get non-Field data @("
                            + (rc.row+1) + "," + (rc.col+1) + ")" );
            // A filter failure stops the copy, so the returned text is shorter than charCount, and
            // status holds entries only for the characters returned.
            break;
            }
        if( filter == NonFieldOnly && inField == true )
            {
            DbgFilterError( "GetHostText: Attempt to get Field data @("
                            + (rc.row+1) + "," + (rc.col+1) + ")" );
            break;
            }
          }
    
        char hc = GetChar(rc.row, rc.col);       // get host char

        // With STRIP_LOW_ASCII, control characters below the space character become spaces, so the
        // returned length still matches the count.
        if( (options & STRIP_LOW_ASCII) != 0 && hc < ' ')
          {
          text.append(' ');
          }
        else
          {
          text.append(hc);
          }
        
      if (status != null)                  // if want status filled
        {
        // The status array must already be allocated and hold at least charCount entries.
        status[i] = pgHostStatus[rc.row][rc.col];
        }
      rc.NextPosWrap();               // adv. to next pt
      }

    return(text.toString());
    }

  //--------------------------------------------------------------------
  //METHOD: GetNumFields()
  //--------------------------------------------------------------------
  public int
  GetNumFields()
    {
    if (curFields == null)                // if empty
      BuildFldList();                       // rebuild the field list
    return(curFields.size());
    }

  //--------------------------------------------------------------------
  // METHOD: HideField ()
  // DESC:  Blank a field on the display page and give it the
  //        hidden field attribute.
  // ARG:  fieldNum - number of the field to hide
  //--------------------------------------------------------------------
  public void
  HideField(int fieldNum)
    {
    SCRFLD fld = GetField(fieldNum);              // get the field
    if (fld == null)                          // if no such field
      {
      DbgFilterError("Hide: Invalid Field Number: " + fieldNum);
      return;
      }

  // --------------------------------------------
  // clear the field & set status in the Display Page
  // --------------------------------------------
    ROWCOL rc = new BASPOS(this, fld.drow, fld.dcol);
    // The field is blanked at its display position; the host page is left untouched.
    for (int i = 0; i < fld.len; ++i)
      {
      pgDisplayData[rc.row][rc.col] = ' ';    // hide data
      pgDisplayStatus[rc.row][rc.col] = psHideFld;  // hide attributes
      rc.NextPosWrap();               // adv. to next pt
      }
    fld.hidden = true;                        // mark field hidden
  }

  //--------------------------------------------------------------------
  // METHOD: IsDisplayField()
  // DESC:  Returns TF the position is a field on the display page.
  //--------------------------------------------------------------------
  public boolean
  IsDisplayField(int row, int col)
    {
    return(IsField(row, col, pgDisplayStatus));
    }

  // --------------------------------------------
  //METHOD:  IsEndOfField
  // DESC:  Hook for subclasses that end fields at other positions
  //--------------------------------------------------------------------
  protected boolean
  IsEndOfField(int r, int c)
    {
    return(false);
    }

  // --------------------------------------------
  //METHOD:  IsHostField
  // DESC:  Returns TF the position is a field.
  //        ASSUMES HOST PAGE
  //--------------------------------------------------------------------
  public boolean
  IsHostField(int row, int col)
    {
    return(IsField(row, col, pgHostStatus));
    }

  //--------------------------------------------------------------------
  //METHOD:  IsVisible
  // DESC:  check to see if a row,col is visible (implemented differently for
  //        each page type.
  //--------------------------------------------------------------------
  public abstract boolean
  IsVisible(int row, int col);

  //--------------------------------------------------------------------
  //METHOD:  MakeAField (row, col, len, mode)
  // DESC:  Implemented by the page classes.
  //--------------------------------------------------------------------
  public abstract void
  MakeAField(int row, int col, int len, int mode);

  public abstract boolean
  ProcessKey( KEY key );

  //--------------------------------------------------------------------
  // METHOD: ResetFldList()
  //--------------------------------------------------------------------
  public void
  ResetFldList()
    {
    // Clearing to null makes the next field access rebuild the list from the current host page.
    curFields = null;                       // clr field list
    }

  //--------------------------------------------------------------------
  // METHOD: SetFieldContents()
  // DESC:  Set the host page or Display page
  //        depending on the page mode
  //--------------------------------------------------------------------
  public void
  SetFieldContents(SCRFLD fld, String text, int incomingCurPageMode)
    {
      SetFieldContents( fld, text, incomingCurPageMode, true );
    }

  //--------------------------------------------------------------------
  // METHOD: SetFieldContents()
  // DESC:  Set the host page or Display page
  //        depending on the page mode
  //--------------------------------------------------------------------
  public void
  SetFieldContents(SCRFLD fld, String text, int incomingCurPageMode,
      boolean useWholeField)
    {
      // --------------------------------------------
      // Pad with spaces to fill the whole field length
      // --------------------------------------------
      if( useWholeField == true && text.length() < fld.len )
          {
          String fillstr = BASUTIL.RepeatChar( ' ',
              fld.len - text.length() );

          if( fld.RightJustify == true )
              {
              text  = fillstr + text;
              }
          else
              {
              text  += fillstr;
              }
          }

      // --------------------------------------------
      // Truncate if too long
      // --------------------------------------------
      if( text.length() > fld.len )
          {
          // Text longer than the field is cut to fld.len, so writing never runs past the field.
          text = text.substring( 0, fld.len );
          }
    
      // --------------------------------------------
      // Cur Page maps to the current display mode
      // --------------------------------------------
      if (incomingCurPageMode == CUR_PAGE)
          incomingCurPageMode = CurDisplayMode;

      char[][] accessData;
      long [][] accessStat;

      if (incomingCurPageMode == HOST)
        {
        accessData = pgHostData;
        accessStat = pgHostStatus;
        }
      else
        {
        accessData = pgDisplayData;
        accessStat = pgDisplayStatus;
        }

      // The All filter is used, so a field's own write is never refused by field filtering.
      WriteToScreen(fld.GetRow(incomingCurPageMode),
          fld.GetCol(incomingCurPageMode),
          text, All, null, accessData, accessStat);
    }

  //--------------------------------------------------------------------
  //METHOD:  SetFieldLoc (field #, row, col, len)
  // DESC:  Move or define a field
  //--------------------------------------------------------------------
  public abstract void
  SetFieldLoc(int fieldNum, int row, int col, int len);

  // --------------------------------------------
  // Set a field's contents: hidden fields on the host page,
  // others on the current page.
  // --------------------------------------------
  public void SetHotSpotField (int fieldnumber, String contents )
  {
    SCRFLD dfield = GetField(fieldnumber);
    
    if (dfield == null)
    {
      DbgFilterError("Field " + fieldnumber + " does not exist.");
      return;
    }
    
    // Hidden fields are written to the host page because their display copy is blanked.
    if (dfield.hidden)
      SetFieldContents(dfield, contents,HOST);
    else
      SetFieldContents(dfield, contents,CUR_PAGE);
  } // end SetHotSpotField()

  // --------------------------------------------
  //METHOD:  SwitchToDisplay()
  // DESC:  Make the display page the current page
  //--------------------------------------------------------------------
  protected void
  SwitchToDisplay()
    {
    MC.Trace("SwitchTo Display from " + Modes[CurDisplayMode]);
    // pgData and pgStatus now point at the display arrays, so writes to the current page go there.
    pgData = pgDisplayData;
    pgStatus = pgDisplayStatus;
    CurDisplayMode = DISPLAY;
    }

  // --------------------------------------------
  //METHOD:  SwitchToHost()
  // DESC:  Make the host page the current page
  //--------------------------------------------------------------------
  protected void
  SwitchToHost()
    {
    // --------------------------------------------
    // 1.  Switch only if not already on the host page
    // --------------------------------------------
    if (CurDisplayMode != HOST)
      {
      MC.Trace("SwitchTo Host from " + Modes[CurDisplayMode]);
      pgData = pgHostData;
      pgStatus = pgHostStatus;
      CurDisplayMode = HOST;

      // --------------------------------------------
      // For all fields that have moved, set their loc back to Host.
      // If the field is hidden, unhide.
      // --------------------------------------------
      SCRFLD fld;
      for (int i = 1; (fld = GetField(i)) != null; i++)
        {
        if (fld.row != fld.drow || fld.col != fld.dcol)
          {
          // Moved fields are put back at their host position.
          SetFieldLoc(i,fld.row,
            fld.col,fld.len);
          }
        if (fld.hidden)
          {
          UnHideField(i);
          }
        }
      }
    }

  public void UnHideField(int i)
  {
  }

  //--------------------------------------------------------------------
  // METHOD: WriteToCurrentPage (row, col, text, filter, attr)
  // DESC:  Write the text on the current page at row, col.
  // ARG:  filter - All, FieldOnly, NonFieldOnly
  //       attr - attributes per character, or null for the default
  // RET:  false if the position is invalid or the filter rejects the write
  //--------------------------------------------------------------------
  public boolean
  WriteToCurrentPage(int row, int col, String text, int filter, long[] attr)
    {
      return WriteToScreen(row, col, text, filter, attr,
                    pgData, pgStatus);
    }

  // --------------------------------------------
  //METHOD:  WriteToDisplay (row, col, charCount, text, filter, attr)
  // DESC:  Write the text on the Display Page at row, col.
  // ARG:  filter - All, FieldOnly, NonFieldOnly
  //       attr - attributes per character, or null for the default
  //--------------------------------------------------------------------
  public void
  WriteToDisplay(int row, int col, int charCount, String text, int filter, long[] attr)
    {
      WriteToScreen(row, col, text, filter, attr,
                    pgDisplayData, pgDisplayStatus);
    }

  // ------------------------------------------------------------------------
  //METHOD:  WriteToScreen (row, col, text, filter, attr, data, status)
  // DESC:  Write the text into the given page arrays at row, col.
  // ARG:  filter - All, FieldOnly, NonFieldOnly
  //       attr - attributes per character, or null for the default
  // RET:  false if the position is invalid or the filter rejects the write
  // ------------------------------------------------------------------------
  private boolean
  WriteToScreen(int row, int col, String text, int filter, long[] attr,
                     char [][] data, long[][] status)
    {
    // Only the starting position is checked; later characters wrap through NextPosWrap.
    if( row < 0 || row >= maxRows || col < 0 || col >= maxCols )
        {
        DbgFilterError( "WriteToScreen: Invalid position ("
                    +(row+1) + "," + (col+1) + ")" );
        return (false);
        }
      
    int charCnt = text.length();
    boolean inField;
    ROWCOL rc = new BASPOS(this, row, col);
  // --------------------------------------------
  // Copy text & attr
  // --------------------------------------------
    for (int i = 0; i < charCnt; ++i)
      {
      // The field test uses the status array being written, so it follows the target page.
      inField = IsField(rc.row, rc.col, status);

      if( DoFieldChecks() )
          {
          if( filter == FieldOnly && inField == false )
              {
              DbgFilterError( "WriteToScreen: Attempt to write to non-Field @("
                                +(rc.row+1) + "," + (rc.col+1) + ")" );
              // A filter failure returns false, but characters written before it stay written.
              return (false);
              }
          if( filter == NonFieldOnly && inField == true )
              {
              DbgFilterError( "WriteToScreen: Attempt to write to Field @("
                                +(rc.row+1) + "," + (rc.col+1) + ")" );
              return (false);
              }
          }
      
      data[rc.row][rc.col] = text.charAt(i);

      // --------------------------------------------
      // If not using attr array, mark non-field positions as fill area
      // --------------------------------------------
      if( attr == null ) 
          {
          if ( !inField )
              {
              // Without attributes, positions outside fields keep only the bits in psFillMask and
              // are marked as fill area; field positions keep their status.
              status[rc.row][rc.col] &= psFillMask;
              status[rc.row][rc.col] |= psFillArea;
              }
          }
      else
          {
          status[rc.row][rc.col] = attr[i];
          }

      rc.NextPosWrap();               // adv. to next pt
      }

    return (true);
    }
  }
