package com.garvilia.ctcbridge;

import com.garvilia.util.AREA;
import com.garvilia.util.BASUTIL;
import com.garvilia.util.CONVERT;
import com.garvilia.util.KEY;
import com.garvilia.util.KEYSTROKELSTNR;
import com.garvilia.util.LAWCONT;
import com.garvilia.util.ROWCOL;
import com.garvilia.util.RasterFont;
import com.garvilia.util.WINMGR;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.IOException;

/** A screen panel. */
public class BASSCRN extends LAWCONT implements VTListener {
    /** Smallest font size */
    public static final int MIN_FONT_SIZE = 9;
    /** Largest Java font size */
    public static final int MAX_FONT_SIZE = 36;
    /** Environment object */
    protected COMENV Env;
    /** Location of the bitmap terminal fonts */
    private String FontURL;
    /** Main control object */
    protected CTCMC MC;
    /** Environment number */
    protected int enr;
    /** Current font size */
    public int CurFontSize;
    /** Colors indexed by class */
    public Color[] colors;
    /** Off-screen image */
    protected Image buffer;
    /**
     * Set whenever the font size or component shape changes, so the off-screen buffer is rebuilt
     * at the new size before it is next used.
     */
    protected boolean CreateBuffer = true;
    /** Text font */
    private Font PageFont;
    /** Font metrics */
    protected FontMetrics FontInfo;
    /** Minimum page control size */
    private Dimension MinSize = null;
    /** Font ascent */
    private int Ascent;
    /** Font descent */
    private int Descent;
    /** Number of columns on the screen */
    protected int maxCols;
    /** Number of rows on the screen */
    protected int maxRows;
    /** Width of pixels between characters horizontally */
    protected int dspWidth;
    /** Height of pixels between characters vertically */
    protected int dspHeight;
    /** Set when focus has been requested */
    public boolean RequestingFocus = false;
    /** Bitmap terminal font */
    private RasterFont TerminalFont;
    /** Sizes of the terminal fonts */
    private String[] TermFontNames = { "0509", "0610", "0612", "0714", "0814", "0816", "0916", "1018", "1118", "1120", "1218", "1220", "1322", "1326", "1329" };
    /** Font size of the first terminal font in the sequence named "0509".."1329" */
    private static final int TERMINAL_FONT_OFFSET = 9;
    /** Click count for event */
    public short ClickCount = 0;
    /** Point where mouse drag started */
    private Point DragStartPoint = null;

    /** Standard constructor */
    protected BASSCRN(COMENV env, String sFontURL, CTCMC mc) {
        // Env must be set first, because enr and the color lookup below both read from it.
        Env = env;
        FontURL = sFontURL;
        MC = mc;
        enr = Env.enr;
        colors = ((MCCFG) MC).Cfg.GetCurColors(Env.enr);
        // With a null layout manager, controls keep the pixel bounds that AddControl gives them.
        setLayout((java.awt.LayoutManager) null);
        WINMGR.DisableFocusTraversalKeys(this, MC);
    }

    /** Add a control, setting y at top, height at dspHeight plus 1/4 of row for each extra_quarters, and xwidth at dspWidth * extra_cols; also adjusts size of the font. */
    public void AddControl(int row, int col, int extra_cols, int extra_quarters, int size_change, Component comp) {
        int x = dspWidth * col;
        int y = dspHeight * row;
        int xwidth = dspWidth * extra_cols;
        // Each extra quarter adds a quarter of a row; for example, dspHeight 16 with
        // extra_quarters 6 gives 16 + 24 = 40.
        int yheight = dspHeight + dspHeight * extra_quarters / 4;
        // The control font is two points smaller than the page font before size_change is applied;
        // for example, CurFontSize 12 with size_change 0 gives 10.
        int newFontSize = CurFontSize - 2 + size_change;
        // A clipped control keeps only the rows from its own row down to the last screen row.
        if (y + yheight > dspHeight * maxRows) {
            // bottom of control was off the screen, so clip it
            yheight = (maxRows - row) * dspHeight;
        } else if (extra_quarters % 4 != 0) {
            // control did not end at exact end of line, so clear the row below it
            yheight += 2;
            StringBuffer s = new StringBuffer("");
            for (int i = 0; i < extra_cols; i++) {
                s.append(" ");
            }
            // This is the first row below the partial row that the control covers; for example,
            // row 3 with extra_quarters 6 writes row 3 + 1 + 1 = 5.
            int index = row + extra_quarters / 4 + 1;
            Env.GetCurPage().WriteToDisplay(index, col, extra_cols, s.toString(), 3, null);
        }
        if (comp instanceof Choice) {
            if (MC.GetEnvBool(((MCCFG) MC).Cfg.txtFldStyle)) {
                // In text field style the Choice grows by half a cell on each side, so it lines up
                // with the edges of drawn text boxes.
                int half = dspWidth / 2;
                x = x - half + 1;
                xwidth += half * 2 - 1;
            }
            // Choice boxes are four pixels shorter than the computed height.
            yheight -= 4;
            BASDISP.SetColors(comp, Color.black, Color.white);
        }
        comp.setFont(new Font("Courier", Font.PLAIN, newFontSize));
        comp.setBounds(x, y, xwidth, yheight);
        add(comp);
    }

    /** Add a control just like above but with no extra height and no size change. */
    public void AddControl(int row, int col, int extra_cols, Component comp) {
        AddControl(row, col, extra_cols, 0, 0, comp);
    }

    /** Registers the focus, key, mouse and VT listeners. */
    protected void AddListeners() {
        addFocusListener(new FOCUSLSTNR(this));
        addKeyListener(new KEYLSTNR(this, MC));
        addMouseListener(new MOUSEADPT(this));
        addMouseMotionListener(new MOUSEMOTION(this));
        Env.addVTListener(this);
    }

    /** Add a user-defined hot spot at a specified size. */
    public void AddUserDefHotSpot(int row, int col, int dx, int dy, int sizeChg, String sClass, String sHandler) {
        // "*" takes the button class from the host text the button covers.
        if (sClass.equals("*")) {
            sClass = Env.GetCurPage().GetHostText(row, col, dx, 1, null).trim();
        }
        // Without a handler no button is added.
        if (!sHandler.equals(""))
            AddControl(row, col, dx, dy, sizeChg, new USERBTN(Env, sClass, -1, sHandler, 5, this, MC));
    }

    /** Stop listening to VT events. */
    public void Dispose() {
        Env.removeVTListener(this);
    }

    /** Handle double-clicks on text screens. */
    protected void DoubleClick(int x, int y) {
        Env.ExecuteUserCmd(((MCCFG) MC).Cfg.dClick, x, y);
    }

    /** Draws a text box This is a black border with 3D shadow on two sides. */
    protected void Draw3DTextBox(Graphics g, int x, int y, int xEnd, int yEnd) {
        g.setColor(Color.gray);
        g.drawLine(x, y, xEnd, y);
        g.drawLine(x, y, x, yEnd);
        g.setColor(Color.black);
        // The inner black lines are offset by one pixel so they sit inside the gray outer lines.
        ++x;
        ++y;
        g.drawLine(x, y, xEnd - 1, y);
        g.drawLine(x, y, x, yEnd - 1);
        g.setColor(Color.white);
        // The white bottom and right edges start one pixel back so they meet the gray lines at the
        // corners.
        g.drawLine(x - 1, yEnd, xEnd, yEnd);
        g.drawLine(xEnd, y - 1, xEnd, yEnd);
        g.setColor(Color.lightGray);
        g.drawLine(x, yEnd - 1, xEnd - 1, yEnd - 1);
        g.drawLine(xEnd - 1, y, xEnd - 1, yEnd - 1);
    }

    /** Draw characters with the Java font or the bitmap terminal font. */
    protected void DrawChars(Graphics g, char[] data, int offset, int count, int x, int y, Color fore, Color back) {
        if (TerminalFont == null) {
            // java font
            g.setColor(fore);
            // drawChars takes a baseline y, so Ascent is added to turn the cell top into the
            // baseline.
            g.drawChars(data, offset, count, x, y + Ascent);
        } else {
            // bitmap font
            TerminalFont.drawChars(data, offset, count, x, y, back, fore, g);
        }
    }

    /** Return true if the desired font size can be displayed on the given screen. */
    private boolean FontFits(int iFontSize, Dimension dim) {
        Dimension needed = GetFontDimension(iFontSize);
        if (needed.width * maxCols > dim.width)
            return false;
        if (needed.height * maxRows > dim.height)
            return false;
        return true;
    }

    /** Get the requested font. Uses Courier on the Microsoft and Netscape VMs. */
    private Font GetFont(int iFontSize) {
        // see if terminal font selected
        if (MC.GetEnvBool(((MCCFG) MC).Cfg.TerminalFont)) {
            String sTermFontName = GetTermFontName(iFontSize);
            // The old raster font is cleared before loading, so a failed load falls back to the
            // Java font in DrawChars.
            TerminalFont = null;
            try {
                TerminalFont = new RasterFont(sTermFontName, FontURL);
            } catch (IOException e) {
                MC.Trace("Font file missing. " + sTermFontName + " : " + e);
            }
        } else {
            TerminalFont = null;
        }
        int boldStyle;
        if (MC.GetEnvBool(((MCCFG) MC).Cfg.BoldText))
            boldStyle = Font.BOLD;
        else
            boldStyle = Font.PLAIN;
        if (BASUTIL.IsVMMicrosoft() || BASUTIL.IsVMNetscape()) {
            return new Font("Courier", boldStyle, iFontSize);
        } else {
            String fontName = MC.GetEnvStr(((MCCFG) MC).Cfg.Font);
            Font awtFont = new Font(fontName, boldStyle, iFontSize);
            // When AWT cannot find a font it quietly substitutes another family, so comparing the
            // family names detects that the requested font did not load.
            if (!fontName.equalsIgnoreCase(awtFont.getFamily())) {
                String def = MC.GetDefEnvStr(((MCCFG) MC).Cfg.Font);
                MC.Trace("Cannot load desired font \"" + fontName + "\"; reverting to default \"" + def + "\" (it gave us " + awtFont + ").");
                awtFont = new Font(def, boldStyle, iFontSize);
            }
            return awtFont;
        }
    }

    /** Get the character cell dimensions for a font size. */
    private Dimension GetFontDimension(int iFontSize) {
        Dimension dim = new Dimension();
        if (MC.GetEnvBool(((MCCFG) MC).Cfg.TerminalFont)) {
            String sTermFontName = GetTermFontName(iFontSize);
            // Terminal font names encode the cell size as width then height; for example, "0816"
            // is 8 wide by 16 high.
            dim.width = CONVERT.StrToNum(sTermFontName.substring(0, 2), 10);
            dim.height = CONVERT.StrToNum(sTermFontName.substring(2, 4), 10);
        } else {
            // GetFont also replaces TerminalFont as a side effect.
            FontMetrics metric = getFontMetrics(GetFont(iFontSize));
            dim.width = metric.charWidth('M');
            dim.height = metric.getHeight();
        }
        return dim;
    }

    /** Set the maximum font size to fit the given width and height If the screen is biger than the window(s) find the optimal power up to max Else find optimal power down from current size. */
    public int GetMaxFontSize(int width, int height) {
        int iScreenWid = GetScreenWidth();
        int iScreenHgt = GetScreenHeight();
        // If the window already matches the current screen size, the font size stays the same.
        if (iScreenWid == width && iScreenHgt == height)
            return CurFontSize;
        int iFontSize = CurFontSize;
        if (width >= iScreenWid && height >= iScreenHgt) {
            int Max_Size = GetMaxSupportedFontSize();
            // Sizes are tried one step at a time upward, and the last size that still fits is
            // returned; hitting the maximum also returns one below the loop's final value.
            while (iFontSize < Max_Size) {
                ++iFontSize;
                Dimension fontSize = GetFontDimension(iFontSize);
                if (maxCols * fontSize.width > width || maxRows * fontSize.height > height) {
                    return iFontSize - 1;
                }
            }
            return iFontSize - 1;
        } else {
            // The loop steps down until a size fits strictly inside the window, and it stops at
            // MIN_FONT_SIZE even if that size still does not fit.
            while (iFontSize > MIN_FONT_SIZE) {
                --iFontSize;
                Dimension fontSize = GetFontDimension(iFontSize);
                if (maxCols * fontSize.width < width && maxRows * fontSize.height < height)
                    break;
            }
            return iFontSize;
        }
    }

    /** Return the largest font size supported on the client machine. */
    private int GetMaxSupportedFontSize() {
        if (MC.GetEnvBool(((MCCFG) MC).Cfg.TerminalFont)) {
            // Font sizes map onto TermFontNames from 9 upward, so 15 names give a maximum of 23.
            return TERMINAL_FONT_OFFSET + TermFontNames.length - 1;
        } else {
            return MAX_FONT_SIZE;
        }
    }

    /** Get the 0-based column within a row that a given x-screen coordinate lies within. */
    public int GetPointCol(int x) {
        return x / dspWidth;
    }

    /** Get the 0-based row within a screen that a given y-screen coordinate lies within. */
    public int GetPointRow(int y) {
        return y / dspHeight;
    }

    /** Return the height of the screen. */
    private int GetScreenHeight() {
        return dspHeight * maxRows;
    }

    /** Return the width of screen based on current screen width (maxCols) and font. */
    private int GetScreenWidth() {
        return dspWidth * maxCols;
    }

    /** Get the name of a terminal font. */
    private String GetTermFontName(int iFontSize) {
        // Sizes outside the table are clamped to the first or last font name.
        int index = iFontSize - TERMINAL_FONT_OFFSET;
        if (index < 0)
            index = 0;
        else if (index >= TermFontNames.length)
            index = TermFontNames.length - 1;
        return TermFontNames[index];
    }

    /** Handle a mouse down. Start text selection at the click point or at the current cursor position. */
    private void MouseDown(MouseEvent event) {
        BASPAGE page = Env.GetCurPage();
        requestFocus();
        boolean shiftDown = event.isShiftDown();
        boolean controlDown = event.isControlDown();
        // With AWT mouse events, isMetaDown reports the right button.
        boolean rightButton = event.isMetaDown();  // isMetaDown reports the right button
        boolean bDoubleClick = event.getClickCount() == 2;
        ClickCount = (short) event.getClickCount();
        int row = GetPointRow(event.getY());
        int col = GetPointCol(event.getX());
        // Clicks in the margin beyond the character grid are ignored.
        if (row >= maxRows || col >= maxCols) {
            return;
        }
        if (shiftDown) {
            // extend the selection to the click point
            if (!page.IsSelecting()) {
                // start the selection at the keyboard cursor
                page.SetSelectionStart(page.kbRow, page.kbCol);
            }
            page.SetSelectionEnd(row, col);
        } else if (controlDown) {
            // begin a box selection
            page.SetBoxSelStart(row, col);
            page.RedrawEntirePage();
        } else {
            if (page.IsSelecting()) {
                if (page.IsInSelection(row, col)) {
                    // if dragging initiated from within the selection return
                    if (Env.SetDragging(true)) {
                        return;
                    }
                }
                // Any other press ends dragging and clears the selection before the click is acted
                // on.
                Env.SetDragging(false);
                page.ClearSelection();
            }
            // perform correct action depending on button and type of click
            if (rightButton) {
                RightClick(row, col);
            } else if (bDoubleClick) {
                DoubleClick(row, col);
            }
        }
    }

    /** Handle a mouse drag. Add a selection. */
    private void MouseDrag(MouseEvent event) {
        // While a selection is being dragged, the drag does not change the selection.
        if (Env.IsDragging()) {
            return;
        }
        BASPAGE page = Env.GetCurPage();
        int x = event.getX();
        int y = event.getY();
        int row = GetPointRow(y);
        int col = GetPointCol(x);
        // if padded/folded make row and/or col valid
        BASPOS pos = new BASPOS(page, row, col);
        pos.AssureValid();
        row = pos.row;
        col = pos.col;
        ROWCOL endPoint = page.GetSelectionEnd();
        if (endPoint.row == row && endPoint.col == col) {
            return;
        }
        if (!page.IsSelecting()) {
            // The first drag event only records where the drag started.
            if (DragStartPoint == null) {
                DragStartPoint = new Point(x, y);
                return;
            }
            // have some coordinates to determine if dragging should start
            boolean bStartDragging = false;
            int SlopX = 2;
            int SlopY = 2;
            // The selection starts only after the pointer moves more than 2 pixels on either axis,
            // so a small jitter during a click does not begin a selection.
            if (Math.abs(DragStartPoint.x - x) > SlopX) {
                bStartDragging = true;
            } else if (Math.abs(DragStartPoint.y - y) > SlopY) {
                bStartDragging = true;
            }
            if (!bStartDragging) {
                return;
            }
            // if padded or folded make row and/or col valid
            int startRow = DragStartPoint.y / dspHeight;
            int startCol = DragStartPoint.x / dspWidth;
            BASPOS startPos = new BASPOS(page, startRow, startCol);
            startPos.AssureValid();
            startRow = startPos.row;
            startCol = startPos.col;
            // The start point is cleared once the selection has begun.
            ResetDragStartPoint();
            page.SetSelectionStart(startRow, startCol);
        }
        page.SetSelectionEnd(row, col);
    }

    /** Handle a mouse up. If no selection is active, set the cursor position. */
    protected void MouseUp(MouseEvent event) {
        // Dragging state and the drag start point are cleared on every release, so the next press
        // starts fresh.
        Env.SetDragging(false);
        ResetDragStartPoint();
        BASPAGE page = Env.GetCurPage();
        if (page.IsSelecting()) {
            // selection ended
        } else {
            int row = GetPointRow(event.getY());
            int col = GetPointCol(event.getX());
            // if padded folded make row and/or col valid
            BASPOS pos = new BASPOS(page, row, col);
            pos.AssureValid();
            page.SetCursorAt(pos.row, pos.col);
        }
    }

    /** @see VTListener */
    public final void PrintUp(VTEvent event) {
    }

    /** Discard any mouse drag start point. */
    protected void ResetDragStartPoint() {
        DragStartPoint = null;
    }

    /**
     * The buffer is marked for rebuilding on the next use.
     */
    public void ResetScreen() {
        CreateBuffer = true;
    }

    /** Handle a right-click event by running the configured right-click command. */
    protected void RightClick(int row, int col) {
        Env.ExecuteUserCmd(((MCCFG) MC).Cfg.rClick, row, col);
    }

    /** Redraw part or all of the screen. */
    public void ScreenModified(VTEvent event) {
        AREA rectangle = Env.GetRedrawArea();
        if (rectangle == null) {
            repaint();
        } else {
            // Only the changed rows are repainted, across the full screen width.
            repaint(0, rectangle.GetStartRow() * dspHeight, GetScreenWidth(), (rectangle.GetEndRow() - rectangle.GetStartRow() + 1) * dspHeight);
        }
    }

    /** @see VTListener */
    public final void ScreenSizeChanged(VTEvent event) {
        // The current font size is kept, and only the row and column counts are taken from the
        // configuration.
        SetScreenSize(MC.GetEnvInt(((MCCFG) MC).Cfg.maxlpp), MC.GetEnvInt(((MCCFG) MC).Cfg.maxcpl), CurFontSize);
    }

    /** Set the screen font size. */
    private void SetFontSize(int iFontSize) {
        // clamp to the minimum size
        if (iFontSize < MIN_FONT_SIZE)
            iFontSize = MIN_FONT_SIZE;
        // GetFont must run before the TerminalFont check below, because it sets or clears
        // TerminalFont.
        PageFont = GetFont(iFontSize);
        CurFontSize = iFontSize;
        if (TerminalFont == null) {
            // java font
            FontInfo = getFontMetrics(PageFont);
            Ascent = FontInfo.getAscent();
            Descent = FontInfo.getDescent();
            int linespace = FontInfo.getHeight();
            dspWidth = FontInfo.charWidth('M');
            dspHeight = linespace;
        } else {
            // bitmap font
            Dimension d = GetFontDimension(CurFontSize);
            dspWidth = d.width;
            dspHeight = d.height;
        }
        ResetScreen();
    }

    /** Set the page font on a graphics context. */
    public void SetGraphicsFont(Graphics g) {
        g.setFont(PageFont);
    }

    /** Set dimensions of the screen. This resizes the screen to display the indicated rows and columns. */
    public void SetScreenSize(int iRows, int iCols, int iFontSize) {
        this.maxRows = iRows;
        this.maxCols = iCols;
        // The font is set before setSize, because the pixel size depends on dspWidth and
        // dspHeight.
        SetFontSize(iFontSize);
        setSize(GetScreenWidth(), GetScreenHeight());
    }

    /** Override of Component.action() to set the focus when a Choice is selected. */
    public boolean action(Event evt, Object what) {
        // if an AWT Choice box was pressed, want focus back to canvas
        if (evt.target instanceof Choice) {
            requestFocus();
            return true;
        } else {
            return super.action(evt, what);
        }
    }

    /** Get the minimum affordable size for the screen. */
    public Dimension getMinimumSize() {
        if (MinSize == null) {
            int iFontSize = CurFontSize;
            // The minimum size is measured by switching to the smallest font for a moment and then
            // restoring the current size; the result is cached in MinSize.
            SetFontSize(MIN_FONT_SIZE);
            MinSize = new Dimension(GetScreenWidth(), GetScreenHeight());
            SetFontSize(iFontSize);
        }
        // A copy is returned so callers cannot change the cached value.
        return new Dimension(MinSize);
    }

    /** Get the preferred size of the screen. */
    public Dimension getPreferredSize() {
        if (CurFontSize < 0)
            return getMinimumSize();
        return new Dimension(GetScreenWidth(), GetScreenHeight());
    }

    /** Override of isFocusTraversable to always be true. */
    public boolean isFocusTraversable() {
        return true;
    }

    /** Override of requestFocus to flag the canvas as requesting focus. */
    public void requestFocus() {
        RequestingFocus = true;
        super.requestFocus();
    }

    /** Provide response to reshape. In response to a size change from the surrounding window, adjust screen font size unless scroll bars are used. */
    public void reshape(int x, int y, int width, int height) {
        // When scroll bars are enabled, the font is left at its current size.
        super.reshape(x, y, width, height);
        ResetScreen();
        if (MC.GetEnvBool(((MCCFG) MC).Cfg.ScrollBars))
            return;
        int iFontSize = GetMaxFontSize(width, height);
        if (CurFontSize != iFontSize) {
            // Controls are removed before the font changes and added back afterwards, so they are
            // laid out with the new cell size.
            Env.Under.RemoveScreenControls();
            SetFontSize(iFontSize);
            Env.Under.AddScreenControls();
        }
    }

    /** Paint it, unless a script runs quietly. */
    public final void update(Graphics g) {
        // While a script runs quietly, repaints are suppressed.
        if (!Env.scriptQuiet) {
            paint(g);
        }
    }

    public static class FOCUSLSTNR extends FocusAdapter {
        private final BASSCRN screen;

        public FOCUSLSTNR(BASSCRN screen) {
            this.screen = screen;
        }

        /** Redraw the page when focus is gained. */
        public void focusGained(FocusEvent e) {
            try {
                // A failure while redrawing on focus gain is ignored on purpose.
                screen.Env.GetCurPage().RedrawEntirePage();
            } catch (Exception ignoreRedrawFail) {
            }
        }

        /** Nothing is done on lost focus. */
        public void focusLost(FocusEvent e) {
        }
    }

    private static class KEYLSTNR extends KEYSTROKELSTNR {
        private final BASSCRN screen;
        MCEVENT MCEvent;

        /** Standard constructor */
        public KEYLSTNR(BASSCRN screen, MCEVENT mce) {
            super(mce);
            this.screen = screen;
            MCEvent = mce;
        }

        /** Handle a key */
        public void ProcessKey(KEY k) {
            screen.Env.UserPressedKey(k);
            MCEvent.UserEvt.HandleKey(screen.Env, k);
        }
    }

    /** Adapter for mouse events, so we only override those we have handling need. */
    private static class MOUSEADPT extends MouseAdapter {
        private final BASSCRN screen;

        /** Standard constructor */
        MOUSEADPT(BASSCRN screen) {
            this.screen = screen;
        }

        /** Call user method for a mouse press. */
        public void mousePressed(MouseEvent event) {
            try {
                screen.MouseDown(event);
            } catch (Exception e) {
                screen.MC.Trace("mousePressed", e);
            }
        }

        /** Call user method for a mouse release, except after a double-click. */
        public void mouseReleased(MouseEvent event) {
            try {
                // Skipping the release after a double-click stops it from moving the cursor or
                // ending the selection.
                if (event.getClickCount() != 2) {  // don't want drags after double-click
                    screen.MouseUp(event);
                }
            } catch (Exception e) {
                screen.MC.Trace("mouseReleased", e);
            }
        }
    }

    /** Handles mouse motions (drags). */
    private static class MOUSEMOTION extends MouseMotionAdapter {
        private final BASSCRN screen;

        /** Standard constructor */
        MOUSEMOTION(BASSCRN screen) {
            this.screen = screen;
        }

        /** Call user method. */
        public void mouseDragged(MouseEvent event) {
            try {
                screen.MouseDrag(event);
            } catch (Exception e) {
                screen.MC.Trace("mouseDragged", e);
            }
        }
    }
}
