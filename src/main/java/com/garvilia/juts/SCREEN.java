/*
 * Paints a character-cell page into an off-screen image and copies the changed rows to the
 * display. paint walks each row of the redraw area in runs of cells that share one status word.
 * For each run it picks foreground and background slots in the colors table from status bits,
 * field rules and configuration, then draws text plus underline, midline and vertical marks. In
 * text-field style, field runs are gathered into txtFieldTab through AddFldToTable, whose edge
 * helpers inspect neighbouring cells; AddTextFieldStyle then draws each entry as a white box and
 * the table is emptied. The cursor cell is drawn last with swapped colours, and numOfLinesInFld is
 * reset for the next paint.
 */
package com.garvilia.juts;

import com.garvilia.ctcbridge.BASPAGE;
import com.garvilia.ctcbridge.BASSCRN;
import com.garvilia.util.AREA;
import com.garvilia.util.ROWCOL;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/**
  * <b>SCREEN</b> is the screen used with the Java UTS application.
*/
public final class SCREEN extends BASSCRN
{
    /**
     * Eight RGB values indexed by a three-bit colour number that GetFieldColor builds from status
     * bits; 0 gives black and 7 white.
     */
    private static final int fldColors[] = {0x00000000      ,           //black
                                            Color.red  .getRGB(),       //red
                                            Color.green.getRGB(),       //green
                                            Color.yellow.getRGB(),      //yellow
                                            0xFF0080FF      ,           //med blue
                                            0xFFC000FF      ,           //med purple
                                            Color.cyan .getRGB(),       //cyan
                                            Color.white.getRGB()};      //white
    /**
     * Index into colors of the foreground in use while painting runs; paint sets it to -1 so the
     * first run chooses its own.
     */
    private int colFx    = -1;
    /**
     * Background index; paint sets it to 1, the slot used to clear the band, and a run refills its
     * cells only when its own background index differs.
     */
    private int colBx    = -1;
    //
    // form current field data
    //
    private  int cfc1;
    /**
     * Current field bounds copied from the page in forms mode: (cfr1,cfc1) is the first cell and
     * (cfr2,cfc2) the last, both inclusive, as CurrentField tests them.
     */
    private  int cfr1;
    private  int cfc2;
    private  int cfr2;
    private int cursorCol = 0;
    private int cursorRow = 0;
    private int numOfCols = 1;
    private boolean repaintCursor=false;
    /**
     * Field rows gathered during one text-field-style paint; each entry is a FLDTAB, drawn by
     * AddTextFieldStyle and removed at the end of that paint.
     */
    private Vector txtFieldTab;
    /**
     * When a field reaches this many rows, CheckTotalFldLines drops its rows from the table
     * instead of letting them be boxed.
     */
    private static final int MAXLINESINFLD = 21;

    /**
     * Edge types for the ends of a text field: 0 and 2 make AddTextFieldStyle draw flush with the
     * cell edge, while 1 widens the box by about half a cell.
     */
    public static final int OPENENDED = 0;
    public static final int EXTENDED = 1;
    public static final int DIVIDED = 2;
    /**
     * Selects the start edge (true) or the end edge (false) in the edge-type helpers.
     */
    private static final boolean STFLD = true;
    private static final boolean ENDFLD = false;
    /**
     * Rows counted for the field being built in AddFldToTable; CheckTotalFldLines and the end of
     * paint set it back to zero.
     */
    private int numOfLinesInFld = 0;
    private int fSize;
    private ENV Env;
    private MCUTS MC;
/**
* The SCREEN class constructor allocates a SCREEN to be used with the
*  Java UTS application.
* @param env    ENV, the main environment class
* @param rows   int, number of maximum rows in Screen
* @param cols   int, number of maximum columns in Screen
* @param size   int, size value passed on to SetScreenSize
* @param title  String, title to display in display
* @param mc     MCUTS, the manager class
*/
    public SCREEN(ENV env,  int rows, int cols, int size, String title, MCUTS mc)
    {

        super(env, title, mc);

        Env = env;
        MC = mc;
        // Columns are passed before rows here, the reverse of this constructor's own parameter
        // order.
        SetScreenSize(cols, rows, size);
        // Starts empty and is filled only during a text-field-style paint.
        txtFieldTab = new Vector(5);
        AddListeners();
    }
//
// ======================================================================
// add the start of field/end of filed first colmn and last columns
// ======================================================================
//
    private void AddFldToTable(int row, int col, int len, long status)
    {
int idx;
int fldStartType, fldEndType;

        // Files one run of field cells into txtFieldTab. A run with bit 0x40 starts a new entry
        // whose edges come from FindSOFEdgeType and restarts the row count at 1.
        if ((status & 0x40L) != 0) {
            fldStartType = FindSOFEdgeType(row, col, len, status, STFLD);
            fldEndType   = FindSOFEdgeType(row, col, len, status, ENDFLD);
            txtFieldTab.addElement(new FLDTAB(enr, row, col, len, status, fldStartType, fldEndType, MC));
            numOfLinesInFld = 1;
        } else if ((status & 0x400L) != 0) {
            // With bit 0x400 set, a run not at column 0 only updates the end edge of the last
            // entry, while a run at column 0 begins a new entry with an EXTENDED start; both then
            // check the row limit.
            if (col != 0) {
                idx = txtFieldTab.size() - 1;
                // Guards an empty table, where lastElement would throw.
                if (idx >= 0) {
                    FLDTAB fldtab = (FLDTAB)txtFieldTab.lastElement();
                    fldtab.AddEndFldLen(FindFldEdgeType(row, col, len, status, ENDFLD));
                    txtFieldTab.setElementAt (fldtab, idx);
                }
                CheckTotalFldLines();
                return;
            } else {
              fldStartType = 1;
              fldEndType = FindFldEdgeType(row, col, len, status, ENDFLD);
              txtFieldTab.addElement(new FLDTAB(enr, row, col, len, status, fldStartType, fldEndType, MC));
               numOfLinesInFld++;
              CheckTotalFldLines();
            }
        } else {
            // Otherwise a run at column 0 starts a new entry with an OPENENDED start, and a run
            // further right is merged into the last entry through AddToThisFld with its own end
            // edge; only when the table is empty does it start an entry of its own.
            if (col == 0) {
                fldEndType = FindFldEdgeType(row, col, len, status, ENDFLD );
                txtFieldTab.addElement(new FLDTAB(enr, row, col, len, status, 0, fldEndType, MC));
               numOfLinesInFld++;
            } else {
                fldEndType = FindFldEdgeType(row, col, len, status, ENDFLD );
                idx = txtFieldTab.size() - 1;
                if (idx >= 0) {
                    FLDTAB fldtab = (FLDTAB)txtFieldTab.lastElement();
                    fldtab.AddToThisFld (new POSITION(Env.GetCurPage(), row, col, maxRows, maxCols) ,len, status, fldEndType);
                    txtFieldTab.setElementAt(fldtab, idx);
                 } else {
                    // The end edge computed just above is reused for this new entry.
                    fldStartType = FindFldEdgeType(row, col, len, status, STFLD);
                    txtFieldTab.addElement(new FLDTAB(enr, row, col, len, status, fldStartType, fldEndType, MC));
                   numOfLinesInFld++;
                 }
            }
        }
    }

//
// ======================================================================
// For all field edges
// - for each field work out beginning and end of data edges
//   and then paint all lines of fild into the buffer graphics
// ======================================================================
//
    private void AddTextFieldStyle(Graphics drawBuf, int idx)
    {
    long l;
    int  drawLen;
    // Half a cell less one pixel on each side, for example 3 pixels when dspWidth is 8; an
    // EXTENDED edge keeps this padding, the other edge types set it to 0.
    int  fillLeft  = dspWidth/2 - 1;
    int  fillRight = dspWidth/2 - 1 ;
    BASPAGE pg = Env.pg;

        FLDTAB fldt = (FLDTAB)txtFieldTab.elementAt(idx);
        int fldStCol    = fldt.fldStCol;
        int fldStRow    = fldt.fldStRow;
        int fldLen      = fldt.fldLen;

        int fldStartType = fldt.fldStartType;
        int fldEndType   = fldt.fldEndType;
        // Status is read once from the field's first cell, so its 0x1000 bit sets the text colour
        // for every row of the field.
        l    = pg.pgStatus[fldStRow][fldStCol];

        if (fldEndType == DIVIDED || fldEndType == OPENENDED)
            fillRight = 0;
        if (fldStartType == DIVIDED|| fldStartType == OPENENDED)
            fillLeft  = 0;
        // Draws the field one screen row at a time: with maxCols 80, a field at column 70 of
        // length 25 draws 10 cells, then 15 from column 0 of the next row.
        while (fldLen > 0)
        {
           if ((fldStCol + fldLen) >= maxCols)
               drawLen = (maxCols - fldStCol);
           else
               drawLen = fldLen;
           drawBuf.setColor (Color.white);
           // The white fill is one pixel shorter than the cell height and widened by the padding
           // on each side.
           drawBuf.fillRect (fldStCol*dspWidth-fillLeft, fldStRow*dspHeight, drawLen*dspWidth+fillLeft+fillRight, dspHeight - 1);
           // Kept as the background passed to DrawChars, which is the white just set.
           Color saveColor = drawBuf.getColor( );

           if ((l & 0x1000L) != 0)
               drawBuf.setColor(colors[14]);
           else
               drawBuf.setColor(Color.black);
           // A secure field shows only its box, never its characters.
           if (!fldt.fldSecure)
              DrawChars(drawBuf, pg.pgData[fldStRow],  // index into char table
                        fldStCol,                   // start column to paint
                        drawLen,                // num of chars to paint
                        fldStCol*dspWidth,   // pixel in x to start
                        fldStRow*dspHeight,  // pixel in y to start
                        drawBuf.getColor(),         // foreground colour
                        saveColor);                 // background color should be white

           Draw3DTextBox(drawBuf,
                         fldStCol*dspWidth-fillLeft,
                         fldStRow*dspHeight,
                         (fldStCol + drawLen) *dspWidth + fillRight,
                         (fldStRow  +  1) * dspHeight);
           fldLen -= drawLen;
           // Continuation rows start at column 0, and the same side padding applies to every row.
           fldStCol = 0;
           fldStRow++;
        }
    }
//
// ======================================================================
// once a field reaches MAXLINESINFLD lines, drop its lines from the table
// ======================================================================
//
    private boolean CheckTotalFldLines ()
    {
        // At the limit, the last numOfLinesInFld entries are flagged in the page and removed, so
        // they get no box and later paints skip adding them. Below the limit nothing is removed.
        // Either way the count restarts at zero, and the result is true only when nothing was
        // dropped.
        if (numOfLinesInFld >= MAXLINESINFLD)
        {
            int idx = txtFieldTab.size() - 1;
            // Also stops if the table runs out before the count does.
            while ((numOfLinesInFld > 0) && (idx >= 0))
            {
                InvalidateFldForTextFldMode ((FLDTAB)txtFieldTab.elementAt(idx));
                txtFieldTab.removeElementAt(idx);
                idx--;
                numOfLinesInFld--;
            }
            numOfLinesInFld = 0;
            return false;
        } else
        {
            numOfLinesInFld = 0;
            return true;
        }
    }
//
// ======================================================================
// test to see if a character is in the current field
// ======================================================================
//
    private boolean CurrentField(int strtCol  , int strtRow)
    {
        // Compares positions in reading order, inclusive at both ends: with bounds (3,10) to
        // (4,5), row 3 column 9 is outside, row 4 column 5 inside and row 4 column 6 outside.
        if (strtRow < cfr1 || strtRow > cfr2) return (false);
        if (strtRow == cfr1 &&
            strtCol <  cfc1) return (false);
        if (strtRow == cfr2 &&
            strtCol >  cfc2) return (false);
        return(true);
    }

//
// ======================================================================
//   Purpose   : to determine the edge type of a text field on its row
//
//   Pass back : DIVIDED, OPENENDED or EXTENDED
// ======================================================================
//
    private int FindFldEdgeType(int fldEndRow, int fldEndCol, int fldEndLen,long attr, boolean strt)
    {
int nextCol;
long status;

        // The start edge is the run's first column and the end edge its last, for example column
        // 12 for a run at column 10 of length 3.
        nextCol = strt ? fldEndCol : (fldEndCol + fldEndLen - 1);

        //
        // check last col out to the right
        //
        int retType = 1;
        // An edge at column 0 or at the last column touches the screen border and counts as
        // EXTENDED; retType starts at 1, the same value.
        if ((strt && (nextCol == 0)) || ((!strt) && (nextCol == (maxCols - 1))))
            return(EXTENDED);

        BASPAGE pg = Env.pg;

        ROWCOL pos = new POSITION (Env.GetCurPage(), fldEndRow, nextCol, maxRows, maxCols);

        // Unless the run has bit 0x40, the neighbouring cell before or after the edge is examined;
        // with the bit set, the edge cell itself is.
        if ((attr & 0x40L) == 0) {
            if (strt)
                pos.PrevPos();
            else
                pos.NextPos();
        }
        // If stepping moved onto another row, the edge is treated as EXTENDED.
        if (pos.GetRow() != fldEndRow)
            return (retType);

        status =  pg.pgStatus[pos.GetRow()][pos.GetCol()];

        // A neighbour with bit 0x40 and without bit 0x1 gives DIVIDED; one with bit 0x100 or
        // holding a space gives EXTENDED; anything else gives OPENENDED.
        if (((status & 0x40L) != 0) && ((status & 0x1L) == 0))
            retType = DIVIDED;
        else if (((status & 0x100L) != 0) || (pg.pgData[pos.GetRow()][pos.GetCol()] == ' '))
            retType = EXTENDED;
        else
            retType = OPENENDED;
        return(retType);
    }

//
// ======================================================================
// edge type at the start or end of a start-of-field cell
// ======================================================================
//
    private int FindSOFEdgeType(int fldEndRow, int fldEndCol, int fldEndLen, long attr, boolean strt)
    {

        // Both edges step from the run's first cell, so the end edge examines the cell just after
        // that first cell.
        ROWCOL pos = new POSITION (Env.GetCurPage(), fldEndRow, fldEndCol, maxRows, maxCols);

        if (strt)
            pos.PrevPos();
        else {
            // Without bit 0x400 on the run, the end edge is OPENENDED without looking further.
            if ((attr & 0x400L) == 0)
                return OPENENDED;
            pos.NextPos();
        }
        // A step onto another row makes the edge EXTENDED.
        if (pos.GetRow() != fldEndRow)
            return EXTENDED;

        BASPAGE pg = Env.pg;
        long status =  pg.pgStatus[pos.GetRow()][pos.GetCol()];

        // The neighbour is classified by the same tests as in FindFldEdgeType.
        if (((status & 0x40L) != 0) && ((status & 0x1L) == 0)) {
            return DIVIDED;
        }

        else if (((status & 0x100L) != 0) || (pg.pgData[pos.GetRow()][pos.GetCol()] == ' '))
            return EXTENDED;

        return OPENENDED;
    }

//
// ======================================================================
// get the color attributes from status
// ======================================================================
//
    private int GetFieldColor(long status)
    {

    int colr = 0;
    int i, strt = 13;   // colour bits start at status bit 13

    int t = 20;

        // Bits 13 to 15 form the foreground number, bit 13 worth 1: a status with bits 13 and 15
        // set gives 5, the med purple entry. Bits 16 to 18 form the background number the same
        // way; i carries over as 3, so the second loop continues at bit 16.
        for (i = 0; i < 3; i++)
            if ((status & (int)Math.pow(2,strt+i)) != 0)
                colr += (int)Math.pow(2,i);

        // Each colour is stored both in the configuration's TextColors entry through
        // OverloadEnvInt and in the colors array that paint reads.
        MC.OverloadEnvInt(MC.Cfg.TextColors[t], fldColors[colr]);
        colors[t] = new Color(fldColors[colr]);

        colr = 0;
        for (; i < 6; i++)
            if ((status & (int)Math.pow(2,strt+i)) != 0)
                colr += (int)Math.pow(2,i-3);

        t++;
        MC.OverloadEnvInt(MC.Cfg.TextColors[t], fldColors[colr]);
        colors[t] = new Color(fldColors[colr]);

        // Always returns 20, so paint draws with slot 20 as foreground and slot 21 as background.
        return(20);

    }

//
// ======================================================================
// flag every cell of the field, so it is not added to the text field
// table again
// ======================================================================
//
    private void InvalidateFldForTextFldMode(FLDTAB fldt)
    {
        int len = fldt.fldLen;
        BASPAGE pg = Env.pg;

        ROWCOL pos = new POSITION (pg, fldt.fldStRow, fldt.fldStCol, maxRows, maxCols);

        // Walks up to fldLen cells from the field's first cell, advancing with NextPos.
        while (len > 0 && pos.col < maxCols) {
            // Bit 0x2000000 makes later paints skip AddFldToTable for these cells.
            pg.pgStatus[pos.row][pos.col] |= 0x2000000L;
            pos.NextPos();
            len--;
        }
    }
//
// ======================================================================
// keep the current field colour when current field marking is on
// ======================================================================
//
    private int NewType(int curcolr, int configcolr)
    {
        // Slot 2, chosen under fldOverWrite, and slot 4, the current field, win over bold or blink
        // only while the curFld option is on; otherwise the bold or blink slot passed in replaces
        // them.
        if (curcolr == 2 || curcolr == 4)
        {
           if (MC.GetEnvBool(MC.Cfg.curFld))
               return curcolr;
           else
               return configcolr;
        } else
            return configcolr;
    }

//
// ======================================================================
// redraw the area between two positions
// ======================================================================
//
    private void QuickRepaint(PAGE pg, POSITION pos1, POSITION pos2)
    {
        // Records the rectangle between the two positions as the redraw area, then fires event 1
        // on the environment with this screen as source.
        Env.SetRedrawArea(pos1.GetRow(), pos1.GetCol(), pos2.GetRow(), pos2.GetCol());
        Env.fireVTEvent(1, this);
    }

/**
* paint the screen, called whenever a section of the page needs to be refreshed
* @param g the graphics object used for paint
*/
    public void paint (Graphics g)
    {
        int newBx, newFx;

        // Nothing is drawn while painting is disabled or UndPaintOK reports false.
        if (!Env.IsPaintEnabled())
            return;
        if (!Env.UndPaintOK())
            return;

        // The off-screen image covers the whole grid and is created only when CreateBuffer is set.
        if (CreateBuffer) {
            buffer = createImage(dspWidth * maxCols,dspHeight * maxRows);
            CreateBuffer = false;
        }

        int r=0;
        int c;
        int cusLine = 0;
        int px = 0;
        int py;

        int strtRow = -1, strtCol = -1;
        int chLen;
        int partFilledOffset=2;

        int tempField0, tempField1, tempField2,tempField3,tempField4, tempField5;
        tempField0 = tempField1 = tempField2 = tempField3 = tempField4 = tempField5 = 0;

        long status;
        Color colour;
        int kbRow;
        int kbCol;

        boolean bold,blink, noDisp;
        boolean inForms = false;
        boolean inField = false;
        boolean undrln, fldHkey, dimDrw;
        boolean txtFldStyle = MC.GetEnvBool(MC.Cfg.txtFldStyle);

        try
        {
            PAGE pg = Env.pg;
            AREA  redraw = Env.GetRedrawArea();
            int baseCol = 0;
            int startRow = 0;
            int lastRow = 0;
            int lastCol = 0;
            // Without a recorded area the whole page is redrawn; with one, its rows are used and
            // the last row is clamped to the page.
            if (redraw == null) {
                startRow = 0;
                baseCol  = 0;
                lastRow  = pg.lastRow;
                lastCol  = pg.lastCol;
            } else {
                startRow = redraw.GetStartRow();
                baseCol  = redraw.GetStartCol();
                lastRow  = redraw.GetEndRow();
                lastCol  = redraw.GetEndCol();

                if (lastRow > pg.lastRow)
                    lastRow = pg.lastRow;
            }

            // The area is consumed here, so a later paint with no new area redraws the whole page.
            Env.ResetRedrawArea();

            // Colours are re-read on each paint; slots are paired, with the foreground at index n
            // and its background at n + 1.
            colors = MC.Cfg.GetCurColors(Env.enr);

            colBx =  1;

            Graphics gBuffer = buffer.getGraphics();
            //
            // back-ground fill color
            //
            gBuffer.setColor(colors[colBx]);

            // The cleared band spans all columns of rows startRow to lastRow: rows 2 to 4 with
            // dspHeight 16 give y 32 and height 48, and the same rectangle later clips the copy to
            // the screen.
            setBackground(colors[colBx]);
            //
            // get the rectangle area to be cleared
            //

            Rectangle r1 = new Rectangle (0,                     // start dsp pixel col
                                          startRow * dspHeight,  // start dsp pixel row
                                          dspWidth * maxCols,    // end dsp pixel  end Col
                                          (lastRow - startRow + 1)* dspHeight); // end dsp pixel End Row

            //---- fill with background color for current page
            //
            gBuffer.fillRect(r1.x, r1.y, r1.width, r1.height);

            // A blank page clears the entire image, not only the redraw rows.
            if (pg.IsBlankScr())
                gBuffer.fillRect(0,0,dspWidth * maxCols, dspHeight * maxRows);
            else
            {

            // -1 makes the first run set its foreground colour.
            colFx = -1;
            newFx = 0;

            kbRow = pg.kbRow;
            kbCol = pg.kbCol;
            //
            // current field bounds
            //

            inForms = pg.inForms;
            inField = pg.InField;
            // Field bounds are refreshed only in forms mode; otherwise the previous values stay.
            if (inForms)
            {
                cfc1 = pg.cc1;
                cfr1 = pg.cr1;
                cfc2 = pg.cc2;
                cfr2 = pg.cr2;
            }
            SetGraphicsFont(gBuffer);
            // Every column of each row is painted, whatever start column the redraw area had.
            for (r = startRow, py = (startRow * dspHeight); // start at base row, and base pixel row
                 r <= lastRow;
                 r++, py += dspHeight )
            {
                c = 0;
                px = 0;
                while (c < maxCols) {
                    strtCol = c;
                    status = pg.pgStatus[r][c];
                    chLen = 1;
                    c++;
                    // Cells join a run while their status equals the first cell's exactly;
                    // statuses A A A B give a run of 3, then a run of 1.
                    while (c < maxCols && pg.pgStatus[r][c] == status) {
                        chLen++;
                        c++;
                    }
                    //
                    // paint each run of cells with the same status
                    //
                    int ln = chLen * dspWidth;

                    // Hidden when bit 0x100 is set, or when bit 0x10 is set and control characters
                    // are not shown.
                    noDisp = (((status & 0x100L)  == 0) &&
                             ((   (status & 0x10L)    == 0) ||
                               MC.GetEnvBool(MC.Cfg.dispCtrlChars)))
                             ? false : true;

                    if (inForms)
                    {
                        if ((status & 0x2L) != 0)
                        {
                            // In text-field style every field run takes plain slot 0, and only
                            // runs without bit 0x1 or bit 0x2000000 are queued for a box.
                            if (txtFldStyle)
                            {
                                if (((status & 0x1L) == 0) &&
                                    ((status & 0x2000000L) == 0))
                                {

                                    AddFldToTable(r,strtCol,chLen,status);
                                }
                                newFx = 0;
                            } else if (((status & 0x1L) == 0) && MC.GetEnvBool(MC.Cfg.fldOverWrite))
                                newFx = 2;
                            else
                                newFx = GetFieldColor(status);
                            // CurrentField tests the run's last cell, c - 1.
                            if (MC.GetEnvBool(MC.Cfg.curFld) && ((status & 0x1L) == 0) && CurrentField(c - 1, r))
                                newFx = 4;
                        } else
                            newFx = 0;
                    } else
                        newFx = 0;

                    bold   = ((status & 0x80L)       == 0) ? false : true;
                    blink  = ((status & 0x8L)        == 0) ? false : true;
                    dimDrw = ((status & 0x200000L)   == 0) ? false : true;
                    undrln = ((status & 0x20L)       == 0) ? false : true;
                    fldHkey= ((status & 0x400000L)   == 0) ? false : true;

                    if (txtFldStyle)
                        if ((status & 0x2L) == 0)
                            undrln = ((status & 0x20L)  == 0) ? false : true;

                    //---
                    if (bold)
                        newFx  = NewType(newFx, 8);
                    else if (blink)
                        newFx  = NewType(newFx, 6);

                    // Bit 0x1000 overrides every other choice with slot 14.
                    if ((status & 0x1000L) != 0)
                        newFx = 14;

                    newBx = newFx + 1;
                    // colBx stays 1 through the loop, so a run is refilled only when its
                    // background slot is not the one used to clear the band.
                    if (newBx != colBx)
                    {
                        gBuffer.setColor(colors[newBx]);
                        gBuffer.fillRect(px, py, chLen*dspWidth, dspHeight);
                        colFx = newFx;
                        gBuffer.setColor(colors[colFx]);
                    }
                    else if (newFx != colFx)
                    {
                        colFx = newFx;
                        gBuffer.setColor(colors[colFx]);
                    } else
                        gBuffer.setColor(colors[colFx]);

                    colour = null;
                    // Bit 0x1000000 draws with a darker foreground, written into the shared colors
                    // array for this run and put back at the end of it.
                    if ((status & 0x1000000L) != 0)
                    {
                        colour = colors[colFx];
                        Color cControlDrawColour = colors[colFx].darker();
                        gBuffer.setColor(cControlDrawColour);
                        colors[colFx] = cControlDrawColour;
                    }
                    if (noDisp == false)
                        DrawChars(gBuffer, pg.pgData[r], strtCol, chLen, px, py, colors[colFx], colors[colFx + 1]);

                    // The underline uses the cell's bottom pixel row, fldHkey draws through the
                    // middle, and dimDrw draws a vertical line at each cell's left edge, starting
                    // one pixel above the row.
                    if (undrln)
                        gBuffer.drawLine(px, py + dspHeight - 1, px + ( ln )-1, py + dspHeight - 1);
                    if (fldHkey)
                        gBuffer.drawLine(px, py + dspHeight/2 + 1, px + ( ln )-1, py + dspHeight/2 + 1);
                    if (dimDrw)
                    {
                        int tmpY = (r * dspHeight) - 1;
                        for (int idx = 0; idx < chLen; idx++)
                            gBuffer.drawLine(px + (idx*dspWidth), tmpY, px + (idx*dspWidth), tmpY + dspHeight);

                    }

                    if (colour != null)
                        colors[colFx] = colour;
                    colour = null;
                    px += ( ln );
                }
            }
            // Boxes are drawn over the run output, then the table is emptied so the next paint
            // rebuilds it.
            if (txtFldStyle)
            {
                for (int idx = 0; idx < txtFieldTab.size(); idx++)
                    AddTextFieldStyle(gBuffer, idx);
                txtFieldTab.removeAllElements();
            }

            // The cursor cell is redrawn last with the same status rules, so it ends up on top.
            status =  pg.pgStatus[kbRow][kbCol];

            noDisp = (((status & 0x100L)  == 0) &&
                            ((   (status & 0x10L)    == 0) ||
                               MC.GetEnvBool(MC.Cfg.dispCtrlChars)))
                             ? false : true;
            colBx = 1;
            boolean curInFld = false;
            if ((status & 0x2L) != 0)
            {
                if (txtFldStyle)
                    newFx = 0;
                else if (((status & 0x1L) == 0) && MC.GetEnvBool(MC.Cfg.fldOverWrite))
                    newFx = 2;
                else
                    newFx = GetFieldColor(status);
                // For the cursor, the current-field test does not depend on curFld; curFld only
                // changes the colour.
                if (((status & 0x1L) == 0) && CurrentField(kbCol, kbRow))
                {
                    if (MC.GetEnvBool(MC.Cfg.curFld))
                        newFx = 4;
                    curInFld = true;
                }
            } else
                newFx = 0;

            // In text-field style only the underline is kept, and only outside fields.
            if (txtFldStyle)
            {
                bold = false;
                blink = false;
                dimDrw = false;
                fldHkey = false;
                undrln = false;
                if ((status & 0x2L) == 0)
                    undrln = ((status & 0x20L)  == 0) ? false : true;
            } else
            {
                blink  = ((status & 0x8L)        == 0) ? false : true;
                undrln = ((status & 0x20L)       == 0) ? false : true;
                dimDrw = ((status & 0x200000L)   == 0) ? false : true;
                fldHkey= ((status & 0x400000L)   == 0) ? false : true;
                bold   = ((status & 0x80L)       == 0) ? false : true;
            }

            //---
            if (bold)
                newFx = NewType(newFx, 8);
            else if (blink)
                newFx = NewType(newFx, 6);
            if ((status & 0x1000L) != 0)
                newFx = 14;

            newBx = newFx + 1;

            // Colours are swapped: the cell is filled with the foreground slot and its character
            // drawn in the background slot; inside a text field the fill is black with white text.
            if (txtFldStyle && curInFld)
                gBuffer.setColor(Color.black);
            else
                gBuffer.setColor(colors[newFx]);

            // Inside a text field the top partFilledOffset pixels of the cell, 2, are left as they
            // were.
            if (curInFld && txtFldStyle)
                gBuffer.fillRect(dspWidth * kbCol,dspHeight * kbRow  + partFilledOffset, dspWidth, dspHeight - partFilledOffset);
            else
                gBuffer.fillRect(dspWidth * kbCol,dspHeight * kbRow, dspWidth, dspHeight);

            Color mem = gBuffer.getColor();
            if (txtFldStyle && curInFld)
                gBuffer.setColor(Color.white);
            else
                gBuffer.setColor(colors[newBx]);
            //-----
            // paint the chars derectly to double buffered graphics
            //-----
            if (noDisp == false)
                DrawChars(gBuffer, pg.pgData[kbRow],   kbCol, 1,
                          dspWidth *  kbCol, dspHeight * kbRow,
                          gBuffer.getColor(),
                          mem);
            if (undrln)
                gBuffer.drawLine(dspWidth * kbCol, (dspHeight * (kbRow + 1)) - 1, dspWidth * (kbCol + 1), (dspHeight * (kbRow + 1)) - 1);
            if (fldHkey)
                gBuffer.drawLine(dspWidth * kbCol, (dspHeight * (kbRow + 1)) - (dspHeight/2), dspWidth * (kbCol + 1), (dspHeight * (kbRow + 1)) - (dspHeight/2));
            if (dimDrw)
                gBuffer.drawLine(dspWidth * kbCol, (dspHeight * kbRow) - 1, dspWidth * kbCol, (dspHeight * kbRow) - 1 + dspHeight);
            }
            //
            // clip the the area, so that it only the update area is painted to screen
            //
            g.clipRect(r1.x, r1.y, r1.width, r1.height);
            // The whole image is drawn, but the clip limits the change to the redraw band.
            g.drawImage(buffer,0,0,null);
            gBuffer.dispose();
            // The row count is reset so a field begun in this paint does not carry into the next.
            numOfLinesInFld = 0;
        } catch (Exception ex) {
            // Any failure during painting is traced and not rethrown.
            MC.Trace("Paint", ex);
        }
    }
}
