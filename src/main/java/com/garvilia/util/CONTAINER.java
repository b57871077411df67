package com.garvilia.util;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.List;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextComponent;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.TextListener;
import java.util.Vector;

/**
 * A container that lays out its components in lines and columns,
 * controlled by format flags set before each component is added.
 */

public class CONTAINER extends LAWCONT
{
    static final boolean DEBUG_NO_FULL_HEIGHT = false;
    static final boolean DEBUG_NO_FULL_WIDTH = false;

    public final static boolean DebugLayout = false;

    public static final int DONT_RESIZE_CONT = 0;
    public static final int RESIZE_CONT = 1;
    public static final int EXPAND_ONLY_CONT = 2;

    public static final int DONT_RESIZE_WIN = 0;
    public static final int RESIZE_WIN = 4;
    public static final int EXPAND_ONLY_WIN = 8;

    /**
     * RESIZE is RESIZE_CONT + RESIZE_WIN (1 + 4) and EXPAND_ONLY is EXPAND_ONLY_CONT +
     * EXPAND_ONLY_WIN (2 + 8); the _CONT bits act on this container and the _WIN bits on TopCont.
     */
    public static final int RESIZE = 5;
    public static final int DONT_RESIZE = 0;
    public static final int EXPAND_ONLY = 10;

    public static final int NO_BORDERS = 0;
    public static final int LINE = 1;
    public static final int CHISELED = 2;
    public static final int RAISED = 3;
    public static final int DEPRESSED = 4;

    public static final int CHANGE_BUTTONS = 1;
    public static final int CHANGE_TEXTCOMPONENTS = 2;
    public static final int CHANGE_CONTAINERS = 4;
    public static final int CHANGE_LABELS = 8;
    public static final int CHANGE_CHECKBOXES = 16;
    public static final int CHANGE_LINES = 32;

    public static final int NEW_LINE = 1;
    public static final int DONT_SIZE_BUTTON = 2;
    public static final int CENTER_LINE = 4;
    public static final int RIGHT_JUSTIFY_LINE = 8;
    public static final int FULL_WIDTH = 16;
    public static final int SHARE_WIDTH = 32;
    public static final int FULL_HEIGHT = 64;		// Use full height when auto sizing vertically
    /**
     * AUTO_SIZE is FULL_HEIGHT + FULL_WIDTH (64 + 16 = 80); FlagSet(AUTO_SIZE) tests these bits,
     * and SwitchToMinSize() uses it to pick controls that may shrink to their minimum.
     */
    public static final int AUTO_SIZE = FULL_HEIGHT + 16;


    public static final int VALIGN_CENTER = 128;	// Center vertically in line when auto sizing vertically
    public static final int VALIGN_BOTTOM = 256;	// Vertical at bottom of line when auto sizing vertically

    public static final int COLUMN_START = 512;		// Start of a new column - flag
    public static final int COLUMN_END = 1024;		// End of a column - flag
    public static final int COLUMN_PAUSE = 2048;
    public static final int COLUMN_RESUME = 4096;
    public static final int CENTER_IN_COLUMN = 8192;
    public static final int PREV_COLUMN = 16384;	// Place next control in previous column
    public static final int RIGHT_JUSTIFY_IN_COLUMN = 32768;
    /**
     * CENTER_ITEM and RIGHT_JUSTIFY_ITEM share their bits with CENTER_IN_COLUMN and
     * RIGHT_JUSTIFY_IN_COLUMN, so the two names of each pair cannot be told apart.
     */
    public static final int CENTER_ITEM = 8192;
    public static final int RIGHT_JUSTIFY_ITEM = 32768;

    private final static int CUSTOM_SIZE = 65536;	// If true, control size set with SetControlSize()
    /**
     * Flags in this mask describe a break after a control, so Add(comp, fmt) stores them on the
     * next slot; PRE_FORMAT_MASK keeps everything else on the control itself.
     */
    private final static int POST_FORMAT_MASK = NEW_LINE + COLUMN_END + COLUMN_RESUME;
    private final static int PRE_FORMAT_MASK = ~POST_FORMAT_MASK;
    private final static int VALIGN_MASK = FULL_HEIGHT + VALIGN_CENTER + VALIGN_BOTTOM;

/// Gap between controls (horizontally) or lines

    public static final int LineGap = 3;
    public static final int ItemGap = 5;
    public static final int DefMarginH = 8;
    public static final int DefMarginV = 5;

    /**
     * Passing these as a gap cancels the matching built-in gap, since they are its exact
     * negatives.
     */
    public static final int NO_LINE_GAP = -LineGap;
    public static final int NO_ITEM_GAP = -ItemGap;

    private static final boolean CALC_ONLY = false;
    private static final boolean SIZE_CONTROLS = true;
    private static final boolean FORCE_RESIZING = true;
    private static final boolean NO_FORCE = false;

//---- Instance Variables ------------------------------------------------------------

		protected MCTRACE MC = null;		// MessageHandler

		protected CONTAINERI Listener = null;
		private final int NO_START_COL = -1;
		/**
		 * DoColumns() keeps fixed arrays of this length, so a line with more than 32 columns
		 * throws ArrayIndexOutOfBoundsException.
		 */
		private final int maxColumns = 32;

		private Container TopCont = null;	// The Container or Frame - null for almost everything.
		private boolean SubContainer = false;
		private Component InitCtrl = null;	// Control to receive the focus once the window is shown.
		private Dimension InitialSize = null;	// Layout will be at least this big, including empty space.

		/**
		 * Holds the format for each control by component index; the entry at getComponentCount()
		 * holds the pending format for the next control added.
		 */
		private Vector Attribs = null;		// One for each control
		private boolean AdjustButtons = true;	// If true, force all buttons to have the same width.
		private boolean AutoSizeH = false;
		private boolean AutoSizeV = false;
		private boolean UsingMinSize = false;

		private Dimension CurSize = null;
		private Dimension ContMin = null;	// Minimum size
		private int curX;					// Current horizontal position for next control.
		private int curY;
		private int MarginH = DefMarginH;	// Blank space around everything (left and right).
		private int MarginV = DefMarginV;

    public static final int IGNORE_HIDDEN = 1;

		private boolean IgnoreHidden = false;
		private boolean IndBtnWidths = false;	// Buttons sized independently of the parent CONTAINER
		private boolean Bordered;		// If true then draw box around contents or caption
		private boolean Titled = false;		// If Container bordered has title.
		private int BorderStyle;			// NO_BORDERS etc.
		private int BorderWidth = 1;		// Width in pixels
		private Color BorderColor = Color.black;
		private Color LighterGrey = null;	// A lighter version of Color.lightGray
		private boolean Layered = false;	// True if this acts like a tabbed panel.
		private int CurActive = 0;			// The current visible container.


		/**
		 * CalcControlsSize() sets Sized only when every control reports a non-zero preferred size,
		 * and it clears LayedOut.
		 */
		private boolean Sized = false;		// Don't set Sized to true until all controls have been sized.
		private boolean LayedOut = false;	// True if controls are correctly sized and placed.
		private boolean AllowLayout = true;	// If false, don't lay out controls
		private boolean Sizing = false;		// CONTAINER is doing LayoutAttempt()


//----- Constructors  -----------------------------------------------------

    public CONTAINER(CONTAINERI listener, MCTRACE errcon)
	/*
	 * Construct a layout for use inside another Container.
	 */
	{
		this(null, listener, 0, 0, errcon);
	}

    public CONTAINER(Container top, CONTAINERI listener, int mleft, int mtop, MCTRACE errcon)
	/*
	 * Constructor - top = top Container (null if used inside a CONTAINER).
	 */
	{
		TopCont = top;
		Listener = listener;
		SetMargins(mleft, mtop);
		if (errcon != null)
		{
			MC = errcon;
		}
		else
		{
			MC = new MCTRACE(false);
		}
		InitAttributes();
		setLayout(new CALLBACK());
		if (top != null)
		{
			SubContainer = false;
			top.add(this);
			setName("Top");
		}
		else
		{
			SubContainer = true;
			setName("Sub");
		}

		CurSize = getSize();
		ContMin = new Dimension(CurSize);
	}

	public CONTAINER(Container top, CONTAINERI listener, MCTRACE errcon)
		// Top level container with the default margins.
	{
		this(top, listener, DefMarginH, DefMarginV, errcon);
	}

//----- Public Methods  -----------------------------------------------------

    public Component Add(Component comp)
	{
		AddListeners(comp);
		// In a layered container only the first layer starts visible; later layers stay hidden
		// until SetActiveLayer() shows them.
		if (Layered && (getComponentCount() != 0))
		{
			comp.setVisible(false);
		}
		return (add(comp));
	}
	public Component Add(Component comp, int fmt)
	/*
	 * Add comp and style.
	 * The NEW_LINE, COLUMN_END and COLUMN_RESUME flags in fmt apply to the following control.
	 */
	{
		// Pre-add flags go to the slot this comp will fill, and post-add flags go to the following
		// slot once comp has been added.
		Format(fmt & PRE_FORMAT_MASK);
		Component ctrl = (Add(comp));
		Format(fmt & POST_FORMAT_MASK);
		return ctrl;
	}

    public Button AddButton(String text)
	{
		return AddButton(text, 0);
	}

    public Button AddButton(String text, int Fmt)
	{
		Button btn = new Button(text);
		Add(btn, Fmt);
		return btn;
	}

    public CONTAINER AddContainer()
	/*
	 * NOTE: The default is that this is not a top level container.
	 */
	{
		CONTAINER cont = new CONTAINER(Listener, MC);

		Add(cont);
		return cont;
	}

    public LABEL AddLabel(String text)
	{
		LABEL lab = new LABEL(text);
		Add(lab);
		return lab;
	}

    public CONTAINER AddLayeredContainer()
	/*
	 * Add a CONTAINER that has several sub CONTAINERs where only one is visible.
	 * This method returns the layered CONTAINER that will contain the sub CONTAINERs.
	 */
	{
		CONTAINER cont = AddContainer();

		/* This cont will contain the sub containers being layered.
		 */
		cont.SetLayered();
		cont.setName("Layered");
		return cont;
	}

    public HLINE AddLine()
	{
		Format(FULL_WIDTH);
		HLINE line = (HLINE) Add(new HLINE(EXPAND_ONLY));
		NextLine();
		return line;
	}

    private void AddListeners(Component ctrl)
	{
		if (Listener instanceof KeyListener)
		{
			ctrl.addKeyListener((KeyListener) Listener);
		}
		if (Listener instanceof FocusListener)
		{
			ctrl.addFocusListener((FocusListener) Listener);
		}
		if ((Listener instanceof ItemListener) && (ctrl instanceof ItemSelectable))
		{
			((ItemSelectable) ctrl).addItemListener((ItemListener) Listener);
		}
		if (Listener instanceof ActionListener)
		{
			if (ctrl instanceof Button)
				((Button) ctrl).addActionListener((ActionListener) Listener);
			else if (ctrl instanceof List)
				((List) ctrl).addActionListener((ActionListener) Listener);
		}
		if (Listener instanceof MouseListener)
		{
			ctrl.addMouseListener((MouseListener) Listener);
		}
		if ((Listener instanceof TextListener) && (ctrl instanceof TextComponent))
		{
			((TextComponent) ctrl).addTextListener((TextListener) Listener);
		}
	}

    private void AdjustButtons()
	/*
	 * Set all the buttons to have the same with as the widest button.
	 */
	{
		if (AdjustButtons)
		{
			SetButtonWidth(CalcButtonWidth());
		}
	}

    protected CONTATTR Attr(int index)
	{
		// Grows Attribs on demand, so any index, including the pending slot one past the last
		// control, gets a default CONTATTR instead of an exception.
		while (Attribs.size() <= index)
		{
			Attribs.addElement(new CONTATTR());
		}
		return (CONTATTR) Attribs.elementAt(index);
	}

    public void BoundTop(int x, int y, int width, int height)
	{
		setBounds(x, y, width, height);
	}

    /**
     * A sub CONTAINER counts toward the shared width unless it has SetIndBtnWidths(); buttons
     * marked DONT_SIZE_BUTTON never count.
     */
    private int CalcButtonWidth()
		/*
		 * Return the width that will be used by all buttons when button width is being adjusted.
		 */
	{
		int wid = 0;

		if (AdjustButtons)
		{
			int cnt = getComponentCount();

			for (int i = 0; i < cnt; i++)
			{
				Component ctrl = getComponent(i);

				if (ctrl instanceof Button)
				{
					CONTATTR attr = Attr(i);

					if ((!attr.FlagSet(DONT_SIZE_BUTTON)) && (wid < attr.Cur.width))
					{
						wid = attr.Cur.width;
					}
				}
				else if (ctrl instanceof CONTAINER)
				{
					CONTAINER cont = (CONTAINER) ctrl;
					if (!cont.IsIndBtnWidths())
					{
						int contbtnwid = cont.CalcButtonWidth();
						if (wid < contbtnwid)
						{
							wid = contbtnwid;
						}
					}
				}
			}
		}
		return wid;
	}

    /**
     * The running position lives in the curX and curY fields, so NewLine() and this method must
     * not be interleaved with another layout of the same container.
     */
    private boolean CalcControlsLoc(int flags, Dimension csize)
	/*
	 * Set location of controls and return the size needed in csize.
	 * Sub CONTAINERs are laid out with flags.
	 * Return true unless a sub CONTAINER has not been sized so LayedOut is false.
	 */
	{
		boolean laidout = true;			// If true, then controls are in correct position, else they are not (some CONTAINERs are not yet sized).
		int startcol = NO_START_COL;	// Index of first control in column when in a column
		curX = MarginH;
		curY = MarginV;
		int maxY = 0;					// Maximum height of any control on the line.
		if (Titled)
		{
			// A titled border draws its own top line, so the title label starts at y = 0 instead
			// of under the vertical margin.
			curY = 0;
		}
		int maxX = curX;				// Maximum width of all lines.

		int start = 0;				// Index of first control on current line.
		boolean needAlign = false;
		int i;

		for (i = 0; i < getComponentCount(); i++)
		{
			Component ctrl = getComponent(i);
			CONTATTR attr = Attr(i);
			// A hidden control is skipped for placement only when IGNORE_HIDDEN is set and the
			// container is not layered; layers are hidden on purpose and still need placing.
			boolean hide = IgnoreHidden && !Layered && !ctrl.isVisible();

			if (attr.NewLine())
			{
				if (needAlign)
				{
					// The line just finished is aligned against its tallest control before maxY is
					// reset for the new line.
					VAlignLine(start, i - 1, maxY);
				}
				start = i;
				needAlign = false;
				NewLine(attr.Vspace, maxY);
				maxY = 0;
			}

			if (ctrl instanceof CONTAINER)
			{
				if (!hide)
				{
					CONTAINER cont = (CONTAINER) ctrl;
					if ((!cont.DoLayout(flags)))
					{
						laidout = false;
					}
					// Uses the sub container's real size after its own layout, because its Cur
					// size is not set in CalcControlsSize().
					attr.Cur.setSize(ctrl.getSize());
					attr.OrigHeight = attr.Cur.height;
				}
			}


			if ((attr.CenterLine()) || attr.FlagSet(RIGHT_JUSTIFY_LINE) || (attr.FlagSet(FULL_WIDTH) && !hide))
			{
				AutoSizeH = true;
			}
			if (attr.FlagSet(VALIGN_MASK))
			{
				AutoSizeV = true;
				needAlign = true;
			}

			// Handle columns here

			if (attr.FlagSet(COLUMN_END) && (startcol != NO_START_COL))
			{
				maxX = DoColumns(startcol, i - 1, maxX);
				startcol = NO_START_COL;
			}

			if (attr.StartColumn())
			{
				startcol = i;
			}

			// Set the controls origin

			if (hide)
				continue;

			if (Layered)
			{
				// Every layer starts at the left margin so all layers overlap in the same area.
				curX = MarginH;
			}
			curX += Attr(i).indent;
			attr.Cur.setLocation(curX, curY);
			attr.OrigY = curY;
			curX += attr.Cur.width + ItemGap;

			if (maxX < curX)
			{
				maxX = curX;
			}
			if (maxY < attr.Cur.height)
			{
				maxY = attr.Cur.height;
			}
		}

		if (startcol != NO_START_COL)
		{
			maxX = DoColumns(startcol, i - 1, maxX);
		}

		if (needAlign)
		{
			VAlignLine(start, i - 1, maxY);
		}


		// maxX includes a trailing ItemGap after the last control; taking it off and adding the
		// right margin gives the width. Example: a margin of 8 and one 50 pixel control gives maxX
		// 63 and a width of 63 - 5 + 8 = 66.
		int contw = maxX - ItemGap + MarginH;
		if ((InitialSize != null) && (contw < InitialSize.width))
		{
			contw = InitialSize.width;
		}

		if (AutoSizeH)
		{
			DoJustifying(contw);
		}

		NewLine(0, maxY);
		csize.width = contw;
		// curY now includes a LineGap after the last line; it is replaced by the bottom margin.
		csize.height = curY - LineGap + MarginV;

		return laidout;
	}

    private boolean CalcControlsSize(boolean setsizes, boolean force)
	/*
	 * Calculate sizes of controls.
	 * Return false if the container is not ready to be sized so it could
	 * not be done.
	 */
	{
		// A full recalculation is skipped once sized unless force is set, as in ReLayout() and
		// SizeControls().
		if (Sized && !force)
			return Sized;

		Sized = true;
		LayedOut = false;
		for (int i = 0; i < getComponentCount(); i++)
		{

			Component ctrl = getComponent(i);
			if (ctrl instanceof CONTAINER)
			{
				if (((CONTAINER) ctrl).CalcControlsSize(setsizes, force) == false)
					Sized = false;
			}
			else
			{
				CONTATTR attr = Attr(i);
				Dimension d = attr.GetPreferredSize(ctrl);
				if (attr.FlagSet(CUSTOM_SIZE))
				{
					if (attr.Cur.width > 0)
					{
						d.width = attr.Cur.width;
					}
					if (attr.Cur.height > 0)
					{
						d.height = attr.Cur.height;
					}
				}
				// A 0x0 preferred size usually means the peer does not exist yet, so the container
				// is marked unsized and layout waits.
				if ((d.width == 0) && (d.height == 0))
				{
					Sized = false;
					LayedOut = false;
				}
				else
				{
					attr.Cur.setSize(d);
					attr.SetMin(ctrl.getMinimumSize(), d);
					attr.OrigHeight = d.height;
					if (setsizes)
					{
						ctrl.setSize(d.width, d.height);
					}
				}
			}
		}

		return Sized;
	}

    public static void CenterInWindow(Window par, Window ch)
	{
		CenterInWindow(par, ch, 0);
	}

    public static void CenterInWindow(Window par, Window ch, int num)
	/*
	 * Center ch in par but leave top 3rd of par above Window ch.
	 * num = number to move to the right and down by.
	 */
	{
		Dimension psize = par.getSize();
		Point ppnt = par.getLocation();
		Dimension csize = ch.getSize();

		// Horizontal slack is split in half but vertical slack in thirds, so two thirds of the
		// free space sits below the child. num spreads stacked windows 15 pixels right and about
		// 23 down each.
		ch.setLocation((psize.width - csize.width + num * 30)/2 + ppnt.x,
					   (psize.height - csize.height + num * 70)/3 + ppnt.y);
	}

    public static void CenterWindow(Window win)
	/*
	 * Center win on the screen.
	 */
	{
		CenterWindow(win, 0);
	}

    public static void CenterWindow(Window win, int num)
	/*
	 * Center win on the screen but position it towards the top
	 * so the window does not cover controls on the bottom of the
	 * screen such as the taskbar.
	 *
	 * num = number to move to the right and down by.
	 */
	{
		Dimension screen = BASUTIL.GetScreenSize();
		Dimension dWinSize = win.getSize();
		int x = (screen.width - dWinSize.width + num * 30)/2;
		int y = (screen.height - dWinSize.height + num * 70)/3;

		// Clamped so a window bigger than the screen keeps its title bar on screen.
		if (x < 0) x = 0;
		if (y < 0) y = 0;

		win.setLocation(x, y);
	}

    public void ChangeComponentColors(int component, Color fore, Color back)
	/*
	 * Change the color of all components specified by the CHANGE_ flags in component.
	 */
	{

		if ((component & CHANGE_CONTAINERS)  != 0)
		{
			setBackground(back);
			setForeground(fore);
		}

		int cnt = getComponentCount();

		for (int i = 0; i < cnt; i++)
		{
			Component ctrl = getComponent(i);

			if (ctrl instanceof CONTAINER)
			{
				if ((component & CHANGE_CONTAINERS)  != 0)
				{
					ctrl.setBackground(back);
					ctrl.setForeground(fore);
				}
				((CONTAINER) ctrl).ChangeComponentColors(component, fore, back);
			}
			else if ((ctrl instanceof HLINE) && ((component & CHANGE_LINES)  != 0))
			{
				// Lines are painted with the foreground color used as their background, so they
				// match the text color.
				ctrl.setBackground(fore);
			}
			else if (((ctrl instanceof Button)  && ((component & CHANGE_BUTTONS)  != 0)) ||
					 ((ctrl instanceof TextComponent) && ((component & CHANGE_TEXTCOMPONENTS)  != 0)) ||
					 ((ctrl instanceof Choice) && ((component & CHANGE_TEXTCOMPONENTS)  != 0)) ||
					 ((ctrl instanceof List) && ((component & CHANGE_TEXTCOMPONENTS)  != 0)) ||
					 ((ctrl instanceof Label) && ((component & CHANGE_LABELS)  != 0)) ||
					 ((ctrl instanceof Checkbox) && ((component & CHANGE_CHECKBOXES)  != 0)))
			{
				ctrl.setBackground(back);
				ctrl.setForeground(fore);
			}
		}
	}

    private void CheckNewCompSize(Component c, int idx)
	{
		Dimension size = c.getSize();

		// A control not yet sized keeps its calculated size; only an explicit size is stored as a
		// custom size.
		if ((size.width == 0) && (size.height == 0))
			return;

		SetControlSize(idx, size.width, size.height);
	}

    protected void DeactivatingLayer()
	/*
	 * About to switch to another layer so the active layer is deactivating.
	 */
	{
	}

    public void DebugCont()
	/*
	 * Trace the size of everything.
	 */
	{
		MC.TraceBlankLine();
		MC.Trace("*****  Current Information for " + getName() + " " + describe(getSize()) + "  *****");
		DebugCont("");
	}

    private void DebugCont(String indent)
	{
		for (int i = 0; i < getComponentCount(); i++)
		{
			Component ctrl = getComponent(i);
			CONTATTR attr = Attr(i);
			String str = indent + describe(ctrl);

			if (!attr.Min.equals(ctrl.getSize()))
			{
				str += " Min: " + describe(attr.Min);
			}
			if (!attr.Cur.equals(ctrl.getBounds()))
			{
				str += "  NOT in Correct place Calc: " + describe(attr.Cur);
			}
			str +=  " Format: 0x" + BASUTIL.ToHex(attr.flags);

			MC.Trace(str);
			if (ctrl instanceof CONTAINER)
			{
				((CONTAINER) ctrl).DebugCont(indent + "  ");
			}
		}
	}

    public void DisableLayout()
	{
		AllowLayout = false;
	}

    private int DoColumns(int start, int end, int maxX)
	/*
	 * Place controls from "start" to "end" in columns.
	 * return the new maximum width.
	 */
	{
		if (start == NO_START_COL)
		{
			start = 0;
		}

		int curcol = 0;				// Current column being processed 0 - maxColumn
		int offset;					// The total width of the current line.
		boolean itemincolumn;		// If false, following items stay in the same column.

		int maxColX[] = new int[maxColumns];	// X offset of each column.
		int maxColW[] = new int[maxColumns];	// Width of each column.
		offset = 0;

		// Pass 1 measures the widest entry in each column; the column x offsets are then built
		// from those widths, and pass 2 positions and pads the controls.
		for (int pass = 1; pass <= 2; pass++)
		{
			itemincolumn = true;
			curcol = 0;
			for (int i = start; i <= end; i++)
			{
				Component ctrl = getComponent(i);
				CONTATTR attr = Attr(i);
				if (IgnoreHidden && !ctrl.isVisible())
				{
					continue;
				}

				if (Attr(i).NewLine())
				{
					curcol = 0;
					offset = 0;
				}
				else if (attr.FlagSet(PREV_COLUMN) || !itemincolumn)
				{
					// PREV_COLUMN, or a control added while the column is paused, goes back one
					// column so it shares that column with the control before it.
					curcol--;
				}
				else
				{
					offset = 0;
				}
				if (attr.FlagSet(COLUMN_PAUSE))
				{
					itemincolumn = false;
				}
				if (attr.FlagSet(COLUMN_RESUME))
				{
					itemincolumn = true;
				}

				if (pass == 1)
				{
					if (itemincolumn)
					{
						if (maxColW[curcol] < attr.Cur.width + attr.indent + offset)
						{
							maxColW[curcol] = attr.Cur.width + attr.indent + offset;
						}
					}
				}
				else
				{
					int colx = maxColX[curcol] + attr.indent;
					int spare = maxColW[curcol] - attr.Cur.width - attr.indent;

					if (attr.FlagSet(CENTER_IN_COLUMN))
					{
						colx += spare/2;
					}
					else if (attr.FlagSet(RIGHT_JUSTIFY_IN_COLUMN))
					{
						colx += spare;
					}
					else if (attr.FlagSet(FULL_WIDTH))
					{
						// A FULL_WIDTH control in a column is stretched to the column width
						// instead of being moved.
						attr.Cur.width += spare;
					}

					attr.Cur.x = colx + offset;
					if (maxX < colx + attr.Cur.width + ItemGap  + offset)
					{
						maxX = colx + attr.Cur.width + ItemGap  + offset;
					}
				}

				offset += attr.Cur.width + attr.indent + ItemGap;
				curcol++;
			}
			if (pass == 1)
			{
				maxColX[0] = MarginH;
				for (int i = 1; i < maxColumns; i++)
				{
					// Each column starts after the previous one plus ItemGap. Example: with a
					// margin of 8 and widths 40 and 60, the columns start at 8, 53 and 118.
					maxColX[i] = maxColX[i - 1] + maxColW[i - 1] + ItemGap;
				}
			}
		}

		return maxX;
	}

    private void DoJustifying(int contw)
	/*
	 * Change x position for each control according to its justification.
	 * Also resize each control that calls for full width.
	 * contw = the width of the container.
	 */
	{
		if (!AutoSizeH)
			return;
		int start = 0;
		int end;
		int justify = 0;	// LEFT justified initially
		// Only the left margin is taken off, since right edges are measured from x = 0.
		int available = contw - MarginH;
		int sharecnt = 0;
		boolean incol = false;
		int cnt = getComponentCount();

		for (int i = 0; i < cnt; i++)
		{
			CONTATTR attr = Attr(i);
			end = i - 1;

			if (attr.NewLine() || Layered)
			{
				if (justify != 0)
				{
					JustifyLine(start, end, available, justify, sharecnt);
				}
				start = i;
				justify = 0;
				sharecnt = 0;
			}
			// Controls in a column were placed by DoColumns(), so line justification is suspended
			// until the column is resumed or ended.
			if (attr.FlagSet(COLUMN_END) || attr.FlagSet(COLUMN_PAUSE))
			{
				incol = false;
				start = i;
			}
			if (attr.StartColumn() ||  attr.FlagSet(COLUMN_RESUME))
			{
				incol = true;
			}

			if (!incol)
			{
				if (attr.CenterLine())
				{
					justify = CENTER_LINE;
				}
				if (attr.FlagSet(RIGHT_JUSTIFY_LINE))
				{
					justify = RIGHT_JUSTIFY_LINE;
					// Justification moves only from this control to the end of the line; earlier
					// controls on the line stay where they are.
					start = i;
				}
				if (attr.FlagSet(FULL_WIDTH))
				{
					justify = FULL_WIDTH;
					start = i;
				}
				if (attr.FlagSet(SHARE_WIDTH))
				{
					justify = SHARE_WIDTH;
					if (sharecnt == 0)
					{
						start = i;
					}
					sharecnt++;
				}
			}
		}
		if (justify != 0)
		{
			JustifyLine(start, cnt - 1, available, justify, sharecnt);
		}
	}

    protected boolean DoLayout(int flags)
		/*
		 * Calculate the minimum and from it the preferred size and all the coordinates of
		 * everything contained in this CONTAINER.
		 * Then resize any frame this container contains and move the controls.
		 */
	{
		if (getComponentCount() == 0)
		{
			LayedOut = true;
			return LayedOut;
		}

		boolean laidout = true;

		if (!Sized)
		{
			laidout = false;
		}
		Dimension mincsize = new Dimension();

		if (!CalcControlsLoc(flags, mincsize))
		{
			laidout = false;
		}
		if (laidout && !LayedOut)
		{
			// ContMin is recorded only for a complete first layout, so it stays the true minimum
			// and is not replaced by a later enlarged size.
			ContMin.setSize(mincsize);				// SwitchToMinSize() needs ContMin
		}

		if (InitialSize != null)
		{
			if (mincsize.width < InitialSize.width)
			{
				mincsize.width = InitialSize.width;
			}
			if (mincsize.height < InitialSize.height)
			{
				// Space added to reach the initial height is handed to the vertical alignment so
				// aligned controls move with it.
				VAlignAll(InitialSize.height - mincsize.height);
				mincsize.height = InitialSize.height;
			}
			// The initial size applies to one layout only.
			InitialSize = null;
		}

		if ((flags & (RESIZE_CONT + EXPAND_ONLY_CONT)) != 0)
		{
			boolean isexpandok = (flags & EXPAND_ONLY_CONT) != 0;

			if (isexpandok)
			{
				if (CurSize.width > mincsize.width)
				{
					mincsize.width = CurSize.width;
					DoJustifying(mincsize.width);
				}
				if (CurSize.height > mincsize.height)
				{
					int diff = CurSize.height - mincsize.height;
					mincsize.height = CurSize.height;
					VAlignAll(diff);
				}
			}
		}

		// Controls must be placed before setSize(), because reshape() re-justifies against CurSize
		// and needs the Cur rectangles to be up to date.
		PlaceControls();

		setSize(mincsize);

		boolean clipped = false;

		if (TopCont != null)
		{
			if ((flags & (RESIZE_WIN + EXPAND_ONLY_WIN)) != 0)
			{
				Insets insets = TopCont.getInsets();
				int contw = mincsize.width + insets.left + insets.right;
				int conth = mincsize.height + insets.top + insets.bottom;
				if ((flags & EXPAND_ONLY_WIN) != 0)
				{
					Dimension wsize = GetTopWindowSize(TopCont);
					if (wsize.width > contw) contw = wsize.width;
					if (wsize.height > conth) conth = wsize.height;
				}
				clipped = ResizeTopWindow(TopCont, contw, conth);
			}
		}

		LayedOut = laidout;

		/* If the window was clipped to the screen, fit this container
		 * to the inside of the window.
		 */
		if (clipped && laidout && (TopCont != null))
		{
			Dimension wsize = GetTopWindowSize(TopCont);
			Insets insets = TopCont.getInsets();
			wsize.width -= insets.left + insets.right;
			wsize.height -= insets.top + insets.bottom;
			setSize(wsize);
		}

		return LayedOut;
	}

    public void EnableLayout()
	{
		invalidate();
		AllowLayout = true;
	}

    private int FindControl(Component ctrl)
		/*
		 * Find the index of ctrl in Attribs().
		 * Return -1 if not found.
		 */
	{
		for (int i = 0; i < getComponentCount(); i++)
		{
			if (ctrl == getComponent(i))
			{
				return i;
			}
		}
		return -1;
	}

    public void Format(int fmt)
	{
		int idx = getComponentCount();
		// The flags are ORed into the pending slot, so several Format() calls before one Add() add
		// up.
		Attr(idx).flags |= fmt;
	}

    public Component GetActiveLayer()
	{
		return getComponent(CurActive);
	}

    public int GetActiveLayerIndex()
	{
		return CurActive;
	}

    private Color GetBottomColor(int index)
	{
		switch (BorderStyle)
		{
			case CHISELED:
				if (index == 0)
					return Color.white;
				else
					return Color.darkGray;
			case RAISED:
				if (index == 0)
					return Color.black;
				else
					return Color.gray;
			case DEPRESSED:
				if (index == 0)
					return Color.white;
				else
					return GetLighterGrey();
			default:
				return BorderColor;
		}
	}
    public int GetComponentIndex(Component ctrl)
		/*
		 * Find the index of ctrl.
		 * Return -1 if not found.
		 */
	{
		for (int i = 0, cnt = getComponentCount(); i < cnt; i++)
		{
			if (ctrl == getComponent(i))
			{
				return i;
			}
		}
		return -1;
	}

    private static String GetComponentsList(Container cont, String indent)
	{
		StringBuffer buf = new StringBuffer();
		Component[] comps = cont.getComponents();

		for (int i = 0; i < cont.getComponentCount(); i++)
		{
			Component comp = comps[i];
			if (comp instanceof Container)
			{
				buf.append(GetContainerInfo((Container) comp, indent));
			}
			else
			{
				buf.append(indent);
				buf.append(comp.toString());
				buf.append("\n");
			}
		}
		return buf.toString();
	}

    public String GetContainerInfo()
	{
		return GetContainerInfo(this);
	}

    public static String GetContainerInfo(Container cont)
	{
		return GetContainerInfo(cont, "");
	}

    private static String GetContainerInfo(Container cont, String indent)
	{
		StringBuffer buf = new StringBuffer();

		buf.append(indent);
		buf.append("(");
		buf.append(cont.getName());
		buf.append(")  ");
		if (!cont.isVisible())
		{
			buf.append("(hidden) ");
		}

		buf.append(cont.toString());
		buf.append('\n');
		buf.append(GetComponentsList(cont, indent + "  "));
		return buf.toString();
	}

    public Dimension GetControlSize(int idx)
	/*
	 * Return the current bounds for the control.
	 */
	{
		if (idx == -1)
		{
			return null;
		}

		CONTATTR attr = Attr(idx);
		return new Dimension(attr.Cur.width, attr.Cur.height);
	}

    public Dimension GetControlSize(Component ctrl)
	/*
	 * Return the current bounds for the control.
	 */
	{
		return GetControlSize(FindControl(ctrl));
	}

    protected Color GetLighterGrey()
	{
		if (LighterGrey == null)
		{
			// Used as the inner highlight of RAISED and DEPRESSED borders.
			int light = 224;
			LighterGrey = new Color(light, light, light);
		}
		return LighterGrey;
	}

    public CONTAINERI GetListener()
	{
		return Listener;
	}

    public static CONTAINER GetParentLayer(Component ctrl)
		/*
		 * Return the layer that is an ancestor of this control.
		 */
	{
		CONTAINER par = null;

		// Walks up to the nearest CONTAINER whose parent is layered, meaning the layer that holds
		// ctrl; returns null if there is none.
		while (ctrl != null && par == null)
		{
			Container cpar = ctrl.getParent();
			if (ctrl instanceof CONTAINER && cpar instanceof CONTAINER)
			{
				if (((CONTAINER)cpar).IsLayered())
				{
					par = (CONTAINER) ctrl;
				}
			}
			ctrl = cpar;
		}

		return par;
	}

    private Color GetTopColor(int index)
	{
		switch (BorderStyle)
		{
			case CHISELED:
				if (index == 0)
					return Color.darkGray;
				else
					return Color.white;
			case RAISED:
				if (index == 0)
					return Color.white;
				else
					return GetLighterGrey();
			case DEPRESSED:
				if (index == 0)
					return Color.black;
				else
					return Color.gray;
			default:
				return BorderColor;
		}
	}

    protected Dimension GetTopWindowSize(Container cont)
	{
		return cont.getSize();
	}

    public void GiveFocus(Component ctrl)
		/*
		 * Give focus to ctrl and remember it as the initial control
		 * in this and all parent CONTAINERs, because the focus cannot
		 * be set correctly until the container is visible.
		 */
	{
		if  (ctrl != null)
		{
			ctrl.requestFocus();
		}

		// Remembered because requestFocus() has no effect until the window is shown;
		// SetInitFocus() tries again later.
		InitCtrl = ctrl;

		Container cont = getParent();
		if (cont != null && cont instanceof CONTAINER)
		{
			((CONTAINER) cont).GiveFocus(ctrl);
		}
	}

    public void Indent(int npix)
	/*
	 * Indent the next control by npix horizontal pixels.
	 */
	{
		int idx = getComponentCount();
		Attr(idx).indent = npix;
	}

    private void InitAttributes()
	{
		Attribs = new Vector(10, 10);
	}

    public boolean IsIndBtnWidths()
	{
		return IndBtnWidths;
	}

    public boolean IsLayedOut()
	{
		return LayedOut;
	}

    public boolean IsLayered()
	{
		return Layered;
	}

    private void JustifyLine(int start, int end, int available, int justify, int itemCnt)
	/*
	 * Shift width right depending on justification style and adjust for FULL_WIDTH.
	 */
	{
		int wid;

		/* Calculate distance between right edge and where it should be.
		 */
		CONTATTR attr = Attr(end);
		wid = attr.Cur.x + attr.Cur.width;
		wid = available - wid;

		if (wid == 0)
		{
			return;
		}
		int wid2 = 0;

		// With a single sharing control, all the space goes to that one control.
		if (itemCnt == 1)
		{
			justify = FULL_WIDTH;

		}

		CONTATTR attr2 = Attr(start);
		if (justify == SHARE_WIDTH)
		{
			// SHARE_WIDTH splits the space evenly and gives the remainder to the first control.
			// Example: 23 pixels over 3 controls gives 7 each and 2 extra to the first, which
			// grows by 9.
			wid2 = wid/itemCnt;
			int rest;
			if (wid2 == 0)
			{
				rest = wid;
			}
			else
			{
				rest = wid % itemCnt;
			}
			wid = wid2 + rest;	// Give the rest to the first one.
		}

		if ((justify == FULL_WIDTH) || (justify == SHARE_WIDTH))
		{
			attr2.Cur.width += wid;	// Give the remainder to the first one.
			start++;
		}

		if (justify == CENTER_LINE)
		{
			int right = attr2.Cur.x - MarginH;	// width from left MarginH to first
			// Centers the line by moving every control by half of the remaining space. Example: a
			// gap of 30 on the right and 10 on the left gives (30 - 10) / 2 = 10.
			wid = (wid - right)/2;
		}
		for (int i = start; i <= end; i++)
		{
			Attr(i).Cur.x += wid;				// Move each control to right.

			if (justify == SHARE_WIDTH)
			{
				attr2 = Attr(i);
				if (attr2.FlagSet(SHARE_WIDTH))
				{
					attr2.Cur.width += wid2;
					// Each sharing control pushes the controls after it right by its own growth.
					wid += wid2;
				}
			}
		}
	}

    private void Layout(int flags)
	/*
	 * If not LayedOut then calculate the control sizes. Then call DoLayout().
	 */
	{
		// Laying out does nothing while layout is disabled or the current layout is still valid.
		if (!AllowLayout || LayedOut)
			return;

		if (!CalcControlsSize(false, false))
			return;

		// Button widths and the listener callbacks are handled once, from the top-level container,
		// so they cover the whole tree.
		if (!SubContainer)
		{
			AdjustButtons();
			if (Listener != null)
			{
				Listener.BeforeLayout();
			}
		}

		DoLayout(flags);

		if (!SubContainer)
		{
			if (Listener != null)
			{
				Listener.AfterLayout();
			}
			if (((flags & RESIZE_WIN) != 0) && (Listener != null))
			{
				Listener.PositionWindow();
			}
		}
	}

    public synchronized void LayoutAttempt()
	{
		// The Sizing guard stops reentry, since setSize() and setBounds() inside a layout can
		// start another layout.
		if (Sizing)
		{
			return;
		}
		Sizing = true;

		// After the first layout only the container is resized; the window is resized only while
		// the first layout is still incomplete.
		if (LayedOut)
		{
			Layout(RESIZE_CONT);
		}
		else
		{
			Layout(RESIZE);
		}

		Sizing = false;
	}

    private void NewLine(int vspace, int maxHeight)
	/*
	 * maxHeight = height of previous line.
	 */
	{
		// An empty previous line, with maxHeight 0, adds no LineGap, so a line break at the start
		// adds only vspace.
		if (maxHeight > 0)
		{
			curY += maxHeight + LineGap;
		}
		curY += vspace;
		curX = MarginH;
	}

    public void NextLine()
	/*
	 * Continue placing controls on next line.
	 */
	{
		Format(NEW_LINE);
	}

    public void NextLine(int vspace)
		/*
		 * Continue with this control on the next line but leave vspace
		 * pixels extra vertical space above.
		 */
	{
		int idx = getComponentCount();
		Format(NEW_LINE);
		Attr(idx).Vspace = vspace;
	}

    private void PlaceControls()
	/*
	 * Put all components in correct place.
	 */
	{
		Component ctrl;

		for (int i = 0; i < getComponentCount(); i++)
		{
			ctrl = getComponent(i);
			// Sets every control from its calculated rectangle; a container that is not a
			// CONTAINER is validated because nothing else lays out its children.
			ctrl.setBounds(Attr(i).Cur);
			if (ctrl instanceof Container)
			{
				if (!(ctrl instanceof CONTAINER))
				{
					((Container) ctrl).validate();
				}
			}
		}
	}

    public void ReLayout(int howresize)
	/*
	 * Recalculate all the size and positions of all controls.
	 * Then do the layout with the flags set to howresize.
	 * Unless RESIZE_WIN is set, the current size is kept.
	 */
	{
		// Unless the window may resize, the container keeps its current size after layout and the
		// new layout is fitted into it.
		boolean keepSize = (howresize & RESIZE_WIN) == 0;
		Dimension saveSize = null;

		if (keepSize)
		{
			saveSize = getSize();
		}

		LayedOut = false;
		CalcControlsSize(false, true);		// Recalculate the sizes of all controls.
		Layout(howresize);

		if (keepSize)
		{
			setSize(saveSize);
		}
	}

    protected boolean ResizeTopWindow(Container top, int sugwid, int sughgt)
		/*
		 * Resize the top window to sugwid x sughgt, limited to the screen size.
		 * Return true if the window could not be made large enough.
		 */
	{
		Dimension size = BASUTIL.GetScreenSize();
		boolean clipped = false;

		if (sugwid > size.width)
		{
			sugwid = size.width;
			clipped = true;
		}
		if (sughgt > size.height)
		{
			sughgt = size.height;
			clipped = true;
		}

		top.setSize(sugwid, sughgt);

		return clipped;
	}

    public Component SetActiveLayer(int layer)
	/*
	 * Make the component in layer number layer the active layer and return it.
	 * A 0 based index numbers the layers.
	 */
	{
		if (!Layered)
		{
			MC.TraceProgError("CONTAINER.SetActiveLayer() called on non-layered CONTAINER.");
		}
		else
		{
			// An index out of range, or the layer already active, changes nothing and returns
			// null.
			if (layer < getComponentCount() && layer != CurActive)
			{
				getComponent(CurActive).setVisible(false);
				CurActive = layer;
				Component ctrl = getComponent(layer);
				ctrl.setVisible(true);
				return ctrl;
			}
		}
		return null;
	}

    public void SetActiveLayer(Component cont)
	/*
	 * Make cont the current layer and turn off the other layers if not already turned off.
	 * Also turn on cont if it is not already turned on.
	 */
	{
		Component curcont = getComponent(CurActive);

		if (cont == null)
		{
			MC.TraceProgError("null passed to CONTAINER.SetActiveLayer()", null);
		}
		else if (!Layered)
		{
			MC.TraceProgError("CONTAINER.SetActiveLayer() called on non-layers CONTAINER.", null);
		}
		else if (cont != curcont)
		{
			if (curcont instanceof CONTAINER)
			{
				((CONTAINER) curcont).DeactivatingLayer();
			}

			// Every other layer is hidden, which covers layers made visible by other code.
			for (int i = getComponentCount() - 1; i >= 0; --i)
			{
				Component c = getComponent(i);
				if (cont == c)
				{
					SetActiveLayer(i);
				}
				else
				{
					c.setVisible(false);
				}
			}
		}
	}

    public void SetAdjustButtons(boolean adjbtns)
	{
		AdjustButtons = adjbtns;
	}

    public void SetAllBackground(Color back)
	{
		SetAllColors(false, back);
	}

    private void SetAllColors(boolean doforground, Color color)
	{
		int cnt = getComponentCount();
		if (doforground)
		{
			setForeground(color);
		}
		else
		{
			setBackground(color);
		}

		for (int i = 0; i < cnt; i++)
		{
			Component ctrl = getComponent(i);
			if (ctrl instanceof CONTAINER)
			{
				((CONTAINER) ctrl).SetAllColors(doforground, color);
			}
			else if (doforground)
			{
				ctrl.setForeground(color);
			}
			else
			{
				ctrl.setBackground(color);
			}
		}
	}

    public void SetAllForeground(Color fore)
	{
		SetAllColors(true, fore);
	}

    public void SetAllVisible(boolean on)
	{
		for (int i = getComponentCount() - 1; i >= 0; --i)
		{
			getComponent(i).setVisible(on);
		}
	}

    public void SetAsActiveLayer()
		/*
		 * Set this layer as the active layer.
		 * It is not an error to call this on the already active layer.
		 */
	{
		Container par = getParent();
		if (MC.TraceElse(par instanceof CONTAINER, "Parent was not a container.", true))
		{
			((CONTAINER) par).SetActiveLayer(this);
		}
	}

    public void SetBorderWidth(int width)
		/*
		 * Change the width in pixels of the current border.
		 * This does not adjust the margins.
		*/
	{
		BorderWidth = width;
	}

    public void SetBordered(int style)
		/*
		 * Border this Container.
		 * This creates a margin either side for the border.
		 */
	{
		BorderStyle = style;

		switch (style)
		{
			case NO_BORDERS: BorderWidth = 0; Bordered = false; break;
			case CHISELED: BorderWidth = 2; Bordered = true; break;
			default: BorderWidth = 1; Bordered = true; break;
		}
		// The margins are rebuilt from the border width, so this overrides any earlier
		// SetMargins().
		SetMargins(ItemGap + BorderWidth, LineGap + BorderWidth);
	}

    public void SetBordered(int style, String title)
		/*
		 * Border this Container and put title at top left corner.
		 */
	{
		SetBordered(style);
		Titled = true;
		AddLabel(title);
		NextLine();
	}

    private void SetButtonWidth(int width)
		/*
		 * Set the width of all the buttons in this container to width.
		 */
	{
		if (AdjustButtons)
		{
			// A container with independent widths uses its own widest button in place of the
			// parent's width.
			if (IndBtnWidths)
			{
				width = CalcButtonWidth();
			}
			// Size the buttons here
			int cnt = getComponentCount();

			for (int i = 0; i < cnt; i++)
			{
				Component ctrl = getComponent(i);

				if (ctrl instanceof Button)
				{
					if (!Attr(i).FlagSet(DONT_SIZE_BUTTON))
					{
						Attr(i).Cur.width = width;
					}
				}
				else if (ctrl instanceof CONTAINER)
				{
					((CONTAINER) ctrl).SetButtonWidth(width);
				}
			}
		}
	}

    private void SetControlSize(int idx, int wid, int hgt)
	{
		CONTATTR attr = Attr(idx);

		// A negative size is stored only when nothing was set yet; CalcControlsSize() then ignores
		// sizes that are not positive and uses the preferred size.
		if ((wid >= 0) || (attr.Cur.width == 0))
		{
			attr.Cur.width = wid;
		}
		if ((hgt >= 0) || (attr.Cur.height == 0))
		{
			attr.Cur.height = hgt;
		}
		attr.flags |= CUSTOM_SIZE;
	}

    public void SetControlSize(Component ctrl, int wid, int hgt)
	/*
	 * Set the size of the control so it is not calculated.
	 * Negative numbers mean to find the correct width or height.
	 */
	{
		int idx = FindControl(ctrl);

		if (idx == -1)
		{
			return;
		}
		CONTATTR attr = Attr(idx);
		SetControlSize(idx, wid, hgt);
		if ((attr.Cur.width > 0) && (attr.Cur.height > 0))
		{
			ctrl.setSize(attr.Cur.width, attr.Cur.height);
		}
	}

    public void SetDefaultCursor()
	{
		setCursor(Cursor.getDefaultCursor());
	}

    public Component SetFocusOnFirstControl()
	/*
	 * Find the first control (in this container or a sub container) that has
	 * isFocusTraversable() true and give it focus.
	 *
	 * The focus may not be set yet because the window is not yet shown.
	 * So this control is saved in InitCtrl and GiveFocus() calls GiveFocus() recursively
	 * on the parent CONTAINERs.
	 */
	{
		int cnt = getComponentCount();

		for (int i = 0; i < cnt; i++)
		{
			Component ctrl = getComponent(i);
			// Labels report focus traversable on some platforms but should not get the initial
			// focus.
			if (ctrl.isFocusTraversable() && !(ctrl instanceof Label))
			{
				GiveFocus(ctrl);
				return ctrl;
			}
			else if (ctrl instanceof CONTAINER)
			{
				CONTAINER cont = (CONTAINER) ctrl;
				Component foc = cont.SetFocusOnFirstControl();
				if (foc != null)
					return foc;
			}
		}
		return null;
	}

    public void SetIndBtnWidths()
	/*
	 * Size the buttons in this container and its sub containers independently
	 * of the widest button in the parent containers.
	 */
	{
		IndBtnWidths = true;
	}

    public void SetInitFocus()
	{
		if (InitCtrl != null)
		{
			MC.Trace("Try to GiveFocus to: " + InitCtrl);
			InitCtrl.requestFocus();
			InitCtrl = null;
		}
	}

    public void SetInitialSize(int width, int height)
	/*
	 * Set the initial size of the container.  This method will not make the container
	 * smaller than it needs to be. The size is used by the next layout only.
	 */
	{
		InitialSize = new Dimension(width, height);
	}

    protected void SetLayedOut(boolean on)
	/*
	 * If on is true signal that the location of the CONTAINER components is correct.
	 * If on is false signal that components need to be resized and repositioned.
	 */
	{
		LayedOut = on;
	}

    public void SetLayered()
		/*
		 * This container layers its sub containers like tabs.
		 * Switching between layers shows only that layer.
		 * The layer is changed by code only. There are no controls to change layers.
		 */
	{
		Layered = true;
	}

    public void SetLineColor(Color col)
	/*
	 * Set the color of the border or lines.
	 */
	{
		BorderColor = col;
	}

    public void SetListener(CONTAINERI listener)
	/*
	 * Set listener.
	 */
	{
		Listener = listener;
	}

    public void SetMargins(int mleft, int mtop)
	/*
	 * Set the horizontal and vertical margins.
	 */
	{
		MarginH = mleft;
		MarginV = mtop;
	}

    public void SetOption(int option)
	{
		if (option == IGNORE_HIDDEN)
		{
			IgnoreHidden = true;
		}
	}

    protected void SetSized(boolean isSized)
		/*
		 * If isSized is true, signal that the container sizes are set and correct.
		 * If isSized is false, signal that the container sizes are not set and need to be calculated.
		 */
	{
		// Going from sized to unsized spreads upward so every parent CONTAINER lays out again.
		if (Sized && !isSized)
		{
			LayedOut = false;	// Mark all parent containers as changed too.
			Container cont = getParent();
			if (cont instanceof CONTAINER)
			{
				((CONTAINER) cont).SetSized(isSized);
			}
		}
		Sized = isSized;
	}

    public void SetWaitCursor()
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

    protected boolean SizeControls()
	/*
	 * Calculate the sizes of all controls and resize them to their calculated sizes.
	 * Return true if the controls were sized successfully; false if they could not be sized for some reason
	 * such as the Layers CONTAINER not being fully loaded yet.
	 */
	{
		return CalcControlsSize(true, true);	// Cause getPreferredSize to be called on all controls.
	}

    public void SkipColumn()
	{
		SkipColumns(1);
	}

    public void SkipColumns(int cols)
	/*
	 * Skip cols columns. (Really just add cols invisible controls)
	 */
	{
		for (int i = 0; i < cols; i++)
		{
			// A hidden, disabled placeholder fills the column position; it still takes a slot in
			// column counting unless IGNORE_HIDDEN is set.
			Component ctrl = new Label("");
			Add(ctrl);
			ctrl.setEnabled(false);
			ctrl.setVisible(false);
		}
	}

    private void SwitchToMinSize()
	/*
	 * Switch all controls that are not supposed to scale to their minimum sizes.
	 */
	{
		// Runs once; after the switch the minimum sizes stay in use for later shrinking.
		if (UsingMinSize)
		{
			return;
		}
		int cnt = getComponentCount();
		int i;

		for (i = 0; i < cnt; i++)
		{
			CONTATTR attr = Attr(i);
			if (attr.FlagSet(AUTO_SIZE))
			{
				Component ctrl = getComponent(i);
				if (ctrl instanceof CONTAINER)
				{
					((CONTAINER) ctrl).SwitchToMinSize();
				}
				else
				{
					attr.Cur.width = attr.Min.width;
					attr.Cur.height = attr.Min.height;
					attr.OrigHeight  = attr.Min.height;
				}
			}
		}

		// The new positions are measured into ContMin, so the minimum becomes the minimum-size
		// layout.
		CalcControlsLoc(RESIZE, ContMin);
		UsingMinSize = true;
	}

    private void VAShiftDown(int startidx, int endidx, int height)
		/*
		 * Set the vertical position of every item.
		 */
	{
		for (int i = startidx; i <= endidx; i++)
		{
			CONTATTR attr = Attr(i);
			attr.Cur.y = attr.OrigY + height;
		}
	}

    private void VAlignAll(int height)
		/*
		 * Align every item vertically for height extra pixels.
		 */
	{
		if (!AutoSizeV)
		{
			return;
		}
		int cnt = getComponentCount();
		if (!Layered)
		{
			int start = 0;
			int maxY = 0;
			boolean needAlign = false;	// Line needs to be corrected for the new container size.
			int i;

			for (i = 0; i < cnt; i++)
			{
				CONTATTR attr = Attr(i);
				if (attr.NewLine())
				{
					if (needAlign)
					{
						// Lines below the first aligned line move down by the whole extra height;
						// only the first aligned line stretches.
						VAShiftDown(i, cnt, height);
						break;	// Shift the remaining lines down.
					}
					else
					{
						start = i;
						maxY = 0;
					}
				}
				if (maxY < attr.OrigHeight)
				{
					maxY = attr.OrigHeight;
				}
				if (attr.FlagSet(VALIGN_MASK))
				{
					needAlign = true;
				}
			}
			if (needAlign)
			{
				VAlignLine(start, i - 1, maxY + height);
			}
		}
		else
		{
			// In a layered container every layer fills the inner height: the minimum height less
			// both margins, plus the extra height.
			VAlignLine(0, cnt, ContMin.height - MarginV - MarginV + height);
		}
	}

    private void VAlignLine(int start, int end, int maxY)
		/*
		 * Align all items on one line to the top, center or bottom, or give them full height.
		 */
	{
		for (int i = start; i <= end; i++)
		{
			CONTATTR attr = Attr(i);
			if (attr.FlagSet(FULL_HEIGHT))
			{
				attr.Cur.height = maxY;
			}
			else if (attr.FlagSet(VALIGN_MASK))
			{
				// Slack of the control within the line; a centered control uses half of it.
				// Example: a line of 30 with a 20 pixel control moves it down 5, or 10 for bottom
				// alignment.
				int h = maxY - attr.Cur.height;
				if (attr.FlagSet(VALIGN_CENTER))
				{
					h /= 2;
				}
				attr.Cur.y = attr.OrigY + h;
			}
		}
	}

    public Component WhoHasFocus()
	{
		Component ctrl;

		ctrl = this;
		// Throws NullPointerException if the container is not inside a Window.
		while (!(ctrl instanceof Window))
		{
			ctrl = ctrl.getParent();
		}

		return  ((Window) ctrl).getFocusOwner();
	}
    public Component add(Component comp)
		/*
		 * Add comp.
		 * Java calls addNotify when comp is added.
		 */
	{
		SetSized(false);		// Also sets LayedOut to false if doing a re size.
		LayedOut = false;	// Signal new controls, must re-calc graphical size.
		// A size given before adding becomes a custom size, so the calculated layout keeps it.
		CheckNewCompSize(comp, getComponentCount());// Effects resizing
		return super.add(comp);
	}

    public Component add(Component comp, int idx)
		/*
		 * Add comp at idx and move the pending attributes to that position.
		 */
	{
		SetSized(false);
		LayedOut = false;	// Signal new controls, must re-calc graphical size.

		CONTATTR attr;

		// The pending attributes, stored at the end slot, are moved to idx so the flags go with
		// the inserted control.
		if (idx >= 0 && idx < Attribs.size())
		{
			int insidx = getComponentCount();
			attr = Attr(insidx);
			Attribs.removeElementAt(insidx);
			Attribs.insertElementAt(attr, idx);
		}

		CheckNewCompSize(comp, idx);			// Effects resizing
		return super.add(comp, idx);
	}

    private String describe(Component c)
	{
		String s = c.getName() + " at " + describe(c.getBounds());
		return s;
	}


    private String describe(Dimension d)
	{
		String s = d.width + "x" + d.height;
		return s;
	}

    private String describe(Rectangle r)
	{
		String s = "(" + r.x + ", " + r.y + ") " + r.width +  "x" + r.height;
		return s;
	}

    public void paint(Graphics g)
	{
		if (Bordered)
		{
			int x = 0;
			int y = 0;
			// Uses the size after the last reshape, not getSize(), so a border drawn during a
			// resize matches the layout.
			int x2 = CurSize.width - 1;
			int y2 = CurSize.height - 1;
			if (Titled)
			{
				// With a title the top line is moved down by 8 pixels so it runs through the title
				// label.
				y += 8;
			}

			for (int i = 0; i < BorderWidth; i++)
			{
				g.setColor(GetTopColor(i));
				g.drawLine(x, y, x2, y);
				g.drawLine(x, y, x, y2);
				g.setColor(GetBottomColor(i));
				g.drawLine(x, y2, x2, y2);
				g.drawLine(x2, y, x2, y2);
				x++; y++; x2--; y2--;
			}
		}
		super.paint(g);
	}

    public void remove(int idx)
		/**
		 * Java calls removeNotify() when this is called.
		 */
	{
		super.remove(idx);
		LayedOut = false;	// Signal new controls, must re-calc graphical size.
		if (Attribs.size() > idx)
		{
			Attribs.removeElementAt(idx);
		}
	}

    public void removeAll()
		/**
		 * Java calls removeNotify() when this is called.
		 */
	{
		super.removeAll();
		InitAttributes();
	}

    public void requestFocus()
	{
		SetFocusOnFirstControl();
	}

    public void reshape(int x, int y, int width, int height)
	{
		try
		{
			Dimension dSize = CurSize;
			boolean diffwidth = dSize.width != width;
			boolean diffheight = dSize.height != height;

			if (LayedOut && (AutoSizeH || AutoSizeV) && (diffwidth || diffheight))
			{
				boolean isSwitched = false;			// Mark if we switched between min and max sizes.
				// Shrinking below the minimum switches to minimum sizes and clamps the size so
				// controls are never cut.
				if (width < ContMin.width || height < ContMin.height)
				{
					SwitchToMinSize();
					isSwitched = true;
					if (width < ContMin.width)
						width = ContMin.width;
					if (height < ContMin.height)
						height = ContMin.height;
				}
				// Switching to min size may have calculated new location so recalculate it to best width.

				if (AutoSizeH && (isSwitched || diffwidth))
				{
					DoJustifying(width);
				}
				if (AutoSizeV && (isSwitched || diffheight))
				{
					VAlignAll(height - ContMin.height);
				}
				PlaceControls();
			}
			super.reshape(x, y, width, height);
			CurSize = getSize();
		}
		catch (Exception ex)
		{
			// Failures are traced instead of thrown so an AWT resize does not unwind through the
			// caller.
			MC.TraceProgError("in " + getName() + " CONTAINER.setBounds().", ex);
		}
	}

    public void setEnabled(boolean on)
		/*
		 * Disable or enable all child components.
		 * When re-enabling the done so in the same state as they were.
		 */
	{
		if (on == isEnabled())
			return;
		super.setEnabled(on);

		for (int i = getComponentCount() - 1; i >= 0; --i)
		{
			Component c = getComponent(i);
			if (!on)
			{
				CONTATTR attr = Attr(i);
				attr.Enabled = c.isEnabled();
				c.setEnabled(on);
			}
			else
			{
				c.setEnabled(Attr(i).Enabled);
			}
		}
	}

    public String toString()
	/*
	 * Overide Component.toString().
	 */
	{
		String s = "CONTAINER " + describe(this);
		return s;
	}

	private class CALLBACK implements LayoutManager
	{
		CALLBACK()
		{
		}
	public void addLayoutComponent(String name, Component comp)
	{
	}
	public void layoutContainer(Container cont)
	{
		LayoutAttempt();
	}
	public Dimension minimumLayoutSize(Container cont)
	{
		// Both size queries lay the container out first; the minimum returns the current size,
		// while the preferred returns the computed minimum.
		Layout(RESIZE);
		return CurSize;
	}
	public Dimension preferredLayoutSize(Container cont)
	{
		Layout(RESIZE);
		return ContMin;
	}
	public void removeLayoutComponent(Component comp)
	{
	}
	}
}
