package com.garvilia.ctcbridge;

import com.garvilia.util.BASUTIL;
import com.garvilia.util.CONTAINER;
import com.garvilia.util.CONTAINERI;
import com.garvilia.util.CONVERT;
import com.garvilia.util.ROWCOL;
import com.garvilia.util.SCROLLCONT;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * This class implements the section under the window frame.
 * It creates the main panel that holds everything.
 * It Adds the buttons (which by default are objects of USERBTN).
 * It Adds an object of type BASSCRN, a class that implements
 * the data area (text screen).
 * It also initializes the colors and Function Keys.
 */
public abstract class BASDISP extends CONTAINER
   implements CONTAINERI, STATListener
{
   /**
	 * Keep track of the environment for which the display is being built.
	 */
   protected int enr;

   /**
    * This is the AWT window or component to which the display is being added.
    */
   protected Container Win;

   /**
    * This is the Environment that holds all state information.
    */
   protected COMENV Env;

   /**
    * This is the MC for control purposes.
    */
   protected CTCMC MC;

   /**
    * This is the data area; it contains the Screen Buffer and related functionality.
    */
   public BASSCRN Scrn;

   /**
    * This structure holds the current User Programmable Buttons.
    */
   private USERBTN[] btnBar;

   /** System Colors: keep track of the current values */
   protected Color winBG;
   /** System Colors: keep track of the current values */
   protected Color winFG;
   /** System Colors: keep track of the current values */
   protected Color buttonBG;
   /** System Colors: keep track of the current values */
   protected Color buttonFG;
   /**
    * Keep track of the number of buttons per panel.
    */
   private int BtnsPerSet;
   /**
    * Keep track of the URL where fonts are located.
    */
   private String FontURL;

   /**
    * Horizontal margins.
    */
   protected static final int MarginH = 1;
   /**
    * Vertical margins.
    */
   protected static final int MarginV = 1;

   /** Main Panel of the Window/Frame */
   protected CONTAINER MainPanel;
   /** The Panel containing the ScrollBars and the Screen. */
   protected CONTAINER ScreenPanel;
   /** Panel that may contain the Side Buttons */
   protected CONTAINER SideBtnPanel = null;

   /**
    * Information labels about the emulator, such as the version.
    */
   private Label Heading1;
   private Label Heading2;
   private Label Heading3;
   /**
    * This shows whether SSL is enabled or not.
    */
   protected Label SSLlabel;

   /**
    * The Function Button panel.
    */
   private BASFBTNS FButtons;

   /**
    *Main status bar controls.
    */
   protected TextField sbStatus;
   /**
    *Location Component of the Status bar.
    */
   protected TextField sbLoc;
   /**
    *Status bar Environment component.
    */
   protected TextField sbEnv;

   /**
    * Constructor
    * 
    * Initializes and lays out the panel that is part of the window,
    * containing the button bar, status bar, and the screen itself.
    */
   public BASDISP(int enr, Container Win, COMENV e, String fontURL, CTCMC mc) {
      // Steps are ordered: colors, then the screen, then the button bar, because each USERBTN
      // takes buttonFG, buttonBG and Scrn when it is built, and layout later adds Scrn and btnBar
      // to the panels.
      super(Win, null, MarginH, MarginV, mc);	//main panel
      this.Win = Win;
      Env = e;						//Environment info
      FontURL = fontURL;
      MC = mc;						//MC and Config information
      SetListener(this);
      setName("Display");
      MainPanel = this;
      MainPanel.DisableLayout();
      this.enr = enr;

      ((MCCFG)MC).Cfg.CreateEnvSection(enr); //Specify which environment is currently being displayed by the class.
      // Must come before InitButtonBar, or the buttons would be built with null colors.
      InitColors();              //Configure back and front colors.
      // Must come before InitButtonBar (each button keeps Scrn) and before the screen area is laid
      // out (Scrn is added there).
      InitScreen();		         //Initialize Screen buffer.
      InitButtonBar(enr);        //Initialize button bar.

      //passes focus on to the screen whenever a status field or the display gets it
      FOCUSLSTNR focusListener = new FOCUSLSTNR(this);
      
      // The header always takes the first line; with "NONE" nothing is added, but NextLine still
      // runs.
      LayoutHeader(MainPanel);	//add the header (1 line).
      MainPanel.NextLine();		//advance to the next line in the AWT canvas.

      /* Add user programmable buttons */
      char buttonLocation = MC.GetGenStr(((MCCFG)MC).Cfg.ButtonLoc).charAt(0);
      // Top buttons are added before the screen area, so they sit above it.
      if (buttonLocation == 'T') {
         LayoutButtonsHorz(MainPanel, btnBar);
         MainPanel.NextLine();
      }

      // The left panel is added before ScreenPanel on the same line, so it lands to the left of
      // the screen.
      if (buttonLocation == 'L') {
         LayoutButtonsVert(btnBar);
      }

      // Layout Screen Area
      MainPanel.Format(80);
      ScreenPanel = MainPanel.AddContainer();
      ScreenPanel.setName("ScreenPanel");
      ScreenPanel.Format(80);
      // With scroll bars on, Scrn goes inside the scroll container, not straight into ScreenPanel.
      if (MC.GetEnvBool(((MCCFG)MC).Cfg.ScrollBars)) {
         CONTAINER pnl = SCROLLCONT.AddScrollCont(ScreenPanel, this, MC);
         pnl.Format(80);
         pnl.Add(Scrn);
      }
      else {
         ScreenPanel.Add(Scrn);
      }
      ScreenPanel.NextLine();

      // Layout Status Bar (Part of Screen Area)
      LayoutStatusBar(ScreenPanel);
      ScreenPanel.NextLine();

      // Layout special controls for specific CTCMC
      AddVunControls(enr, ScreenPanel);

      // Adjust most status controls (Status, loc, etc.)
      SetStatusControlsAttributes(ScreenPanel, focusListener);

      // Set some fields
      SetEnvBox();

      ScreenPanel.NextLine();

      // The right panel is added after ScreenPanel on the same line and before MainPanel.NextLine,
      // so it lands to the right.
      if (buttonLocation == 'R') {
         LayoutButtonsVert(btnBar);
      }
      MainPanel.NextLine();

      // Bottom buttons come after the line holding the screen is closed.
      if (buttonLocation == 'B') {
         LayoutButtonsHorz(MainPanel, btnBar);
         MainPanel.NextLine();
      }

      // Layout is turned back on only after every component has been added.
      EnableLayout();

      // Registered only after the status bar exists, since the handled events write to sbEnv and
      // sbLoc.
      Env.addSTATListener(this); /* receive change event notifications from status and screen
      This derived class handles them by implementing ProcessStatEvent() */

      SetAllStatusFields();

      // Added last, so focus moves to the screen only once the display is fully built.
      addFocusListener(focusListener);
      GiveScrnFocus();	//make sure we get focus to the screen
   }

   /**
    * Add extra controls. No controls are added by default; this
    * method is intended to be overridden.
    */
   protected void AddVunControls(int enr, CONTAINER ScreenPanel)
   { }

   /**
    * Actions performed after laying out components.
    * This method is intended to be overriden.
    * By default, no actions are performed.
    */
   public void AfterLayout()
   { }

   /**
    * Actions performed before laying out components for the First time.
    * This method is intended to be overriden.
    * By default, no actions are performed.
    */
   public void BeforeLayout()
   { }

   /**
    * Relabel User Programmable Buttons.
    * 
    * @param StringBase The base from which the new button labels are obtained.
    */
   public void ButtonLbl(int StringBase) {
      // Button i takes text id StringBase+i; with StringBase 100, button 3 gets text 103. Buttons
      // that are not default keep their label.
      for (int i=0; i<btnBar.length; i++) {
         if (btnBar[i].isDefault())
            btnBar[i].setLabel(MC.GetText(StringBase+i));
      }
   }

   /**
    * Create Function keys.
    */
   protected abstract BASFBTNS CreateFBTNS(BASENV Env, CTCMC MC);

   /**
    * Create the screen object from the specified parameters (implemented by derived classes)
    */
   protected abstract BASSCRN CreateScreen(
                  BASENV e,
                  int maxLines, int maxCols, int FontSize, String FontURL, CTCMC mc);


   /** Destructor of the display */
   public void Dispose() {
      Env.removeSTATListener(this);
      Scrn.Dispose();
   }

   /**
    * Gets the user button based on the Button index.
    *
    * @param which The index of the required button.
    * @return A reference to the USERBTN object.
    */
   public USERBTN GetButton(int which) {
      return btnBar[which];
   }

   /**
    * Gets a list of all Events associated with the buttons.
    *
    * @return An ENVSTRID array corresponding to the button events.
    */
   public ENVSTRID[] GetButtonEvents() {
      // The web environment uses its own label and event tables; every other environment uses the
      // window tables.
      if (enr == MC.Vars.WebEnv)
         return ((MCCFG)MC).Cfg.WebBtnEvts;
      else
         return ((MCCFG)MC).Cfg.WinBtnEvts;
   }

   /**
    * Gets a list of all Labels associated with button
    *
    * @return An ENVSTRID of possible corresponding to the button labels.
    */
   public ENVSTRID[] GetButtonLabels() {
      if (enr == MC.Vars.WebEnv)
        return ((MCCFG)MC).Cfg.WebBtnLbls;
      else
         return ((MCCFG)MC).Cfg.WinBtnLbls;
   }

   /**
    * Gets the default number of Web Button sets.
    * 
    * @return a default Integer.
    */
   protected abstract int GetDefWebBtnSets();

   /**
    * Gets the default number of Web Button images per Set.
    * 
    * @return a default Integer.
    */
   protected abstract int GetDefWebBtnsPerSet();

   /**
    * Gets the maximum font size at which the display will fit on the screen.
    *
    * @return An Integer containing the point size of the maximum font that can fit on the current window area.
    */
   public int GetMaxFontSize() {
      //calculate the maximum size we could possibly have
      //which is void of borders, buttons, menu bar, etc.
      Dimension scrSize = Scrn.getSize();
      Dimension winSize = Win.getSize();
      Dimension stdSize = BASUTIL.GetScreenSize();
      // Grows the screen area by the space the window lacks to fill the whole display. Example:
      // screen 640x400, window 800x600, display 1024x768 gives 864x568.
      scrSize.width += stdSize.width - winSize.width;
      scrSize.height += stdSize.height - winSize.height;

      //Ask the screen object to calculate what the max font size would be.
      return Scrn.GetMaxFontSize(scrSize.width, scrSize.height);
   }

   /**
    * Gets the number of Button sets.
    * 
    * @return an integer with the number of Button sets.
    */
   private int GetNumBtnSets() {
      if (enr == MC.Vars.WebEnv)
         return GetDefWebBtnSets();
      else
         return MC.GetEnvInt(((MCCFG)MC).Cfg.winBtns);
   }

   /**
    * Gets the number of Buttons per set.
    * 
    * @return an integer with the number of Buttons per set.
    */
   private int GetNumBtnsPerSet() {
      // Integer division: 24 window buttons over 2 sets gives 12 per set, and any remainder is
      // dropped.
      if (enr == MC.Vars.WebEnv)
         return GetDefWebBtnsPerSet();
      else
         return ((MCCFG)MC).Cfg.GetNumWinBtns()/((MCCFG)MC).Cfg.GetMaxWinSets();
   }

   /**
    * Gets the total number of Buttons.
    * 
    * @return an integer with the total number of Buttons.
    */
   public int GetNumberButtons() {
      return GetNumBtnSets() * GetNumBtnsPerSet();
   }

   /**
    * Give the main screen the focus ! 
    */
   public void GiveScrnFocus() {
      Scrn.requestFocus();
   }

   /**
    * Initialize the buttons bar. The buttons are only created here, not added.
    */
   protected void InitButtonBar(int enr) {
      String s1, s2;
      ENVSTRID[] Names = GetButtonLabels();
      ENVSTRID[] Evts = GetButtonEvents();

      BtnsPerSet = GetNumBtnsPerSet();
      // Names and Evts must hold at least totalBtns entries, or the loop throws
      // ArrayIndexOutOfBoundsException.
      int totalBtns = GetNumBtnSets()*BtnsPerSet;	// == GetNumberButtons()
      btnBar = new USERBTN[totalBtns];
      for (int i=0; i<totalBtns; i++) {
         s1 = MC.GetEnvStr(Names[i]);
         s2 = MC.GetEnvStr(Evts[i]);
         // When the event is not valid, both label and event fall back to their defaults, so a bad
         // event never keeps a configured label.
         if (!USERCMD.isValidCfgTarget(s2, MC.UserEvt)) {  //verify values
            MC.Trace("Invalid Event name in Config File; Using Default");
            s1 = ((MCCFG)MC).Cfg.GetDefEnvStr(Names[i]);
            s2 = ((MCCFG)MC).Cfg.GetDefEnvStr(Evts[i]);
         }

         // Each button keeps both the current and the default strings, so it can be restored
         // later.
         btnBar[i] = new USERBTN(Env, s1, s2,                                  //Current
                          ((MCCFG)MC).Cfg.GetDefEnvStr(Names[i]),  //Default
                          ((MCCFG)MC).Cfg.GetDefEnvStr(Evts[i]),
                          buttonFG, buttonBG,
                          Scrn, MC);
      }
   }

   /**
    *  Initialize AWT color controls.
    */
   private void InitColors() {
      Color[] c = ((MCCFG)MC).Cfg.GetCurColors(enr);
      // The color table holds each foreground at an index and its background at the next index.
      winBG = c[((MCCFG)MC).Cfg.GetWinColIndex()+1];
      winFG = c[((MCCFG)MC).Cfg.GetWinColIndex()];
      buttonBG = c[((MCCFG)MC).Cfg.GetBtnColIndex()+1];
      buttonFG = c[((MCCFG)MC).Cfg.GetBtnColIndex()];

      SetColors(Win, winFG, winBG);
   }

   /**
    * Initialize the data area
    * A reference to the object just created is assigned to Scrn
    */
   private void InitScreen() {
      int maxLines = MC.GetEnvInt(((MCCFG)MC).Cfg.maxlpp);
      int maxCols  = MC.GetEnvInt(((MCCFG)MC).Cfg.maxcpl);
      int fontSize = MC.GetEnvInt(((MCCFG)MC).Cfg.fontSize);
      Scrn = CreateScreen(Env, maxLines, maxCols, fontSize, FontURL, MC);
   }

   /**
    * Add buttons horizontally.
    */
   private void LayoutButtonsHorz(CONTAINER cnt, Button[] btns) {
      //add buttons one set per line
      cnt.Format(4);
      for (int i=0; i<btns.length; i++) {
         // Starts a new line after every BtnsPerSet buttons; with 6 per set and 12 buttons, that
         // gives two rows of 6. BtnsPerSet must be non-zero when there is more than one button, or
         // the modulo throws.
         if (i!=0 && (i % BtnsPerSet)==0) {
            cnt.NextLine();
            cnt.Format(4);
         }
         cnt.Add(btns[i]);
      }
      // Function keys always start on a line of their own, below the last button row.
      cnt.NextLine();   //fn keys always go on a new line

      //add function keys
      LayoutFKeys(cnt);
   }

   /**
    * Add buttons vertically
    */
   private void LayoutButtonsVert(Button[] btns) {
      int totalSets = 0;
      // Guarded so that zero buttons per set gives zero sets and no division by zero.
      if (BtnsPerSet > 0)
         totalSets =  btns.length / BtnsPerSet;

      //if no buttons and fn-keys are disabled, don't add a panel
      if ((totalSets == 0) &&
            (MC.GetEnvBool(((MCCFG)MC).Cfg.showFKeys) == false)) {
         // No panel at all, so SideBtnPanel stays null; SetColors accepts that.
         return;
      }

      //create a new panel for side buttons
      SideBtnPanel = MainPanel.AddContainer();
      SideBtnPanel.setName("SideBtnPanel");

      // Rows are button positions and columns are sets. With 4 per set and 2 sets, row 0 holds
      // buttons 0 and 4, and row 1 holds buttons 1 and 5.
      for (int i=0; i<BtnsPerSet; i++) {
         //format the panel to add buttons from left to right
         SideBtnPanel.Format(4);
         //make sure we add one whole row of buttons
         //(alternate sets are added on the right side of each button)
         for (int j=0; j<totalSets; j++) {
            if ((j==0) == false) //add an indent for each progressing set as long as it isn't the first in a new line
               SideBtnPanel.Indent(-4);
            SideBtnPanel.Add(btns[i+(j*BtnsPerSet)]);
         }
         SideBtnPanel.NextLine(); //on to the next row
      }

      SideBtnPanel.NextLine();
      LayoutFKeys(SideBtnPanel);
   }

   /**
    * Create AWT components containing emulator information.
    */
   protected void LayoutCTCHeader(CONTAINER MainPanel) {
      Heading1 = new Label("Example Software Company", Label.LEFT);
      Heading1.setFont(new Font("Dialog", Font.BOLD, 12));
      MainPanel.Add(Heading1);

      Heading2 = new Label("CTCBridge", Label.CENTER);
      Heading2.setFont(new Font("Dialog", Font.BOLD, 14));
      MainPanel.Format(16);
      MainPanel.Add(Heading2);

      Heading3 = new Label("version "+ MC.GetVersion(), Label.RIGHT);
      Heading3.setFont(new Font("Dialog", Font.PLAIN, 10));
      MainPanel.Add(Heading3);
   }

   /**
    * Add Function key buttons.
    */
   private void LayoutFKeys(CONTAINER cnt) {
      if (MC.GetEnvBool(((MCCFG)MC).Cfg.showFKeys)) {
         FButtons = CreateFBTNS(Env, MC);
         cnt.Format(4);
         cnt.Add(FButtons);
      }
   }

   /**
    * Create AWT components that show the header of the display window.
    * If a header was specified in the configuration file, it is used
    * ("NONE" means no header at all); if no header was specified,
    * the default header is laid out instead.
    */
   private void LayoutHeader(CONTAINER MainPanel) {
      String Header = MC.GetGenStr
                      (((MCCFG)MC).Cfg.DispHeader);
      // A null or empty header falls back to the built-in header. "NONE", in any case, means no
      // header at all.
      if ((Header != null) && (Header.length() != 0)) {
         if (Header.equalsIgnoreCase("NONE"))
            return;

         Heading1 = new Label(Header, Label.CENTER);
         Heading1.setFont(new Font("Dialog", Font.BOLD, 12));
         MainPanel.Format(4);
         MainPanel.Add(Heading1);
      }
      else {
         LayoutCTCHeader(MainPanel);
      }
   }

   /**
    * Create Status Bar components.
    */
   protected abstract void LayoutStatusBar(CONTAINER parent);

   /**
    * Automatically locate the window on the screen. If the configured
    * font size is negative, the window covers the whole screen;
    * otherwise it is centered for this environment.
    */
   public void PositionWindow() {
      if (Win instanceof Window) {
         // A negative configured font size means the window takes the whole screen; otherwise it
         // is centered for this environment. Components that are not windows are never moved.
         if (MC.GetEnvInt(((MCCFG)MC).Cfg.fontSize) < 0) {	// Program in main Screen
            Dimension ss = BASUTIL.GetScreenSize();
            Win.setBounds(0, 0, ss.width, ss.height);

         }
         else
            CONTAINER.CenterWindow((Window)Win, enr);
      }
   }

   /**
    * Process all changes generated by the COMENV changes
    *
    * @param type The type of generating event.
    * @param Enable Whether the keyboard is locked (keyboard lock events).
    * @param Msg The message associated with the Event.
    */
   public void ProcessStatEvent(int type, boolean Enable, String Msg) {
      // Only types 0, 2 and 5 are handled here; any other type is only traced.
      switch (type) {
         case 0: //environment changed
            // A null message shows the configured environment name; anything else is shown as
            // given.
            if (Msg == null)
               SetEnvBox();
            else
               SetEnvBox(Msg);
            break;

         case 2: //keyboard locked state
            SetKbdLocked(Enable);
            break;

         case 5: //cursor location
            ShowLoc();
            break;

         default:
            MC.Trace("BASDISP.ProcessStatEvent(): Invalid status event type " + type);
            break;
      }
   }

   /**
    * Process all changes generated by the COMENV changes in the clases that derived from BASDISP.
    *
    * @param Id The status event.
    */
   public abstract void ProcessStatEvent(STATEvent Id);

   /**
    * Removes from the button Bar all the
    * assigned filter buttons and restores
    * the default assignments.
    */
   public void RemoveAllFilterButtons() {
      // No window buttons configured means there is nothing to restore.
      if (MC.GetEnvInt(((MCCFG)MC).Cfg.winBtns) <= 0)
         return;	//no buttons

      if (btnBar == null)
         return;	//buttons turned off

      for (int i=0; i<btnBar.length; i++) {
         // Only non-permanent buttons are reset. Their label and event come from the window
         // default tables at the same index.
         if (btnBar[i].isNonPerm()) {
				btnBar[i].setLabel
					(((MCCFG)MC).Cfg.GetDefEnvStr(((MCCFG)MC).Cfg.WinBtnLbls[i]));
				btnBar[i].SetCfgTarget
					(((MCCFG)MC).Cfg.GetDefEnvStr(((MCCFG)MC).Cfg.WinBtnEvts[i]));
				// Definition 0 is the reset value used when restoring defaults.
				btnBar[i].SetButtonDef(0);
			}
		}
	}

    /**
    * Resizes window but makes sure the window will fit
    * in the screen boundaries.
    */
   protected boolean ResizeTopWindow(Container c, int w, int h) {
      Dimension ss = BASUTIL.GetScreenSize();
      // If either side is too large, the window takes the full screen size and true is returned;
      // otherwise the normal resize runs.
      if ((w > ss.width) || (h > ss.height)) {
         c.setSize(ss);
         return true;	//too big to fit screen
      }

      super.ResizeTopWindow(c, w, h);
      return false;	//ok
   }

   /**
    * Show the current location and environment 
    */
   public void SetAllStatusFields() {
      ShowLoc();
      SetEnvBox();
   }

   /**
    * Sets the colors of the buttons.
    */
   private void SetBtnBarColors() {
      for (int i=0; i<btnBar.length; i++) {
         SetColors(btnBar[i], buttonFG, buttonBG);
      }

      // Function keys may not exist when they are disabled or were never laid out.
      if (FButtons != null) {
         SetColors(FButtons, buttonFG, buttonBG);
         FButtons.repaint();
      }
   }

   /**
    * Set a User Programmable Button's target and text.
    *
    * @param num The zero-based index of the button to be set.
    * @param evt The id of the event the button represents.
    * @param txt The text on the button label.
    */
   public void SetButton(int num, UIUCMD evt, String txt) {
      USERBTN b = GetButton(num);
      b.setLabel(txt);
      b.SetCfgTarget(evt.GetCfgTarget());
      b.SetButtonDef(evt.GetItemType());
   }

   /**
    * Set the color of a container's objects (including it self).
    */
   private void SetColors(CONTAINER c, Color fg, Color bg) {
      if (c != null) {
         c.setForeground(fg);
         c.setBackground(bg);
         c.repaint();
      }
   }

   /**
    * Set the color of any component.
    */
   public static void SetColors(Component c, Color fg, Color bg) {
      if (c != null) {
         c.setForeground(fg);
         c.setBackground(bg);
      }
   }

   /**
    * Set the color of the Display's components that have been modified via config file
    */
   public void SetDispColors() {
      InitColors();

      Scrn.ResetScreen();

      SetColors(MainPanel, winFG, winBG);
      SetColors(ScreenPanel, winFG, winBG);

      SetColors(SideBtnPanel, winFG, winBG);

      SetColors(Win, winFG, winBG);
      SetColors(Heading1, winFG, winBG);
      SetColors(Heading2, winFG, winBG);
      SetColors(Heading3, winFG, winBG);
      // A null listener, so that recoloring adds no second focus listener to the fields.
      SetStatusControlsAttributes(ScreenPanel, null);

      /* Set Button Colors */
      SetBtnBarColors();
   }

   /**
    * Set the environment information containing in the status bar.
    */
   public void SetEnvBox() {
      // Shows the configured environment name.
      SetEnvBox(MC.GetEnvStr(((MCCFG)MC).Cfg.envName));
   }

   /**
    * Set the environment information containing in the status bar.
    */
   public void SetEnvBox(String itext) {
      sbEnv.setText(itext);
   }

   /**
    * Set INS indicator.
   */
   public void SetIns() {
   }

   /**
    * Set Keyboard Locked notifier.
    */
   private void SetKbdLocked(boolean Enable) {
      Color kbdColor;
      if (Enable) {
         SetWaitCursor();
         kbdColor = Color.red;     //Keybord locked, so indicate locked in red
      }
      else {
         SetDefaultCursor();
         kbdColor = Color.white;   //Keyboard unlocked, so use white
      }
      SetKbdLockedColor(kbdColor);
   }

   /**
    * Set Keyborad Locked notifier color, as this is what we will change.
    */
   protected abstract void SetKbdLockedColor(Color c);

   /**
    * Set Status.
    */
   public void SetStatus(String Msg, boolean bOnFilter) {
      // If the new status is empty and the status box is empty, there is nothing to do
      if (Msg.length() == 0 && sbStatus.getText().length() == 0)
         return;

      // The status field holds a single line, so each newline becomes two spaces.
      String newMsg = BASUTIL.ReplaceAll(Msg, "\n", "  ");
      sbStatus.setText(newMsg);

      if (MC.IsTrace()) {
         if (newMsg.length()==0)
            MC.Trace("Status "+ enr + ": <blank>");
         else
            MC.Trace("Status "+ enr + ": " + newMsg);
      }
   }

   /**
    * Set the colors and fonts of the buttons, labels and text fields
    * directly contained in the given panel. If a focus listener is given,
    * it is added to the simple text fields (such as sbStatus, sbLoc and sbEnv)
    * so that focus is transferred to BASSCRN when any of them gets focus.
   */
   private void  SetStatusControlsAttributes(CONTAINER MainPanel, FOCUSLSTNR FocusListener) {
      int num = MainPanel.getComponentCount();
      Font BtnFont = new Font("Dialog", Font.PLAIN, MC.GetEnvInt(((MCCFG)MC).Cfg.BtnFSize));
      for (int i=0; i< num; i++)	{
         Component c = MainPanel.getComponent(i);
         if (c instanceof Button) {
            SetColors(c, buttonFG, buttonBG);
            c.setFont(BtnFont);
         }
         else if (c instanceof Label) {
            SetColors(c, winFG, winBG);
            c.setFont(BtnFont);
         }
         else if (c instanceof TextField) {
            SetColors(c, Color.black, Color.white);
            c.setFont(BtnFont);
            if (FocusListener != null) {
               c.addFocusListener(FocusListener);
            }
         }
      }
   }

   /**
    * Shows current curosor location.
    */
   private void ShowLoc() {
      BASPAGE Pg = Env.GetCurPage();
      // Without a current page the location field keeps its old text.
      if (Pg == null)
         return;

      // Row and column are stored zero-based and shown one-based: kbRow 0 shows as 1.
      String Loc =
         MC.GetText(2022) +" "+ (Pg.kbRow + 1) + "  " +
         MC.GetText(2021) +" "+ (Pg.kbCol + 1);

      // The page number is only added when more than one page is configured.
      if (MC.GetEnvInt(((MCCFG)MC).Cfg.maxPages) > 1)   //add the page number
         Loc = Loc +" "+ MC.GetText(2023) +" "+ Env.GetPageNumber();

      if (sbLoc != null)
         sbLoc.setText(Loc);
   }

   public void StartMacroRecording() {
      // The two events are switched in opposite directions without notifying; one UpdateEvents
      // call then applies both. StopMacroRecording reverses them.
      Env.SetEventNoNotify((short) 16484, false);
      Env.SetEventNoNotify((short) 16485, true);
      Env.UpdateEvents();
      SetEnvBox(MC.GetText(4271));  //Rec
   }

   public void StopMacroRecording() {
      Env.SetEventNoNotify((short) 16484, true);
      Env.SetEventNoNotify((short) 16485, false);
      Env.UpdateEvents();
      SetEnvBox();
   }

   /**
    * Update Button assignments.
    * 
    * If there are no user Programmable buttons, does nothing
    * If invalid number specified, throws it away
    * If action is not a valid configuration target, the button is left unchanged
    */
   public void UpdateButton(String bnum, String bLbl, String action, int uiuid) {
      //Retrieve the base 10 number from the string representation of the button
      int btnNum = CONVERT.StrToNum(bnum, -1);
      // A string that is not a number gives -1 and is rejected here. The number is one-based: "1"
      // means index 0.
      if (btnNum < 0 || btnNum > btnBar.length) {
         return;	//not a number or not valid button
      }

      //Translate a one based number into an 0 based array index
      btnNum--;
      // The index must also be below the configured number of window buttons.
      if (btnNum < 0 || btnNum >= ((MCCFG)MC).Cfg.GetNumWinBtns()) {
         return;
      }

      //Check to see if the desired event is present in the list of IDs
      if (USERCMD.isValidCfgTarget(action, MC.UserEvt)) {
         btnBar[btnNum].setLabel(bLbl);
         btnBar[btnNum].SetCfgTarget(action);
         btnBar[btnNum].SetButtonDef(uiuid);
      }
   }

   /**
    * Update Button Label from Screen Buffer.
    *
    * @param btnNumStr A number of the Button, must refer to a valid graphical button.
    * @param sr Starting row on the screen buffer for the label text.
    * @param sc Starting column on the screen buffer for the label text.
    * @param length Length of the label to retrieve (at most 8 characters are used).
    * @param uiuid The button definition to set.
    */
   public void UpdateButtonLabel(String btnNumStr, int sr, int sc, int length, int uiuid) {
      // Retrieve the base 10 number from the string representation of the button
      int btnNum = CONVERT.StrToNum(btnNumStr, -1);
      if (btnNum < 0 || btnNum > btnBar.length) {
         MC.ShowFilterError("Invalid Button number for Label Change " + btnNumStr);
         return;	//not a number or not valid button
      }

      //Translate a one based number into an 0 based array index
      btnNum--;

      // The screen position is checked before the button index is range-checked.
      if (sr < 0 || sc < 0 || length <= 0) {
         MC.ShowFilterError("Invalid Location for Button Label: " +sr+ "," +sc+ " #" +length);
         return;
      }

      if (btnNum < 0 || btnNum >= ((MCCFG)MC).Cfg.GetNumWinBtns()) {
         return;
      }

      // Retrieve the label from the visible screen data; at most 8 characters
      String bLbl = "";
      COMPAGE pg = Env.GetCurPage();
      ROWCOL pgLoc = new BASPOS(pg, sr, sc);
      // Copies until one of these is reached: 8 characters, the requested length, the end of the
      // row, or a cell that is not visible. A length of 12 still gives at most 8 characters.
      for (int i=0; i<8 && i<length &&
              pgLoc.col<pg.maxCols &&
              pg.IsVisible(pgLoc.row, pgLoc.col);
            i++) {
         bLbl = bLbl +""+ pg.pgData[pgLoc.row][pgLoc.col];
         pgLoc.NextPos();
      }
      // An empty result leaves the current label and definition unchanged.
      if (bLbl.equals(""))
         return;

      //we have a valid label to set
      btnBar[btnNum].setLabel(bLbl);
      btnBar[btnNum].SetButtonDef(uiuid);
   }

   /**
    * Update Empty Buttons.
    */
   public void UpdateEmptyButtons() {
      for (int i=0; i<btnBar.length; i++) {
         btnBar[i].HideIfEmpty();
      }
   }

   /**
    * Adds the listener to the list of listeners.
    */
   public void addKeyListener(KeyListener kl) {
      // Listeners are attached to Scrn as well as to this display, since Scrn holds focus most of
      // the time.
      Scrn.addKeyListener(kl);
      super.addKeyListener(kl);
   }

   /**
    * Adds the listener to the list of listeners.
    */
   public void addMouseListener(MouseListener ml) {
      Scrn.addMouseListener(ml);
      super.addMouseListener(ml);
   }

   /**
    * Adds the listener to the list of listeners.
    */
   public void addMouseMotionListener(MouseMotionListener mml) {
      Scrn.addMouseMotionListener(mml);
      super.addMouseMotionListener(mml);
   }

   /**
    * Removes the listener to the list of listeners.
    */
   public void removeKeyListener(KeyListener kl) {
      Scrn.removeKeyListener(kl);
      super.removeKeyListener(kl);
   }

   /**
    * Removes the listener to the list of listeners.
    */
   public void removeMouseListener(MouseListener ml) {
      Scrn.removeMouseListener(ml);
      super.removeMouseListener(ml);
   }

   /**
    * Removes the listener to the list of listeners.
    */
   public void removeMouseMotionListener(MouseMotionListener mml) {
      Scrn.removeMouseMotionListener(mml);
      super.removeMouseMotionListener(mml);
   }

   /**
    * This class can be used to transfer focus
    * to BASSCRN when simple text fields in Status Bar
    * gain the focus.
    */
   public static class FOCUSLSTNR extends FocusAdapter {
      private final BASDISP display;

      public FOCUSLSTNR(BASDISP b) {
         display = b;
      }

      /**
       * Any focus gained here is passed straight on to the screen.
       */
      public void focusGained(FocusEvent e) {
         display.Scrn.requestFocus();
      }

      public void focusLost(FocusEvent e) {
      }
   }
}
