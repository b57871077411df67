/*
 * Models one terminal screen as two parallel grids, pgData for characters and pgStatus for
 * per-cell attribute bits, with a keyboard cursor at kbRow/kbCol, and turns key presses into edits
 * of those grids. ProcessKey passes each key to HandleCharCode. That method stores printable
 * characters through StoreChar, runs editing and cursor commands for control codes, or, while
 * Env.ctrlState is nonzero, steps the multi-key control-sequence state machine in HandleCtrlMode.
 * Forms mode starts with CheckForForms, which turns field markers into status bits and protects
 * every cell outside a field. Later edits, tabs and transmission then respect psProtected and the
 * current field bounds cr1/cc1..cr2/cc2 found by BoundCurrentField. Edits finish through RedrawIt,
 * DrawCursor or DisplayChanges so Env repaints the changed area, and TransmitString serialises the
 * grid from the home position up to the cursor.
 */
package com.garvilia.jt27;

import com.garvilia.ctcbridge.COMPAGE;
import com.garvilia.ctcbridge.SCRFLD;
import com.garvilia.util.BASUTIL;
import com.garvilia.util.KEY;
import com.garvilia.util.ROWCOL;

import java.util.Vector;

/**
 * Editing layer over COMPAGE; pgData, pgStatus, kbRow/kbCol, inForms, firstDataEntryRow/Col and
 * the cr1/cc1/cr2/cc2 field bounds are inherited, since they are not declared here.
 */
final public class PAGE extends COMPAGE
{
	/**
	 * Passed as the CtrlW argument of FormsOn, where true makes FormsOn call KBDHome after the
	 * forms check.
	 */
	public static final boolean HOME_CURSOR = true;
	public static final boolean DONT_HOME_CURSOR = false;
	/**
	 * Cell status bits in pgStatus are OR-ed together, so each is a distinct power of two.
	 * psProtected blocks typing in forms mode. psField marks a field-start marker cell, and
	 * psRJField marks a right-justified field start; WriteGS and Ctrl-H '=' always set it together
	 * with psField.
	 */
	public static final int psProtected = 0x001;
	public static final int psField = 0x002;
	public static final int psRJField = 0x004;

	/**
	 * Display attributes carried along a row (see GetRealStat); 0x020, stored by Ctrl-O and Ctrl-H
	 * '/', has no named constant. psXmtProt marks a transmit-protected marker cell.
	 */
	public static final int psReverse = 0x008;
	public static final int psXmtProt = 0x010;
	public static final int psBright = 0x040;
	public static final int psBlink = 0x080;

	/**
	 * psSecure hides a cell (IsVisible false, GetForeColor 9). psEndHL and psEndFld end a carried
	 * attribute run. psTrans marks a cell whose character is a shown substitute for a control
	 * character, which is turned back with Env.TransBack on transmit.
	 */
	public static final int psSecure = 0x100;
	public static final int psEndHL = 0x200;
	public static final int psEndFld = 0x400;
	public static final int psTrans = 0x800;
	/**
	 * psAll spans bits 0x0001-0x1000, so psAll - psX clears just bit X within that span.
	 * psTempSecure lies above it, so CheckForForms' psAll mask also drops it.
	 */
	public static final int psAll = 0x1fff;
	public static final int psTempSecure = 0x2000;
	/**
	 * psRedraw holds every psAll bit except psProtected, psRJField and psTrans; StoreChar redraws
	 * the whole row when the old or new status has any of them.
	 */
	public static final int psRedraw = 0x17fa;
	/**
	 * Names for the raw control characters; the code elsewhere writes the same values as octal
	 * literals such as '\36' and '\37'.
	 */
	public static final char charCR = '\r';
	public static final char charESC = '\033';
	public static final char charETX = '\3';
	public static final char charFS = '\34';
	public static final char charGS = '\35';
	public static final char charRS = '\36';
	public static final char charTAB = '\t';
	public static final char charUS = '\37';
	/**
	 * Written into pgData at the Mark and Bound cells as visible markers. The character they cover
	 * is kept in HiddenByMarkChar/HiddenByBoundChar and put back before the region is copied or
	 * the marker moves.
	 */
	private static final char MARK = '¶';  // Pilcrow
	private static final char BOUND = '¶';
	protected ENV Env;
	public MCT27 MC;
	/**
	 * Target character for AdvanceToNextSearchChar; set by the Ctrl E sequence (ctrlState 10).
	 */
	public char searchChar = '|';
	/**
	 * True while, in forms mode, the cursor sits in an unprotected cell; cr1/cc1..cr2/cc2 then
	 * hold that field's bounds from BoundCurrentField.
	 */
	public boolean inField = false;
	/**
	 * Treated like inForms by clearing, tabbing and advanceCursor; within this class it is only
	 * ever set to false.
	 */
	public boolean toForms = false;
	public boolean searchMode = false;
	public boolean reverseVideo = false;
	public boolean reverseVideoChanged = false;
	/**
	 * Cleared by ClearSelection alongside the superclass selection.
	 */
	public boolean lastSelectBox = false;
	/**
	 * Recomputed by each CheckForForms pass. FormsOn copies HasFields into inForms, and
	 * TransmitString reads HasXmtProt.
	 */
	private boolean HasFields = false;
	private boolean HasXmtProt = false;
	/**
	 * Set by BoundCurrentField from the start marker of the current field. StoreChar, DelCharLine,
	 * InsCharLine and SetRJPos use it to switch to right-justified behaviour.
	 */
	private boolean rjField = false;
	/**
	 * Hold firstDataEntryRow/Col across a forward CorrectCursor call so a later backward call
	 * restores them. The row is stored in SaveDataEntryCol and read back from it, so the pair
	 * round-trips unchanged.
	 */
	private int SaveDataEntryCol;
	private int SaveDataEntryRow;
	/**
	 * Cache for GetRealStat: the attribute bits accumulated along row AttrPos.row for cells before
	 * AttrPos.col. This lets a left-to-right scan resume instead of rescanning from column 0.
	 */
	private long AttrStatus = 0;
	private ROWCOL AttrPos;
	private char
		HiddenByMarkChar,
		HiddenByBoundChar;
	/**
	 * Cells holding the MARK and BOUND markers; they are valid only while UserMarked/UserBound are
	 * true.
	 */
	private POSITION
		MarkP,
		BoundP;
	private boolean
		UserMarked = false,
		UserBound = false;
	/**
	 * Partial values of the cursor-addressing control sequences. They persist between key presses
	 * while HandleCtrlMode moves through states 2-7.
	 */
	private int CtrlTemp, CtrlTempC, CtrlTempR;
	/**
	 * Row and column of the first translated ETX cell found by FindETX.
	 */
	private int EtxC, EtxR;

	// Constructor
	//////////////

	public PAGE(int rows, int cols, int put_cks, ENV env, MCT27 mc, String file_name)
		{
			// The superclass builds the grids first; Env and MC must be assigned before InitPage,
			// because InitPage reads Env.allowVarTabs and resets Env.ctrlState and Env.insMode.
			super(rows, cols, put_cks, env, mc, file_name);
			Env = env;
			MC = mc;
			// The inherited hide and fill values are both set to the psProtected bit for this page
			// type.
			psHideFld = 0x0001;
			psFillArea = 0x0001;
			InitPage();
			// AttrPos starts at (-1,-1), so the first GetRealStat call cannot match the cache and
			// scans from column 0.
			AttrPos = new ROWCOL(- 1, - 1);
		}
	/**
	 * In forms mode, ORs psTempSecure into every cell on the page holding one of the four
	 * configured forms characters. RemoveTextFields undoes this by AND-ing with the complement.
	 */
	protected void AddTextFields()
		{
			if (inForms)
				{
					ChangeStatus(0, lastRow, (char) MC.GetEnvInt(MC.Cfg.charLJForms),
						psTempSecure, false);/* Add it */
					ChangeStatus(0, lastRow, (char) MC.GetEnvInt(MC.Cfg.charEndForms),
						psTempSecure, false);/* Add it */
					ChangeStatus(0, lastRow, (char) MC.GetEnvInt(MC.Cfg.charRJForms),
						psTempSecure, false);/* Add it */
					ChangeStatus(0, lastRow, (char) MC.GetEnvInt(MC.Cfg.charProtected),
						psTempSecure, false);/* Add it */
				}
		}
	/**
	 * Steps forward once, then keeps calling NextChar until the cursor cell equals searchChar. If
	 * the cursor comes back to the starting cell first, it reports the miss, leaves search mode
	 * and returns false. The start cell is tested only after a full lap, so a match there is still
	 * found.
	 */
	public boolean AdvanceToNextSearchChar()
		{
			int
				SavedCursorCol = kbCol,
				SavedCursorRow = kbRow;
			boolean
				FoundIt = true;
			NextChar();
			while (pgData[kbRow][kbCol] != searchChar)
				if (kbRow == SavedCursorRow && kbCol == SavedCursorCol)
					{
						MC.ShowStatus(5007, ": '" + searchChar + "'");
						searchMode = false;
						FoundIt = false;
						break;
					}
				else
					NextChar();
			RedrawEntirePage();
			return FoundIt;
		}
	/**
	 * Used as a guard by NextWord and PrevWord: their blank-skipping loops end only on a non-blank
	 * cell, and in forms an unprotected one, so on an all-blank page they would never stop.
	 */
	private boolean AllBlank()
		{ /* Could make NextWord/PrevWord faster by scanning data directly */
			for (int
				i = 0; i < maxRows; i++)
				for (int
					j = 0; j < maxCols; j++)
					if (inForms)
						{
							if (pgData[i][j] != ' ' && (pgStatus[i][j] & psProtected) == 0)
								return false;
						}
					else if (pgData[i][j] != ' ') return false;
			return true;
		}
	/**
	 * Puts the BOUND marker at the cursor; in forms mode a protected cell is refused. An earlier
	 * bound cell gets its hidden character back first, so only one bound marker is on the page at
	 * a time.
	 */
	public void Bound()
		{
			InsOff();
			if (inForms && (pgStatus[kbRow][kbCol] & psProtected) != 0)
				{
					TraceError(902);
					return ;
				}
			if (UserBound)
				{
					pgData[BoundP.row][BoundP.col] = HiddenByBoundChar;
					RedrawIt(BoundP);
				}
			HiddenByBoundChar = pgData[kbRow][kbCol];
			BoundP = new POSITION(this, kbRow, kbCol);
			pgData[kbRow][kbCol] = BOUND;
			RedrawIt(BoundP);
			UserBound = true;
		}
	/**
	 * The forward scan sets cr2/cc2 to the first later cell carrying a field, right-justified,
	 * transmit-protected or end-field bit, or to row lastRow+1 if none exists. The backward scan
	 * sets cr1/cc1 to the nearest earlier field-start cell, or row -1. Example: start marker at
	 * (2,10), end marker at (2,20), cursor (2,15) gives cr1=2, cc1=10, cr2=2, cc2=20.
	 */
	private void BoundCurrentField(int col, int row)
		{ /* Find out where the current field starts and ends so we know how much we
			can FillArea then record it in cr1,cc1:cr2,cc2 */
			int
				c, r;

			/*First search to the right for the next field or field end
			starting at the current position */
			c = col; r = row;
			do
				{
					c = c + 1;
					if (c > lastCol)
						{
							c = 0;
							r = r + 1;
						}
				} while ((!(r > lastRow))
				&& ((pgStatus[r][c] & (psField + psRJField + psXmtProt + psEndFld)) == 0));
			cc2 = c; cr2 = r;
			r = row; c = col;

			/* Now search backwards from the current position to determine where the
			current field starts */
			do
				{
					c = c - 1;
					if (c < 0)
						{
							c = lastCol;
							r = r - 1;
						}
				} while (!(r < 0 || ((pgStatus[r][c] & (psField + psRJField)) != 0)));
			cc1 = c;
			cr1 = r;
			// With no start marker before the position, cr1 is -1 and cannot index pgStatus, so
			// rjField is forced false.
			if (cr1 < 0)
				rjField = false;
			else
				rjField = ((pgStatus[cr1][cc1] & psRJField) != 0);
		}
	/**
	 * Fields are numbered from 1. The cell before each field's first cell is its start marker, and
	 * a psRJField bit there makes the field right-justified. Uppercase follows the current
	 * Env.lowerCase setting. Outside forms the list is replaced by an empty one.
	 */
	protected void BuildFldList()
		{
			SCRFLD
				S;
			POSITION
				p;
			if (inForms)
				{
					super.BuildFldList();
					int
						N = GetNumFields();
					for (int
						i = 1; i <= N; i++)
						{
							S = GetField(i);
							p = new POSITION(this, S.row, S.col); p.PrevPos();
							if ((pgStatus[p.row][p.col] & psRJField) != 0)
								S.RightJustify = true;
							S.Uppercase = !Env.lowerCase;
						}
				}
			else
				{
					MC.Trace("PAGE.BuildFldList, not in forms mode, no fields");
					curFields = new Vector<SCRFLD>();
				}
		}
	/**
	 * In forms, setting the column to lastCol makes advanceCursor's single step leave the row.
	 * With CRtoNextField inside a field, the row first jumps to cr2, the row of the field's end.
	 * Outside forms the cursor goes to column 0 of the next row, wrapping from the last row to the
	 * top.
	 */
	public void CarriageReturn()
		{
			if (inForms)
				{
					kbCol = lastCol;
					if (MC.GetEnvBool(MC.Cfg.CRtoNextField) && inField) kbRow = cr2; /* Go to first col of next field */
					advanceCursor();
					DrawCursor();
				}
			else
				{
					kbCol = 0;
					KBDArrowDown();
				}
		}
	/**
	 * Rows r1..r2 inclusive, full width; only cells whose character equals c change. FillArea true
	 * ANDs the mask in, so callers pass a complement to clear bits, and false ORs it in.
	 */
	public void ChangeStatus(int r1, int r2, char c, int mask, boolean FillArea)
		{
			for (int
				j = r1; j <= r2; j++)
				for (int
					i = 0; i < maxCols; i++)
					if (pgData[j][i] == c)
						if (FillArea)
							pgStatus[j][i] = (pgStatus[j][i] & mask);
						else
							pgStatus[j][i] = (pgStatus[j][i] | mask);
		}
	/**
	 * One row-major pass turns the raw Env.FieldStart/FieldEnd characters into shown US/RS
	 * substitutes with psTrans plus psField or psEndFld. It also protects everything outside
	 * fields and records the first unprotected cell as the home data-entry position.
	 */
	public void CheckForForms()
		{ /* Scan the screen and determine if there are any fields
			on it. */
			int
				attr = 0, ofld = 1, outfld = 0;
			long
				s;
			HasFields = false;
			HasXmtProt = false;
			for (int
				i = 0; i < maxRows; i++)
				{
					for (int
						j = 0; j < maxCols; j++)
						{
							s = pgStatus[i][j];
							if (pgData[i][j] == Env.FieldStart)
								{
									pgData[i][j] = ENV.TransShow('\37');
									s = s | psTrans | psField;
									outfld = 1;
								}
							else if ((pgData[i][j] == Env.FieldEnd))
								{
									pgData[i][j] = ENV.TransShow('\36');
									s = s | psTrans | psEndFld;
									outfld = 0;
								}
							if ((s & psSecure) != 0)
								attr = psSecure;
							s = s | attr;
							if ((s & psEndFld) != 0 || (s & psEndHL) != 0)
								attr = 0;
							// Outside a field, every cell is protected; a field-start cell is
							// itself protected and switches to inside from the next cell on.
							if (ofld != 0)
								{
									s = s | psProtected;
									if ((s & psField) != 0)
										ofld = 0;
									if (!HasFields && ((s & psXmtProt) != 0))
										HasXmtProt = true;
								}
							else if ((s & (psField + psXmtProt + psEndFld)) != 0)
								{
									if ((s & psField) != 0)
										ofld = 0;
									else
										ofld = 1;
									s = s | psProtected;
									if (!HasFields && ((s & psXmtProt) != 0))
										{
											MC.Trace("Transmit protected before any field.");
											HasXmtProt = true;
										}
								}
							else
								{
									if (!HasFields)
										{
											HasFields = true;
											firstDataEntryCol = j;
											firstDataEntryRow = i;
										}
									s = s & (psAll - psProtected);
								}
							pgStatus[i][j] = s;
						}
					// The secure run does not carry over to the next row.
					attr = 0;
				}
			// If the page ended with a field still open, the bottom-right cell is overwritten with
			// an end-field marker. The same carry and protection rules are then applied so the
			// open field is closed.
			if (outfld != 0)
				{
					s = pgStatus[lastRow][lastCol];
					pgData[lastRow][lastCol] = ENV.TransShow('\36');
					s = s | psTrans | psEndFld;
					if ((s & psSecure) != 0)
						attr = psSecure;
					s = s | attr;
					if ((s & psEndFld) != 0 || (s & psEndHL) != 0)
						attr = 0;
					if (ofld != 0)
						{
							s = s | psProtected;
							if ((s & psField) != 0)
								ofld = 0;
						}
					else if ((s & (psField + psXmtProt + psEndFld)) != 0)
						{
							if ((s & psField) != 0)
								ofld = 0;
							else
								ofld = 1;
							s = s | psProtected;
						}
					pgStatus[lastRow][lastCol] = s;
				}
		}
	/**
	 * Blanks from the cursor to the row end. In forms mode it stops at the first protected cell,
	 * and cleared cells keep only psSecure. row counts the cleared cells, and zero, as on a
	 * protected cursor cell, reports message 903.
	 */
	public void ClearEOL()
		{
			ClearSelection();
			int
				row = 0;
			if (Env.ctrlState == 0)
				{
					InsOff();
					for (int
						j = kbCol; j < maxCols; j++)
						{
							if (!(inForms || toForms) || (pgStatus[kbRow][j] & psProtected) == 0)
								{
									pgData[kbRow][j] = ' ';
									if (inForms || toForms) pgStatus[kbRow][j] = (pgStatus[kbRow][j] & psSecure);
									else pgStatus[kbRow][j] = 0;
									row = row + 1;
								}
							else break;
						}
					if (row == 0)
						TraceError(903);
					else RedrawIt(kbCol, kbRow, row);
				}
			else
				TraceError(907);
			InsOff();
		}
	/**
	 * Blanks from the cursor to the page end: the first row from the cursor column, later rows
	 * from column 0. In forms mode protected cells are skipped rather than ending the clear, and
	 * cleared cells keep only psSecure.
	 */
	public void ClearEOP()
		{
			int
				col = kbCol;
			if (Env.ctrlState == 0)
				{
					InsOff();
					for (int
						i = kbRow; i < maxRows; i++)
						{
							for (int
								j = col; j < maxCols; j++)
								if (!(inForms || toForms))
									{
										pgData[i][j] = ' ';
										pgStatus[i][j] = 0;
									}
								else if ((pgStatus[i][j] & psProtected) == 0)
									{
										pgData[i][j] = ' ';
										pgStatus[i][j] = pgStatus[i][j] & psSecure;
									}
							col = 0;
						}
					RedrawIt(0, kbRow, lastCol, lastRow);
				}
			else
				TraceError(907);
		}
	/**
	 * Moving the cursor to (0,0) before ClearEOP makes it clear the whole page; KBDHome then goes
	 * to the first data-entry cell.
	 */
	public void ClearHome()
		{
			ClearSelection();
			kbCol = 0;
			kbRow = 0;
			ClearEOP();
			KBDHome();
			InsOff();
		}
	public void ClearSelection()
		{
			super.ClearSelection();
			lastSelectBox = false;
		}
	/**
	 * Any nonzero state goes back to 0, so calling Control also abandons a half-entered sequence;
	 * event 7 reports the change.
	 */
	public void Control()
		{
			if (Env.ctrlState == 0)
				Env.ctrlState = 1;
			else
				Env.ctrlState = 0;
			Env.fireSTATEvent(7, this);
		}
	/**
	 * Runs on the key after Ctrl-H (ctrlState 11). Attribute keys store a space carrying psTrans
	 * plus the attribute, and marker keys store the shown substitute of the marker character.
	 * StoreChar normally advances the cursor first, so EraseSecure(0) starts at the cell after the
	 * new marker.
	 */
	private void ControlH(char c)
		{
			switch (c)
				{
					case '.':
						StoreChar(' ', psTrans + psReverse);
						break;
					case '/':
						StoreChar(' ', psTrans + 0x020);
						break;
					case '7':
						StoreChar(' ', psTrans + psEndHL);
						EraseSecure(0);
						break;
					case '8':
						StoreChar(' ', psTrans + psBlink);
						break;
					case '9':
						StoreChar(' ', psTrans + psSecure);
						// A new secure attribute changes the carried secure runs, so the forms
						// scan is repeated to re-spread them.
						CheckForForms();
						break;
					case ':':
						StoreChar(' ', psTrans + psBright);
						break;
					case ';':
						StoreChar(ENV.TransShow('\33'), psTrans);/* esc char */
						break;
					case '<':
						StoreChar(ENV.TransShow('\34'), psTrans + psXmtProt);/* fs char */
						break;
					case '=':
						StoreChar(ENV.TransShow('\35'), psTrans + psRJField + psField);/* gs char */
						break;
					case '>':
						StoreChar(ENV.TransShow('\36'), psTrans + psEndFld);/* rs char */
						EraseSecure(0);
						break;
					case '?':
						StoreChar(ENV.TransShow('\37'), psTrans + psField);/* us char */
						break;
					case '@':
						MC.Trace("("
							+ kbRow
							+ ", "
							+ kbCol
							+ ") status="
							+ pgStatus[kbRow][kbCol]);
						break;
					default:
						TraceError(928);
						break;
				}
			DisplayChanges();
		}
	/**
	 * ctrlState is 12 here; Control() returns it to 0 before any command runs, so the command sees
	 * normal mode. The number codes go straight to MC.Execute.
	 */
	private void ControlSpace(char cm1)
		{ /* Processed function code after Ctrl- Space is pressed.  (not the Ctrl-space)
			Single or Double Character Codes */
			Control();/* Always kill Cntl_ first */
			switch (BASUTIL.UpCase(cm1))
				{
					case 'A':
						// Both character displays turn forms mode off, so they are refused with an
						// alarm while stayInForms keeps the page in forms.
						if (inForms && MC.GetEnvBool(MC.Cfg.stayInForms))
							Env.Alarm();
						else
							DisplayAllChars();
						break;
					case 'C':
						if (inForms && MC.GetEnvBool(MC.Cfg.stayInForms))
							Env.Alarm();
						else
							DisplayCharSet();
						break;
					case 'D':
						Env.TerminalReset();
						break;
					case 'L':
						MC.StartRecording();
						break;
					case 'M':
						FillScreen('E');
						RedrawIt(0, 0, lastCol, lastRow);
						break;
					case 'V':
						MC.Execute(Env, (short) 16473);
						break;
					case 'Z':
						CtrlSpaceZ();
						break;
					case '6':
						MC.Execute(Env, (short) 16555);
						break;/* Ctrl-Space 6 */
					case '7':
						MC.Execute(Env, (short) 16556);
						break;/* Ctrl-Space 7 */
					case '8':
						MC.Execute(Env, (short) 16495);
						break;/* Ctrl-Space 8 */
					default:
						TraceError(923);
						break;
				}
		}
	/**
	 * A forward call saves the first data-entry position and a backward call restores it. If the
	 * cursor is on that position, one super call corrects both. Otherwise the cursor is moved
	 * there temporarily so super also corrects the data-entry position, then put back. If the
	 * result is still (0,0), field 1's start is used.
	 */
	public void CorrectCursor(int forward)
		{
			boolean
				atFirst = false;
			if (forward == 1)
				{
					SaveDataEntryCol = firstDataEntryRow; SaveDataEntryRow = firstDataEntryCol;
				}
			else
				{
					firstDataEntryRow = SaveDataEntryCol; firstDataEntryCol = SaveDataEntryRow;
				}
			if (firstDataEntryRow == kbRow && firstDataEntryCol == kbCol)
				atFirst = true;
			super.CorrectCursor(forward);/* If it is protected, move cursor */
			int
				tempRow = kbRow, tempCol = kbCol;
			if (!atFirst)
				{
					kbRow = firstDataEntryRow; kbCol = firstDataEntryCol;
					super.CorrectCursor(forward);
				}
			firstDataEntryRow = kbRow; firstDataEntryCol = kbCol;
			if (!atFirst)
				{
					kbRow = tempRow; kbCol = tempCol;
				}
			if (firstDataEntryRow == 0 && firstDataEntryCol == 0)
				{
					SCRFLD
						scrFld = GetField(1);
					if (scrFld != null)
						{
							firstDataEntryRow = scrFld.GetRow(forward); firstDataEntryCol = scrFld.GetCol(forward);
						}
				}
		}
	public void CtrlSpaceZ()
		{
		}
	/**
	 * Tab, storing a tab character first when writeDCTab is set.
	 */
	public void DCTab()
		{
			Tab(MC.GetEnvBool(MC.Cfg.writeDCTab));
		}
	/**
	 * Moves to the next row that is a multiple of 8: row 5 gives 8 and row 8 gives 16. The column
	 * stays the same, and a result past the last row wraps to row 0.
	 */
	public void DCVerticalTabDown()
		{
			kbRow = 8 * (1 + kbRow / 8);
			if (kbRow >= maxRows)
				kbRow = 0;
			DrawCursor();
		}
	/**
	 * Outside forms, the rest of the row shifts left one cell and the last cell is blanked, so
	 * count is maxCols - kbCol. In a forms field, deletion is limited to the field.
	 */
	public void DelCharLine()
		{ /* Delete Character at cursor shifting left rest of chars on line */
			int
				count = 0, s1 = 0, s2 = 0, t1 = 0, t2 = 0;
			boolean
				BottomRight = false, RedrawSpecial = false;
			if (Env.ctrlState != 0)
				{
					TraceError(907);
					return ;
				}
			ClearSelection();
			InsOff();
			if (!inForms)
				{
					for (int
						j = kbCol; j < maxCols; j++)
						{
							if (j == (maxCols - 1))
								{
									pgData[kbRow][j] = ' ';
									pgStatus[kbRow][j] = 0;
								}
							else
								{
									pgData[kbRow][j] = pgData[kbRow][j + 1];
									pgStatus[kbRow][j] = pgStatus[kbRow][j + 1];
								}
							count = count + 1;
						}
				}
			else if ((pgStatus[kbRow][kbCol] & psProtected) == 0)
				{
					// In a right-justified field, the characters to the left shift right onto the
					// cursor and the leftmost field cell becomes blank. Example: field cells
					// 10..14 "ABCDE" with the cursor on D become " ABCE".
					if (rjField)
						{
							for (int
								j = kbCol; j >= 0; j--)
								{
									count = count + 1;
									BottomRight = (j == 0);
									if (!BottomRight) BottomRight = ((pgStatus[kbRow][j - 1] & psProtected) != 0);
									if (BottomRight)
										{
											pgData[kbRow][j] = ' ';
											pgStatus[kbRow][j] = pgStatus[kbRow][j] & psSecure;
											break;
										}
									pgData[kbRow][j] = pgData[kbRow][j - 1];
									pgStatus[kbRow][j] = pgStatus[kbRow][j - 1];
								}
						}
					else
						{
							// In a left-justified field, following cells shift left across row
							// ends until the next cell is protected; the last field cell becomes
							// blank, keeping only psSecure. t1/t2 trail s1/s2 by one cell.
							s1 = kbCol; t1 = kbCol;
							s2 = kbRow; t2 = kbRow;
							do
								{
									count = count + 1;
									if (t1 == maxCols - 1)
										{
											s1 = 0;
											s2 = s2 + 1;
										}
									else
										s1 = s1 + 1;
									BottomRight = ((pgStatus[s2][s1] & psProtected) != 0);
									if (BottomRight)
										{
											pgData[t2][t1] = ' ';
											pgStatus[t2][t1] = pgStatus[t2][t1] & psSecure;
										}
									else
										{
											pgData[t2][t1] = pgData[s2][s1];
											pgStatus[t2][t1] = pgStatus[s2][s1];
										}
									t1 = s1; t2 = s2;
								} while (!BottomRight);
							RedrawSpecial = true;
							RedrawIt(kbCol, kbRow, t1, t2);
						}
				}
			// count stays 0 only when the cursor cell is protected in forms mode. The
			// left-justified branch has already redrawn its own range.
			if (count == 0)
				TraceError(903);
			else if (!RedrawSpecial)
				RedrawIt(kbCol, kbRow, count);
		}
	/**
	 * Outside forms the rest of the page shifts left by one. Each row's first cell moves to the
	 * previous row's last cell, and the bottom-right cell is blanked. System.arraycopy handles the
	 * overlapping copy within a row. In forms the shift is limited to the field by DelCharLine.
	 */
	public void DelCharPage()
		{ /* Delete Character at cursor shifting left rest of chars on Page */
			if (Env.ctrlState != 0)
				{
					TraceError(907);
					return ;
				}
			ClearSelection();
			InsOff();
			if (!inForms)
				{
					System.arraycopy(pgData[kbRow], kbCol + 1, pgData[kbRow], kbCol, lastCol - kbCol);
					System.arraycopy(pgStatus[kbRow], kbCol + 1, pgStatus[kbRow], kbCol, lastCol - kbCol);
					for (int
						i = kbRow + 1; i <= lastRow; i++)
						{
							pgData[i - 1][lastCol] = pgData[i][0];
							pgStatus[i - 1][lastCol] = pgStatus[i][0];
							System.arraycopy(pgData[i], 1, pgData[i], 0, lastCol);/* Shift Row left */
							System.arraycopy(pgStatus[i], 1, pgStatus[i], 0, lastCol);
						}
					pgData[lastRow][lastCol] = ' ';
					pgStatus[lastRow][lastCol] = 0;
				}
			else
				DelCharLine();
			RedrawIt(0, kbRow, lastCol, lastRow);
		}
	/**
	 * Rows below the cursor move up one and the last row becomes blank; the forms-mode check is
	 * done by LineDelete.
	 */
	public void DelLine()
		{
			if (Env.ctrlState != 0)
				{
					TraceError(907);
					return ;
				}
			InsOff();
			for (int
				i = kbRow; i < lastRow; i++)
				for (int
					j = 0; j < maxCols; j++)
					{
						pgData[i][j] = pgData[i + 1][j];
						pgStatus[i][j] = pgStatus[i + 1][j];
					}
			for (int
				j = 0; j < maxCols; j++)
				{
					pgData[lastRow][j] = ' ';
					pgStatus[lastRow][j] = 0;
				}
			RedrawIt(0, kbRow, lastCol, lastRow);
		}
	/**
	 * Writes all 256 character codes with two hex digits each, in 6-column entries starting at
	 * column 5. k reaches 71 on the twelfth entry and wraps at 77, so there are 12 entries per row
	 * over 22 rows. This needs at least 75 columns and 22 rows.
	 */
	private void DisplayAllChars()
		{
			FormsOff();
			Env.UndPaintOn();
			kbCol = 0; kbRow = 0;
			ClearEOP();
			// Painting stays off during the fill so each cell write does not repaint; one full
			// redraw follows.
			Env.EnablePaint(false);
			int
				j = 0;
			int
				k = 5, n1 = 0, n2 = 0;
			for (int
				i = 0; i < 256; i++)
				{
					pgData[j][k] = "0123456789ABCDEF".charAt(n1);
					pgData[j][k + 1] = "0123456789ABCDEF".charAt(n2);
					pgData[j][k + 3] = (char) i;
					if (n2 == 15)
						{
							n2 = 0;
							n1 = n1 + 1;
						}
					else
						n2 = n2 + 1;
					k = k + 6;
					if (k > 75)
						{
							k = 5;
							j = j + 1;
						}
				}
			Env.EnablePaint(true);
			RedrawIt(0, 0, lastCol, lastRow);
		}
	/**
	 * Updates field tracking for the cursor and redraws the old cursor cell. Only while painting
	 * is enabled does the current position become lastCursorCol/Row, so it can be redrawn on the
	 * next move.
	 */
	public void DisplayChanges()
		{
			SetField(kbCol, kbRow);
			RedrawIt(lastCursorCol, lastCursorRow);
			if (Env.IsPaintEnabled())
				{
					Env.fireVTEvent(1, this);
					lastCursorCol = kbCol; lastCursorRow = kbRow;
					Env.ShowCursorLoc();
				}
		}
	/**
	 * First writes the shown form of codes 0-127 row-major from (0,0). It then writes a table in
	 * rows 3-18: codes 0x00-0x1F in two 12-wide columns with hex and the three-letter names from s
	 * (16 names x 3 letters), and codes 0x20-0x7F in six 8-wide columns. This needs at least 19
	 * rows.
	 */
	public void DisplayCharSet()
		{
			FormsOff();
			Env.UndPaintOn();
			kbCol = 0; kbRow = 0;
			ClearEOP();
			Env.EnablePaint(false);
			int
				i = 0;
			int
				j = 0;
			for (int
				n = 0; n < 128; n++)
				{
					pgData[i][j] = ENV.TransShow((char) n);
					if (j == lastCol)
						{
							j = 0;
							i = i + 1;
						}
					else
						j = j + 1;
				}
			int
				k1 = 5, n = 0, N = 0;
			String
				s = "NULSOHSTXETXEOTENQACKBELBS HT LF VT FF CR SO SI ";
			while (N < 2)
				{
					for (int
						L = 3; L < 19; L++)
						{
							pgData[L][k1] = ENV.TransShow((char) n);
							pgData[L][k1 + 2] = "0123456789ABCDEF".charAt(N);
							pgData[L][k1 + 3] = "0123456789ABCDEF".charAt(L - 3);
							for (int
								K = 0; K < 3; K++)
								pgData[L][k1 + 5 + K] = s.charAt(3 * (L - 3) + K);
							n = n + 1;
						}
					k1 = k1 + 12;
					N = N + 1;
					s = "DLEDC1DC2DC3DC4NAKSYNETBCANEM SUBESCFS GS RS US ";
				}
			while (N < 8)
				{
					for (int
						L = 3; L < 19; L++)
						{
							pgData[L][k1] = (char) n;
							pgData[L][k1 + 2] = "0123456789ABCDEF".charAt(N);
							pgData[L][k1 + 3] = "0123456789ABCDEF".charAt(L - 3);
							n = n + 1;
						}
					k1 = k1 + 8;
					N = N + 1;
				}
			Env.EnablePaint(true);
			RedrawIt(0, 0, lastCol, lastRow);
		}
	public void DoubleZero()
		{
			StoreChar('0', 0);
			StoreChar('0', 0);
			DisplayChanges();
		}
	/**
	 * The redraw area spans the old and new cursor cells. The alarm column and row settings are
	 * 1-based, hence the -1 before comparing with the 0-based cursor.
	 */
	public void DrawCursor()
		{ /* Draw the cursor at location kbRow,kbCol */
			Env.SetRedrawArea(lastCursorRow, lastCursorCol, kbRow, kbCol);
			if (Env.IsPaintEnabled())
				{
					SetField(kbCol, kbRow);
					Env.fireVTEvent(1, this);
					lastCursorCol = kbCol; lastCursorRow = kbRow;
					Env.ShowCursorLoc();
					if ((kbCol == MC.GetEnvInt(MC.Cfg.alarmCol) - 1) && (kbRow == MC.GetEnvInt(MC.Cfg.alarmRow) - 1))
						Env.Alarm();
				}
		}
	/**
	 * Unlike CarriageReturn, CRtoNextField inside a field jumps to the end marker (cr2,cc2), so
	 * advanceCursor's step goes past the field. Otherwise, in forms the jump is to the row end.
	 */
	public void EnterKey()
		{
			if (inForms)
				{
					if (MC.GetEnvBool(MC.Cfg.CRtoNextField) && inField) /* Go to end of field */
					{
						kbRow = cr2; kbCol = cc2;
					}
					else kbCol = lastCol;
					advanceCursor();
					DrawCursor();
				}
			else
				{
					kbCol = 0;
					KBDArrowDown();
				}
		}
	/**
	 * Walks right from kbCol+offset, clearing psSecure. It stops at a translated space (an
	 * attribute cell, left untouched) or at a cell without psSecure. An end-field or end-highlight
	 * cell is cleared and then ends the walk.
	 */
	private void EraseSecure(int offset)
		{
			long
				status;
			for (int
				i = kbCol + offset; i < maxCols; i++)
				{
					status = pgStatus[kbRow][i];
					if (pgData[kbRow][i] == ' ' && (status & psTrans) != 0)
						break;
					if ((status & psSecure) == 0)
						break;
					pgStatus[kbRow][i] = status & (psAll - psSecure);
					if ((status & (psEndHL + psEndFld)) != 0)
						break;
				}
		}
	/**
	 * Only cells with psTrans count, so an ordinary typed character of the same value is not taken
	 * for an ETX.
	 */
	private boolean FindETX()
		{
			char
				etx = ENV.TransShow('\3');
			for (int
				i = 0; i < maxRows; i++)
				for (int
					j = 0; j < maxCols; j++)
					if (((pgStatus[i][j] & psTrans) != 0) && pgData[i][j] == etx)
						{
							EtxC = j; EtxR = i;
							return true;
						}
			return false;
		}
	public void FormsOff()
		{
			FormsOff(false);
		}
	/**
	 * firstDataEntry is zeroed before KBDHome, so leaving forms homes the cursor to (0,0), unless
	 * control mode is at its first step. doNotBlank skips the filter, screen-control and repaint
	 * work.
	 */
	public void FormsOff(boolean doNotBlank)
		{
			InsOff();
			firstDataEntryCol = 0; firstDataEntryRow = 0;
			if (inForms)
				KBDHome();
			inForms = false;
			inField = false;
			if (MC.GetEnvBool(MC.Cfg.txtFldStyle))
				RemoveTextFields();
			Env.EnableFormsButtons();
			ResetFldList();
			Env.fireSTATEvent(8, false, this);
			if (!doNotBlank)
				{
					Env.Under.PrepareFilterForTransmit();
					Env.Under.RemoveScreenControls();
					RedrawEntirePage();
				}
		}
	public void FormsOffUser()
		{
			if (MC.GetEnvBool(MC.Cfg.stayInForms))
				Env.Alarm();
			else
				{
					FormsOff();
					Env.UndPaintOn();
				}
		}
	/**
	 * CheckForForms must run first because inForms is taken from HasFields: a page with no
	 * enterable cell stays out of forms mode.
	 */
	public void FormsOn(boolean CtrlW)
		{
			InsOff();
			CheckForForms();
			inForms = HasFields;
			inField = false;
			toForms = false;
			Env.fireSTATEvent(8, inForms, this);
			if (inForms)
				Env.DisableFormsButtons();
			if (inForms && MC.GetEnvBool(MC.Cfg.txtFldStyle))
				AddTextFields();
			if (CtrlW)
				KBDHome();
			ResetFldList();
			Env.Under.AddScreenControls();
			RedrawEntirePage();
		}
	/**
	 * Like FormsOn but keeps the cursor where it is, recomputing its field and moving it to the
	 * field end when the field is right-justified. The forms buttons are disabled even when no
	 * fields were found.
	 */
	public void FormsOnAfterRcvData()
		{
			InsOff();
			CheckForForms();
			inForms = HasFields;
			inField = false;
			toForms = false;
			Env.fireSTATEvent(8, inForms, this);
			Env.DisableFormsButtons();
			SetField(kbCol, kbRow);
			SetRJPos(kbCol, kbRow);
			DrawCursor();
		}
	public void FormsToggle()
		{
			if (Env.ctrlState != 0)
				TraceError(907);
			else if (inForms)
				FormsOff();
			else
				FormsOn(HOME_CURSOR);
		}
	/**
	 * Maps the cell's effective status (own bits plus bits carried along the row) to a compact
	 * attribute byte. For example, reverse plus secure gives 0x08|0x10 = 0x18.
	 */
	public int GetCharAttr(int i, int j)
		{
			int
				s = GetRealStat(i, j), bits = 0;
			if ((s & psReverse) != 0) bits = bits | 0x08;
			if ((s & psBright) != 0) bits = bits | 0x02;
			if ((s & psBlink) != 0) bits = bits | 0x04;
			if ((s & psSecure) != 0) bits = bits | 0x10;
			if ((s & psProtected) != 0) bits = bits | 0x20;
			if ((s & 0x020) != 0) bits = bits | 0x01;
			if ((s & 0x1000) != 0) bits = bits | 0x40;
			return bits;
		}
	public int GetForeColor(int row, int col)
		{
			if ((pgStatus[row][col] & PAGE.psSecure) != 0)
				return 9;
			return 1;
		}
	/**
	 * 0xEA selects the carried attribute bits and 0x600 selects psEndHL|psEndFld. Cells before j
	 * OR in their carried bits, and an end cell resets the run to 0. Example: cell 1 reverse, cell
	 * 2 end-highlight: for j=2 the result includes 0x08, and for j=3 it does not.
	 */
	private int GetRealStat(int i, int j)
		{ /* Get the char attribute status (OR of the attributes carried along the row
			and the cell's own status) */
			int
				k, s = 0xEA, n = 0x600;
			// The cache is reused only on the same row and for a column left of j, because it
			// holds the run for cells before AttrPos.col.
			if (AttrPos.row == i && AttrPos.col < j)
				{
					s = (int)AttrStatus; k = AttrPos.col;
				}
			else
				{
					s = (int)pgStatus[i][0] & 0xEA; k = 1;
				}
			while (k < j)
				{
					n = (int) pgStatus[i][k++] & 0x600;
					if (n != 0) s = 0;
					else s = (int)(s | ((int) pgStatus[i][k - 1] & 0xEA));
				}
			AttrStatus = s; AttrPos.SetPosition(i, j);
			return (int)(s | (int) pgStatus[i][j]);
		}
	/**
	 * With control mode active, every key goes to the state machine. A printable key is refused
	 * with an alarm while a Mark is set; otherwise it is stored and, in search mode, the cursor
	 * jumps to the next search character. Control codes run editing commands.
	 */
	public void HandleCharCode(KEY key)
		{ /* Process character/code keys */
			int
				c = key.GetKeyCode();
			boolean
				below = key.isShift();
			if (Env.ctrlState != 0)
				HandleCtrlMode(c, below);
			else if (c > 31 && c != 127)
				{
					if (UserMarked)
						Env.Alarm();
					else
						{
							StoreChar((char) c, 0);
							if (searchMode) AdvanceToNextSearchChar();
							DrawCursor();
						}
				}
			else
				{	/* Key not a normal character, implement the operations */
					// Runs before the switch, so when PCinsert is off insert mode is already 0 by
					// the time case 5 reaches InsCharLine.
					InsOff();
					switch (c)
						{
							case 5:
								InsCharLine();
								break;
							case 8:
								KBDArrowLeft();
								break;
							case 9:
								if (below) ShiftTab();
								else KBDTab();
								break;
							case 10:
								EnterKey();
								break;
							case 13:
								// Shift-CR stores a shown CR character instead of moving the
								// cursor.
								if (below) StoreChar(ENV.TransShow('\15'), 0);
								else CarriageReturn();
								break;
							case 14:
								StoreChar(' ', psTrans + psReverse);/* Ctrl-N */
								break;
							case 15:
								StoreChar(' ', psTrans + 0x020);/* Ctrl-O */
								break;
							case 23:
								StoreChar(' ', psTrans + psEndHL);/* Ctrl-W */
								break;
							case 24:
								StoreChar(' ', psTrans + psBlink);/* Ctrl-X */
								break;
							case 25:
								StoreChar(' ', psTrans + psSecure);/* Ctrl-Y */
								break;
							case 26:
								StoreChar(' ', psTrans + psBright);/* Ctrl-Z */
								break;
							case 28:
								StoreChar(ENV.TransShow('\34'), psTrans + psXmtProt);/* Ctrl-\ */
								break;
							case 29:
								WriteGS();/* Ctrl-] Get GS char */
								break;
							case 30:
								StoreChar(ENV.TransShow('\36'), psTrans + psEndFld);/* Ctrl-^ */
								break;
							case 31:
								StoreChar(ENV.TransShow('\37'), psTrans + psField);/* Ctrl-_ Get US char */
								break;
							case 127:
								if (IsSelecting())
									ClearSelection();
								else
									DelCharLine();/* Delete */
								break;
							case 0:
								break;
							default:
								// Unhandled codes show a status message numbered 10000 plus the
								// code.
								if (c >= 0)
									MC.ShowStatus(10000 + c);
						}
				}
		}
	/**
	 * Handles the first key after Ctrl. Digits, '<', '@', 'E', 'H' and space move to a later state
	 * and wait for more keys. The other keys run their command and then return to normal mode
	 * through Control().
	 */
	private void HandleCtrlInitial(char c, boolean below)
		{
			switch (BASUTIL.UpCase(c))
				{
					case '0':
					case '1':
					case '2':
					case '3':
					case '4':
					case '5':
					case '6':
					case '7':
					case '8':
					case '9':
						Env.ctrlState = 8;
						Env.ncm1 = c;
						break;
					case ';':
					case ']':
						MC.Execute(Env, (short) 16442);
						Control();
						break;
					case ':':
						MC.Execute(Env, (short) 16492);
						Control();
						break;
					case '<':
						Env.ctrlState = 2;
						break;
					case '@':
						Env.ctrlState = 4;
						break;
					case '?':
						MC.SetEnvBool(MC.Cfg.beepOK, !MC.GetEnvBool(MC.Cfg.beepOK));
						Control();
						break;
					case 'A':
						Control();
						if (MC.GetEnvBool(MC.Cfg.searchOK))
						{
							searchMode = true;
							Env.fireSTATEvent(7, this);
						}
						else
							TraceError(947);
						break;
					case 'B':
						MoveLine(false);
						Control();
						break;
					case 'E':
						if (MC.GetEnvBool(MC.Cfg.searchOK))
							Env.ctrlState = 10;
						else
							{
								TraceError(947); Control();
							}
						break;
					case 'H':
						Env.ctrlState = 11;
						break;
					case 'I':
						Control();
						SetReverseVideo(false);
						break;
					case 'M':
						RollDown();
						Control();
						break;
					case 'N':
						RollUp();
						Control();
						break;
					case 'O':
						VariableTabClear();
						Control();
						break;
					case 'P':
						VariableTabToggle();
						Control();
						break;
					// Control() runs before FormsOffUser and FormsOn, because they reach KBDHome,
					// which would re-enter this method while ctrlState is still 1.
					case 'Q':
						Control();
						FormsOffUser();
						break;
					case 'S':
						searchMode = false;
						Control();
						Env.ShowCursorLoc();
						break;
					case 'T':
						Env.lowerCase = false;
						Control();
						break;
					case 'U':
						Control();
						SetReverseVideo(true);
						break;
					case 'V':
						MoveLine(true);
						Control();
						break;
					case 'W':
						Control();
						FormsOn(HOME_CURSOR);
						break;
					case 'Y':
						Env.lowerCase = true;
						Control();
						break;
					// KBDHome sends this value when Home is pressed at the first control step, so
					// Ctrl then Home sets the mobile home.
					case '\u03e8':
						if (MC.GetEnvBool(MC.Cfg.mobileHome))
							SetMobileHome();
						else TraceError(941);
						Control();
						break;
					case ' ':
						Env.ctrlState = 12;/* Wait for a character before showing error */
						break;
					default:
						TraceError(907);
						break;
				}
		}
	/**
	 * Each call consumes one key and moves Env.ctrlState on. Every path ends by calling Control()
	 * or setting a next state. States 2-3 read column then row as ASCII offsets, states 4-7 read
	 * two hex digits each for a 1-based column and row, states 8-9 read a numeric code, and states
	 * 10-12 take one argument key.
	 */
	private void HandleCtrlMode(int code, boolean below)
		{ /* Ctrl mode processing logic, determinate state machine */
			char
				c = (char) code;

			/* If control mode is on, 'c' is either a control command or a multi character
			value */
			switch (Env.ctrlState)
				{
					case 1:
						/* Ctrl- Mode, first character */
						HandleCtrlInitial(c, below);
						break;
					case 2:
						/* Setting up character position cc,rr */
						CtrlTemp = TransAscii(c);
						if ((CtrlTemp < 0) || (CtrlTemp > maxCols))
							{
								TraceError(930); Control();
							}
						else
							Env.ctrlState = 3;
						break;
					case 3:/* Finished setting up character position */
						int
							t = TransAscii(c);
						if ((t >= 0) && (t <= maxRows))
							SetCursorAt(t, CtrlTemp);
						else
							TraceError(930);
						Control();/* Reset to no ctrl mode */
						break;
					case 4:
						/* Setting up character position 4 hex digits of position in memory */
						CtrlTemp = BASUTIL.HexValue(BASUTIL.UpCase(c));
						if (CtrlTemp < 0)
							{
								TraceError(939); Control();
							}
						else
							Env.ctrlState = 5;
						break;
					case 5:
						// 1-based hex: digits '0','A' give 16*0+10-1 = 9, the 0-based column 9. t
						// is checked after use, so an invalid digit still ends in the error path.
						t = BASUTIL.HexValue(BASUTIL.UpCase(c)); CtrlTempC = 16 * CtrlTemp + t - 1;/* Convert starting with 0,0 and not 1,1 */
						if ((t < 0) || (CtrlTempC < 0) || (CtrlTempC >= maxCols))
							{
								TraceError(939); Control();
							}
						else
							Env.ctrlState = 6;
						break;
					case 6:
						CtrlTemp = BASUTIL.HexValue(BASUTIL.UpCase(c));
						if (CtrlTemp < 0)
							{
								TraceError(939); Control();
							}
						else
							Env.ctrlState = 7;
						break;
					case 7:
						t = BASUTIL.HexValue(BASUTIL.UpCase(c));
						CtrlTempR = 16 * CtrlTemp + t - 1;/* Convert */
						if ((t < 0) || (CtrlTempR < 0) || (CtrlTempR >= maxRows))
							TraceError(939);
						else
							SetCursorAt(CtrlTempR, CtrlTempC);
						Control();
						break;
					case 8:
						/* Evaluate single numeric code */
						if (c < '0' || c > '9')
							{
								TraceError(939); Control();
							}
						else
							{
								Env.ncm2 = c; Env.ctrlState = 9;
							}
						break;
					case 9:
						/* Process single numeric code */
						if (code == 1019 || code == 1015)
							Env.Transmit(false);
						else if (code == 1016 || code == 1012)
							Env.Specify();
						else
							TraceError(922);
						Control();
						break;
					case 10:
						searchChar = c;
						Control();
						Env.fireSTATEvent(7, this);
						break;
					case 11:
						ControlH(c);
						Control();
						break;
					case 12:
						ControlSpace(c);
						break;
					default:
						TraceError(907);
						Control();
						break;
				}
		}
	/**
	 * After the superclass hides field N on the display page, the cells just before and after the
	 * field are blanked. This happens only when they hold a start or end marker, so neighbouring
	 * text stays.
	 */
	public void HideField(int N)
		{
			super.HideField(N);
			SCRFLD
				fld = GetField(N);
			if (fld == null) return ;
			ROWCOL
				p = new POSITION(this, fld.drow, fld.dcol); p.PrevPosWrap();
			if ((pgDisplayStatus[p.row][p.col] & PAGE.psField) != 0)
				{
					pgDisplayData[p.row][p.col] = ' ';
					pgDisplayStatus[p.row][p.col] = psHideFld;
				}
			p = new POSITION(this, fld.drow, fld.dcol + fld.len - 1); p.AdjustCol(); p.NextPosWrap();
			if ((pgDisplayStatus[p.row][p.col] & PAGE.psEndFld) != 0)
				{
					pgDisplayData[p.row][p.col] = ' ';
					pgDisplayStatus[p.row][p.col] = psHideFld;
				}
		}
	/**
	 * Resets control, insert, forms, reverse-video and search state; variable tab stops are
	 * cleared only when they are allowed.
	 */
	public void InitPage()
		{
			super.InitPage();
			if (Env.allowVarTabs) VariableTabClear();
			Env.ctrlState = 0;
			Env.insMode = 0;
			inForms = false;
			HasFields = false;
			reverseVideo = false;
			searchMode = false;
			SaveForUndo();
		}
	/**
	 * Toggles line insert mode. In forms mode it needs the cursor in a field that is not
	 * right-justified. Without PCinsert it also inserts a blank at once: StoreChar shifts through
	 * InsShift because insert mode is now on, then the cursor goes back to the blank.
	 */
	public void InsCharLine()
		{
			if (Env.ctrlState != 0)
				{
					TraceError(907);
				}
			else if (Env.insMode != 0)
				Env.SetInsMode(0);
			else
				{
					if (inForms)
						if (!inField)
							{
								TraceError(904); return ;
							}
						else if (rjField)
							{
								TraceError(942); return ;
							}
					Env.SetInsMode(6017);/* Turn insert mode on */
					if (MC.GetEnvBool(MC.Cfg.PCinsert)) return ;
					int
						col = kbCol, row = kbRow;
					StoreChar(' ', 0);
					SetCursorAt(row, col);
					DisplayChanges();
				}
		}
	/**
	 * Page-wide insert mode is a different mode value, which InsShift checks to shift up to the
	 * last row instead of the row end. In forms mode, line insert is used instead.
	 */
	public void InsCharPage()
		{ /* Insert mode is toggled by pressing ins, when on it stays on until
			ins is toggled off, any non-function ascii keypress  puts a blank at the
			current position and moves the cursor to the right one position, shifting
			all the characters on the line/page to the right one position losing
			the character in the right most position. */
			if (Env.ctrlState != 0)
				TraceError(907);
			else if (inForms)
				InsCharLine();
			else if (Env.insMode != 0)
				Env.SetInsMode(0);
			else
				{
					Env.SetInsMode(6016);
					if (MC.GetEnvBool(MC.Cfg.PCinsert)) return ;
					StoreChar(' ', 0);
					KBDArrowLeft();
					DisplayChanges();
				}
		}
	/**
	 * Stores each character in turn and repaints once at the end.
	 */
	public void InsDateElement(String date)
		{
			for (int
				i = 0; i < date.length(); i++)
				StoreChar(date.charAt(i), 0);
			DisplayChanges();
		}
	/**
	 * Rows from the cursor down move one row lower and the last row is lost; the cursor row
	 * becomes blank and the cursor goes to column 0.
	 */
	public void InsLine()
		{
			if (Env.ctrlState != 0)
				{
					TraceError(907);
					return ;
				}
			InsOff();
			for (int
				i = lastRow; i > kbRow; i--)
				for (int
					j = 0; j < maxCols; j++)
					{
						pgData[i][j] = pgData[i - 1][j];
						pgStatus[i][j] = pgStatus[i - 1][j];
					}
			for (int
				j = 0; j < maxCols; j++)
				{
					pgData[kbRow][j] = ' ';
					pgStatus[kbRow][j] = 0;
				}
			SetCursorAt(kbRow, 0);
			RedrawIt(0, kbRow, lastCol, lastRow);
		}
	/**
	 * With PCinsert set, insert mode survives commands and changes only through explicit toggles.
	 */
	public void InsOff()
		{
			if (!MC.GetEnvBool(MC.Cfg.PCinsert)) Env.SetInsMode(0);
		}
	/**
	 * Shifts cells from the cursor to the region end one place right, losing the last cell and
	 * leaving the cursor cell for StoreChar to overwrite. The region ends at the page end in page
	 * mode, the row end in line mode, or the cell before the field end in forms mode. Example:
	 * "ABCD", cursor at 1, line mode becomes "ABBC" and then "A BC" after StoreChar(' ').
	 */
	private void InsShift()
		{
			int
				r11 = (Env.insMode == 6016 ? lastRow : kbRow),
				c2 = lastCol;
			if (inForms)
				{
					BoundCurrentField(kbCol, kbRow);
					c2 = cc2 - 1; r11 = cr2;
					// If the field end is at column 0, the last shiftable cell is the previous
					// row's last column, wrapping to the last row from row 0.
					if (c2 < 0)
						{
							c2 = lastCol;
							if (r11 == 0)
								r11 = lastRow;
							else
								r11 = r11 - 1;
						}
				}
			for (int
				r1 = r11; r1 >= kbRow; r1--)
				{
					for (int
						c1 = c2; c1 >= 0; c1--)
						{
							// The cursor test comes before the column-0 case, so row r1-1 is read
							// only for rows below the cursor row and never goes negative.
							if ((c1 == kbCol) && (r1 == kbRow)) break;
							else if (c1 == 0)
								{
									pgData[r1][c1] = pgData[r1 - 1][lastCol];
									pgStatus[r1][c1] = pgStatus[r1 - 1][lastCol];
								}
							else
								{
									pgData[r1][c1] = pgData[r1][c1 - 1];
									pgStatus[r1][c1] = pgStatus[r1][c1 - 1];
								}
						}
					c2 = lastCol;
				}
			RedrawIt(0, kbRow, lastCol, r11);
		}
	/**
	 * Outside forms no cell is a field. Start and end marker cells count as field cells before the
	 * superclass test.
	 */
	public boolean IsField(int row, int col, long status[][])
		{
			if (!inForms) return false;
			if ((status[row][col] & (psField + psEndFld)) != 0)
				return true;
			else
				return super.IsField(row, col, status);
		}
	public boolean IsProtected(long status)
		{
			return ((status & psProtected) != 0);
		}
	public boolean IsVisible(int row, int col)
		{
			if ((pgStatus[row][col] & PAGE.psSecure) == 0)
				return true;
			else
				return false;
		}
	public void KBDArrowDown()
		{
			ClearSelection();
			if (kbRow < lastRow)
				kbRow = kbRow + 1;
			else
				kbRow = 0;
			DrawCursor();
		}
	public void KBDArrowLeft()
		{
			ClearSelection();
			PrevChar();
			DrawCursor();
		}
	public void KBDArrowRight()
		{
			ClearSelection();
			NextChar();
			DrawCursor();
		}
	public void KBDArrowUp()
		{
			ClearSelection();
			if (kbRow > 0)
				kbRow = kbRow - 1;
			else
				kbRow = lastRow;
			DrawCursor();
		}
	/**
	 * During the first control step, Home becomes the mobile-home command instead of moving the
	 * cursor.
	 */
	public void KBDHome()
		{
			if (Env.ctrlState == 1)
				HandleCtrlInitial('\u03e8', false);
			else
				{
					ClearSelection();
					kbCol = firstDataEntryCol; kbRow = firstDataEntryRow;
					SetField(kbCol, kbRow);
					SetRJPos(kbCol, kbRow);
					DrawCursor();
				}
		}
	/**
	 * Puts the cursor just after the last character on the row, or on the last cell when the row
	 * is full; on a blank row it goes to column 0. Outside forms, psTrans attribute spaces count
	 * as content. Example: "AB  " with lastCol 3 ends on column 2.
	 */
	public void KBDLogicalEOL()
		{ /* Move the cursor to the end of the logical line and set the field position */
			ClearSelection();
			int
				c1 = lastCol, c2 = lastCol;
			// c2 is the last unprotected column. c3 tracks the leftmost unprotected cell passed,
			// so an all-blank field puts the cursor on its first cell. Example: protected 0-2, "XY
			// " in 3-7 ends on column 5.
			if (inForms)
				{
					while ((c1 >= 0) && ((pgStatus[kbRow][c1] & psProtected) != 0)) c1 = c1 - 1;
					if (c1 <= 0) c2 = 0;
					else
						{
							c2 = c1;
							int
								c3 = lastCol + 1;
							while ((c1 >= 0)
								&& (((pgStatus[kbRow][c1] & psProtected) != 0) || (pgData[kbRow][c1] == ' ')))
								{
									if ((pgStatus[kbRow][c1] & psProtected) == 0) c3 = c1;
									c1 = c1 - 1;
								}
							if (c1 < 0) c1 = c3 - 1;
						}
				}
			else
				{
					c1 = lastCol; c2 = lastCol;
					while ((c1 >= 0) && (pgData[kbRow][c1] == ' ') && ((pgStatus[kbRow][c1] & psTrans) == 0)) c1 = c1 - 1;
				}
			// Moves from the last character onto the blank after it, unless that character already
			// sits at the end limit c2.
			if (c1 < c2) c1 = c1 + 1;
			SetCursorAt(kbRow, c1);
		}
	public void KBDTab()
		{
			Tab(MC.GetEnvBool(MC.Cfg.writeKBDTab));
		}
	/**
	 * In forms mode it scans backward from the cursor. fld switches from looking for a protected
	 * cell, to an unprotected one, to a protected one again; the fourth match stops on
	 * prevc/prevr, the first cell of the previous field. If nothing is found, the search restarts
	 * once from the bottom-right cell, and an error is reported when it was already there.
	 */
	public void KBDTabBack()
		{
			int
				prevc = 0, prevr = 0, count = 1, fld = 1, t = 0;
			if (inForms || toForms)
				{
					int
						endCol = kbCol;
					for (int
						j = kbRow; j >= 0; j--)
						{
							for (int
								i = endCol; i >= 0; i--)
								{
									if ((pgStatus[j][i] & psProtected) == fld)
										if ((count = count + 1) == 2)
											fld = 0;
										else if (count != 3)
											{
												SetField(prevc, prevr);
												SetRJPos(prevc, prevr); DrawCursor();
												return ;
											}
										else
											fld = 1;
									prevc = i; prevr = j;
								}
							endCol = lastCol;
						}
					if (kbCol == lastCol && kbRow == lastRow)
						TraceError(901);
					else
						{
							kbCol = lastCol; kbRow = lastRow; KBDTabBack();
						}
				}
			else if (Env.allowVarTabs)
				{
					for (int
						i = 0; i < maxCols; i++)
						{
							// Searches left for a tab stop, wrapping around the row. A stop at or
							// right of the cursor means the search wrapped, so the cursor also
							// goes up one row.
							t = (kbCol - (i + 1)) ;
							if (t < 0) t = t + maxCols;
							if (Env.tabStop[t]) break;
						}
					if (Env.tabStop[t])
						{
							if (t >= kbCol) KBDArrowUp();/* adjust rows */
							kbCol = t;
						}
					else
						TraceError(921);
					/* No variable rows and columns, standard IBM tabs */
				}
			else
				{
					// Fixed stops every 8 columns: column 10 gives 8, 8 gives 0, and 0 first wraps
					// to lastCol of the row above (79 gives 72 with 80 columns).
					if (kbCol == 0)
						{
							kbCol = lastCol; KBDArrowUp();
						}
					kbCol = 8 * ((kbCol - 1) / 8);
				}
			DrawCursor(); /* Update cursor location */
		}
	public void LineDelete()
		{
			if (inForms)
				{
					TraceError(905);
				}
			else
				{
					ClearSelection();
					DelLine();
					InsOff();
				}
		}
	/**
	 * Copies the cell before the field's host position (start marker) and the cell FLDLEN after
	 * its start (end marker) from the host arrays to the display arrays around display position
	 * R,C.
	 */
	public void MakeAField(int fieldNum, int R, int C, int FLDLEN)
		{ /* Copy the start and end markers of the field from the host page to the
			display page around position R,C */
			ROWCOL
				p1, p2; SCRFLD
				fld = GetField(fieldNum);
			p1 = new POSITION(this, fld.row, fld.col - 1); p1.AdjustCol();
			p2 = new POSITION(this, R, C - 1); p2.AdjustCol();/* Copy the start marker attribute/data */
			pgDisplayData[p2.row][p2.col] = pgHostData[p1.row][p1.col];
			pgDisplayStatus[p2.row][p2.col] = pgHostStatus[p1.row][p1.col];
			p1 = new POSITION(this, fld.row, fld.col + FLDLEN); p1.AdjustCol();
			p2 = new POSITION(this, R, C + FLDLEN); p2.AdjustCol();/* Copy the end marker attribute/data */
			pgDisplayData[p2.row][p2.col] = pgHostData[p1.row][p1.col];
			pgDisplayStatus[p2.row][p2.col] = pgHostStatus[p1.row][p1.col];
		}
	/**
	 * Refuses a protected cell in forms mode and moves any earlier mark, putting back the
	 * character it hid. While the mark is set, HandleCharCode refuses printable keys.
	 */
	public void Mark()
		{ /* Set the Marked position of the bound/mark region.  */
			InsOff();
			ClearSelection();
			if (inForms && (pgStatus[kbRow][kbCol] & psProtected) != 0)
				{
					TraceError(902);
					return ;
				}
			if (UserMarked)
				{
					pgData[MarkP.row][MarkP.col] = HiddenByMarkChar;
					RedrawIt(MarkP);
				}
			HiddenByMarkChar = pgData[kbRow][kbCol];
			MarkP = new POSITION(this, kbRow, kbCol);
			pgData[kbRow][kbCol] = MARK;
			RedrawIt(MarkP);
			UserMarked = true;
		}
	/**
	 * U true swaps with the row above and false with the row below, wrapping at the page edges.
	 * The cursor moves with the line, so repeated calls carry one line along.
	 */
	public void MoveLine(boolean U)
		{
			/* Swap the current line with the one above or below it */
			int
				R1;
			if (U)
				{
					if (this.kbRow == 0) R1 = this.lastRow;
					else R1 = this.kbRow - 1;
				}
			else
				{
					if (this.kbRow < this.lastRow) R1 = this.kbRow + 1;
					else R1 = 0;
				}
			for (int
				i = 0; i < maxCols; i++)
				{
					char c1 = pgData[kbRow][i];
					long n = pgStatus[kbRow][i];
					pgData[kbRow][i] = pgData[R1][i];
					pgStatus[kbRow][i] = pgStatus[R1][i];
					pgData[R1][i] = c1;
					pgStatus[R1][i] = n;
				}
			RedrawIt(0, R1, lastCol, R1);
			RedrawIt(0, this.kbRow, lastCol, this.kbRow);
			this.kbRow = R1;
		}
	/**
	 * Skips the rest of the current word (not past the row end), steps once, then skips blanks,
	 * and protected cells in forms mode, to the next word's first character.
	 */
	public void NextWord()
		{ /* Move the cursor to the next word */
			ClearSelection();
			if (AllBlank()) return ;
			if (inForms)
				{
					while ((kbCol < lastCol) && ((pgData[kbRow][kbCol] != ' ')
						&& ((pgStatus[kbRow][kbCol] & psProtected) == 0)))
						NextChar();
					NextChar();
					while ((pgData[kbRow][kbCol] == ' ') || ((pgStatus[kbRow][kbCol] & psProtected) != 0))
						NextChar();
				}
			else
				{
					while ((kbCol < lastCol) && (pgData[kbRow][kbCol] != ' '))
						NextChar();
					NextChar();
					while (pgData[kbRow][kbCol] == ' ')
						NextChar();
				}
			DrawCursor();
			InsOff();
		}
	/**
	 * Steps back once, skips blanks (and protected cells in forms), runs back to the word start or
	 * column 0, then steps forward again if it went past the word.
	 */
	public void PrevWord()
		{ /* Move the cursor to the previous word */
			ClearSelection();
			if (AllBlank()) return ;
			PrevChar();
			if (inForms)
				{
					while (pgData[kbRow][kbCol] == ' ' || ((pgStatus[kbRow][kbCol] & psProtected) != 0))
						PrevChar();
					while ((pgData[kbRow][kbCol] != ' ') && ((pgStatus[kbRow][kbCol] & psProtected) == 0)
						&& (kbCol != 0))
						PrevChar();
					if (pgData[kbRow][kbCol] == ' ' || ((pgStatus[kbRow][kbCol] & psProtected) != 0))
						NextChar();/* Back on character */
				}
			else
				{
					while (pgData[kbRow][kbCol] == ' ')
						PrevChar();
					while ((pgData[kbRow][kbCol] != ' ') && (kbCol != 0))
						PrevChar();
					if (pgData[kbRow][kbCol] == ' ')
						NextChar();/* Back on char */
				}
			DrawCursor();
			InsOff();
		}
	/**
	 * Marks the redraw area at the cursor before and after the key so both cells are repainted.
	 * Keys are uppercased unless lower case is on, and the result is always true.
	 */
	public boolean ProcessKey(KEY key)
		{
			ClearSelection();
			Env.SetRedrawArea(kbRow, kbCol);
			Env.SetMode(6001);
			if (!Env.lowerCase)
				key.UpCase();
			HandleCharCode(key);
			Env.SetRedrawArea(kbRow, kbCol);
			DisplayChanges();
			return true;
		}
	public final void Recall()
		{
			if (Env.markBoundClipboard.IsEmpty())
				{
					Env.Alarm(); return ;
				}
			Env.markBoundClipboard.PasteClipboard(this);
			InsOff();
		}
	/**
	 * Complement masks with FillArea true clear psTempSecure from the forms-character cells marked
	 * by AddTextFields.
	 */
	protected void RemoveTextFields()
		{
			ChangeStatus(0, lastRow, (char) MC.GetEnvInt(MC.Cfg.charLJForms),
				~psTempSecure, true);/* Remove it */
			ChangeStatus(0, lastRow, (char) MC.GetEnvInt(MC.Cfg.charEndForms),
				~psTempSecure, true);/* Remove it */
			ChangeStatus(0, lastRow, (char) MC.GetEnvInt(MC.Cfg.charRJForms),
				~psTempSecure, true);/* Remove it */
			ChangeStatus(0, lastRow, (char) MC.GetEnvInt(MC.Cfg.charProtected),
				~psTempSecure, true);/* Remove it */
		}
	/**
	 * Replaces c1 with c2 only where the cell's four marker bits equal AndBits exactly; AndBits 0
	 * limits it to non-marker cells.
	 */
	public void ReplaceChar(char c1, char c2, int AndBits)
		{
			int
				MS = psField + psRJField + psXmtProt + psEndFld;
			for (int
				i = 0; i < maxRows; i++)
				for (int
					j = 0; j < maxCols; j++)
					if (((pgStatus[i][j] & MS) == AndBits) && (pgData[i][j] == c1))
						pgData[i][j] = c2;
		}
	/**
	 * Rotates all rows down one with the last row becoming row 0; the last row is buffered first
	 * because the shift overwrites it.
	 */
	public void RollDown()
		{
			if (Env.ctrlState != 0)
				{
					TraceError(907);
					return ;
				}
			char[]
				data = new char[maxCols];
			long[]
				stat = new long[maxCols];
			InsOff();
			System.arraycopy(pgData[lastRow], 0, data, 0, maxCols);/* Store last row in temporary */
			System.arraycopy(pgStatus[lastRow], 0, stat, 0, maxCols);
			for (int
				i = lastRow; i > 0; i--)
				{
					System.arraycopy(pgData[i - 1], 0, pgData[i], 0, maxCols);/* Move all rows down */
					System.arraycopy(pgStatus[i - 1], 0, pgStatus[i], 0, maxCols);
				}
			System.arraycopy(data, 0, pgData[0], 0, maxCols);/* Copy temp data to first line */
			System.arraycopy(stat, 0, pgStatus[0], 0, maxCols);
			RedrawIt(0, 0, lastCol, lastRow);
		}
	/**
	 * Rotates all rows up one with row 0 becoming the last row, buffered the same way.
	 */
	public void RollUp()
		{
			if (Env.ctrlState != 0)
				{
					TraceError(907);
					return ;
				}
			char[]
				data = new char[maxCols];
			long[]
				stat = new long[maxCols];
			InsOff();
			System.arraycopy(pgData[0], 0, data, 0, maxCols);/* Store first row in temporary */
			System.arraycopy(pgStatus[0], 0, stat, 0, maxCols);
			for (int
				i = 0; i < lastRow; i++)
				{
					System.arraycopy(pgData[i + 1], 0, pgData[i], 0, maxCols);/* Move all rows up */
					System.arraycopy(pgStatus[i + 1], 0, pgStatus[i], 0, maxCols);
				}
			System.arraycopy(data, 0, pgData[lastRow], 0, maxCols);/* Copy temp data to last line */
			System.arraycopy(stat, 0, pgStatus[lastRow], 0, maxCols);
			RedrawIt(0, 0, lastCol, lastRow);
		}
	public void SaveForUndo()
		{
		}
	/**
	 * While the position stays within the current field bounds (inclusive of the markers), nothing
	 * changes. On leaving, the old field is redrawn and inField cleared. An unprotected position
	 * then gets fresh bounds and a redraw.
	 */
	protected void SetField(int col, int row)
		{ /* Set the field positions to be the field for the current position */
			if (inForms)
				{
					if (inField)
						if (row < cr1 || row > cr2 || ((row == cr1 && col < cc1))
							|| ((row == cr2 && col > cc2)))
							{
								RedrawIt(cc1, cr1, cc2, cr2); inField = false;
							}
						else return ;
					if ((pgStatus[row][col] & psProtected) == 0)
						{
							inField = true;
							BoundCurrentField(col, row);
							RedrawIt(cc1, cr1, cc2, cr2);
						}
					else
						inField = false;
				}
		}
	public void SetFieldLoc(int C1, int R1, int C2, int R2)
		{
		}
	/**
	 * The home cell is where TransmitString starts reading and where WriteETX returns the cursor.
	 */
	public void SetMobileHome()
		{
			Env.homeC = kbCol; Env.homeR = kbRow;
			MC.Trace("Mobile Home Set @ (" + kbRow + ", " + kbCol + ")");
		}
	/**
	 * In a right-justified field the cursor goes to the last cell before the end marker, wrapping
	 * to the previous row's last column when the marker is at column 0, because typing there
	 * shifts the field left.
	 */
	private void SetRJPos(int col, int row)
		{
			kbCol = col; kbRow = row;
			if (inForms && inField && rjField)
				if (cc2 == 0)
					{
						kbCol = lastCol; kbRow = cr2 - 1;
					}
				else
					{
						kbCol = cc2 - 1; kbRow = cr2;
					}
		}
	public void SetReverseVideo(boolean ReverseVideoOn)
		{
			if (reverseVideo != ReverseVideoOn)
				{
					reverseVideo = ReverseVideoOn;
					reverseVideoChanged = true;
					RedrawIt(0, 0, lastCol, lastRow);
					Env.fireSTATEvent(9, this.reverseVideo, this);
				}
		}
	/**
	 * Needs the cursor on the field's last cell, which SetRJPos arranges. The field's characters
	 * shift left one, losing the first, and c lands on the last cell. Example: "  ABC" plus 'D'
	 * becomes " ABCD". Only pgData shifts; status bits stay in place.
	 */
	private void ShiftRJField(char c)
		{ /* We add a character to the current position which is in a right
			justified field.  Shift all the rest of the characters to the left. */
			if (Env.hostData) return ;
			int
				col1, row1, col2, row2;
			if (cc1 == lastCol)
				if (cr1 == lastRow)
					{
						TraceError(934);
						return ;
					}
				else
					{
						col1 = 0; row1 = cr1 + 1;
					}
			else
				{
					col1 = cc1 + 1; row1 = cr1;
				}
			if (cc2 == 0)
				if (cr2 == 0)
					{
						TraceError(935);
						return ;
					}
				else
					{
						col2 = lastCol; row2 = cr2 - 1;
					}
			else
				{
					col2 = cc2 - 1; row2 = cr2;
				}
			if ((col2 != kbCol) || (row2 != kbRow))
				{
					TraceError(936);
					return ;
				}
			if ((col1 != col2) || (row1 != row2))
				{
					int
						c3 = col1, r3 = row1, c4 = col1, r4 = row1;
					do
						{
							if (c3 == lastCol)
								{
									c4 = 0; r4 = r4 + 1;
								}
							else
								c4 = c4 + 1;
							pgData[r3][c3] = pgData[r4][c4];
							if ((c4 == col2) && (r4 == row2)) break;
							c3 = c4; r3 = r4;
						} while (true);
				}
			pgData[kbRow][kbCol] = c;
			Env.SetRedrawArea(row1, 0, row2, lastCol);
			if (Env.IsPaintEnabled())
				{
					Env.fireVTEvent(1, this);
				}
		}
	public void ShiftTab()
		{
			if (searchMode)
				AdvanceToNextSearchChar();
			else
				KBDTabBack();
		}
	/**
	 * Needs both a mark and a bound. Their hidden characters are put back before copying. On a
	 * shared row, the right-hand one of the two moves one column further right before AssureFirst
	 * orders them.
	 */
	public void Store()
		{ /* Copy the bound/mark region to the clipboard.  */
			if (!(UserBound && UserMarked))
				{
					Env.Alarm(); return ;
				}
			pgData[BoundP.row][BoundP.col] = HiddenByBoundChar;
			pgData[MarkP.row][MarkP.col] = HiddenByMarkChar;
			if (MarkP.row == BoundP.row)
				if (MarkP.col < BoundP.col)
					BoundP.col++;
				else
					MarkP.col++;
			MarkP.AssureFirst(BoundP);
			SetSelection(MarkP, BoundP);
			// The copy needs "Field" and "Nothing" for these two settings, so the user's values
			// are saved and restored around it.
			String
				s1 = MC.GetGenStr(MC.Cfg.cncDataType), s2 = MC.GetGenStr(MC.Cfg.betweenFlds);
			MC.SetGenStr(MC.Cfg.cncDataType, "Field");
			MC.SetGenStr(MC.Cfg.betweenFlds, "Nothing");
			Env.markBoundClipboard.CopyClipboard(enr, this);
			MC.SetGenStr(MC.Cfg.cncDataType, s1);
			MC.SetGenStr(MC.Cfg.betweenFlds, s2);
			ClearSelection();
			UserBound = false; UserMarked = false;
			InsOff();
			RedrawIt(MarkP.col, MarkP.row, BoundP.col, BoundP.row);
		}
	/**
	 * Central store for typed and attribute characters. With host data the cell's protected bit is
	 * kept. In forms mode a protected cell is refused only while painting is enabled. Insert mode
	 * shifts first. A right-justified field takes plain characters through ShiftRJField and
	 * ignores attribute stores.
	 */
	public void StoreChar(char c, long newAttr)
		{
			long
				xmt_prot = 0L;
			boolean
				refresh = false;
			long
				status = pgStatus[kbRow][kbCol];
			if (Env.hostData) xmt_prot = (status & psProtected);
			if (((status & psRedraw) != 0) || ((newAttr & psRedraw) != 0))
				refresh = true;
			// Protected position in forms mode
			if (inForms && Env.IsPaintEnabled() && (status & psProtected) != 0)
				{
					TraceError(902);
					InsOff();
					return ;
				}
			if (Env.insMode != 0) InsShift();
			if (inForms && inField && rjField && !Env.hostData)
				if (newAttr == 0)
					ShiftRJField(c);
				else return ;
			else
				{
					pgData[kbRow][kbCol] = Env.XltTable.GetXltChar((Env.SOextended ? (char)(128 + c) : c));
					// Typing over a secure cell that is not an attribute cell keeps it secure.
					// Replacing a secure attribute cell with a non-secure one erases secure from
					// the following run.
					if ((status & psSecure) != 0 && (status & PAGE.psTrans) == 0)
						status = psSecure;
					else if ((status & psSecure) != 0 && ((newAttr & psSecure) == 0))
						{
							EraseSecure(1);
							status = 0L;
						}
					else
						status = 0L;
					pgStatus[kbRow][kbCol] = status | newAttr | xmt_prot;
					if (refresh) RedrawIt(kbRow);
					// At the bottom-right cell the cursor stays put unless pageWrap is set.
					if (!(kbRow == lastRow && kbCol == lastCol) || MC.GetEnvBool(MC.Cfg.pageWrap))
						{
							advanceCursor();
							Env.ScrnModified = true;
						}
				}
		}
	/**
	 * In forms mode, the forward scan first needs a protected cell and then takes the next
	 * unprotected one, the first cell of the next field. With none before the page end, it retries
	 * once from (0,0) without writing and reports an error if already there.
	 */
	private void Tab(boolean writechar)
		{
			if (inForms || toForms)
				{
					/* Tab has to check for a field as though it were a character, this way
					it advances to next field even though it is at field start or at help. */
					if (writechar && (pgStatus[kbRow][kbCol] & psProtected) == 0)
						{
							StoreChar(ENV.TransShow('\t'), 0);
							DisplayChanges();
						}
					int
						fld = 1, endCol = kbCol;
					for (int
						j = kbRow; j < maxRows; j++)
						{
							for (int
								i = endCol; i < maxCols; i++)
								if ((pgStatus[j][i] & psProtected) == fld)
									if (fld == 1)
										fld = 0;
									else
										{
											SetField(i, j);
											SetRJPos(i, j);
											DisplayChanges();
											return ;
										}
							endCol = 0;
						}
					if (kbCol == 0 && kbRow == 0)
						TraceError(900);
					else
						{
							kbCol = 0; kbRow = 0; Tab(false);
						}
				}
			else
				{ /* Tab at next tab stop */
					// The stored tab is stepped back over so the tab stop is counted from the tab
					// cell.
					if (writechar)
						{
							StoreChar(ENV.TransShow('\t'), 0);
							KBDArrowLeft();
						}
					int
						ctemp = 0;
					if (Env.allowVarTabs)
						{
							for (int
								i = 0; i < maxCols; i++)
								{
									// Searches right for a tab stop, wrapping around the row; a
									// stop at or left of the cursor means the search wrapped, so
									// the cursor also goes down one row.
									ctemp = kbCol + i + 1;
									if (ctemp > lastCol)
										ctemp = ctemp - maxCols;
									if (Env.tabStop[ctemp]) break;
								}
							if (Env.tabStop[ctemp])
								{
									if (ctemp <= kbCol)
										KBDArrowDown();
									kbCol = ctemp;
								}
							else TraceError(921);
							/* No variable rows and columns, standard IBM tabs */
						}
					else
						{
							// Column 13 goes to 16; a result past the last column goes to column 0
							// of the next row.
							kbCol = 8 * (kbCol / 8 + 1); // Set back to first column of next tab stop
							if (kbCol >= maxCols)
								{
									kbCol = 0; KBDArrowDown();
								}
						}
				}
			DisplayChanges();/* Display the new cursor position */
		}
	/**
	 * Message numbers are looked up as text before tracing.
	 */
	private void TraceError(int msgID)
		{
			MC.TraceError(MC.GetText(msgID));
		}
	private int TransAscii(char c)
		{ /* Translate the ascii row/col character to a number row/col
			ch = ' ' ==> 0
			ch = '!' ==> 1
			ch = '\"' ==> 2
			etc, etc, etc */
			return (int) (c - 32);
		}
	/**
	 * Reads from the home row to the cursor (exclusive), or to the page end when the cursor is not
	 * past home. currentLineOnly or xmitLine starts at the cursor row. Cells without psTrans go
	 * through GetOrigChar, and psTrans cells through TransBack.
	 */
	public String TransmitString(boolean currentLineOnly)
		{
			StringBuffer
				s = new StringBuffer(1920);
			int
				i1,
				j1 = lastCol + 1,
				o1,
				p1 = lastRow,
				q1 = lastCol;
			FindETX();
			int
				t1 = Env.homeR,
				u1 = Env.homeC;
			if (currentLineOnly || MC.GetEnvBool(MC.Cfg.xmitLine))
				{
					o1 = kbRow;
					p1 = kbRow;
					j1 = kbCol;
				}
			else
				o1 = t1;
			if (inForms)
				{
					boolean
						stop_at_first_unprot_on_page, specialTransmit = false;
					// Forms mode sends the whole page when xmitPageForms is set or the cursor is
					// on the first data-entry cell. Otherwise, including whenever HasXmtProt is
					// set, it stops at the cursor.
					if (MC.GetEnvBool(MC.Cfg.xmitPageForms))
						stop_at_first_unprot_on_page = false;
					else if (HasXmtProt)
						stop_at_first_unprot_on_page = true;
					else if ((kbRow == firstDataEntryRow) && (kbCol == firstDataEntryCol))
						stop_at_first_unprot_on_page = false;
					else
						stop_at_first_unprot_on_page = true;
					/* Determine where to stop on this page */
					if (stop_at_first_unprot_on_page)
						if (kbRow == t1)
							{
								if (kbCol > u1)
									{
										j1 = kbCol;
										p1 = kbRow;
									}
							}
						else if (kbRow > t1)
							{
								p1 = kbRow;
								j1 = kbCol;
							}
					for (int
						j = o1; j <= p1; j++)
						{
							if (j == p1) q1 = j1 - 1;
							for (int
								i = 0; i <= q1; i++)
								{
									// After a transmit-protected marker, the following protected
									// cells are sent too, until the next field, transmit-protected
									// or end-field marker. The flag carries across rows.
									if (specialTransmit)
										specialTransmit = ((pgStatus[j][i] & (psField + psXmtProt + psEndFld)) == 0);
									if (((pgStatus[j][i] & psProtected) == 0) || specialTransmit)
										{
											if ((pgStatus[j][i] & psTrans) == 0)
												s.append(Env.XltTable.GetOrigChar(pgData[j][i]));
											else
												s.append(Env.TransBack(pgData[j][i], pgStatus[j][i]));
										}
									if (!specialTransmit)
										specialTransmit = ((pgStatus[j][i] & psXmtProt) != 0);
								}
							q1 = lastCol;/* Second or later line, start at zero column */
						}
				}
			else
				{
					if (kbRow == t1)
						{
							if (kbCol > u1)
								{
									j1 = kbCol;
									p1 = kbRow;
								}
						}
					else if (kbRow > t1)
						{
							j1 = kbCol;
							p1 = kbRow;
						}
					// Column 0 here means the whole current row is wanted, so the end is moved
					// past its last column.
					if (currentLineOnly && j1 == 0)
						j1 = lastCol + 1;/* The cursor is at the wrap position of the next line */
					// Only the first row starts at the home column, even when sending just the
					// current line; later rows start at 0.
					i1 = u1;
					for (int
						j = o1; j <= p1; j++)
						{
							if (j == p1) q1 = j1 - 1;
							for (int
								i = i1; i <= q1; i++)
								if ((pgStatus[j][i] & psTrans) == 0)
									s.append(Env.XltTable.GetOrigChar(pgData[j][i]));
								else
									s.append(Env.TransBack(pgData[j][i], pgStatus[j][i]));
							i1 = 0;
						}
				}
			return s.toString();
		}
	public void TripleZero()
		{
			StoreChar('0', 0);
			StoreChar('0', 0);
			StoreChar('0', 0);
			DisplayChanges();
		}
	/**
	 * With stayInForms, leaving forms is refused, while entering is allowed.
	 */
	public void UserFormsToggle()
		{
			if (Env.MC.GetEnvBool(MC.Cfg.stayInForms) && (inForms || toForms))
				Env.Alarm();
			else
				{
					FormsToggle(); Env.UndPaintOn();
				}
		}
	public void VariableTabClear()
		{
			if (Env.allowVarTabs)
				for (int
					i = 0; i < maxCols; i++)
					Env.tabStop[i] = false;
			else
				TraceError(924);
		}
	public void VariableTabToggle()
		{
			if (Env.allowVarTabs)
				Env.tabStop[kbCol] = !Env.tabStop[kbCol];
			else
				TraceError(924);
		}
	public void WriteCR()
		{
			StoreChar(ENV.TransShow('\r'), 0);
			DisplayChanges(); InsOff();
		}
	public void WriteESC()
		{
			// Stores the raw ESC value without translation or psTrans, unlike the CR, ETX and GS
			// writers.
			StoreChar('\33', 0);
			DisplayChanges(); InsOff();
		}
	/**
	 * After the ETX is stored, the cursor returns to the home cell, or to the home column on the
	 * current row when xmitLine is set.
	 */
	public void WriteETX()
		{
			StoreChar(ENV.TransShow('\3'), PAGE.psTrans);
			int
				i = Env.homeC, j = Env.homeR;
			if (MC.GetEnvBool(MC.Cfg.xmitLine)) j = kbRow;
			SetCursorAt(j, i);
			InsOff();
			DisplayChanges();
		}
	public void WriteGS()
		{
			StoreChar(ENV.TransShow('\35'), psTrans + psRJField + psField);/* Ctrl-] Get GS char */
			DisplayChanges(); InsOff();
		}
	/**
	 * With host data, the cursor steps over marker cells. It stops on an unprotected cell, or on
	 * any cell when it started on a protected one; outside forms it takes one step only. Otherwise
	 * it steps once, and in forms with fieldOverflow it keeps stepping to the next unprotected
	 * cell and sets up that field.
	 */
	protected void advanceCursor()
		{
			boolean
				InField;
			if (Env.hostData)
				{
					InField = (pgStatus[kbRow][kbCol] & psProtected) != 0;
					do
						{
							NextChar();
							if (!(inForms || toForms)) return ;
							if ((pgStatus[kbRow][kbCol] & (psField + psRJField + psEndFld)) != 0) continue;
							if (InField || (pgStatus[kbRow][kbCol] & psProtected) == 0)
								break;
						} while (true);
					SetField(kbCol, kbRow);
				}
			else do
				{
					NextChar();
					if (!inForms || !Env.fieldOverflow)
						break;
					else if ((pgStatus[kbRow][kbCol] & psProtected) == 0)
						{
							SetField(kbCol, kbRow);
							SetRJPos(kbCol, kbRow); break;
						}
				} while (true);
		}
	/**
	 * Every row is written in full, trailing blanks included, and each is followed by a newline.
	 */
	public String toString()
		{ /* Translate the PAGE Data to a String and return it */
			StringBuffer
				DataString = new StringBuffer(maxRows * (maxCols + 1));
			for (int
				i = 0; i < maxRows; i++)
				{
					for (int
						j = 0; j < maxCols; j++)
						DataString.append(pgData[i][j]);
					DataString.append("\n");
				}
			return DataString.toString();
		}
}
