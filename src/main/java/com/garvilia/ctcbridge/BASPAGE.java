/*
 * Holds a terminal page as a row by column grid of characters and a parallel grid of status bits,
 * together with a keyboard cursor and a text selection. A selection is either a stream or a box,
 * and it is tracked by the psSelected bit in each cell's status. Selection and cursor methods
 * change those bits and record a redraw area on the environment. RedrawPage then fires a redraw
 * event, but only while painting is enabled. Subclasses supply protection tests, colors,
 * attributes, field tracking and cursor drawing.
 */
package com.garvilia.ctcbridge;

import com.garvilia.util.ROWCOL;

public abstract class BASPAGE  {
    public static final boolean DEBUG_DS_REC = false;
    public static final boolean DEBUG_DS_SEND = false;
    public final static int psUnderline = 0x0020;
    /**
     * Status bit for a cell in the current selection. It is set and cleared by the selection
     * methods, and FillScreen zeroes it along with the rest of the status.
     */
    public final static int psSelected = 0x1000;
    public long psFillMask = 0;
    public long psHideFld = 0;
    public long psFillArea = 0;
//--- Cursor Position
    public int enr;
    public int kbCol = 0;
    public int kbRow = 0;
//--- Logic
    public int  lastCol,  lastRow,  maxRows,  maxCols;
//--- Limits
    public int  cc1,  cr1,  cc2,  cr2;
    public int firstDataEntryCol = 0; //  these are used to
    public int firstDataEntryRow = 0; //  determine if we moved to the same field or not
    public int lastCursorCol = 0;
    public int lastCursorRow = 0;
//--- Attributes
    private COMENV   Env;
    protected CTCMC     MC;
    protected String        DbgID;    
    private BASPOS           SelStartPosition, SelEndPosition;
    private boolean         userIsSelecting   = false;
    private boolean         BoxSelecting      = false;
//--- Base Elements
    public char[][]      pgData;
	public long[][]    pgStatus;
	public boolean     inForms = false;
//--- Initialize
	public BASPAGE(int e, int nc, int nr, COMENV env, CTCMC mc, String d) {
		enr         = e;  
	       maxCols     = nc;
	    lastCol     = maxCols - 1;
		maxRows	   = nr;
		lastRow = maxRows - 1;
		Env         = env;
		MC          = mc;
		DbgID       = d;
		pgData      = new char[maxRows][maxCols];
		pgStatus = new long[maxRows][maxCols];
		
		// The end position is never null because StartSelection moves it in place with
		// SetPosition. The start stays null until a selection begins.
		SelEndPosition = new BASPOS(this, -1, -1);		// This is the one that marks the cursor
	} 
/**
 *	Deselects all text.
 *
 *	This method will deselect ALL text that is selected
 *  and remove the "selected" bits from the pgstatus 
 *  array, so that we know it is no longer selected.
 *  This method will also perform a dialog redraw using
 *  the selected area.
 *
 *	@see StartSelection
 *	@see ResetSelection
 */
	public void ClearSelection(){ 
	    if (!userIsSelecting) {
			return;
	    }
	    BASPOS    cur, end;
		// A stream selection is cleared cell by cell, walking from a copy of the start to a copy
		// of the end. A box selection is cleared by toggling its rectangle, since every cell in it
		// is set.
		if (!BoxSelecting) {
			cur   = new BASPOS(SelStartPosition);
			end  = new BASPOS(SelEndPosition);
			cur.AssureFirst(end);    
			int scanLine = cur.row;
			while (cur.isBeforeOrEqual(end) ) {
				pgStatus[cur.row][cur.col] &= (~psSelected);
				cur.NextPos();
			}
		} else {
			ToggleBoxSelBits(SelStartPosition, SelEndPosition);
		}
		// Whole rows are redrawn, from the start row to the end row.
		RedrawIt(0, SelStartPosition.row, lastCol, SelEndPosition.row);
		ResetSelection();
	} 
	protected abstract void DrawCursor();
	public void  FillScreen(char ch)   {
		FillScreen(ch, 0, 0, maxRows);
	} 
	/**
	 * Only the first row begins at col; later rows begin at column 0, and endRow is exclusive. For
	 * example, FillScreen('x', 2, 10, 4) fills row 2 from column 10 to the end, then all of row 3.
	 * Status bits are zeroed too.
	 */
	public void FillScreen(char ch, int row, int col, int endRow) {
		for (int r = row ; r < endRow; r++) {
		  for (; col < maxCols; col++) {
			pgData[r][col] = ch ;
			pgStatus[r][col] = 0;
		  }
		  col = 0;
		}
	} 
	public int GetBackColor(int row, int col) 	{
		return 0;
	} 
	public abstract int GetCharAttr(int row, int col);
	public COMENV GetComEnv() 	{
		return Env;
	} 
	public int GetCursorColumn() 	{
		return kbCol;
	} 
	public int GetCursorRow() 	{
		return kbRow;
	} 
	public abstract int GetForeColor(int row, int col); 
	public int GetLastColumn() 	{
		return lastCol;
	} 
	public int GetLastRow() 	{
		return lastRow;
	} 
	public  int GetNumColumns( ) 	{
		return maxCols;
	} 
	public int GetNumRows() 	{
		return maxRows;
	} 
	public BASPOS GetSelectionEnd() {
		return (new BASPOS( SelEndPosition));
	} 
	public BASPOS GetSelectionStart() {
		return( new BASPOS( SelStartPosition));
	} 
/* Initialize page */
	public void InitPage() {
		FillScreen(' ');
		kbCol = 0;
		kbRow = 0;
		lastCursorCol = 0;
		lastCursorRow = 0;
		// FillScreen has already zeroed the selection bits, so this resets the selection state and
		// requests a redraw.
		ClearSelection();
	} 
	public boolean IsBoxSelecting()	{ return (BoxSelecting);}
	public boolean IsField(int row, int col) {
		return IsField(row, col, pgStatus);
	} 
	public boolean IsField(int row, int col, long[][] attrArray)
	{
		return !IsProtected(attrArray[row][col]);
	} 
	public boolean IsFormsMode() {return (inForms);}
	public boolean IsInSelection(int row, int col) 	{
		if (IsSelecting()) {
			ROWCOL st, end;
			boolean boxsel;
			st = GetSelectionStart();
			end = GetSelectionEnd();
			boxsel = IsBoxSelecting();
			
			st.AssureFirst(end); 
			
			// Take a stream selection from (2,10) to (4,3). Row 2 counts from column 10 on, row 3
			// counts whole, and row 4 counts up to column 3. A box, or a selection on one row,
			// counts only columns st.col to end.col on each row.
			if ((st.row <= row)&&(end.row >= row)) {
				if ((boxsel)||(st.row == end.row)) {
					if ((st.col <= col)&&(end.col >= col)) {
						return (true);
					}
				} else if (st.row == row) {
		  		   if (st.col <= col){
					 return (true);
		  		   }
				}  else if (end.row == row) {
				       if (end.col >= col){
					     return (true);
				       }
				}  else {
				    return (true);
				}
			}
		}
		return (false);
	} 
	public abstract boolean IsProtected(long ch);
	public boolean IsSelecting() 
	{
		return (userIsSelecting);
	}
	public void KBDShiftDown() 
	{
		if (kbRow < lastRow) {
			// The first shifted move anchors the selection at the cursor. Later moves keep that
			// anchor because SetSelectionStart returns while a selection exists.
			if (!IsSelecting())	SetSelectionStart(kbRow, kbCol);
			int row = kbRow + 1;
			
			SetSelectionEnd(row, kbCol);
			SetCursorAt(row, kbCol);
		}
	}
	public void KBDShiftLeft() {
		// Left and right stop only at the page corners. Elsewhere they wrap across rows through
		// PrevChar and NextChar, which themselves wrap from the last cell to the first and back.
		if ((kbRow == 0) && (kbCol == 0)) return;
		if (!IsSelecting()) SetSelectionStart(kbRow, kbCol);
		PrevChar();
		SetSelectionEnd(kbRow, kbCol);
		SetCursorAt(kbRow, kbCol);
	}
	public void KBDShiftRight() {
		if ((kbRow == lastRow) && (kbCol == lastCol)) return;
		if (!IsSelecting())	 SetSelectionStart(kbRow, kbCol);
		NextChar();
		SetSelectionEnd(kbRow, kbCol);
		SetCursorAt(kbRow, kbCol);
	} 
	public void KBDShiftUP(){
		if (kbRow > 0) {
			if (!IsSelecting())	SetSelectionStart(kbRow, kbCol);
			int row = kbRow - 1;
			SetSelectionEnd(row, kbCol);
			SetCursorAt(row, kbCol);
		}
	}
	public void NextChar() {
		if (kbCol < lastCol) {
			kbCol++;
		} else /* col is last */
		  {
			kbCol = 0;
			if (kbRow < lastRow) {
				kbRow++;
			} else {
				kbRow = 0;
			}
		}
	} 
	public void PrevChar() {
		if (kbCol > 0) {
			kbCol--;
		} else {
			kbCol = lastCol;
			if (kbRow > 0) {
				kbRow--;
			} else {
				kbRow = lastRow;
			}
		}
	} 
	public void RedrawEntirePage() {
		RedrawIt(0, 0, lastCol, lastRow);
	} 
	public void RedrawIt(int r) {
		RedrawIt(0, r, lastCol, r);
	} 
	public void RedrawIt(int c, int r) {
		Env.SetRedrawArea(r, c);
		RedrawPage();
	} 
	/**
	 * Here l is a length, so columns c to c+l-1 are redrawn. For example, c=5 and l=3 cover
	 * columns 5 to 7.
	 */
	public void RedrawIt(int c, int r, int l) {
		RedrawIt(c, r, c + l - 1, r);
	} 
	public void RedrawIt(int c1, int r1, int c2, int r2) {	
		Env.SetRedrawArea(r1, c1, r2, c2);
		RedrawPage();
	} 
	public void RedrawIt(BASPOS pos) {
		RedrawIt(pos.col, pos.row);
	} 
	public void RedrawPage() {
		if (Env.IsPaintEnabled()) {
			    Env.fireVTEvent(1, this);
		}
	} 
	private void ResetSelection() {
	    if (!userIsSelecting) return;
	    userIsSelecting = false;
	    SelStartPosition = null;											// Mark as no longer flagged
	    // The end is recreated rather than set to null, because StartSelection repositions it in
	    // place.
	    SelEndPosition = new BASPOS(this, -1, -1);		// This is the one that marks the cursor
	    Env.UpdateCutCopyEvents(false);								// Set the cut/copy menu to false
	}
//---   sets selection endpoint of a rectangle
	private void SetBoxSelEnd(int row, int col) {
		BASPOS endPos = new BASPOS(this, row, col);
		// The old rectangle is all selected, so toggling it clears it and toggling the new one
		// sets it. At the first call the old rectangle is only the start cell, whose bit
		// SetSelectionStart set.
		ToggleBoxSelBits(SelStartPosition, SelEndPosition);		// clear old endpoint
		ToggleBoxSelBits(SelStartPosition, endPos);					// set new endpoint
		SelEndPosition.SetPosition(endPos);
		RedrawPage();
	}
// Sets the start position of a rectangle
	public void SetBoxSelStart(int row, int col) {
	    if (userIsSelecting) ClearSelection();

	    SetSelectionStart(row, col);
			// This must follow SetSelectionStart, because StartSelection sets BoxSelecting to
			// false.
			BoxSelecting = true;		
	}  
	public void SetCursorAt(int row, int col) 
	{
		kbRow = row;
		kbCol = col;
		// SetField takes the column first, then the row.
		SetField(kbCol, kbRow);
		DrawCursor();
	}
	protected abstract void SetField(int c, int r); 
	protected void SetNewColRow(int Col, int Row) 	{
		SetCursorAt(Row, Col);
	} 
	public void SetSelection(ROWCOL p1, ROWCOL p2) {
		// Clearing first is needed because SetSelectionStart does nothing while a selection
		// exists.
		if (userIsSelecting) ClearSelection();
			SetSelectionStart(p1.row, p1.col);
			SetSelectionEnd(p2.row, p2.col);
	}  
	public void SetSelectionEnd(int row, int col) {
	    if (!userIsSelecting) return;   
		if (BoxSelecting) {
			SetBoxSelEnd(row, col);
			return;
		}

	    Env.SetRedrawArea(SelEndPosition.row, SelEndPosition.col, row, col);   // This makes sure that the old selection end gets painted over
	  
	    BASPOS newEndPos = new BASPOS(this, row, col);          // The new selection end
	    // When the new end lands on the far side of the start from the old end, the selection is
	    // cleared and restarted at the start. The toggle walk below then only ever grows or
	    // shrinks on one side.
	    if (SelStartPosition.isBetween(newEndPos, SelEndPosition)) {
	        BASPOS tPOS = new BASPOS(SelStartPosition);         // Holds the selection start while the selection is cleared
	        ClearSelection();
	        SetSelectionStart(tPOS.row, tPOS.col);
	    }
	    boolean forward = true;
	    if (newEndPos.isAfter(SelEndPosition)) forward = true;
	    else forward = false;
	  
	    // If the new end is not yet selected, the selection grows, so the walk steps past the old
	    // end to keep its bit. Take start and end at (0,5) and move to (0,6): the end steps onto
	    // (0,6) and the bit there is set. Moving back to (0,5) finds that cell selected, so (0,6)
	    // is toggled off.
	    if ((pgStatus[newEndPos.row][newEndPos.col] & psSelected) == 0) {  // This is a little pre scanning to see if we can just toggle the bit or not on the first spot
	      if (!SelEndPosition.isEqual(newEndPos)) SelEndPosition.StepPos(forward);
	    }  
	  
	    while (!SelEndPosition.isEqual(newEndPos)) {
	      pgStatus[SelEndPosition.row][SelEndPosition.col] ^= psSelected; 
	      SelEndPosition.StepPos(forward);
	    } 
	    pgStatus[SelEndPosition.row][SelEndPosition.col] |= psSelected;
		RedrawPage();
	} 
	public void SetSelectionStart(int row, int col) {
	    if (userIsSelecting) return;  
	    StartSelection(row, col);
	    pgStatus[row][col] |= psSelected;
	} 
	private void StartSelection(int row, int col) {
	    if (userIsSelecting) {
	    	return;
	    }  
	    userIsSelecting = true;
	    BoxSelecting    = false;
	    SelStartPosition = new BASPOS(this, row, col);
	    SelEndPosition.SetPosition(row, col);
	    Env.UpdateCutCopyEvents(true);
	}
//---   toggles all selbits in a rectangle defined by two
private void ToggleBoxSelBits(BASPOS pos1, BASPOS pos2) {
	int Row1 = pos1.row;
	int Col1 = pos1.col;
	int Row2 = pos2.row;
	int Col2 = pos2.col;
	
	// Row and column are each ordered separately. For example, (5,2) and (3,8) give rows 3 to 5
	// and columns 2 to 8.
	if (Row1 > Row2) {
	        Row1 = pos2.row;
	        Row2 = pos1.row;
	}
	if (Col1 > Col2) {
	        Col1 = pos2.col;
	        Col2 = pos1.col;
	}
  
	for (int r = Row1; r <= Row2; r++) 
		for (int c = Col1; c <= Col2; c++) {
			pgStatus[r][c] ^= psSelected;
		}
	Env.SetRedrawArea(Row1, Col1, Row2, Col2); 
  }
}
