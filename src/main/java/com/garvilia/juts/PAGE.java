package com.garvilia.juts;

import com.garvilia.ctcbridge.COMPAGE;
import com.garvilia.ctcbridge.SCRFLD;
import com.garvilia.util.BASUTIL;
import com.garvilia.util.KEY;
import com.garvilia.util.ROWCOL;

import java.util.Vector;

/** Page Control for Display and Keyboard. */
public final class PAGE extends COMPAGE {
    private static final String CLASS = "PAGE";

    /** True while the cursor is inside a bound unprotected field. */
    public boolean InField = false;
    /** Set when the last cursor advance wrapped to the next line. */
    public boolean LineWrap = false;
    /** If true, the next default spacing is skipped once. */
    public boolean OverrideDefaultSpacing = false;
    private boolean BlankScr = false;
    /**
     * Maps the 3-bit field color code to a display color index. For example, code 2 maps to 1 and
     * code 7 maps to 8.
     */
    private static final int FieldColors[] = {0,3,1,5,2,6,7,8};

    /** Protected field */
    public static final long   psProtected  = 0x00000001L;
    /** A field.      */
    public static final long   psField        = 0x00000002L;
    /** Right-justified */
    public static final long   psRJField      = 0x00000004L;
    /** Reverse video   */
    public static final long   psReverse      = 0x00000008L;
    /** Control character attribute. */
    public static final long   psCtrlChar     = 0x00000010L;
    /** Start of field */
    public static final long   psSOF          = 0x00000040L;
    /** Blinking     */
    public static final long   psBlink      = 0x00000080L;
    /** Secure info */
    public static final long   psSecure     = 0x00000100L;
    /** Tab stop */
    public static final long   psFldTabStop = 0x00000200L;
    /** End of field */
    public static final long   psEndFld     = 0x00000400L;
    /** Field that has been changed */
    public static final long   psChanged      = 0x00000800L;
    /** Foreground color (3bits) */
    public static final long   psFldForeColor = 0x0000E000L;
    /** Number of bits to shift field foreground color. */
    public static final long   FORE_BIT_OFFSET = 13L;
    /** Background color (3bits) */
    public static final long   psFldBackColor = 0x00070000L;
    /** Number of bits to shift field background color. */
    public static final long   BACK_BIT_OFFEST = 16L;
    /** Numeric data */
    public static final long   psNumeric    = 0x00080000L;
    /** Alpha data */
    public static final long   psAlpha      = 0x00100000L;
    /** Vertical */
    public static final long   psVert       = 0x00200000L;
    /** Strike through */
    public static final long   psStrikeThru = 0x00400000L;
    /** Emphasis protected */
    public static final long   psEmphProtect = 0x00800000L;
    /** Low intensity highlight */
    public static final long   psLowIntensity = 0x01000000L;

    public static final long   psInvlidateFld = 0x02000000L;
    public static final long   psTrans        = 0x04000000L;

    /** Shift Out range */
    public static final long   psSO           = 0x08000000L;
    /** Shift In terminates SO */
    public static final long   psSI           = 0x10000000L;
    /** Tab stop - non field area */
    public static final long   psTabStop      = 0x20000000L;

    /**
     * These bits lie above bit 31. They only fit in the long status words, and an int mask would
     * lose them.
     */
    public static final long   psBlinkStart   = 0x100000000L; // Start of blink range
    public static final long   psBlinkEnd     = 0x200000000L; // End of blink range

    protected ENV Env;
    public MCUTS MC;

    /** Bits that may change between screens and require a redraw. */
    public final static long psRedraw = 0x00000000000007FAL;

    /**
     * psFCCMask keeps psCtrlChar, psVert, psStrikeThru and psTabStop. Each cell of a new field
     * keeps only these bits and takes the rest from the field attributes.
     */
    private final static long      psFCCMask = 0x20600020L;
    /**
     * psTypeOverMask covers psCtrlChar, psTabStop and both blink range bits. These are cleared
     * when a cell is typed over or cleared.
     */
    private final static long      psTypeOverMask = 0x320000010L;

	private Vector ExtraPrintLines = new Vector();
    /** Make an instance of this class.
     *  @param _subPgNum Subpage number.
     *  @param _maxrow The maximum number of rows, starting from the top.
     *  @param _maxcol The maximum number of columns, starting from left.
     *  @param _env Environment object
     *  @param _mc Main controller
     *  @param _title Name of the page
     */
    public PAGE(int _subPgNum, int _maxrow, int _maxcol, ENV _env, MCUTS _mc, String _title)
    {
        super(_subPgNum, _maxrow, _maxcol, _env, _mc, _title);
        Env = _env;
        MC = _mc;
        // Field status bits treated as fill and hide attributes by the base page. Both the hide
        // and fill area are tied to protected positions.
        psFillMask = 0x7E002;
        psHideFld =  psProtected;
        psFillArea = psProtected;
        InitPage();
    }

    /** Add control sequence for an unprotected field. */
    private void AddControlSeq(StringBuffer xmitData)
    {
        ROWCOL pos = new POSITION(Env.GetCurPage(), kbRow, kbCol, maxRows, maxCols);

        //First need to figure out the length as well as the ezControl seq status
        int count = 0;

        //For easy input, we need to include the Control Seq.
        //therefore first back spaces to find Control seq
        //
        while ( (pos.row >= 0) && (pos.col >= 0)) {
            count++;
            if (Env.XltTable.GetOrigChar(pgData[pos.row][pos.col]) == 0xBB) //SOE
                break;
            pos.PrevPos();
        }
        // No SOE was found, so the field data starts from home.
        if (pos.row < 0) pos.SetHome();

        // Prefix the cursor position when the zone asks for it.
        if ( (Env.zoneParam.zoneParamList[9] & 0x80) != 0)
            xmitData.append(new StringBuffer().append((char)0xe0).append((char)2).append((char)(kbRow+1)).append((char)(kbCol+1)).toString() );

        // Bit 0x10 of zone parameter 9 selects extended pre-field output through AddPre. Otherwise
        // only the field data is sent.
        if ((Env.zoneParam.zoneParamList[9] & 0x10) != 0)
            AddPre(pos.row, pos.col, count, Env.GetXmtMode(), xmitData);
        else
            AddFieldData(pos.row, pos.col, count, Env.GetXmtMode(), false, false, false, xmitData);
    }

    /** Insert cursor position. */
    private void AddCursorPosToBuf(StringBuffer xmitData, int row, int col)
    {
        // Cursor position sequence: ESC, 0x0B, then row and column each offset by 0x20, then 0x00
        // and 0x0F. For example, (2,5) is sent as 0x22, 0x25.
        xmitData.append(new StringBuffer().append((char)0x1B).append((char)0xB).append((char)(row+0x20)).append((char)(col + 0x20)).append((char)0).append((char)0xf).toString() );
    }

    /** Add the text from the last SOE up to the cursor. */
    private void AddData(StringBuffer xmitData)
    {
        int krow = kbRow, kcol = kbCol;
        StringBuffer TempStr = new StringBuffer(4096);

        //First need to figure out the length as well as the ezControl seq status
        int count = 0;

        ROWCOL pos = new POSITION(Env.GetCurPage(), kbRow, kbCol, maxRows, maxCols);

        //Need to scan for SOE from current position.
        //If found, best to pass back the entire field.
        while ( (pos.row >= 0) && (pos.col >= 0)) {
            count++;
            if (Env.XltTable.GetOrigChar(pgData[pos.row][pos.col]) == 0xBB) //SOE
                break;
            pos.PrevPos();
        }
        // No SOE was found above the cursor, so copying starts at (0,0).
        if (pos.row < 0) {
            pos.row = 0; pos.col = 0;
        }

        //Copy the text forward to the cursor position.
        for (int i = 0; i < count; i++) {
            //tab stops are sent as tabs
            if ( (pgStatus[pos.row][pos.col] & psTabStop) != 0)
                TempStr.append("\t");
            else if (Env.XltTable.GetOrigChar(pgData[pos.row][pos.col]) != 0xBB) {
                TempStr.append(Env.XltTable.GetOrigChar(pgData[pos.row][pos.col]));
            }

            // In zone mode 4, each row end is followed by 0x92 so that the host can tell the lines
            // apart.
            if (pos.col == lastCol && Env.zoneParam.zoneParamList[8] == 0x4)
                TempStr.append(String.valueOf((char)0x92));

            pos.NextPos();
        }

        String lengthStr = GetTextHeader(TempStr.length());

        // Prefix the cursor position when the zone asks for it.
        if ( (Env.zoneParam.zoneParamList[9] & 0x80) != 0)
            xmitData.append(new StringBuffer().append((char)0xe0).append((char)2).append((char)(krow+1)).append((char)(kcol+1)).toString() );
        xmitData.append(new StringBuffer(String.valueOf(lengthStr)).append(TempStr.toString()).toString());
    }

    /** Add the FCC of the field that starts at row, col. */
    private void AddFCCToBuf(StringBuffer xmitData, int row, int col)
    {
        xmitData.append(ENV.FCCString(pgStatus[row][col]));
    }

    /** Add data from the field to xmitData data stream. */
    private void AddFieldData(int startRow, int startCol, int length, int zoneMode, boolean skipFirstFCC, boolean noTAB, boolean SOE, StringBuffer xmitData)
    {
        StringBuffer TempStr=new StringBuffer(4096);
        int preSpace = 0;
        int insideSecure=0;
        int ibmMode = 0, utsMode = 0, fullUTSmode = 0;
        int makeLength = 1;

        ROWCOL pos = new POSITION(Env.GetCurPage(), startRow, startCol, maxRows, maxCols);

        // zoneMode 2 sends only changed fields. zoneMode 1 sends every field, protected included.
        // Any other value behaves as IBM mode, which drops protected data. The UTS20 setting
        // overrides this to mode 1.
        if (zoneMode == 2)
            fullUTSmode = 1;
        else if (zoneMode == 1)
            utsMode = 1;
        else
            ibmMode = 1;                // Local mode is treated the same as the IBM mode
        if (MC.GetGenBool(MC.Cfg.UTS20) ) {
            utsMode = 1; ibmMode = 0;
        }

        try {

            for (int i = 0; i < length; ++i) {
                // If at the begining of a secure sequence, add SO
                if ( (pgStatus[pos.row][pos.col] & psSO) != 0) {
                    if (insideSecure == 0) {
                        insideSecure = 1;
                        if (MC.GetEnvBool(MC.Cfg.SOSI_SUB) )
                            TempStr.append((char)0x1a);
                    }
                }
                // End of a secure sequence
                else if ( (pgStatus[pos.row][pos.col] & psSI) != 0) {
                    if (insideSecure != 0) {
                        insideSecure = 0;
                    }
                }

                // makeLength gates output. It starts at 1 so that text before the first SOF is
                // sent. It is then recomputed at every SOF and cleared at each end of field.
                if (makeLength != 0 || (pgStatus[pos.row][pos.col] & psSOF) != 0) {

                    if ( (pgStatus[pos.row][pos.col] & psSOF) != 0) {
                        preSpace = 0;

                        if (fullUTSmode != 0) {
                            if ( (pgStatus[pos.row][pos.col] & psChanged) != 0)
                                makeLength = 1;
                            else
                                makeLength = 0;
                        } else  if (utsMode != 0
                                || (pgStatus[pos.row][pos.col] & psProtected) == 0)
                            makeLength = 1;
                        else
                            makeLength = 0;

                        if (makeLength != 0) {
                            // With skipFirstFCC, the first FCC is suppressed. The flag is cleared
                            // at the first SOF whose character is not an SOE, so that FCC is not
                            // emitted either. When the SOF is an SOE, the flag stays set until the
                            // SOE branch below clears it.
                            if (skipFirstFCC) {
                                if (Env.XltTable.GetOrigChar(pgData[pos.row][pos.col]) != 0xBB)
                                    skipFirstFCC = false;
                            } else
                                AddFCCToBuf(TempStr, pos.row, pos.col);
                        }
                    }
                    if (makeLength != 0) {
                        if ( (pgStatus[pos.row][pos.col] & psTabStop) != 0) {
                            if (noTAB == false) {
                                if (preSpace > 0) {
                                    AddSpacesToBuf(TempStr, preSpace);
                                    preSpace = 0;
                                }
                                if (insideSecure == 0) //add the tab if not in a secured sequence
                                    TempStr.append("\t");
                            }
                            // noTAB suppresses only the first tab stop met. Every later one is
                            // sent.
                            noTAB = false;
                        }
                        else if (ibmMode != 0 && (pgStatus[pos.row][pos.col] & psProtected) != 0) {
                            // Protected data is not sent in IBM mode
                        } else if (Env.XltTable.GetOrigChar(pgData[pos.row][pos.col]) > 32 && Env.XltTable.GetOrigChar(pgData[pos.row][pos.col]) <= 126) {
                            char ch = Env.XltTable.GetOrigChar(pgData[pos.row][pos.col]);

                            if (preSpace > 0) {
                                AddSpacesToBuf(TempStr, preSpace);
                                preSpace = 0;
                            }
                            TempStr.append(ch);
                        }
                        // Blink range delimiters
                        else if ( (pgStatus[pos.row][pos.col] & (psBlinkStart | psBlinkEnd)) != 0)
                        {
                            if (preSpace > 0) {
                                AddSpacesToBuf(TempStr, preSpace);
                                preSpace = 0;
                            }
                            if ( (pgStatus[pos.row][pos.col] & psBlinkStart) != 0)
                                TempStr.append((char)0x1c);
                            else
                                TempStr.append((char)0x1d);
                        }
                        else if (Env.XltTable.GetOrigChar(pgData[pos.row][pos.col]) == 32)
                            preSpace++;
                        else if (Env.XltTable.GetOrigChar(pgData[pos.row][pos.col]) == 0xBB) {
                            if (skipFirstFCC)
                                skipFirstFCC = false;
                            else
                                TempStr.append(String.valueOf((char)0x1E));   //SOE
                            preSpace = 0;
                        }

                        //check for a wrap and newfield (end of field or eop)
                        if (pos.col == lastCol && (i + 1) < length && skipFirstFCC == false) {
                            boolean doCR = true;
                            if (Env.XltTable.GetOrigChar(pgData[pos.row][pos.col]) == 0xBB) {
                                if (SOE == true)
                                    doCR = false;
                                else
                                    SOE = true;
                            }

                            if (doCR == true)
                                TempStr.append( '\r' );
                            preSpace= 0;
                        }
                        // The end-of-field bit on the very last position does not stop output.
                        // Only ends of field earlier in the range do.
                        boolean isEOFieldOrEOP = (i == (length - 1)) ? true : false;
                        if ( ((pgStatus[pos.row][pos.col] & psEndFld) != 0) && isEOFieldOrEOP == false) {
                            makeLength = 0;
                            if ( preSpace > 0) {
                                // Trailing spaces of a field are dropped unless
                                // TransmitFieldTrailingSpaces is on.
                                if (MC.GetEnvBool(MC.Cfg.TransmitFieldTrailingSpaces) )
                                    AddSpacesToBuf(TempStr, preSpace);
                                preSpace = 0;
                            }
                        }
                    }
                }
                pos.NextPos();
            }
            if ( preSpace > 0)
                AddSpacesToBuf(TempStr, preSpace);
        } catch (ArrayIndexOutOfBoundsException oooe) { MC.Trace(new StringBuffer().append("Exception in AddFieldData ").append(oooe).toString(), oooe); }

        // An empty field block is replaced by a cursor-position sequence, so the header never
        // carries a length of zero.
        if (TempStr.length() == 0) {
            //Always start with the cursor position when there is no text
            MC.Trace(new StringBuffer().append(p(startRow, startCol)).append("Text was empty.  Adding cursor pos.").toString() );
            AddCursorPosToBuf(TempStr, startRow, startCol);
        }

        xmitData.append(new StringBuffer().append(GetTextHeader(TempStr.length())).append(TempStr.toString()).toString() );
    }

    /** Add the data that precedes the first unprotected field. */
    private void AddPre(int startRow, int startCol, int length, int zoneMode, StringBuffer xmitData)
    {
        int posCount = 0; //Positions consumed by the main scan
        boolean checkText = true; //Whether to look for text at the current position
        boolean siSubstituted = false; //SI was replaced by a substitute character
        boolean insideSecure = false; //inside secure sequence
        boolean startNewText = true; //No field data has been added yet
        StringBuffer TempStr = new StringBuffer(4096); //Temp space to build xmit string
        boolean utsMode = false, ibmMode = true;
        ROWCOL pos = new POSITION(Env.GetCurPage(), startRow, startCol, maxRows, maxCols);
        boolean newEOP = false; //CR added after an SOE at the end of a line
        boolean clearFCC = false;

        //Cursor position
        AddCursorPosToBuf(TempStr, startRow, startCol);
        if (zoneMode == 2) {
            utsMode = true;
        } else if (zoneMode == 1) {
            ibmMode = false;
        }

        // An empty unprotected field at the home position may wrap to the next line;
        // in that case a carriage return is sent first.
        ROWCOL tmpPos = new POSITION(this, startRow, startCol, maxRows, maxCols);
        boolean CRAdded = false; //Has carriage return been prepended?
        int triggeredLineAdvance = 0;

        // This check applies only when the transmit start is the home position (0,0). An empty
        // unprotected field there that runs to the end of the row would otherwise make the host
        // see a line wrap. In that case a CR is sent and the main scan resumes after the field.
        if ( tmpPos.row == 0 && tmpPos.col == 0) {
            boolean wrapFound = false;
            long psStatus = pgStatus[tmpPos.row][tmpPos.col];
            char ch = Env.XltTable.GetOrigChar(pgData[tmpPos.row][tmpPos.col]);

            if ( (psStatus & psSOF) != 0 && (psStatus & psProtected) == 0 && (ch <= 32 || ch > 126)) {
                tmpPos.NextPos();
                triggeredLineAdvance++;

                boolean inPreField = true, done = false;

                while (triggeredLineAdvance < length && inPreField) {
                    ch = Env.XltTable.GetOrigChar(pgData[tmpPos.row][tmpPos.col]);
                    if (ch > 32 && ch <= 126) {
                        inPreField = false;
                    } else if ( (pgStatus[tmpPos.row][tmpPos.col] & psEndFld) == 0
                            && (pgStatus[tmpPos.row][tmpPos.col] & psSOF) == 0) {
                        if (tmpPos.col == (maxCols-1))
                        {
                            wrapFound = true;
                            done = true;
                        }
                    } else {
                        done = true;
                    }
                    tmpPos.NextPos();
                    triggeredLineAdvance++;
                    if (done) break;
                }
            }

            // Need to add a carriage return before the field data
            if (wrapFound && clearFCC == false) {
                MC.Trace(new StringBuffer().append(p(0, 0)).append("Found empty field that would cause a line wrap.  Appending CR.").toString() );
                TempStr.append( '\r' );
                CRAdded = true;
                pos = tmpPos;
                posCount = triggeredLineAdvance;
            } else tmpPos = new POSITION(this, 0, 0, maxRows, maxCols);
        }
        boolean soeAdded = false; //SOE already added by the pre scan
        boolean noTAB = false;
        boolean fccAdded = false; //FCC already added by the pre scan

        // The forward scan runs only when no wrap CR was prepended. It stops at the first FCC it
        // adds, or at the first printable character that will be sent for the current zone mode.
        if (CRAdded == false) {
            //Scan ahead for an SOE or the first field
            for (; triggeredLineAdvance < length && tmpPos.row < maxRows && tmpPos.col < maxCols && fccAdded == false; triggeredLineAdvance++) {
                long psStatus = pgStatus[tmpPos.row][tmpPos.col];
                boolean fieldData = ( (psStatus & psProtected) != 0) ? true: false;
                boolean changed = ( (psStatus & psChanged) != 0) ? true : false;
                char ch = Env.XltTable.GetOrigChar(pgData[tmpPos.row][tmpPos.col]);
                if (ch == 0xbb) {
                    MC.Trace(new StringBuffer().append(p(tmpPos.row, tmpPos.col)).append("Auto adding SOE.").toString());
                    TempStr.append( String.valueOf((char)0x1e));
                    soeAdded = true;

                    if (tmpPos.col == lastCol) {
                        MC.Trace("  Add CR for auto-SOE.");
                        TempStr.append('\r'); newEOP = true;
                    }
                } else if ( (psStatus & psSOF) != 0 && (fieldData == false)) {
                    boolean add = true;
                    if (clearFCC && tmpPos.row == 0 && tmpPos.col == 0)
                        add = false;
                    else if (utsMode && changed == false)
                        add = false;

                    if (add) {
                        MC.Trace(new StringBuffer().append(p(tmpPos.row, tmpPos.col)).append("Found a field.  Auto adding FCC.").toString());
                        AddFCCToBuf(TempStr, tmpPos.row, tmpPos.col);
                        fccAdded = true;
                    }
                }
                if (fccAdded == false && ch > 32 && ch <= 126
                        && ( (ibmMode && (fieldData == false))
                            || (utsMode && changed)
                            || (ibmMode == false && utsMode == false)))
                    break;
                tmpPos.NextPos();
            }
        }
        // Now we need to keep looping until we find the first ASCII character
        // OR the first unprotected field.  Build xmit data in its own string buffer
        // so that when break out, we know if were pre field data or actual field data.

        while (posCount < length) { //Start up a new text field
            // Once the pending pre-field text exceeds 250 characters it is flushed as its own 0xC3
            // block. This keeps the single length char below 0x100.
            if (TempStr.length() > 250) {
                // Indicate end of transmission data and write length
                xmitData.append(new StringBuffer().append( (char) 195).append((char)TempStr.length()).append(TempStr.toString()).toString());
                TempStr.setLength(0);
            }
            if ( (pgStatus[pos.row][pos.col] & psSO) != 0)
                insideSecure = true;
            else if ( (pgStatus[pos.row][pos.col] & psSI) != 0) {
                if (insideSecure) {
                    insideSecure = false;
                    // Just use the same ascii as the overhead (.SO/.SI substitution)
                    if (MC.GetEnvBool(MC.Cfg.SOSI_SUB) ) {
                        siSubstituted = true;
                        TempStr.append(  (char) 0x1a);
                    }
                }
            }

            if (Env.XltTable.GetOrigChar(pgData[pos.row][pos.col]) == 0xBB) //SOE
            {
                // Do not add if added earlier
                if (soeAdded == false)
                    TempStr.append(String.valueOf((char)0x1E));   //SOE

                // If at the end of the line, then add a CR once.
                if (newEOP == false && pos.col == lastCol) {
                    TempStr.append( (char)'\r');
                    newEOP = true;
                }
            }
            else if ( (pgStatus[pos.row][pos.col] & psSOF) != 0)
            {
                if (ibmMode) {
                    if (utsMode) {
                        if ( (pgStatus[pos.row][pos.col] & psChanged) != 0) {
                            if (fccAdded == false)
                                AddFCCToBuf(TempStr, pos.row, pos.col);
                        } else checkText = false;
                    } else if (MC.GetGenBool(MC.Cfg.UTS20) == false && (pgStatus[pos.row][pos.col] & psProtected) != 0) {
                        checkText = false;
                    } else if (pos.row != 0 || pos.col != 0) {
                        // Don't add FCC to location 0,0.
                        pgStatus[pos.row][pos.col] |= psChanged; // Set changed flag since it won't be set by
                        // emulator during pre screen processing.
                        if (fccAdded == false)
                            AddFCCToBuf(TempStr, pos.row, pos.col);
                    }
                } else if (fccAdded == false)
                    AddFCCToBuf(TempStr, pos.row, pos.col);
            }
            else if ( (pgStatus[pos.row][pos.col] & psProtected) == 0
                    && (utsMode == false || (pgStatus[pos.row][pos.col] & psChanged) != 0)
                    && Env.XltTable.GetOrigChar(pgData[pos.row][pos.col]) > 32 && Env.XltTable.GetOrigChar(pgData[pos.row][pos.col]) <= 126)
            {
                //found first unprotected data . . . set new start characer, length
                xmitData.append( (char)195);
                xmitData.append((char)TempStr.length());
                xmitData.append(TempStr.toString());
                // Restart at the beginning of the line unless an SI substitute was added.
                if (siSubstituted == false) {
                    // Rewinds to column 0 of the current row and subtracts the same amount from
                    // posCount. The field data then starts at the line start, and the remaining
                    // length still ends where the original scan would have ended.
                    posCount -= pos.col;
                    pos.col = 0;
                }
                // Passes length - posCount so that AddPre and AddFieldData together consume
                // exactly the original count of positions.
                AddFieldData(pos.row, pos.col, length - posCount, Env.GetXmtMode(), false, noTAB, newEOP, xmitData);
                startNewText = false;
                break;
            } else if (pos.col == maxCols - 1 && (IsEndOfField(pos.row, pos.col) == false)
                    && (pos.row != lastRow || pos.col != lastCol)
                    && (pgStatus[pos.row][pos.col] & psProtected) == 0
                    && IsInAnyField(pos.row, pos.col) )
            {
                TempStr.append( '\r' );
                checkText = false;
            } else checkText = false;

            if (checkText && TextPresent(pos.row, pos.col, length - posCount)) {
                int trLen = TempStr.length();
                if (trLen > 0) {
                    // Indicate end of transmission data and write length
                    xmitData.append(new StringBuffer().append( (char) 195).append((char)trLen).append(TempStr.toString()).toString());
                }
                // skipFirstFCC is true here because an FCC or SOE may already sit in TempStr from
                // the pre scan. AddFieldData must not emit it twice.
                AddFieldData(pos.row, pos.col, length - posCount, Env.GetXmtMode(), true, noTAB, newEOP, xmitData);
                startNewText = false;
                break;
            }
            //wind up next character
            pos.NextPos();
            checkText = true;
            posCount++;
        }
        // Reached when the scan found no unprotected text. Any pending pre-field data is still
        // flushed.
        if (startNewText) {
            if (TempStr.length() > 0)
                xmitData.append(new StringBuffer().append( (char) 195).append((char)TempStr.length()).append(TempStr.toString()).toString());

            // A space at the cursor is still sent as text.
            if ( ((pgStatus[kbRow][kbCol] & psProtected) == 0) && ((utsMode == false) || (pgStatus[kbRow][kbCol] & psChanged) != 0) )
            {
                if (Env.XltTable.GetOrigChar(pgData[kbRow][kbCol]) == ' ') {
                    String str = " ";
                    xmitData.append(new StringBuffer().append(GetTextHeader(str.length())).append(str).toString());
                }
            }
        }

        // Purge the start of field at home so the next screen transmits its first character correctly.
        if (clearFCC) {
            long savedFieldAttr = pgStatus[0][0] & ~psSOF;
            pgStatus[0][0] = savedFieldAttr;
        }
    }

    /** Append the spaces into buffer. */
    private void AddSpacesToBuf(StringBuffer xmitData, int spaces)
    {
        for (int i = 0; i < spaces; ++i)
            xmitData.append(String.valueOf((char)0x20));
    }

    //
    // Cursor advances a character in the forward direction
    // with wrapping around the screen
    //
    private void AdvanceCursor()
    {
        AdvanceCursor(true);
    }

    private void AdvanceCursor(boolean setField)
    {
        NextChar();
        MoveCursor(kbCol, kbRow, true);

        // If a tab stop, advance one more time.
        if ( setField && (pgStatus[kbRow][kbCol] & psTabStop) != 0)
            AdvanceCursor(true);
    }

    protected void AllowRepainting()
    {
        Env.EnablePaint(true);
    }

    public void BlankScr()
    {
        if (BlankScr == false)
            BlankScr = true;
        else
            BlankScr = false;
        RedrawPage();
    }

    // Sets the bounds (cr1, cc1, cr2, cc2) of the field at the given position.
    private boolean BoundCurrentField(int row, int col)
    {
        int tc = col, tr = row;

        try {
            long TPS = pgStatus[tr][tc];
            ROWCOL pos = new POSITION(Env.GetCurPage(), row, col, maxRows, maxCols);

            // Only unprotected positions inside a field get bounds. Anything else resets cr1..cc2
            // to 0 and reports no field.
            if ( (TPS & psProtected) != 0 || ( (TPS & psField) == 0))
            {
                cr1 = cc1 = cr2 = cc2 = 0;
                return false;
            }
            // Find the end of the field, or the end of the page.
            for (; pos.row <= lastRow; pos.NextPos())
            {
                if ( (pgStatus[pos.row][pos.col] & psEndFld) != 0)
                {
                    cc2 = pos.col; cr2 = pos.row; break;
                }
            }
            if (pos.row > lastRow)
            {
                cc2 = lastCol; cr2 = lastRow;
            }
            // Now back up to find the start of the field
            pos.SetPosition(row, col);
            // Scans backward for the SOF. If none is found, the field is taken to start at (0,0)
            // and the method still returns true.
            while (pos.row >= 0)
            {
                if ( (pgStatus[pos.row][pos.col] & psSOF) != 0) {
                    cc1 = pos.col; cr1 = pos.row;
                    return true;
                }
                pos.PrevPos();
            }
            cr1 = cc1 = 0;
        } catch (Exception ioe) {
            MC.ShowStatus(5103, new StringBuffer().append(kbRow).append(", ").append(kbCol).append(") BoundCurrentField").toString() );
            return false;
        }
        return true;
    }

    protected void BuildFldList()
    {
        super.BuildFldList();

        // Need to set field information to include some specifics about numeric and alpha.
        int nf = GetNumFields();
        // Field numbers are 1-based, from 1 to GetNumFields() inclusive.
        for (int i = 1; i <= nf; ++i) {
            SCRFLD Fld = (SCRFLD)GetField(i);
            long pgstat = pgStatus[Fld.row][Fld.col];
            if ( (pgstat & psNumeric) != 0)
                Fld.NumericOnly = true;
            else if ( (pgstat & psAlpha) != 0)
                Fld.AlphaOnly = true;
            // Status bit 0x20 marks the field as uppercase. CreateField keeps this bit only on the
            // SOF cell.
            if ( (pgstat & 0x20L) != 0)
                Fld.Uppercase = true;
        }
    }

    /** Carriage return */
    public void CarriageReturn()
    {
        // Setting the column to the last one makes the following advance wrap to column 0 of the
        // next row. This uses the same wrap and page rules as NextChar.
        kbCol = maxCols - 1;
        AdvanceCursor(false);
    }

    /** Set the display char for alpha string or numeric string field */
    public void ChangeDispChar(long mask, boolean alpha, char achar, char nchar)
    {
        for (int i = 0; i <= lastRow; i++) {
            for (int j = 0; j <= lastCol; j++) {
                if ( (pgStatus[i][j] & mask) == mask) {
                    if (alpha)
                        pgData[i][j] = achar;
                    else
                        pgData[i][j] = nchar;
                }
            }
        }
    }

    private boolean CheckForms()
    {
        for (int i = 0; i < maxRows; i++)
            for (int j = 0; j < maxCols; j++) {
                long fieldInfo = pgStatus[i][j] & psSOF;
                if (fieldInfo != 0)
                    return true;
            }
        return false;
    }

    /**
     * Marks the rest of a "PASSWORD? " prompt line as secure.
     */
    public void CheckPassword()
    {
        //match only soe, then password prompt.
        if ( (kbCol == 11) && (pgData[kbRow][0] == 0xbb) && (new String(pgData[kbRow],1,10).equals("PASSWORD? ")) )
            for (int i=11; i<64; i++)
                pgStatus[kbRow][i] |= psSecure;
    }

    /** Clear all the field change flags from the cursor to the end of the imaginary buffer. */
    public void ClearChgFld(int kbCol, int kbRow)
    {
        int i=kbCol;
        for (int j=kbRow; j < maxRows; j++) {
            // The first row starts at the given column. Every later row starts at 0. The changed
            // flag is cleared only on SOF cells.
            for (; i < maxCols; i++)
                if ( (pgStatus[j][i] & psSOF) != 0 && (pgStatus[j][i] & psChanged) != 0)
                    pgStatus[j][i] ^= psChanged;
            i = 0;
        }
    }

    /** Clear screen end of field function. */
    public void ClearEOF()
    {
        ClearSelection();
        ROWCOL pos = new POSITION(Env.GetCurPage(), kbRow, kbCol, maxRows, maxCols);

        // Make sure in a field, now loop until the next field starts
        if ( (pgStatus[kbRow][kbCol] & psField) != 0) {
            do {
                // Make sure this is an unprotected field
                if ( (pgStatus[pos.row][pos.col] & psProtected) != 0) {
                    MC.ShowError(5128);
                    return;
                }
                pgData[pos.row][pos.col] = (char)32;
                pos.NextPos();
                // Make sure don't go past the bottom of the screen
                if (pos.row > lastRow) {
                    pos.row = lastRow;
                    break;
                }
            } while ( (pos.row < (maxRows)) && (pgStatus[pos.row][pos.col] & psSOF) == 0);

            // Could have cleared to EOP so make sure don't run past bottom of screen.
            if (pos.row >= (maxRows)) pos.SetPosition(maxRows - 1, maxCols - 1);

            RedrawIt(kbCol, kbRow, lastCol, pos.row);

            // FindSOF returns row*maxCols+col, or -1 when forms are off or the cursor is not in a
            // field.
            int sof = FindSOF(kbCol, kbRow);
            if (sof >= 0) {
                int row = sof/maxCols;
                int col = sof%maxCols;

                if ((pgStatus[row][col] & psSOF) != 0) {
                    if ( (pgStatus[row][col] & psChanged) != 0)
                        pgStatus[row][col] ^= psChanged;
                }
                RedrawIt(kbCol, kbRow, lastCol, row);
            }
        } else
            MC.ShowError(5125);
    }

    /** Clear from the cursor to the end of line */
    public void ClearEOL()
    {
        ClearSelection();
        // Protected cells stop the clear only for host data, or in forms mode with fields enabled.
        // With host data, hitting protection leaves before any redraw or error.
        boolean inProt = ( (Env.HostData == true)
                || ( (inForms == true)
                        && (Env.FieldsEnabled) ) ) ? true : false;

        int i= kbCol, cnt = 0;
        for (; i < maxCols; i++)
        {
            if ( (inProt) && (pgStatus[kbRow][i] & psProtected) != 0)
            {
                if (Env.HostData) return;
                break;
            }
            pgData[kbRow][i] = (char)32;
            if ( (pgStatus[kbRow][i] & (psBlinkStart | psBlinkEnd)) != 0)
                RemoveBlinkChar(kbRow, i);

            // Clear the tab, control character and blink range bits
            pgStatus[kbRow][i] = pgStatus[kbRow][i] & ~psTypeOverMask;
            cnt++;
            if ( (inForms) && ( (pgStatus[kbRow][i] & psEndFld) != 0))
                break;
        }
        if (inForms && cnt > 0) {
            int sof = FindSOF(kbCol, kbRow);

            if (sof >= 0) {
                int row = sof/maxCols;
                int col = sof%maxCols;

                if ((pgStatus[row][col] & psSOF) != 0) {
                    if ( (pgStatus[row][col] & psChanged) != 0)
                        pgStatus[row][col] ^= psChanged;
                }
            }
        }
        if (cnt ==0)
            MC.ShowError(5124);
        else
            RedrawIt(kbCol, kbRow, cnt);
    }

    /** Clear to the bottom of the screen */
    public void ClearEOP()
    {
        int startCol = kbCol;
        ClearSelection();

        for (int i = kbRow; i < maxRows; i++)
        {
            for (int j = startCol; j < maxCols; j++ ) {
                if (inForms) {

                    //Clean up
                    if ( (pgStatus[i][j] & psProtected) == 0)
                        pgData[i][j] = (char)32;
                }
                else {
                    pgData[i][j] = (char)32;
                    pgStatus[i][j] = 0;
                }
            }
            startCol = 0;
        }
        if (inForms) {

            // Find start of field and clear the change flags from there.
            int sof = FindSOF(kbCol, kbRow);
            if (sof >=0) {
                ClearChgFld(sof%maxCols, sof/maxCols);
            } else ClearChgFld(kbCol, kbRow);
        }
        RedrawIt(0, kbRow, lastCol, lastRow);
    }

    public void CreateField(int row, int col,  int fieldStatus)
    {
        // The cell just before the new field start (previous row end when col is 0) gets psEndFld
        // if it belongs to a field. This closes the earlier field.
        int tCol = col -1, tRow = row;
        int TPS = fieldStatus;

        //Mark as a field
        TPS |= psField;
        if (tCol < 0) {
            if (row > 0) {
                tRow--; tCol = maxCols-1;
            }
        }
        try {
            if (tCol >= 0 && ((pgStatus[tRow][tCol])  & psField) != 0)
                pgStatus[tRow][tCol] |= psEndFld;

            tRow = row; tCol = col;
            // TPS+psSOF is the same as OR here, because TPS is an int and cannot hold psSOF
            // already set when the caller passes field bits only.
            pgStatus[tRow][tCol] = TPS+psSOF;

            //Only the start of field keeps these bits.
            if ( (TPS & psFldTabStop) != 0) TPS ^= psFldTabStop;
            if ( (TPS & 0x20) != 0) TPS ^= 0x20;

            tCol++;
            for (; tRow < maxRows; tRow++) {
                for (; tCol < maxCols; tCol++) {
                    // The new field extends until the next SOF. The cell before that SOF is marked
                    // as the end of field.
                    if((pgStatus[tRow][tCol] & psSOF) != 0)
                    {
                        tCol--;
                        if (tCol < 0) {
                            if (tRow > 0) {
                                tRow--; tCol = maxCols -1;
                            }
                        }
                        pgStatus[tRow][tCol] |= psEndFld;
                        return;
                    } else pgStatus[tRow][tCol] = (pgStatus[tRow][tCol] & psFCCMask) | TPS;
                }
                tCol = 0;
            }
            // With no following field, the last page cell becomes the end of field and loses all
            // its other prior bits.
            if (tRow >= maxRows)
                pgStatus[maxRows-1][maxCols-1] = TPS+psEndFld;
        } catch (Exception ioe) {
            MC.ShowStatus(5121, new StringBuffer().append(row).append(", ").append(col).append(")").toString() );
        }
    }

    protected void DefaultSpacing()
    {
        // Need to check the seq Data and if 0, then add the default.
        // However, if set by the emphasis position attribute, then
        // newline should be suppressed once.
        if (Env.zoneParam.spacingSeq == 0 && OverrideDefaultSpacing )
            OverrideDefaultSpacing = false;
        else {
            int i = 0;
            for (; i < Env.zoneParam.numOfLineSpaces; i++) {
                ClearEOL();
                NextLine();
            }
        }
    }

    /** Delete a character from line. */
    public void DelCharLine()
    {
        int trow = kbRow, tcol = kbCol;
        int cnt = 0;
        ClearSelection();

        if (inForms == false) {
            for (int i=kbCol; i<maxCols; i++) {
                if ( (i+1) == maxCols) {
                    pgData[trow][i] = (char)32;
                    pgStatus[trow][i] = 0;
                } else {
                    pgData[trow][i] = pgData[trow][i+1];
                    pgStatus[trow][i] = pgStatus[trow][i+1];
                }
                cnt++;
            }
        } else {
            // Now check to see if a field.  If so then need to re-write from the
            // current position to the last character of the field, padding with a space.
            MarkFldChanged(kbRow, kbCol);
            if ( (pgStatus[kbRow][kbCol] & psField) != 0) {
                for (int i = kbCol; i < maxCols; i++) {
                    cnt++;
                    boolean done = false;

                    // In a field, characters shift left up to the field end or row end, and a
                    // space fills the vacated cell.
                    if ( (i+1) == maxCols || ( (pgStatus[kbRow][i] & psEndFld) != 0))
                        done = true;

                    if (done) {
                        pgData[kbRow][i] = (char)32;
                        break;
                    } else
                        pgData[kbRow][i] = pgData[kbRow][i+1];
                }
            } else {
                // Now if not a field, then just copy across until the next
                // start of field.
                for (tcol = kbCol + 1; tcol < maxCols; tcol++) {
                    if ( (pgStatus[kbRow][tcol] & psSOF) != 0) break;
                    pgData[kbRow][tcol-1] = pgData[kbRow][tcol];
                    cnt++;
                }

                // If loop exited with tcol = maxCols then need to pad with moved data with a space.
                if (tcol == maxCols) {
                    pgData[kbRow][tcol-1] = (char)32;
                    cnt++;
                }
            }
        }
        if (cnt == 0)
            MC.ShowError(5126);
        else
            RedrawIt(kbCol, kbRow, cnt);
    }

    /** Delete from the cursor to the end of page. */
    public void DelCharPage()
    {
        int orow = kbRow, ocol = kbCol, i;
        i = kbRow;
        int endRow = kbRow, endCol = kbCol;
        ClearSelection();

        // First need to determine if using forms and in a field.
        if (inForms) {
            MarkFldChanged(kbRow, kbCol);

            // Shift the data left until protected data is reached.
            while ( (pgStatus[endRow][endCol] & psProtected) == 0) {
                // Move the source position.
                ocol++;
                if (ocol >= maxCols) {i++; ocol = 0;}
                // A source row index equal to maxRows means the page end was reached.
                if (i >= maxRows) {
                    // No end of field so copy the last character of the screen page to the current position.
                    pgData[endRow][endCol] = pgData[maxRows-1][maxCols-1];
                    pgData[maxRows-1][maxCols-1] = (char)32;
                    break;
                }
                if ( (pgStatus[i][ocol] & psEndFld) != 0) {
                    pgData[endRow][endCol] = pgData[i][ocol];
                    pgData[i][ocol] = (char)32;
                    break;
                }
                // Next field found, keep the existing data
                else if ( (pgStatus[i][ocol] & psSOF) != 0)
                    break;
                else if ( (pgStatus[i][ocol] & psProtected) != 0) {
                    pgData[endRow][endCol] = (char)32;
                    break;
                } else {
                    pgData[endRow][endCol] = pgData[i][ocol];
                    endCol++;
                    if (endCol >= maxCols) {
                        endCol = 0; endRow++;
                    }
                }
            }
        } else {
            int startCol = kbCol;
            for (int k = kbRow; k < maxRows; k++) {
                for (int p = startCol; p < maxCols; p++ ) {
                    if ( (p+1) == maxCols) {
                        if (k == lastRow) {
                            pgData[k][p] = (char)32;
                            pgStatus[k][p] = 0;
                        } else {
                            pgData[k][p] = pgData[k+1][0];
                            pgStatus[k][p] = pgStatus[k+1][0];
                        }
                    } else {
                        pgData[k][p] = pgData[k][p+1];
                        pgStatus[k][p] = pgStatus[k][p+1];
                    }
                }
                startCol = 0;
            }
        }
        RedrawIt(0, orow, lastCol, lastRow);
    }

    /** Delete entire line where cursor exists. */
    public void DelLine()
    {
        DelLine(kbRow, lastRow);
    }

    /** Delete a line and scroll the lines below it up to nscrlrow. */
    private void DelLine(int startRow, int nscrlrow)
    {
        long lastField = 0;
        boolean inField = false;
        ClearSelection();
        int i = startRow,j;

        // Carry the field of the line above into the shifted lines.
        if (i > Env.zoneParam.zoneParamList[1]) {
            lastField = pgStatus[i-1][lastCol];
            inField = true;
            if ( ( (lastField & psField) != 0)
                    && ( (lastField & psEndFld) != 0) )
            {
                lastField ^= psEndFld;
                pgStatus[i-1][lastCol] = lastField;
            }
        }

        for (; i < nscrlrow; i++)
        {
            for (j = 0; j < maxCols; j++) {
                pgData[i][j] = pgData[i+1][j];

                if (inField) {
                    // Once an SOF is reached, the carried field is closed on the cell before it
                    // and normal copying resumes.
                    if ( (pgStatus[i + 1][j] & psSOF) != 0) {
                        inField = false;
                        int tCol = j -1, tRow = i;

                        if (tCol < 0)
                        {
                            tCol = maxCols -1;
                            tRow --;
                        }
                        pgStatus[tRow][tCol] = lastField+psEndFld;
                        pgStatus[i][j] = pgStatus[i + 1][j];
                    } else pgStatus[i][j] = lastField;
                } else
                    pgStatus[i][j] = pgStatus[i+1][j];
            }
        }
        // If was in a field at the last line in the scroll region, then need to be sure
        // that the last location in that line is set to correctly remove the end of field status.
        lastField = pgStatus[i][lastCol];
        if ( ( (lastField & psField) != 0)
                && ( (lastField & psEndFld) != 0) )
        {
            lastField ^= psEndFld;
            pgStatus[i][lastCol] = lastField;
        }
        for (j = 0; j < maxCols; j++) {
            pgData[nscrlrow][j] = (char)32;
            pgStatus[nscrlrow][j] = lastField;
        }

        // Adding psEndFld relies on the bit being clear here, which holds since it was removed
        // just above.
        if ( (pgStatus[nscrlrow][maxCols-1] & psField) != 0)
            pgStatus[nscrlrow][maxCols-1] = (pgStatus[nscrlrow][maxCols-1]+psEndFld);
        RedrawIt(0, startRow, lastCol, nscrlrow);
    }

    protected void DrawCursor()
    {
        // The old and new cursor cells are both queued for redraw before lastCursor is updated.
        Env.SetRedrawArea(lastCursorRow, lastCursorCol, kbRow, kbCol);
        // Update the last cursor position before notifying listeners
        lastCursorCol = kbCol;
        lastCursorRow = kbRow;

        if (Env.IsPaintEnabled()) {
            // Set/refresh the current field, turning off field during SetField if no longer in a field.
            SetField(kbCol, kbRow);
            Env.fireVTEvent(1, this);

            Env.ShowCursorLoc();
        }
    }

    //
    //Duplicate the current line by simply copying it to the next one down
    //
    public void DupLine()
    {
        int startCol = kbCol;
        ClearSelection();

        if ( (kbRow + 1) < maxRows) {
            kbRow++;
            int startRow = kbRow;
            for (int i = 0; i < maxCols; i++) {
                //Copy data and status to next line
                if ( (pgStatus[kbRow][i] & psSOF) != 0) {
                    FCCClear(kbRow, i);
                    SetNewColRow(startCol, startRow);
                }
                pgData[kbRow][i] = pgData[kbRow-1][i];
                pgStatus[kbRow][i] = pgStatus[kbRow-1][i];
                if ( (pgStatus[kbRow][i] & psSOF) != 0) {
                    POSITION tpos = new POSITION(this, kbRow, i);
                    tpos.PrevPos();
                    if ( (pgStatus[tpos.row][tpos.col] & psField) != 0)
                        pgStatus[tpos.row][tpos.col] |= psEndFld;
                }
            }
            SetNewColRow(kbCol, kbRow);
            RedrawIt(0, kbRow-1, lastCol, kbRow);
        } else
            MC.ShowError(5122);
    }

    /** Erase the entire screen */
    void EraseDsp()
    {
        EraseDsp(kbRow, kbCol);
    }

    /** Erase the entire page */
    void EraseDsp(int xkbRow, int xkbCol)
    {
        ClearSelection();
        // Keeps only the SI bit at the erase position. The page is filled with spaces and all
        // other status bits at that spot are dropped.
        long TPS = (pgStatus[xkbRow][xkbCol] & psSI);
        SwitchToHost();
        FillScreen( (char)32, xkbRow, xkbCol, maxRows);
        FormsOff();
        // keep the SI bit at the erase position
        pgStatus[xkbRow][xkbCol] = TPS;
		RedrawEntirePage();
    }

    /** Erase the unprotected data */
    void EraseUnprotectedData()
    {
        ROWCOL pos = new POSITION(Env.GetCurPage(), kbRow, kbCol, maxRows, maxCols);

        //Clear from the current location to the end of the page
        while ( !(pos.row == lastRow && pos.col == lastCol) )
        {
            if ( (pgStatus[pos.row][pos.col] & psProtected) == 0)
                pgData[pos.row][pos.col] = (char)32;
            pos.NextPos();
        }
    }

    /** Turn off FCC on the current field */
    public void FCCClear()
    {
        FCCClear(kbRow, kbCol);
    }

    /** Turn off FCC on the current field */
    private void FCCClear(int bkbRow, int bkbCol)
    {
        int tbkbCol = bkbCol, tbkbRow = bkbRow;
        long lastField = 0;
        ClearSelection();

        // Search back for the start of the field
        if ( (pgStatus[tbkbRow][tbkbCol] & psSOF) == 0) {
            while ( (tbkbRow >= 0) && (pgStatus[tbkbRow][tbkbCol] & psSOF) == 0)
            {
                if (--tbkbCol < 0)
                {
                    tbkbCol = maxCols -1;
                    tbkbRow --;
                }
            }
        }

        //Turn off FCC
        if (tbkbRow >= 0 && (pgStatus[tbkbRow][tbkbCol] & psSOF) != 0) {
            // The SOF bit is removed. The field's cells then inherit the attributes of the cell
            // before it, minus its end-of-field and SOF bits, up to the next SOF. The last cell
            // gets psEndFld.
            pgStatus[tbkbRow][tbkbCol] ^= psSOF;
            int nfRow = tbkbRow;
            int nfCol = tbkbCol -1;

            if (nfCol < 0) {
                nfRow--;
                nfCol = maxCols - 1;
            }

            // The field at home, or a previous cell at the page end, inherits no attributes.
            if ( (nfRow < 0) || (nfRow == lastRow && nfCol == lastCol) )
                lastField = 0;
            else
                lastField = pgStatus[nfRow][nfCol];

            //Now if there is an EOF, then need to remove and reposition
            if ( (lastField & psEndFld) != 0) {
                pgStatus[nfRow][nfCol] ^= psEndFld;
                lastField ^= psEndFld;
            }

            if ( (lastField & psSOF) != 0)
                lastField ^= psSOF;

            //now give the field the attributes of the previous one
            long maskVal = psTypeOverMask;
            do {
                pgStatus[tbkbRow][tbkbCol] = ( (pgStatus[tbkbRow][tbkbCol] & maskVal) | lastField);

                tbkbCol++;
                if (tbkbCol >= maxCols) {
                    tbkbCol = 0; tbkbRow++;
                }
            } while ( (tbkbRow < maxRows) && ( (pgStatus[tbkbRow][tbkbCol] & psSOF) == 0));

            if (--tbkbCol < 0) {
                tbkbCol = maxCols -1; tbkbRow--;
            }
            pgStatus[tbkbRow][tbkbCol] = (lastField+psEndFld);
            FormsOn();
            RedrawPage();
        }
    }

    /** Locate the next or FCC or the top of the screen if there is no such FCC */
    void FCCLocate()
    {
        ClearSelection();
        int i = kbCol + 1, j;
        boolean found = false;
        for (j = kbRow; j < maxRows; j++) {
            for (; i < maxCols; i++) {
                if ( (pgStatus[j][i] & psSOF) != 0) {
                    found = true;
                    break;
                }
            }
            if (found) {
                SetNewColRow(i, j);
                return;
            }
            i = 0;
        }
        KBDHome(true);
    }

    private POSITION FindNextField(int startrow, int startcol)
    {
        int i, j;
        // Returns (-1,-1) when there is no SOF after the given position. The search starts one
        // column to the right.
        POSITION pos = new POSITION(Env.GetCurPage(), -1, -1, maxRows, maxCols);
        i = startrow; j = startcol + 1;
        // Find the next start of field; (-1, -1) if there is none.
        boolean done = false;

        for (; i < maxRows; i++)
        {
            for (; j < maxCols; j++) {
                if ( (pgStatus[i][j] & psSOF) != 0)
                {
                    done = true;
                    pos.SetPosition(i, j);
                    break;
                }
            }
            if (done) {
                break;
            }
            j = 0;
        }
        return pos;
    }

    private int FindSOF(int startCol, int startRow)
    {
        int i = startCol, j;

        if (inForms)
        {
            if ( (pgStatus[startRow][startCol] & psField) != 0) {
                for (j = startRow; j >= 0; j--)
                {
                    for (; i >= 0; i--) {
                        if ( (pgStatus[j][i] & psSOF) != 0) return ( (j*maxCols) + i);
                    }
                    i = maxCols-1;
                }
            }
        }
        return  -1;
    }

    protected void FindUnprotectedPos (int newCol, int newRow, boolean keepGoing)
    {
        int i = newCol, j;
        boolean posFound = false;

        // Search forward or backward
        if (keepGoing) {
            for (j = newRow; j < maxRows; j++) {
                for (; i < maxCols; i++)
                {
                    if ( (pgStatus[j][i] & psProtected) == 0) {
                        SetNewColRow(i, j); posFound = true; break;
                    }
                }
                if (posFound) break;
                i = 0;
            }
        } else posFound = FindUnprotectedPosBack(newRow, newCol);

        if (!posFound)  KBDHome(true);
    }

    private boolean FindUnprotectedPosBack(int newRow, int newCol)
    {
        int i = newCol, j;
        boolean posFound = false;

        for (j = newRow; j >= 0; j--)
        {
            for (; i >= 0; i--) {
                // Backward search also skips control-character cells, such as tab marks.
                if ( (pgStatus[j][i] & (psProtected+psCtrlChar)) == 0) {
                    SetNewColRow(i, j); posFound = true; break;
                }
            }
            if (posFound) break;
            i = lastCol;
        }
        return posFound;
    }

    public void FormsOff()
    {
        firstDataEntryCol = 0;
        firstDataEntryRow = Env.zoneParam.zoneParamList[1];
        inForms = false; InField = false;
        ResetFldList();
        RedrawPage();
    }

    public void FormsOn()
    {
        // Forms mode is on if there is at least one field on the page.
        inForms = CheckForms();
        InField = BoundCurrentField(kbRow, kbCol);
        RedrawPage();
    }

    //Build the ACI field from the environment's ACI data
    private String GetACI()
    {
        String ACI ="";
        String data = Env.GetACIFieldata();

        if (data != null) {
            int len = data.length();
            if (len > 0)
                ACI = new StringBuffer().append( (char)0xC2).append((char)len).append(data).toString();
        }
        return ACI;
    }

    /** Get field background color.  */
    public int GetBackColor(int row, int col)
    {
        // Shifts the 3-bit background code down and maps it through FieldColors. For example, bits
        // 0x20000 give code 2, which maps to color 1.
        return FieldColors[(int)( (pgStatus[row][col] & psFldBackColor)>>>BACK_BIT_OFFEST)];
    }

    /** Return single byte representing the character attributes. */
    public int GetCharAttr(int row, int col)
    {
        int mask = 0;
        long status = pgStatus[row][col];

        // Bit 0x1000 has no named constant. It maps to 0x40 in the attribute byte.
        if ( (status & 0x1000L) != 0)
            mask |= 0x40;
        if ( (status & psProtected) != 0)
            mask |= 0x20;
        if ( (status & psBlink) != 0)
            mask |= 4;
        if ( (status & psReverse) != 0)
            mask |= 8;
        if ( (status & 0x20L) != 0)
            mask |= 1;
        if ( (status & psSecure) != 0)
            mask |= 0x10;
        if ( (status & psStrikeThru) != 0)
            mask |= 0x80;
        if ( (status & psVert) != 0)
            mask |= 0x100;
        if ( ( (status & psTabStop) != 0) || ( (status & psFldTabStop) != 0))
            mask |= 0x200;
        if ( (status & psLowIntensity) != 0)
            mask |= 0x400;

        return mask;
    }

    private String GetCursorPosition()
    {
        StringBuffer xmitData = new StringBuffer();

        int zoneMode  = Env.zoneParam.zoneParamList[8];
        // Set the prestring if added.
        int ezInput = Env.zoneParam.zoneParamList[9];
        if ( (ezInput & 0x80) != 0) {
            int len = 2;
            xmitData.append(new StringBuffer().append((char)0xE0).append((char)2).toString() );
            xmitData.append(new StringBuffer().append( (char)(kbRow+1) ).append((char)(kbCol+1)).toString() );
        }

        if (zoneMode == 0) {
            int len = 6;
            // Determine TPS to see if extended, character-oriented I/O selected
            if ( (ezInput & 0x10) != 0) {
                xmitData.append(new StringBuffer().append( (char)0xC3).append((char)0x6).toString() );
                AddCursorPosToBuf(xmitData, kbRow, kbCol);
            } else {
                xmitData.append(GetTextHeader(6));
                AddCursorPosToBuf(xmitData, kbRow, kbCol);
            }
        }
        return xmitData.toString();
    }

    /** Get field foreground color.  */
    public int GetForeColor(int row, int col)
    {
        // Positions without attributes use color 1.
        if (pgStatus[row][col] == 0)
            return 1;

        return FieldColors[(int)( (pgStatus[row][col] & psFldForeColor) >>> FORE_BIT_OFFSET)];
    }

    /** Return full field attribute */
    private char GetM(int row, int col)
    {
        int fcc;

        // The expanded FCC starts at 0x40. Each set flag adds its value, and absent changed or
        // tab-stop flags add 0x04 and 0x08. For example, unchanged with no tab stop gives 0x4C.
        if (MC.GetGenBool(MC.Cfg.useExpFCC) ) {
            int secure = 0x1, halfIntensity = 0x2;
            int unchanged = 0x4, noTabStop = 0x8, emphasisProtect = 0x20;

            fcc = 0x40;

            if ( (pgStatus[row][col] & psSecure) != 0) fcc += secure;
            if ( (pgStatus[row][col] & psLowIntensity) != 0) fcc += halfIntensity;
            if ( (pgStatus[row][col] & psChanged) == 0) fcc += unchanged;
            if ( (pgStatus[row][col] & psFldTabStop) == 0) fcc += noTabStop;
            if ( (pgStatus[row][col] & psEmphProtect) != 0) fcc += emphasisProtect;
        } else {
            int secure = 0x1, halfIntensity = 0x2;
            int blink = 0x3, unchanged = 0x4, noTabStop = 0x8;

            // The basic FCC starts at 0x30. Only one of secure, half intensity or blink is
            // encoded, in that priority. Blink's 0x3 overlaps the two others combined.
            fcc = 0x30;

            if ( (pgStatus[row][col] & psSecure) != 0) fcc += secure;
            else if ( (pgStatus[row][col] & psLowIntensity) != 0) fcc += halfIntensity;
            else if ( (pgStatus[row][col] & psBlink) != 0)  fcc += blink;

            if ( (pgStatus[row][col] & psChanged) == 0) fcc += unchanged;
            if ( (pgStatus[row][col] & psFldTabStop) == 0) fcc += noTabStop;
        }
        return (char) (fcc);
    }

    /** Return basic field attribute */
    private char GetN(int row, int col)
    {
        int fcc;

        if (MC.GetGenBool(MC.Cfg.useExpFCC) ) {
            int alphaOnly = 0x1, numbersOnly = 0x2, protectedFld = 0x3;
            int rightJustified = 0x4, blink = 0x8, reverseVideo = 0x10;

            fcc = 0x40;

            // Protected, alpha and numeric are mutually exclusive, with protection winning.
            // Protected is encoded as 0x3, the sum of alpha and numeric.
            if ( (pgStatus[row][col] & psProtected) != 0) fcc += protectedFld;
            else  if ( (pgStatus[row][col] & psAlpha) != 0) fcc += alphaOnly;
            else  if ( (pgStatus[row][col] & psNumeric) != 0) fcc += numbersOnly;

            if ( (pgStatus[row][col] & psRJField) != 0) fcc += rightJustified;
            if ( (pgStatus[row][col] & psBlink) != 0) fcc += blink;
            if ( (pgStatus[row][col] & psReverse) != 0) fcc += reverseVideo;
        } else {
            int alphaOnly = 0x1, numbersOnly = 0x2, protectedFld = 0x3;
            int rightJustified = 0x4;

            fcc = 0x30;

            if ( (pgStatus[row][col] & psProtected) != 0) fcc += protectedFld;
            else  if ( (pgStatus[row][col] & psAlpha) != 0) fcc += alphaOnly;
            else  if ( (pgStatus[row][col] & psNumeric) != 0) fcc += numbersOnly;

            if ( (pgStatus[row][col] & psRJField) != 0)  fcc += rightJustified;
        }
        return (char) (fcc);
    }

    //Return the page image for printing, preceded by any extra print lines
    public char[][] GetPgData(boolean forBHP)
    {
        int extraRows = ExtraPrintLines.size();
        char data[][] = new char[maxRows+extraRows][maxCols];
        int count = 0;

		// Extra print lines come first in the image and are consumed, so a second call no longer
		// includes them. NUL cells print as spaces.
		if (extraRows > 0) { //Print buffer has additional lines
			for (count = 0; count < extraRows; count++) {
				char[] cfcc = (char[])ExtraPrintLines.elementAt(count);

				for (int c = 0; c < maxCols; c++) //Replace NULs with spaces
					data[count][c] = ( (cfcc[c] == 0) ? ' ' : cfcc[c]);
			}
			ExtraPrintLines.setSize(0);
		}
        for (int r = 0; r < maxRows; r++) {
            int dataIndex = count+r;
            for (int c = 0; c < maxCols; c++) {
                boolean protvField = ( (pgStatus[r][c] & psProtected) == 0) ? false : true;
                boolean secure =  ( (pgStatus[r][c] & psSecure) == 0) ? false : true;
                // Secure cells always print blank. Protected cells also print blank unless forBHP
                // is set.
                if ( ( (forBHP == false) && (protvField)) ||
                        (secure) )
                    data[dataIndex][c] = (char) (32);
                else
                    data[dataIndex][c] = pgData[r][c];
            }
        }
        return data;
    }

    /** Get the page status */
    public long [][] GetPgStatus()
    {
        return pgStatus;
    }

    /**
     * Builds the length header that precedes each text block. Lengths below 0x100 use 0xC0 and one
     * length byte. Longer lengths use 0x72 and two bytes, high then low. For example, 300 becomes
     * 0x72, 1, 44.
     */
    private String GetTextHeader(int transLen)
    {
        String textHeader = "";
        if (transLen < 0x100)
            textHeader = new StringBuffer().append( (char) (0xC0)).append((char)transLen).toString();
        else
            textHeader = new StringBuffer().append( (char) (0x72)).append((char)(transLen / 256)).append((char)(transLen % 256)).toString();

        return textHeader;
    }

    /** Put the cursor in the effect position depending on the emlation mode. */
    public void InitCursor(boolean scroll)
    {
        int col = 0, row = 0;

        int emMode = Env.GetPresentMode();

        // In modes 0 and 1, a non-scroll init resets the zone length to the full page.
        if (emMode == 0 || emMode == 1)
        {
            if (scroll == false)
                Env.zoneParam.zoneParamList[4] = maxRows;
            else if (Env.zoneParam.zoneParamList[4] != maxRows && MC.IsTrace())
                MC.Trace(new StringBuffer().append("InitCursor(): Would have previously changed dzLength from ").append(Env.zoneParam.zoneParamList[4]).append(" to ").append(maxRows).append(".").toString());
        } else if (emMode == 5) {
            int ziDzOrg = Env.zoneParam.zoneParamList[5];
            int ziNbDzLines = Env.zoneParam.zoneParamList[4];
            int startRow = Env.zoneParam.zoneParamList[1];
            // In mode 5 with the zone at the top, the cursor goes to the last zone line. Otherwise
            // it goes to the zone line counted from the page bottom.
            if (ziDzOrg == 0) //Top
                SetCursorAt(ziNbDzLines - 1 + startRow, 0);
            else //Bottom
                SetCursorAt(maxRows - ziNbDzLines + startRow, 0);
        } else if (!InField) {
            SetRowCol(0, 0);
            // Locate the first field tab stop, otherwise the last tab stop.
            for (int j = 0; j < maxRows; j++)
            {
                for (int i = 0; i < maxCols; i++) {
                    if ( (pgStatus[j][i] & psFldTabStop) != 0) {
                        SetCursorAt(j, i);
                        return;
                    } else if ( (pgStatus[j][i] & psTabStop) != 0) {
                        row = j; col = i;
                    }
                }
            }
            SetCursorAt(row, col);
        }
    }

    /** Initialize the page. */
    public void InitPage()
    {
        super.InitPage();
        Env.insMode = 0; InField = false; inForms = false;
    }

    public void InsCharLine()
    {
        if ( (inForms) && (!InField) )
        {
            MC.ShowError(5127);
            return;
        }
        Env.SetInsMode(6007);
        MarkFldChanged(kbRow, kbCol);
        InsShift();
        Env.SetInsMode(0);
    }

    public void InsCharPage()
    {
        if ( (inForms) && (!InField) ) {
            MC.ShowError(5127);
            return;
        }
        Env.SetInsMode(6006);
        MarkFldChanged(kbRow, kbCol);
        InsShift();
        Env.SetInsMode(0);
    }

    /** Insert line */
    public void InsLine()
    {
        InsLine(kbRow, lastRow);
    }

    public void InsLine(int startRow, int endRow)
    {
        long lastField = 0;
        boolean removeFlds = false;
        ClearSelection();

        for (int j = endRow; j > startRow; j--) {
            int k = j - 1;
            for (int i = 0; i < maxCols; i++) {
                pgData[j][i] = pgData[k][i];
                pgStatus[j][i] = pgStatus[k][i];
            }
        }

        if (startRow > 0) {
            lastField = pgStatus[startRow-1][maxCols-1];
            if ( ( (lastField & psField) != 0)
                    && ( (lastField & psEndFld) != 0) )
            {
                lastField ^= psEndFld;
                pgStatus[startRow-1][maxCols-1] = lastField;
                removeFlds = true;
            }
        }
        for (int i = 0; i < maxCols; i++) {
            pgData[startRow][i] = (char) (32);
            pgStatus[startRow][i] = lastField;
        }
        if (removeFlds) pgStatus[startRow][maxCols-1] = (pgStatus[startRow][maxCols-1] + psEndFld);
        SetNewColRow(0, startRow);
        RedrawIt(0, startRow, lastCol, endRow);
    }

    public void InsShift()
    {
        int row = kbRow, col = kbCol;
        int i, j;
        boolean fFnd = true;
        ClearSelection();
        ROWCOL pos = new POSITION(Env.GetCurPage(), 0, 0, maxRows, maxCols);

        if (Env.insMode == 6006)
            row = lastRow;

        //Shift up to the position before the next field
        pos = FindNextField(kbRow, kbCol);

        if ( (pos.row < 0) && (pos.col < 0) ) {
            fFnd = false;
        }
        else {
            row = pos.row;
            col = pos.col;
            if (--col < 0) {
                col = maxCols -1; row--;
            }
        }
        // Insert-in-line mode stops the shift at the current row end when the next field starts on
        // a later row.
        if ( (Env.insMode == 6007) && ( (kbRow != row) && (kbRow < row) ) )
        {
            row = kbRow; col = maxCols -1;
        }

        if (fFnd == false) //No more fields found
            col = maxCols -1;

        for (i = row; i >= kbRow; i--) {
            for (j = col; j >= 0; j--) {
                if ( (i == kbRow) && (j == kbCol) ) break;

                // At column 0, the character comes from the previous row's last column, so the
                // shift carries across rows.
                if (j == 0)
                    pgData[i][j] = pgData[i-1][lastCol];
                else
                    pgData[i][j] = pgData[i][j-1];
            }
            col = lastCol;
        }
        pgData[kbRow][kbCol] = (char)32;
        RedrawIt(0, kbRow, lastCol, row);
        Env.SetInsMode(0);
    }

    public boolean IsBlankScr()
    {
        return BlankScr;
    }

    protected boolean IsEndOfField(int row, int col)
    {
        return ( (pgStatus[row][col] & psEndFld) != 0);
    }

    private boolean IsFieldEmpty(int fieldRow, int fieldCol)
    {
        boolean found = true;

        // Returns true when no printable character appears before an end of field, the next SOF,
        // or the page end.
        for (int i = fieldRow, j = fieldCol; i < maxRows;) {
            char ch = Env.XltTable.GetOrigChar(pgData[i][j]);
            if (ch > 32 && ch <= 126) {
                found = false; break;
            }
            if ( (pgStatus[i][j] & psEndFld) != 0) break;
            if ( (pgStatus[i][j] & psSOF) != 0) break;
            if (++j >= maxCols) { j = 0; ++i; }
        }
        return found;
    }

    private boolean IsInAnyField(int checkRow, int checkCol)
    {
        boolean isfield = false;

        // Check PS for field bit
        if ( (pgStatus[checkRow][checkCol] & psField) != 0)
            isfield = true;

        return isfield;
    }

    private boolean IsInCurField(int checkRow, int checkCol)
    {
        // check to see if the position (check row and col) fall within current boundaries.
        if ( ( (pgStatus[checkRow][checkCol] & psField) != 0)
                && ( (pgStatus[checkRow][checkCol] & psProtected) == 0))
            SetField(checkCol, checkRow);

        // Falls back to the bounds cr1..cc2 of the current field. In forms, these are refreshed
        // first when the cell is an unprotected field.
        if ( (checkRow >= cr1) && (checkRow <= cr2))
        {
            if ( (checkRow == cr1) && (checkCol < cc1) )
                return false;
            else if ( (checkRow == cr2) && (checkCol > cc2) )
                return false;
        } else return false;
        return true;
    }

    public boolean IsProtected(long pgStat)
    {
        return ( (pgStat & psProtected) != 0);
    }

    /** Return whether the character at the position is shown (not secure).
     * @param krow Row.
     * @param kcol Column.
     * @return False if the position should not be shown.
     */
    public boolean IsVisible(int krow, int kcol)
    {
        if ( (pgStatus[krow][kcol] & psSecure) == 0)
            return true;
        else
            return false;
    }

    void KBDArrowDown()
    {
        ClearSelection();
        if (kbRow < lastRow)
            kbRow++;
        else
            { kbRow = 0; }
        MoveCursor(kbCol, kbRow, true);
        DrawCursor();
    }

    void KBDArrowLeft()
    {
        ClearSelection();
        PrevChar();
        MoveCursor(kbCol, kbRow, false);
        DrawCursor();
    }

    void KBDArrowRight()
    {
        ClearSelection();
        NextChar();
        MoveCursor(kbCol, kbRow, true);
        DrawCursor();
    }

    /** Arrow up */
    public void KBDArrowUp()
    {
        ClearSelection();
        if (kbRow > 0)
            kbRow--;
        else
            kbRow = lastRow;
        MoveCursor(kbCol, kbRow, false);
        DrawCursor();
    }

    /** Move to the top of the screen. */
    public void KBDHome()
    {
        kbCol = firstDataEntryCol;
        kbRow = firstDataEntryRow;
        SetField(kbCol, kbRow);
        MoveCursor(kbCol, kbRow, true);
        DrawCursor();
    }

    /** Move to the top of the screen. */
    public void KBDHome(boolean fmapkey)
    {
        ClearSelection();
        KBDHome();
    }

    //
    // Move to the end of the text on the current line
    //
    void KBDLogicalEOL()
    {
        int tmpCol = lastCol;

        while ( (tmpCol >= 0) && (pgData[kbRow][tmpCol] == (char)32))
            tmpCol--;

        // Put the cursor just after the last character.
        if (tmpCol < lastCol)
            tmpCol++;

        SetNewColRow(tmpCol, kbRow);
    }

    protected void KBDLogicalEOL(boolean tkeymap)
    {
        ClearSelection();
        KBDLogicalEOL();
    }

    /**
     * Move to the next field tab stop or tab stop on the screen.
     */
    void KBDTab()
    {
        int i = kbCol + 1, j;
        int tabRow = kbRow;
        int startRow = kbRow;
        int tmpMaxRow = maxRows;
        int passes = 0;
        boolean posFound = false;
        ClearSelection();

        // Search for next tab or field stop right and then down
        while (passes < 2) {
            for (j = startRow; j < tmpMaxRow; j++) {
                // Both tab searches run at most twice. The second pass wraps from the first data
                // entry position up to the cursor row, and only when fields are enabled and that
                // start is protected.
                while (i < maxCols) {
                    if ( ( (pgStatus[j][i] & psFldTabStop) != 0) && ( (pgStatus[j][i] & psProtected) == 0) )
                    {
                        SetNewColRow(i, j);
                        posFound = true;
                        break;
                    }
                    // Normal tab on unprotected data.
                    else if ( ( (pgStatus[j][i] & psTabStop) != 0) && ( (pgStatus[j][i] & psProtected) == 0) )
                    {
                        SetRowCol(j, i); // Set back to field tab and then advance cursor
                        AdvanceCursor();
                        posFound = true;
                        break;
                    }
                    // Not a tab stop, keep searching
                    else if ( (pgStatus[j][i] & psTabStop) == 0) i++;
                    else {
                        // Protected tab stop: advance to the next unprotected position
                        SetRowCol(j, i);
                        do {
                            AdvanceCursor();
                        } while ( (pgStatus[kbRow][kbCol] & psProtected) != 0);
                        posFound = true;
                        break;
                    }
                }
                if (posFound == true) break;
                i = 0;
            }
            passes++;
            if (posFound) break;

            if ( (Env.FieldsEnabled) && ( (pgStatus[firstDataEntryRow][firstDataEntryCol] & psProtected) != 0) )
            {
                // Now re-search starting at desired start location.
                i = firstDataEntryCol;
                startRow = firstDataEntryRow;
                tmpMaxRow = kbRow + 1;
            } else break;
        }
        if (posFound == false) KBDHome();
        RedrawIt(0, tabRow, lastCol, tabRow);
    }

    //
    // Tab backward
    //
    public void KBDTabBack()
    {
        int i = 0, j = 0, endCol;
        int endRow = kbRow;
        boolean protectedField = false;
        boolean posFound = false;
        ClearSelection();

        // Move back one from current position in any case,
        // accounting for tab stops
        int tabRow = kbRow, tabCol = kbCol;
        PrevChar();

        if ( (pgStatus[kbRow][kbCol] & psTabStop) != 0)
            PrevChar();
        i = kbRow; j = kbCol;

        endRow = i; endCol = j;

        // Wrap to the end of the page when starting at the first data entry position
        if ( (tabRow == firstDataEntryRow) && (tabCol <= firstDataEntryCol) ) {
            endRow = maxRows - 1;
            endCol = maxCols - 1;
        }

        // Don't search before the first data entry position on its line.
        if ( (endRow == firstDataEntryRow) && (endCol >= firstDataEntryCol))
            j = firstDataEntryCol;
        else
            j = 0;

        if (endRow >= firstDataEntryRow)
            i = firstDataEntryRow;
        else
            i = 0;

        int passes = 0;
        while (passes < 2) {
            protectedField = false; // Set once an unprotected position has been seen

            // Lines will be from current line (from bottom) to the
            // first line of this placement of the cursor
            for (; endRow >= i; endRow--)
            {
                while (endCol >= j) {
                    if ( (pgStatus[endRow][endCol] & psProtected) == 0)
                        protectedField = true;

                    // Search for unprotected data
                    if ( ( (pgStatus[endRow][endCol] & psFldTabStop) != 0)
                            && ( (pgStatus[endRow][endCol] & psProtected) == 0) )
                    {
                        SetNewColRow(endCol, endRow);
                        posFound = true; break;
                    } else if ( ( (pgStatus[endRow][endCol] & psTabStop) !=0)
                            && ( (pgStatus[endRow][endCol] & psProtected) == 0) )
                    {
                        // Normal tab on unprotected data.
                        SetNewColRow(endCol, endRow);
                        AdvanceCursor();
                        DrawCursor();
                        posFound = true; break;
                    } else if ( (protectedField) && (pgStatus[endRow][endCol] & psTabStop) != 0) {
                        SetRowCol(endRow, endCol);
                        do {
                            AdvanceCursor();
                        } while ( (pgStatus[kbRow][kbCol] & psProtected) != 0);
                        posFound = true; break;
                    }
                    endCol--;
                }

                // Go back if there was no more data
                if (posFound) break;
                endCol = maxCols -1;
                // Don't search before the first data entry position on its line.
                if ( (endRow == firstDataEntryRow) && (endCol >= firstDataEntryCol))
                    j = firstDataEntryCol;
                else
                    j = 0;
            }
            ++passes;
            if (posFound) break;

            if ( (Env.FieldsEnabled)
                    && ( (pgStatus[firstDataEntryRow][firstDataEntryCol] & psProtected) != 0) )
            { // need to recheck from the end of the page.
                endRow = maxRows - 1; endCol = maxCols -1;
                i = kbRow;
            } else break;
        }
        if (posFound == false) KBDHome();
        RedrawIt(0, kbRow, lastCol, kbRow);
    }

    public void MakeAField(int row, int col, int length,  int attr)
    {
    }

    //
    // Find the current field area and mark the changed flag accordingly.
    private void MarkFldChanged(int fkbRow, int fkbCol)
    {
        if (inForms) {
            if (IsInCurField(fkbRow, fkbCol))
                pgStatus[cr1][cc1] |= psChanged;
        }
    }

    public void MoveCursor(int mkbCol, int mkbRow, boolean forward)
    {
        int tr, tc, br, bc;
        // Keeps the old field bounds so that field can be repainted if the move leaves it.
        tr = cr1; tc = cc1; br = cr2; bc = cc2;

        // An unprotected tab stop can always take the cursor.
        if ( ( (pgStatus[mkbRow][mkbCol] & psTabStop) != 0)
                 && ( (pgStatus[mkbRow][mkbCol] & psProtected) == 0) )
            SetCursorAt(mkbRow, mkbCol);
        else {
            if ( (Env.FieldsEnabled) && ( (pgStatus[mkbRow][mkbCol] & (psProtected|psCtrlChar)) != 0) )
            {
                FindUnprotectedPos(mkbCol, mkbRow, forward);
                SetField();
                RedrawIt(tc, tr, bc, br);
            } else SetCursorAt(mkbRow, mkbCol);
        }
    }

    private void MoveToEndOfField()
    {
        // Now need to get the field # for the current field so that we can
        // get the maximum length so we know how to move the cursor.
        int i = GetFieldNumber(kbRow, kbCol);
        SCRFLD fld = (SCRFLD)GetField(i);
        if (fld != null) {
            ROWCOL pos = new ROWCOL(fld.row, fld.col, maxRows, maxCols);
            //Now move to end of field
            for (int k = 0; k < fld.len-1; k++) pos.NextPosWrap();
            kbRow = pos.row;
            kbCol = pos.col;
        } else {
            MC.Trace(new StringBuffer().append(p(kbRow, kbCol)).append("MoveToEndOfField: Not currently in a field.").toString() );
        }
    }

    protected void NewPage()
    {
        int totalRows = Env.zoneParam.zoneParamList[4];
        FillScreen( (char)32, 0, 0, totalRows);
        boolean homeInit = (Env.GetPresentMode() == 5) ?
                ( (Env.zoneParam.zoneParamList[5] == 0) ? true : false) : false;
        if (homeInit)
            SetCursorAt( (totalRows - 1)+Env.zoneParam.zoneParamList[1], 0);
        else KBDHome();
        SetField();
        RedrawPage();
        FormsOff();
    }

    //Advance the cursor one position
    public void NextChar()
    {
        LineWrap = false;
        if (kbCol < lastCol)
            kbCol++;
        else
        {
            kbCol = 0;
            LineWrap = true;
            // The last cursor row is the zone start (parameter 1) plus the zone length (parameter
            // 4) minus 1. Past that row, mode 7 starts a new page, mode 5 scrolls, and other modes
            // go home.
            int lastRowPosition = Env.zoneParam.zoneParamList[1] + Env.zoneParam.zoneParamList[4] - 1;
            if (kbRow < lastRowPosition)
                kbRow++;
            else
            {
                if (Env.GetPresentMode() == 7) {
                    NewPage();
                    kbRow = 0;
                } else if (Env.GetPresentMode() == 5) {
                    NextLine();
                } else KBDHome();
            }
        }
    }

    //
    // Next Line.  Cursor down to next line, start of that line.
    //
    public void NextLine()
    {
        if (Env.GetPresentMode() == 5) {
            // In mode 5 with the zone at the top, the first zone line is deleted and the cursor
            // goes to the last zone line. Otherwise a blank line is inserted at the zone top.
            if (Env.zoneParam.zoneParamList[5] == 0)
            //DelLine at the top of the zone and position at start of the last line
            {
                int dzLth = Env.zoneParam.zoneParamList[4];
                int firstLn = Env.zoneParam.zoneParamList[1], lastLn = dzLth - 1 + firstLn;
                DelLine(firstLn, lastLn);
                SetCursorAt(lastLn, 0);
            } else {
                //InsLine at the top of the zone
                SetNewColRow(0, maxRows-Env.zoneParam.zoneParamList[4]);
                InsLine(maxRows-Env.zoneParam.zoneParamList[4], lastRow);
            }
            RedrawPage();
        } else if ( (kbRow < lastRow) || (Env.GetPresentMode() != 7) )
        {
            // Move to the start of the next line, wrapping to the top.
            kbCol = 0; kbRow++;
            // Wraps to the top instead of running off the page.
            if (kbRow >= maxRows) kbRow = 0;
        } else NewPage();
    }

    private long OverwriteEmphasis(int i, int j)
    {
        //turn off the 0x20, vertical and strike through bits
        long currFieldInfo = pgStatus[j][i];
        if ( (currFieldInfo & 0x20L) != 0)
            currFieldInfo ^= 0x20L;

        if ( (currFieldInfo & psVert) != 0)
            currFieldInfo ^= psVert;

        if ( (currFieldInfo & psStrikeThru) != 0)
            currFieldInfo ^= psStrikeThru;
        return currFieldInfo;
    }

    // Key processing
    public boolean ProcessKey(KEY keyObj)
    {
        ClearSelection();
        if (BlankScr)
        {
            BlankScr(); return true;
        }
        int kb = keyObj.GetKeyCode();
        // Codes 28 and 29 (the blink delimiters) and 33 to 255 are stored as characters, subject
        // to field type checks.
        if ( (kb >= 28 && kb <= 29) || (kb > 32 && kb < 256) )
        {
            if (MC.GetEnvBool(MC.Cfg.allowLowerCase) == false)
                kb = BASUTIL.UpCase( (char)kb);
            if (ValidItem( (char)kb, pgStatus[kbRow][kbCol]) == false)
            {
                Env.Alarm();
                MC.ShowError(5123);
                return false;
            }
            // While secure input is on, every typed cell is marked secure.
            if (Env.SecureInfo == true) pgStatus[kbRow][kbCol] |= psSecure;
            MarkFldChanged(kbRow, kbCol);
            return StoreChar( (char)kb, 0);
        } else if (kb == 32) {
            if (MC.GetEnvBool(MC.Cfg.destructSpaceBar) ) {
                MarkFldChanged(kbRow, kbCol);
                return StoreChar( (char)kb, 0);
            }
            // Otherwise the space bar works as an arrow key.
            KBDArrowRight();
        } else {
            switch (kb) {
            case 5:
                InsCharLine();
                break;
            case 0:  // no key
                StoreChar( (char)32, 0);
                break;
            default:
                // Unknown key codes report error 10000 plus the code. Negative codes are ignored.
                if (kb >= 0) {
                    MC.ShowError(10000+kb);
                }
                break;
            }
        }
        return true;
    }

    //
    // Remove the bit information for a blink range and change to a plain character
    // if the blink range is not depended upon by another.
    //
    private void RemoveBlinkChar(int kbDataRow, int kbDataCol)
    {
        POSITION rbPos = new POSITION(this, kbDataRow, kbDataCol);

        // Clears the range from this start up to its matching end. A new start found first means
        // the range is still in use, so nothing more is cleared.
        pgStatus[kbDataRow][kbDataCol] &= ~ (psBlink + psCtrlChar);
        rbPos.NextPos();

        while (rbPos.row < maxRows) {
            if ( (pgStatus[rbPos.row][rbPos.col] & psBlinkStart) != 0)
                // Some other dependent blink processing left this as null.
                return;
            else if ( (pgStatus[rbPos.row][rbPos.col] & psBlinkEnd) != 0) {
                rbPos.PrevPos();
                // Remove the blinking and control character bits
                while (rbPos.row != kbDataRow || rbPos.col != kbDataCol)
                {
                    pgStatus[rbPos.row][rbPos.col] &= ~ (psBlink + psCtrlChar);
                    rbPos.PrevPos();
                }
                RedrawEntirePage();
                return;
            }
            rbPos.NextPos();
        }
    }

    private String ResponseParameters()
    {
        //All responses start with x'80'
        String SOHStr = String.valueOf( (char)0x80);
        String xmitData = "";

        //First of all work out the workstation address and
        //the device parameter info (keyboard or printer)
        if (Env.deviceParam.sendBack == 9) //printer parameters
        {
            xmitData = new StringBuffer().append(SOHStr).append("").append( (char)0xDC).append((char)1).append((char)Env.deviceParam.DID).toString();
        } else { //Keyboard parameters
            xmitData = new StringBuffer().append(SOHStr).append("").append( (char)0xDB).append((char)2).append((char)Env.deviceParam.devParamList[0]).append((char)Env.deviceParam.DevNo).toString();
        }

        // Element 0 holds the count. Elements 1..count are the requested parameter ids.
        int respDevParamCount = Env.returnDevParam[0];

        //Loop thru constructing device parameters
        for (int i = 1; i <= respDevParamCount; ++i) {
            String trailerStr = String.valueOf( (char)0xD9); //All dev params start with this trailer

            switch (Env.returnDevParam[i]) {
            case 1: //Scanner: 0=EBCDIC,1=ASCII
                trailerStr = new StringBuffer().append(trailerStr).append("").append( (char)0x04).toString();
                trailerStr = new StringBuffer().append(trailerStr).append("").append( (char)Env.returnDevParam[i]).toString();
                trailerStr = new StringBuffer().append(trailerStr).append("").append( (char)Env.deviceParam.devParamList[0]).toString();
                trailerStr = new StringBuffer().append(trailerStr).append("").append( (char)Env.deviceParam.devParamList[1]).toString();
                trailerStr = new StringBuffer().append(trailerStr).append("").append( (char)Env.deviceParam.devParamList[2]).toString();
                break;
            case 2: //Display Mode - GZlocal,fmt,host
                trailerStr = new StringBuffer().append(trailerStr).append("").append( (char)0x03).toString();
                trailerStr = new StringBuffer().append(trailerStr).append("").append( (char)Env.returnDevParam[i]).toString();
                trailerStr = new StringBuffer().append(trailerStr).append("").append( (char)Env.deviceParam.devParamList[3]).toString();
                trailerStr = new StringBuffer().append(trailerStr).append("").append( (char)Env.deviceParam.devParamList[4]).toString();
                break;
            case 3: //ROM Device Type
                trailerStr = new StringBuffer().append(trailerStr).append("").append( (char)0x02).toString();
                trailerStr = new StringBuffer().append(trailerStr).append("").append( (char)Env.returnDevParam[i]).toString();
                trailerStr = new StringBuffer().append(trailerStr).append("").append( (char)Env.deviceParam.devParamList[5]).toString();
                break;
            case 4: //Character Set
                trailerStr = new StringBuffer().append(trailerStr).append("").append( (char)0x02).toString();
                trailerStr = new StringBuffer().append(trailerStr).append("").append( (char)Env.returnDevParam[i]).toString();
                trailerStr = new StringBuffer().append(trailerStr).append("").append( (char)Env.deviceParam.devParamList[6]).toString();
                break;
            case 5: //Alarm
                trailerStr = new StringBuffer().append(trailerStr).append("").append( (char)0x02).toString();
                trailerStr = new StringBuffer().append(trailerStr).append("").append( (char)Env.returnDevParam[i]).toString();
                trailerStr = new StringBuffer().append(trailerStr).append("").append( (char)Env.deviceParam.devParamList[7]).toString();
                break;
            case 6: //FOK, F9      0=Disabled, 1=Enabled
                trailerStr = new StringBuffer().append(trailerStr).append("").append( (char)0x02).toString();
                trailerStr = new StringBuffer().append(trailerStr).append("").append( (char)Env.returnDevParam[i]).toString();
                trailerStr = new StringBuffer().append(trailerStr).append("").append( (char)Env.deviceParam.devParamList[8]).toString();
                break;
            default:
                trailerStr = "";
                break;
            }
            xmitData = new StringBuffer().append(xmitData).append(trailerStr).toString();
        }

        int respZoneParamCount = Env.returnZoneParam[0];

        //Loop thru constructing zone parameters
        for (int i = 1; i <= respZoneParamCount; ++i) {
            switch (Env.returnZoneParam[i]) {
            case 1: //Active device 0=Local or User Auxiliary Device, 1=Host
                xmitData = new StringBuffer().append(xmitData).append("").append( (char)0x22).toString();
                xmitData = new StringBuffer().append(xmitData).append("").append( (char)Env.returnZoneParam[i]).toString();
                xmitData = new StringBuffer().append(xmitData).append("").append( (char)Env.zoneParam.zoneParamList[0]).toString();
                break;
            case 2: //Source Device Logic Address
                xmitData = new StringBuffer().append(xmitData).append("").append( (char)0x23).toString();
                xmitData = new StringBuffer().append(xmitData).append("").append( (char)Env.returnZoneParam[i]).toString();
                xmitData = new StringBuffer().append(xmitData).append("").append( (char)Env.zoneParam.zoneParamList[1]).toString();
                xmitData = new StringBuffer().append(xmitData).append("").append( (char)Env.zoneParam.zoneParamList[2]).toString();
                break;
            case 3: //UI Administrative Type
            case 4: //UI Zoning Type 0=GZ Emulation 2=Basic Zoning
            case 5: //Active Display Type 0=Orion 3=GZ/GZ-UTS mode
            case 6: //GZUI: Page Seq 0=Continuous 1=FMT
            case 7: //Centronics bar coding
            case 8: //Transmission
            case 9: //Zone List
            case 10: //DBCS
                xmitData = new StringBuffer().append(xmitData).append("").append( (char)0x22).toString();
                xmitData = new StringBuffer().append(xmitData).append("").append( (char)Env.returnZoneParam[i]).toString();
                // For ids 3 to 10, the id itself indexes zoneParamList.
                xmitData = new StringBuffer().append(xmitData).append("").append( (char)Env.zoneParam.zoneParamList[Env.returnZoneParam[i]]).toString();
                break;
            case 11: //Host Data Buffer Length
                xmitData = new StringBuffer().append(xmitData).append("").append( (char)0x24).toString();
                xmitData = new StringBuffer().append(xmitData).append("").append( (char)Env.returnZoneParam[i]).toString();
                // The buffer length is sent as 0x00, high byte, low byte. For example, 1024 gives
                // 0, 4, 0.
                int quot = (Env.zoneParam.zoneParamList[11] / 256);
                int remainder = (Env.zoneParam.zoneParamList[11] % 256);
                xmitData = new StringBuffer().append(xmitData).append("").append( (char)0x00).toString();
                xmitData = new StringBuffer().append(xmitData).append("").append( (char)quot).toString();
                xmitData = new StringBuffer().append(xmitData).append("").append( (char)remainder).toString();
                break;
            case 12: //Password

                //$04 PW <password>
                xmitData = new StringBuffer().append(xmitData).append("").append( (char)0x24).toString();
                xmitData = new StringBuffer().append(xmitData).append("").append( (char)Env.returnZoneParam[i]).toString();
                xmitData = new StringBuffer().append(xmitData).append("").append( (char)Env.zoneParam.zoneParamList[12]).toString();
                xmitData = new StringBuffer().append(xmitData).append("").append( (char)Env.zoneParam.zoneParamList[13]).toString();
                xmitData = new StringBuffer().append(xmitData).append("").append( (char)Env.zoneParam.zoneParamList[14]).toString();
                break;
            case 13: //Severity Level
                xmitData = new StringBuffer().append(xmitData).append("").append( (char)0x22).toString();
                xmitData = new StringBuffer().append(xmitData).append("").append( (char)Env.returnZoneParam[i]).toString();
                xmitData = new StringBuffer().append(xmitData).append("").append( (char)Env.zoneParam.zoneParamList[15]).toString();
                break;
            case 14: //Global Retry Attempts
                xmitData = new StringBuffer().append(xmitData).append("").append( (char)0x23).toString();
                xmitData = new StringBuffer().append(xmitData).append("").append( (char)Env.returnZoneParam[i]).toString();
                xmitData = new StringBuffer().append(xmitData).append("").append( (char)Env.zoneParam.zoneParamList[16]).toString();
                xmitData = new StringBuffer().append(xmitData).append("").append( (char)Env.zoneParam.zoneParamList[17]).toString();
                break;
            }
        }
        //End of response parameters
        xmitData = new StringBuffer().append(xmitData).append("").append( (char)0x95).toString();
        xmitData = new StringBuffer().append(xmitData).append("").append( (char)0x90).toString();

        return xmitData;
    }

    public void RollDown()
    {
        char[] lastRowData = new char[maxCols];
        long[] lastRowStatus = new long[maxCols];

        for ( int i = 0; i < maxCols; i++) {
            lastRowData[i] = pgData[lastRow][i];
            lastRowStatus[i] = pgStatus[lastRow][i];
        }

        for ( int i = lastRow; i > 0; --i) {
            for ( int j =0; j < maxCols; j++ ) {
                pgData[i][j] = pgData[i-1][j];
                pgStatus[i][j] = pgStatus[i-1][j];
            }
        }
        for ( int i = 0; i < maxCols; i++ ) {
            pgData[0][i] = lastRowData[i];
            pgStatus[0][i] = lastRowStatus[i];
        }
        RedrawIt(0, 0, lastCol, lastRow);
    }

    public void RollUp()
    {
        char[] firstRowData = new char[maxCols];
        long[] firstRowStatus = new long[maxCols];

        for ( int i = 0; i < maxCols; i++) {
            firstRowData[i] = pgData[0][i];
            firstRowStatus[i] = pgStatus[0][i];
        }

        for ( int i = 0; i < lastRow; ++i) {
            for ( int j =0; j < maxCols; j++ ) {
                pgData[i][j] = pgData[i+1][j];
                pgStatus[i][j] = pgStatus[i+1][j];
            }
        }
        for ( int i = 0; i < maxCols; i++ ) {
            pgData[lastRow][i] = firstRowData[i];
            pgStatus[lastRow][i] = firstRowStatus[i];
        }
        RedrawIt(0, 0, lastCol, lastRow);
    }

    private void SetBlinkRange(int row, int col)
    {
        POSITION fsb = new POSITION( this, row, col);

        // Loop backward until either reach the top of the screen or find a blink start
        fsb.PrevPos();

        // A blink end found first means an earlier range already covers these cells. A start found
        // first marks everything from it up to this cell as blinking.
        while (fsb.row >= 0) {
            if ( (pgStatus[fsb.row][fsb.col] & psBlinkEnd) != 0) {
                // Some previous blink range handles the behavior of these characters
                return;
            }
            else if ( (pgStatus[fsb.row][fsb.col] & psBlinkStart) != 0) {
                // Mark the range as blinking
                while (fsb.row != row || fsb.col != col) {
                    pgStatus[fsb.row][fsb.col] |= psBlink;
                    fsb.NextPos();
                }
                return;
            }
            fsb.PrevPos();
        }
    }

    public void SetField()
    {
        SetField(kbCol, kbRow);
    }

    protected void SetField(int col, int row)
    {
        try {
            if (inForms) {
                // If current cursor position is NOT within current
                // field range, then need to reset field range.
                if ( (InField) ) {
                    // The field is kept while the position stays within cr1..cc2. Leaving it
                    // repaints the old field and clears InField.
                    if ( (row < cr1) || (row > cr2) ||
                         ( (row == cr1) && (col < cc1) ) || ( (row == cr2) && (col > cc2) ) )
                    {
                        RedrawIt(cc1, cr1, cc2, cr2);
                        InField = false;
                    }
                    else return;
                }

                // Must check to see if protected, if not then look for current field.
                if ( (pgStatus[row][col] & psProtected) == 0) {
                    InField = BoundCurrentField(row, col);
                    RedrawIt(cc1, cr1, cc2, cr2);
                } else
                    cr1 = cc1 = cr2 = cc2 = 0;
            }
        } catch (Exception ioe) {
            MC.ShowStatus(5103, new StringBuffer().append(kbRow).append(", ").append(kbCol).append(") SetField").toString());
        }
    }

    public void SetFieldContents(SCRFLD fld, String newContents, int maxlength)
    {
        // The changed flag is set on the field start before the contents are replaced.
        pgStatus[fld.GetRow(maxlength)][fld.GetCol(maxlength)] |= psChanged;
        super.SetFieldContents(fld, newContents, maxlength);
    }

    public void SetFieldLoc(int startCol, int startRow, int length,  int attr)
    {
    }

    public void SetRowCol(int ty, int tx)
    { kbCol = tx; kbRow = ty; }

    //SetSOE used for auto-typing
    public void SetSOE()
    {
        ClearSelection();
        StoreChar( (char)0xbb, 0);
        MarkFldChanged(kbRow, kbCol);
    }

    private void ShiftRJField(char N)
    {
        //first find the end of the field to shift alpha (right of cursor)
        int ptr = kbCol;
        // The field end on this row is found first, then a character is deleted at the cursor. The
        // new character is placed at the field end, so input fills from the right.
        while (ptr < maxCols && ( ( pgStatus[kbRow][ptr]&psEndFld) == 0) )
            ptr++;
        if (ptr == maxCols) ptr = maxCols-1;

        //remove the char at the cursor by delete
        DelCharLine();

        //add the new char
        pgData[kbRow][ptr] = Env.XltTable.GetXltChar(N);

        RedrawIt(kbCol, kbRow, ptr, kbRow);
    }

    protected void StopRepainting()
    {
        Env.EnablePaint(false);
    }

    //Place the char on the screen
    public boolean StoreChar(char N, long MoreSts)
    {
        // A locked keyboard means host output is being stored. Protection checks are skipped, and
        // the type-over bits are kept.
        boolean protectedOkay = Env.IsKbdLocked();

        //Reject protected positions unless the keyboard is locked,
        //otherwise store the character and advance the cursor
        try {
            if (protectedOkay == false) {
                if ( (inForms) && (Env.IsPaintEnabled()) ) {
                    if ( (Env.FieldsEnabled) && ( (pgStatus[kbRow][kbCol] & psProtected) != 0) ) {
                        MC.ShowError(5128); return false;
                    }
                } else if ( (pgStatus[kbRow][kbCol] & psProtected) != 0) {
                    MC.ShowError(5128); return false;
                }
            }

            //right justified field at its start
            if ( (inForms) && (Env.FieldsEnabled)
                    && ( (pgStatus[kbRow][kbCol] & psSOF) != 0)
                    && ( (pgStatus[kbRow][kbCol] & psRJField) != 0) )
            {
                ShiftRJField(N);
            }
            else  //normal !!(right justified)
            {
                // Overwriting a blink delimiter removes its range.
                if ( (pgData[kbRow][kbCol] == 0x1c) || (pgData[kbRow][kbCol] == 0x1d) )
                    RemoveBlinkChar(kbRow, kbCol);

                // Two status bits psBlinkStart and psBlinkEnd
                // determine where to start and stop blink ranges
                if ( (Env.IsBlindPrinting() == false) && ( (N == 0x1c) || (N == 0x1d) )) {
                    MoreSts |= psBlink+psCtrlChar;

                    if (N == 0x1d) {
                        MoreSts |= psBlinkEnd;
                        SetBlinkRange(kbRow, kbCol);
                    } else MoreSts |= psBlinkStart;
                    N = ' ';
                }
                // Finish setting the actual character for the page
                pgData[kbRow][kbCol] = Env.XltTable.GetXltChar(N);

                // Clear the emphasis bits unless emphasis is protected.
                if (inForms) {
                    if ( (pgStatus[kbRow][kbCol] & psEmphProtect) == 0)
                        pgStatus[kbRow][kbCol] = OverwriteEmphasis(kbCol, kbRow);
                }
                if (protectedOkay == false) pgStatus[kbRow][kbCol] &= ~ (psTypeOverMask);

                //Now OR in the remaining status' bits
                pgStatus[kbRow][kbCol] |= MoreSts;

                AdvanceCursor(false);
                Env.ScrnModified = true;
            }
        } catch (Exception ioe) {
            // Writing a newline past the last row adds a blank extra print line instead of
            // reporting an error.
            if (kbRow > lastRow && ((char)N) == '\n') {
                char[] newRow = new char[maxCols];
				// Keep an extra line for printing past the last row.
				ExtraPrintLines.addElement(newRow);
			} else
                MC.ShowStatus(5103, new StringBuffer().append(kbRow).append(", ").append(kbCol).append(") StoreChar").toString());
        }
        return true;
    }

    /** Process the tabs.
     *  @param set True for set the tab.
     *            False for clear the tab.
     */
    protected void TabSet(boolean set)
    {
        ClearSelection();
        MarkFldChanged(kbRow, kbCol);
        try {
            //Set
            if (set || (pgStatus[kbRow][kbCol] & psTabStop) == 0) {
                pgStatus[kbRow][kbCol] = pgStatus[kbRow][kbCol] | psCtrlChar;
                if (MC.GetEnvBool(MC.Cfg.ShowTab) ) {
                    // Shows up as a middle dot when show tab stops is on.
                    StoreChar( (char)0xB7, psTabStop);
                } else
                    StoreChar(' ', psTabStop);
            }
            //Clear
            else {
                pgStatus[kbRow][kbCol] &= ~ (psTabStop+psCtrlChar);
                StoreChar(' ', pgStatus[kbRow][kbCol]);
            }
        } catch (Exception ioe) {
            MC.ShowStatus(5103, new StringBuffer().append(kbRow).append(", ").append(kbCol).append(") TabSet").toString());
        }
    }

    //
    // Check to see if any text present.
    //
    private boolean TextPresent(int newPreFieldRow, int newPreFieldCol, int maxposs)
    {
        boolean protectedField = true;
        boolean textFound = false;
        int poss = 0;

        while ( (newPreFieldRow < maxRows) && (poss < maxposs))
        {
            char ch = Env.XltTable.GetOrigChar(pgData[newPreFieldRow][newPreFieldCol]);

            //Printable text that is not a tab stop
            if ( (ch >= 32) && (ch <= 126) && ( (pgStatus[newPreFieldRow][newPreFieldCol] & psTabStop) == 0)) {
                textFound = true; break;
            }
            else if ( ( (pgStatus[newPreFieldRow][newPreFieldCol] & psEndFld) != 0)
                       || ( (protectedField == false) && ( (pgStatus[kbRow][kbCol] & psSOF) != 0) ) )
            {
                textFound = false; break;
            } else
                protectedField = false;

            newPreFieldCol++;
            if (newPreFieldCol >= maxCols) { newPreFieldRow++; newPreFieldCol = 0; }
        }
        return textFound;
    }

    /**  Transmit the string for the specified mode.
     * @param xmitMode Transmission modes.
     * @param KBChar If the mode is keyboard keystroke, it specifies the keystroke code.
     * @param WarmBoot If the mode is warm boot, the parameter will be used in the seq.
     * @return The data, prefixed with a TP0 header when one is needed.
     */
    public String TransmitString(int xmitMode, int KBChar, String WarmBoot)
    {
        //Local variable declarations
        StringBuffer xmitData = new StringBuffer(4096);
        int zoneMode = Env.zoneParam.zoneParamList[8];

        switch (xmitMode) {
        case 1:
            xmitData.append(ResponseParameters());
            break;
        case 2:
            xmitData.append(String.valueOf((char)0x81));
            long cursorStat = pgStatus[kbRow][kbCol];

            //For end of field for auto xmits
            if ( ( (cursorStat & psRJField) != 0) && ( (cursorStat & psChanged) != 0) )
                MoveToEndOfField();

            // Send the secure marker once and turn secure mode off.
            if (Env.SecureInfo) {
                xmitData.append(String.valueOf( (char)0x96));
                Env.SecureInfo = false;
            }
            // Every block ends with 0x93 0x95 0x90, as built below.
            xmitData.append(new StringBuffer().append( (char)0xDB).append((char)0x2).append( (char)0x3).append((char)0x1).toString() );
            xmitData.append(GetACI());
            if ( (zoneMode == 4) || (zoneMode == 2) )
            {
                AddData(xmitData);
                if (zoneMode == 4)
                    xmitData.append(String.valueOf( (char)0x92));
            }
            else if (zoneMode == 0) //Field and Pre-field data
                AddControlSeq(xmitData);
            // Include EOT character for any transfer
            xmitData.append(new StringBuffer().append( (char)0x93).append((char)0x95).append((char)0x90).toString() );
            break;
        case 3:
            xmitData.append(new StringBuffer().append( (char)0x81).append((char)0xD2).append((char)0x01).append( (char)0x0).toString() );
            xmitData.append(new StringBuffer().append( GetTextHeader(1) ).append((char)KBChar).toString() );
            xmitData.append(new StringBuffer().append( (char)0x93).append((char)0x95).append((char)0x90).toString() );
            break;
        case 4:
            xmitData.append(String.valueOf((char)0x81));
            xmitData.append(new StringBuffer().append( (char)0xDB).append((char)0x02).append( (char)0x03).append((char)0x01).toString() );
            xmitData.append( GetCursorPosition());
            // Include EOT character for any transfer
            xmitData.append(new StringBuffer().append( (char)0x93).append((char)0x95).append((char)0x90).toString() );
            break;
        case 5:
            xmitData.append(new StringBuffer().append( (char)0x81).append((char)0xD2).append((char)0x01).append( (char)0x0).append((char)0xC0).toString() );
            if (Env.zoneParam.ezInputAct != 0)
                xmitData.append(new StringBuffer().append((char)0x2).append((char)KBChar).append( (char)0x7).toString() );
            else
                xmitData.append(new StringBuffer().append((char)0x1).append((char)KBChar).toString() );
            xmitData.append(new StringBuffer().append( (char)0x93).append((char)0x95).append((char)0x90).toString() );
            break;
        case 6: // Warm boot data
            // The leading byte is ASCII '0' plus the data length. For example, 5 characters give
            // '5'.
            int len = 48 + WarmBoot.length(); // 48 = ASCII '0'
            //Add status byte, parameters and trailing bytes to return data
            xmitData.append(new StringBuffer().append( (char)len).append(WarmBoot).append((char)0x95).append((char)0x90).toString() );
            break;
        case 7:
            xmitData.append(new StringBuffer().append( WarmBoot).append((char)0x95).append((char)0x90).toString() );
            break;
        default:
            break;
        }

        // Total length = 8 header bytes + payload, sent high byte then low byte. For example, 300
        // bytes of data gives len 308, sent as 1, 52.
        if (Env.UseTP0Header()) {
            int len = 8 + xmitData.length();
            return new StringBuffer().append( (char)3).append((char)0).append( (char)(len/256)).append( (char)(len%256) ).append( (char)2).append( (char)0xf0 ).
                                 append( (char)0x80 ).append( (char)0x8e ).append( xmitData.toString() ).toString();
        } else
            return xmitData.toString();

    }

    private boolean ValidItem(char nextKey, long posStat)
    {
        boolean IsOkay = false;

        if ( (inForms == false) || (Env.FieldsEnabled == false))
            IsOkay = true;
        else // . . now local mode with field type checking on.  Look at pgStatus fields
        {
            //  to see what type of field is specified.
            if ( ( (posStat & psProtected) == 0))
            {
                // '.', ',' and SOE are accepted in every unprotected field type, including numeric
                // and alpha.
                if ( (nextKey == '.') || (nextKey == ',') || (nextKey == 0xBB) ) //SOE sequesnces
                    IsOkay = true;
                else if ( (posStat & psNumeric) != 0)
                {
                    if ( ( (nextKey >= 0x30) && (nextKey <= 0x39) )
                            || (nextKey == '+') || (nextKey == '-'))
                        IsOkay = true;
                } else if ( (posStat & psAlpha) != 0) {
                    // Alpha fields accept '@' through '~', so letters, not digits.
                    if ( ( (nextKey >= '@') && (nextKey <= '~') ) )
                        IsOkay = true;
                } else // general field
                    IsOkay = true;
            }
        }
        return IsOkay;
    }

    /** Returns a common message prefix to identify where the error occurred. */
    public static String p(int r, int c) {
        return new StringBuffer().append("(").append(r).append(", ").append(c).append("): ").toString();
    }
}
