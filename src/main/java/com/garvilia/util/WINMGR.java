package com.garvilia.util;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.List;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.TextEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;

/**
 *  Maintains the frame or dialog that the application communicates with.
 *  All components contain within the frame are maintained by this class
 *  or its utility classes.
 * 
 **/
public class WINMGR implements CONTAINERI, ActionListener, ItemListener, KeyListener{
	//Constants
	private static final String CLASS = "WINMGR";
	public static final boolean ALLOW_CLOSE = true;
	public static final boolean DISALLOW_CLOSE = false;
	public static final boolean SAVE_LOCATION_ONLY = false;
	public static final boolean SAVE_SIZE = true;
	public static final int OK = 1;
	public static final int CANCEL = 2;
	public static final int NONE = 0;
	public static final int UNKNOWN = -1;

	protected MCTRACE MC;

	/** Button pressed by the Enter key.
	 **/
	public Button btnOK;
	/** Button pressed by the Escape key.
	 **/
	public Button btnCancel;
	/**  Code identifying which button was pressed, OK, Cancel, or None/Other
	 * 
	 **/
	protected int BtnPressed = UNKNOWN;
	protected boolean Positioned = false;
    private Window CenterOnFrm;
    private SYSACCESS SysAccess;
    private boolean SaveSize;
    private String WinPrefix = null;
    private Rectangle DefBounds = null;
    private CONTAINER Top;
	private Window Win;
	private boolean Minimized = false;
	private WINLSTNR WinListener;
	private boolean ContextMenusEnabled = false;
	private CONTEXTMENUI DefaultContextMenuHandler = null;
	
	public WINMGR(Window win, boolean allowClose, MCTRACE MC){
		this.MC = MC;
		SetWin(win, allowClose);
	}

	/**
	  Adjusts the window position and size to the default bounds or the
	  values saved in SysAccess.  The window is never made smaller.
	*/
	private void AdjustWinPos(){ 
		// Restores bounds in order of precedence: the combined "WinLoc" string, then the older
		// separate X/Y/Width/Height keys, then explicit default bounds. With no default bounds
		// and no prefix the window keeps its current bounds.
		Rectangle bounds = getBounds();
		Rectangle saved;
		Rectangle def = (DefBounds != null) ? DefBounds : new Rectangle(bounds.x, bounds.y, 0, 0);
		int x, y, width, height;
		//Figure out the desired window bounds
		if(WinPrefix == null){
			if(DefBounds == null) return;
			x = def.x;
			y = def.y;
			width = def.width;
			height = def.height;
		}else{
			String RectStr = SysAccess.GetParameter(WinPrefix + "WinLoc", null);
			if(RectStr != null){
				// StrToRectangle returns null for fewer than two values, so a stored string such
				// as "15" would fail on saved.x. A two-value string gives width and height 0,
				// so the default size applies, raised by the minimum-size check below.
				saved = StrToRectangle(RectStr);
				x = saved.x;
				y = saved.y;
				width = (saved.width > 0) ? saved.width : def.width;
				height = (saved.height > 0) ? saved.height : def.height;
			}else{
				// The legacy keys default to the default bounds, or else to the current position
				// and a zero size, so a missing key leaves that coordinate where CenterWindow or
				// CenterInWindow put it.
				x = SysAccess.GetParameter(WinPrefix + "WinX", def.x);
				y = SysAccess.GetParameter(WinPrefix + "WinY", def.y);
				width = SysAccess.GetParameter(WinPrefix + "WinWidth", def.width);
				height = SysAccess.GetParameter(WinPrefix + "WinHeight", def.height);
			}
		}
		// A saved or default size smaller than the current size is widened to the current size, so
		// a saved width of 0 (location-only saving) leaves the width unchanged. Example: saved
		// 300x200 over current 400x150 gives 400x200.
		if (width < bounds.width) { width = bounds.width; }
		if (height < bounds.height) { height = bounds.height; }
		//Size and position Dialog
		setBounds(x, y, width, height);
	}

	/**
	 * This method is NOT usually called by the framework.  It may be useful for
	 * debugging processing that occurs in the developers subclass.<P>
	 * 
	 *  An event handler method.  This method is called after the
	 *  layout of the window by the CONTAINER manager is complete.
	 * 
	 **/
	public void AfterLayout(){}

	/**
	 * This method is NOT usually called by the framework.  It may be useful for
	 * debugging processing that occurs in the developers subclass.<P>
	 * 
	 *  An event handler method.  This method is called before the
	 *  layout of the window by the CONTAINER manager starts.
	 * 
	 **/
	public void BeforeLayout(){}

	/**
	 * The top container is placed inside the window insets. Example: size 400x300 with insets top
	 * 30 and left, right and bottom 4 gives bounds (4,30,392,266).
	 */
	private void BoundTop(){
		Dimension size = getSize();
		CONTAINER Top = GetTop();
		Insets insets = Win.getInsets();
		Top.BoundTop((int)insets.left, (int)insets.top,
				size.width - (int)insets.left - (int)(insets.right), 
				size.height - (int)insets.top - (int)(insets.bottom));
	}
	/**
	 *  An event handler method.  Called when any button in the button bar
	 *  is pressed.
	 * 
	 **/
	protected void BtnBarPressed(Component Comp){}
	protected void BtnCancel(){ BtnPressed = CANCEL; }

	protected void BtnOK(){ BtnPressed = OK; }
	/**
	 *  An event handler method.  May be overridden.
	 *  Called when a button other than the OK or Cancel button is pressed.
	 * 
	 **/
	protected void BtnPressed(Button Btn) {}

	/**
	Positions the window over the given FRAME, aligned with the
	given FRAME's center.

	@param frame  Frame that the window is centered on.
	*/
	public void CenterInWindow(FRAME frame){
		CenterInWindow(frame.GetFrame());
	}

	/**
	Positions the window over the given window, aligned with the
	given window's center.

	@param frame  Window that the window is centered on.
	*/
	public void CenterInWindow(Window frame){
		Point pos = frame.getLocation();
		Dimension fSize = frame.getSize();
		Dimension myDim = getSize();
		Dimension scrDim = BASUTIL.GetTrueScreenSize();
		// The vertical offset uses a third of the spare height rather than half, placing the
		// window above the frame's center. Example: frame height 600 and window 300 give mtop =
		// 100 above the frame top.
		int mtop = (fSize.height - myDim.height) / 3;
		int mleft = (fSize.width - myDim.width) / 2;
		mleft += pos.x;
		mtop += pos.y;
		//When this window is wider than the frame, keep it from going
		//off the left edge of the screen.
		if((myDim.width > fSize.width) && (pos.x >= 0)){
			if(mleft < 0){ mleft = 0; }
			//Move it back from the right edge if the frame itself lies
			//fully left of the right edge of the screen.
			else if((mleft + myDim.width) > scrDim.width && 
					pos.x < scrDim.width &&
					(pos.x + fSize.width) < scrDim.width){ 
				mleft = scrDim.width - myDim.width;
			}
		}
		//Same as the above for the vertical direction.
		if((myDim.height > fSize.height) && (pos.y >= 0)){
			if(mtop < 0){ mtop = 0; }
			else if((mtop + myDim.height) > scrDim.height && 
					pos.y < scrDim.height &&
					(pos.y + fSize.height) < scrDim.height){ 
				mtop = scrDim.height - myDim.height;
			}
		}
		Win.setLocation(mleft, mtop);
	}

	/**
	Causes the window to be centered on the screen.
	*/
	public void CenterWindow(){
		Dimension scrDim = BASUTIL.GetScreenSize();
		Dimension myDim = Win.getSize();
		// The same one-third vertical placement as CenterInWindow is used here. Negative offsets
		// are clamped to 0, so a window larger than the screen is pinned to the top-left corner.
		int mtop = (scrDim.height - myDim.height) / 3;
		int mleft = (scrDim.width - myDim.width) / 2;
		if(mleft < 0){ mleft = 0; }
		if(mtop < 0){ mtop = 0; }
		Win.setLocation(mleft, mtop);
	}   

	//Event Handlers
	/**
	 * This method may be useful for debugging processing that occurs in
	 * the developers subclass.<P>
	 * 
	 *  An event handler method.  May be overridden.
	 *  Called to determine whether the OK button should be enabled
	 *  and then performs the enabling or disabling.
	 * 
	 **/
	public void CheckIfValid(){
		if(btnOK != null)
			if(IsDlgValid()){ btnOK.setEnabled(true); }
			else{ btnOK.setEnabled(false); }
	}
	/**
	 * This method is NOT usually called by the framework.  It may be useful for
	 * debugging processing that occurs in the developers subclass.<P>
	 * 
	 *  Tells the window manager to close, saving the window location if
	 *  requested, and close the window.
	 * 
	 **/
	public void CloseWindow(){
		CloseWindowImp();
		// BtnPressed is set to NONE only when no OK or Cancel press was recorded first. A window
		// closed through the title bar goes through BtnCancel in WINLSTNR and so reports CANCEL.
		if(BtnPressed == UNKNOWN) BtnPressed = NONE;
	}
	/**
	 * Parameters are reloaded before writing so values saved meanwhile by other windows sharing
	 * this SysAccess are kept. The combined "WinLoc" key is written and the four older keys are
	 * removed, so AdjustWinPos never finds both forms from this save.
	 */
	private void CloseWindowImp(){
		if(WinPrefix != null){
			 SysAccess.ReloadParameters();
			 Rectangle bounds = getBounds();
			 // Zeroing width and height makes RectangleToStr write only "x,y". Example: bounds
			 // (10,20,400,300) are stored as "10,20" when size is not saved.
			 if (!SaveSize) {
				 bounds.height = 0;
				 bounds.width = 0;
			 }
			 SysAccess.SetParameter(WinPrefix + "WinLoc", 
			 		RectangleToStr(bounds));
			 SysAccess.RemoveParameter(WinPrefix + "WinX");
			 SysAccess.RemoveParameter(WinPrefix + "WinY");
			 SysAccess.RemoveParameter(WinPrefix + "WinWidth");
			 SysAccess.RemoveParameter(WinPrefix + "WinHeight");
			 SysAccess.SaveParameters();
		}
		// Hiding comes after the bounds are read, so the stored location is the last on-screen
		// one.
		Win.setVisible(false);
		Win.dispose();
	}

	/**
	 *  Disables the focus traversal keys for the passed in component
	 *  if supported so tab to next element, etc, will not work.
	 *  Has no effect where the method is not available but doesn't cause
	 *  errors or exceptions.
	 *  @param comp Component to disable focus traversal keys for.
	 *  @param MC Trace controler.
	 *  @return True if the setFocusTraversalKeysEnabled method was found
	 *    and without exceptions.  JDK exceptions are trapped.
	 **/
	public static boolean DisableFocusTraversalKeys(
			Component comp, MCTRACE MC){
		boolean success = false;
		String MethName = "setFocusTraversalKeysEnabled";
		try{
			// Reflection is used so this runs on runtimes without the method. There it returns
			// false with nothing traced. Any other failure is traced when MC is present.
			Method m = comp.getClass().getMethod(MethName,
					new Class[]{Boolean.TYPE});
			m.invoke(comp, new Boolean[]{new Boolean(false)});
			success = true;
		}catch(NoSuchMethodException ex){
		}catch(Exception ex){
			if(MC != null) MC.Trace("DisableFocusTraversalKeys failed", ex);
		}
		return success;
	}

	/**
	 * This method is NOT usually called by the framework.  It may be useful for
	 * debugging processing that occurs in the developers subclass.<P>
	 * 
	 *  Displays the frame.
	 * 
	 **/
	public int Display(){
		// Layout is enabled and the start event fired before show, so containers can refresh
		// values before the first paint. For a Dialog that is modal, show blocks until it closes,
		// and BtnPressed is then the final result.
		if(Top != null) Top.EnableLayout();
		FireWindowStart();
		Win.show();
		// Only frames get an explicit layout attempt after show.
		if(Win instanceof Frame) {
			if(Top != null) Top.LayoutAttempt();
		}
		return BtnPressed;
	}

	/**
	 * This method is NOT usually called by the framework.  It may be useful for
	 * debugging processing that occurs in the developers subclass.<P>
	 * 
	 * Additional processing for received events should be implemented here
	 * since it should always be called.
	 * May be overridden.
	 * 
	 * @param Comp Component that received the event.
	 * @param Evt Event object
 	 **/
	protected void EventFired(Component Comp, AWTEvent Evt){}
	/**
	 * Exceptions from subclass handlers are traced and swallowed, so one failing handler does not
	 * stop event delivery. Focus and mouse events skip the OK-button validity check, so frequent
	 * events do not rerun IsDlgValid.
	 */
	private void FireEvent(Component Comp, AWTEvent Evt){
		try{
			EventFired(Comp, Evt);
			if(!(Evt instanceof FocusEvent) && !(Evt instanceof MouseEvent))
				CheckIfValid();
		}catch(Exception exc){
			MC.TraceProgError("Error during Window event processing. ", exc);
		}
	}

	/**
	 * This method is NOT usually called by the framework.  It may be useful for
	 * debugging processing that occurs in the developers subclass.<P>
	 * 
	 * Fires the event that the window is being started so that
	 * all interested CONTAINERs, etc., may change state to match values
	 * that may have changed if this window has been displayed before.
	 * 
	 **/
	protected final void FireWindowStart(){
		// A synthetic WINDOW_ACTIVATED event reaches EventFired and CheckIfValid, so the OK button
		// state is set before the window shows.
		FireEvent(Win, new WindowEvent(Win, WindowEvent.WINDOW_ACTIVATED));
	}

	/**
	 * This method may be useful for writing debug logs.
	 *
	 * Accessor method for the MC object used by this object.
	 * 
	 * @return Returns the MCTRACE object
	 **/
	public MCTRACE GetMC() {
		return MC;
	}

	/**
	Returns a scrollable container that covers the whole layout width and height.
	*/
	public CONTAINER GetScrollTop(){
		// The first call creates a SCROLLCONT directly. A later call replaces a plain top
		// container through SetTop, which removes the old one from the window.
		if (Top == null) {
			Top = new SCROLLCONT(Win, this, MC);
		}
		else if (!(Top instanceof SCROLLCONT)) { 
			SetTop(new SCROLLCONT(Win, this, MC)); 
		}
		return Top;
	}
	/**
	 *  The top level container for the window.  Created on first use.
	 * 
	 **/
	public synchronized CONTAINER GetTop(){
		if(Top == null)
			Top = new CONTAINER(Win, this, MC);
		return Top;
	}
	/**
	 *  Gives access to the managed window.
	 *
	 * 	@return WINMGR window.
	 **/
	public Window GetWin(){
		return Win;
	}

	/**
	 * This method is NOT usually called by the framework.  It may be useful for
	 * debugging processing that occurs in the developers subclass.<P>
	 * 
	 *  Returns the location and size as a string of x,y,width,height.
	 * 
	 **/
	public String GetWinLocStr(){
		return RectangleToStr(getBounds());
	}

	/**
	 * This method may be useful for debugging and testing
	 * the applications GUI.<P>
	 * 
	 *  Indicates whether or not context menus have been enabled for the
	 *  window or not.
	 * 
	 **/
	public boolean IsContextMenusEnabled(){
		return ContextMenusEnabled;
	}

	/**
	 * This method is NOT usually called by the framework.  It may be useful for
	 * debugging processing that occurs in the developers subclass.<P>
	 * 
	 *  An event handler method.  May be overridden.
	 *  Called to determine whether the OK button should be enabled.
	 *  This method should only check for enough data to be present
	 *  to perform a valid operation.  This method must not alter the value
	 *  of variables.
	 * 
	 **/
	protected boolean IsDlgValid(){ return true; }

	/**
	 * This method is NOT usually called by the framework.  It may be useful for
	 * debugging processing that occurs in the developers subclass.<P>
	 * 
	 *  Indicates whether the window is minimized or not.
	 * 
	 **/
	public boolean IsMinimized(){
		return Minimized;
	}

	/** 
	 * This method is NOT usually called by the framework.  It may be useful for
	 * debugging processing that occurs in the developers subclass.<P>
	 * 
	 * Event handler method.
	 * May be implemented by the subclass.
	 *
	 * Called for key presses that are not handled as an OK or Cancel
	 * button press.
	 * 
	 * @param Code Key code associated with the value of the event.
	 * @param Source Component in which the key was pressed.
	 * @param Evt Original java.awt.event.KeyEvent object.
	 **/
	public void KeyPressed(int Code, Component Source, KeyEvent Evt){}

	/**
	 * This method is NOT usually called by the framework.  It may be useful for
	 * debugging processing that occurs in the developers subclass.<P>
	 * 
	 *  An event handler method.  May be overridden.
	 *  Called when a raw list is double clicked.
	 * 
	 **/
	protected void ListDblClick(List lstRaw){}

	/**
	 * This method is NOT usually called by the framework.  It may be useful for
	 * debugging processing that occurs in the developers subclass.<P>
	 * 
	 * Centers the window and applies the default or saved bounds,
	 * unless the window has already been positioned.
	*/
	public void PositionWindow(){
		// Centering runs only once per manager, and setLocation also sets Positioned, so an
		// explicit move is never overridden. AdjustWinPos runs after centering, so saved or
		// default bounds win over the centered position.
		if (!Positioned){
			// The centering window is used only while it is visible. Otherwise the window is
			// centered on the screen.
			if (CenterOnFrm != null && CenterOnFrm.isVisible()) { CenterInWindow(CenterOnFrm); }
			else { CenterWindow(); }
			Positioned = true;
			AdjustWinPos();
		}
	}

	/**
	Converts the rectangle to a string.
	@param Bounds Window bounds.
	@return The window bounds data in the string format using "," as a delimeter.  
		Width and height are left out if both are zero.
	*/
	public static String RectangleToStr(Rectangle Bounds){
		// Width and height are written only when at least one is nonzero. Example: (5,6,0,0) gives
		// "5,6" and (5,6,400,300) gives "5,6,400,300".
		StringBuffer Buf = new StringBuffer(Bounds.x + "," + Bounds.y);
		if((Bounds.width != 0) || (Bounds.height != 0)){
			Buf.append("," + Bounds.width + "," + Bounds.height);
		}
		return Buf.toString();
	}

	/**
	 * This method is NOT usually called by the framework.  It may be useful for
	 * debugging processing that occurs in the developers subclass.<P>
	 * 
	 *  Makes the current window the front window and requests focus.
	 *  Does not un-minimize the window.
	 * 
	 **/
	public void RequestWinToFront(){
		Win.toFront();
		Win.requestFocus();
	}

	/**
	 * This method is NOT usually called by the framework.  It may be useful for
	 * debugging processing that occurs in the developers subclass.<P>
	 * 
	 *  Disables focus traversal for all elements.
	 * 
	 **/
	public void SetAllDisableFocus(CONTAINER Panel){
		int NumCmp = Panel.getComponentCount();
		Component Cmp;
		for(int Cnt = 0; Cnt < NumCmp; Cnt ++){
			Cmp = Panel.getComponent(Cnt);
			// Nested CONTAINERs are walked recursively and only leaf components have traversal
			// keys disabled.
			if(Cmp instanceof CONTAINER){
				SetAllDisableFocus((CONTAINER) Cmp);
			}else DisableFocusTraversalKeys(Cmp, MC);
		}
	}
	/**
	 * This method may need to be called by the developer but is usually called by the framework.  
	 * It may be useful for debugging processing that occurs in the developers subclass.<P>
	 * 
	 * 	Sets whether the window may be closed through the window close
	 *  event and whether the Escape key does the cancel button action.
	 * 
	 **/
	public void SetAllowClose(boolean AllowClose){
		WinListener.AllowClose = AllowClose;
	}
	/**
	* This method may need to be called by the developer but is usually called by the framework.  
	* It may be useful for debugging processing that occurs in the developers subclass.<P>
	* 
	 * Establishes which button in this window is the default button pressed when
	 * the escape key is pressed.  If the escape key is pressed without shift,
	 * BtnCancel is called if this button is set and AllowClose is true.
	 * 
	 **/
	public void SetCancelButton(Button Default){ btnCancel = Default; }
	/**
	* This method may need to be called by the developer but is usually called by the framework.  
	* It may be useful for debugging processing that occurs in the developers subclass.<P>
	* 
	 *  Sets the window to center this window over when displaying
	 * 
	 **/
	public void SetCenterInWindow(WINMGR MyWindow){
		SetCenterInWindow(MyWindow.GetWin());
	}
	/**
	* This method may need to be called by the developer but is usually called by the framework.  
	* It may be useful for debugging processing that occurs in the developers subclass.<P>
	* 
	 *  Sets the window to center this window over when displaying
	 * 
	 **/
	public void SetCenterInWindow(Window MyWindow){
		CenterOnFrm = MyWindow;
	}
	/**
	 * This method may need to be called by the developer but is usually called by the framework.  
	 * It may be useful for debugging processing that occurs in the developers subclass.<P>
	 * 
	 *  Sets whether context menus are enabled for the window or not.
	 * 
	 **/
	public void SetContextMenusEnabled(boolean setEnabled){
		//Verify that the object we are processing hooks up to the listeners.
		if(!(this instanceof MouseListener)){
			String Msg = "Extending class must declare that it implements" +
				" the MouseListener interface.";
			MC.TraceProgError(Msg);
			throw new RuntimeException(Msg);
		}
		ContextMenusEnabled = setEnabled;
	}
	/**
	* This method may need to be called by the developer but is usually called by the framework.  
	* It may be useful for debugging processing that occurs in the developers subclass.<P>
	* 
	@param Bounds - where and how large to make the window.
	*/
	public void SetDefWinLoc(Rectangle Bounds){
		DefBounds = Bounds;
	}
	/**
	* This method may need to be called by the developer but is usually called by the framework.  
	* It may be useful for debugging processing that occurs in the developers subclass.<P>
	* 
	@param BoundStr - a rectangle encoded as a string using RectangleToStr method.
	*/
	public void SetDefWinLoc(String BoundStr){
		SetDefWinLoc(StrToRectangle(BoundStr));
	}
	/**
	 * This method may need to be called by the developer but is usually called by the framework.  
	 * It may be useful for debugging processing that occurs in the developers subclass.<P>
	 * 
	 *  Sets the context menu handler passed along when a context menu
	 *  is shown for this window.
	 * 
	 *  @param CtxMen Context menu intermediator class.
	 * 
	 **/
	public void SetDefaultContextMenuHandler(CONTEXTMENUI CtxMen){
		DefaultContextMenuHandler = CtxMen;
	}

	/**
	 * This method may need to be called by the developer but is usually called by the framework.  
	 * It may be useful for debugging processing that occurs in the developers subclass.<P>
	 * 
	 *  Sets the cursor back to the default
	 * 
	 **/
	public void SetDefaultCursor(){
		Win.setCursor(Cursor.getDefaultCursor());
	}
	/**
	 * This method may need to be called by the developer but is usually called by the framework.  
	 * It may be useful for developement processing that occurs in the developers subclass.<P>
	 * 
	 * 	Establishes which button in this window is the default button pressed when
	 * 	the Enter key is pressed.  If the Enter key is pressed, BtnOK is called
	 *  if this button is set, IsDlgValid returns true, and the key was not
	 *  pressed in a TextArea.
	 * 
	 **/
	public void SetOKButton(Button Default){ btnOK = Default; }
	/**
	 * This method may need to be called by the developer but is usually called by the framework.  
	 * It may be useful for developement processing that occurs in the developers subclass.<P>
	 * 
	 *  Saves the last position and size of frame in SysAccess using the prefix given
	 *  and attempts to reload it when the frame is opened again.
	 *
	 * @param SysAccess - where to save the parameters.
	 * @param Prefix - label to attach onto SysAccess values.
	 * @param SaveSize - true if the w/h attributes should also be saved.
	 */
	public void SetSavePosition(SYSACCESS SysAccess, String Prefix, boolean SaveSize){
		// On a null SysAccess the previous prefix and settings stay unchanged, so position saving
		// stays as it was.
		if(SysAccess == null)
			MC.TraceProgError("null SYSACCESS passed to FRAME.SetSavePosition()");
		else{
			WinPrefix = Prefix;
			this.SysAccess = SysAccess;
			this.SaveSize = SaveSize;
		}
	}

	/**
	 * This method is NOT usually called by the framework.  It may be useful for
	 * debugging processing that occurs in the developers subclass.<P>
	 * 
	 *  Causes the window manager to save the last size and position of its
	 *  window when it is open.
	 * 
	 **/
	public void SetSavePositionAndSize(SYSACCESS SA){
		SetSavePosition(SA, "", SAVE_SIZE);
	}

	/**
	 * This method may need to be called by the developer but is usually called by the framework.  
	 * It may be useful for developement processing that occurs in the developers subclass.<P>
	 * 
	 *  Causes the window manager to save the last size and position of its
	 *  window when it is open.
	 * 
	 **/
	public void SetSavePositionAndSize(SYSACCESS SA, String Prefix){
		SetSavePosition(SA, Prefix, SAVE_SIZE);
	}

	/**
	 * This method may need to be called by the developer but is usually called by the framework.  
	 * It may be useful for developement processing that occurs in the developers subclass.<P>
	 * 
	 *  Overrides any existing CONTAINER to become the top level container for
	 *  the frame.  Useful when you want to wrap up your main container
	 *  in a scrolling window.
	 * 
	 **/
	public void SetTop(CONTAINER MyTop){
		// The previous top container is removed from the window so the two containers are not both
		// kept as window children. BoundTop then fits the new one to the current insets.
		if(Top != null){
			MC.Trace("Replacing existing Top.");
			Win.remove(Top);
		}
		Top = MyTop;
		BoundTop();
	}

	/**
	 * This method may need to be called by the developer but is usually called by the framework.  
	 * It may be useful for developement processing that occurs in the developers subclass.<P>
	 * 
	 *  Causes the window to display a wait cursor.
	 * 
	 **/
	public void SetWaitCursor(){
		Win.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}
	/**
	 *  Attaches the window, sets its default layout and colors, and
	 *  installs the window and size listeners.
	 *
	 * 	@param MyFrame Window to manage.
	 * 	@param AllowClose Whether the window may be closed by the user.
	 **/
	private void SetWin(Window MyFrame, boolean AllowClose){
		Win = MyFrame;
		if (Win != null){
			Win.setLayout(null);
			Win.setForeground(java.awt.Color.black);
			Win.setBackground(java.awt.Color.lightGray);
			WinListener = new WINLSTNR(this, AllowClose);
			Win.addWindowListener(WinListener);
			Win.addComponentListener(new SIZELSTNR(this));
		}
	}

	/**
	 * This method may be useful for testing and debugging the application.<P>
	 * 
	 *  Shows the context menu if context menus are enabled, using the
	 *  default context menu handler.
	 *  @param comp Component the event came from.
	 *  @param evt Event generated from a mouse event.
	 **/
	private void ShowContextMenu(Component comp, MouseEvent evt){
		if(IsContextMenusEnabled())
			CONTEXTMENU.ShowMenu(evt, DefaultContextMenuHandler, MC);
	}

	/**
	Converts the "," separated string into a rectangle.  Width and height
	  are only parsed when exactly four values are present.
	@param value String containing x val, y val, width, height value.
	@return Rectangle with window bounds or null if fewer than two values.
	*/
	public static Rectangle StrToRectangle(String value){
		// Width and height are read only when exactly four values are present. Three or five
		// values keep width and height at 0. A missing or unparsable width or height becomes 100,
		// and a bad x or y becomes 0.
		String[] values = CONVERT.CommaListToArray(value);
		if (values.length >= 2) {
			Rectangle Bounds = new Rectangle();
			Bounds.x = CONVERT.StrToNum(values[0], 0);
			Bounds.y = CONVERT.StrToNum(values[1], 0);
			if (values.length == 4) {
				Bounds.width = CONVERT.StrToNum(values[2], 100);
				Bounds.height = CONVERT.StrToNum(values[3], 100);
			}
			return Bounds;
		}
		return null;
	}
	/**
	  For internal testing only
	  @return The object with focus.
	*/
	public Component WhoHasFocus(){
		return Win.getFocusOwner();
	}
	/**
	 * This method is usually called by the framework.  It may be useful for
	 * debugging processing that occurs in the developers subclass.<P>
     *
	 * Event handler method.
	 * May be implemented by the subclass.
	 * 
	 * Event handler.
	 * Called when this window has been activated.
 	 **/
	protected void WindowActivated(){}

	/**
	 * This method is usually called by the framework.  It may be useful for
	 * debugging processing that occurs in the developers subclass.<P>
	 * 
	 * Event handler method.
	 * May be implemented by the subclass.
	 * 
	 * Event handler.
	 * Called when the window is minimized or de-minimized.
	 * <BR>@param Minimized - boolean indicating whether window is minimized or not.
	 * 
 	 **/
	protected void WindowMinimized(boolean Minimized){}

	//Reflect the events
	/**
	 *  This method is NOT usually called by the framework.  It may be useful for
	 *  debugging processing that occurs in the developers subclass.<P>
	 *  
	 */
	public void actionPerformed(ActionEvent Evt) {
		Object Src = Evt.getSource();
		try{
			if(Src instanceof Button){
				final Button Btn = (Button)Src;
				if(Btn == btnOK) BtnOK();
				else if(Btn == btnCancel) BtnCancel();
				else BtnPressed(Btn);
			}else if(Src instanceof List){
				// For dialogs a short pause comes before the double-click handler is called.
				if(this.Win instanceof Dialog) BASUTIL.SleepFor(150L);
				ListDblClick((List)Src);
			}else if(Src instanceof Component){
				BtnBarPressed((Component)Src);
				FireEvent((Component)Src, Evt);
			}else{
				MC.TraceProgError(
						"WINMGR.actionPerformed() called on non Component: " +
						Src);
			}
		}catch(Throwable exc){
			MC.TraceProgError("Error during Window event processing.", exc);
		}
	}
	/**
	 *  This method is NOT usually called by the framework.  It may be useful for
	 *  debugging processing that occurs in the developers subclass.<P>
	 *  
	 */
	public void focusGained(FocusEvent Comp) {
		FireEvent(Comp.getComponent(), Comp);
	}
	/**
	 *  This method is NOT usually called by the framework.  It may be useful for
	 *  debugging processing that occurs in the developers subclass.<P>
	 *  
	 */
	public void focusLost(FocusEvent Comp) {
		FireEvent(Comp.getComponent(), Comp);
	}
	public Rectangle getBounds(){
		return Win.getBounds();
	}
	public Dimension getSize(){
		return Win.getSize();
	}
	public String getTitle(){
		// Any window that is not a Frame is cast to Dialog, so this requires the managed window to
		// be one of the two.
		if(Win instanceof Frame)
			return ((Frame)Win).getTitle();
		else
			return ((Dialog)Win).getTitle();
	}
	public boolean isShowing(){
		return Win.isShowing();
	}
	/**
	 *  This method is NOT usually called by the framework.  It may be useful for
	 *  debugging processing that occurs in the developers subclass.<P>
	 *  
	 */
	public void itemStateChanged(ItemEvent Evt) {
		FireEvent((Component)Evt.getSource(), Evt);
	}
	/**
	 *  This method is NOT usually called by the framework.  It may be useful for
	 *  debugging processing that occurs in the developers subclass.<P>
	 *  
	 */
	public void keyPressed(java.awt.event.KeyEvent Evt){
		try{
			int Code = Evt.getKeyCode();
			//Default accelerator key ids:
			if((Code == Evt.VK_ENTER) && (btnOK != null)){
				if(!(Evt.getSource() instanceof TextArea)){
					if(IsDlgValid()){ BtnOK(); }
				}
			}else if(Code == Evt.VK_ESCAPE && btnCancel != null && !Evt.isShiftDown()){
				if(WinListener.AllowClose){ BtnCancel(); }
			}else{
				KeyPressed(Code, (Component)Evt.getSource(), Evt);
			}
		}catch(Exception exc){
			MC.TraceProgError("Error during keyPressed event processing. ", exc);
		}
	}
	/**
	 *  This method is NOT usually called by the framework.  It may be useful for
	 *  debugging processing that occurs in the developers subclass.<P>
	 *  
	 */
	public void keyReleased(KeyEvent Evt) {
		FireEvent((Component)Evt.getSource(), Evt);
	}
	/**
	 *  This method is NOT usually called by the framework.  It may be useful for
	 *  debugging processing that occurs in the developers subclass.<P>
	 *  
	 */
	public void keyTyped(KeyEvent Evt) { }
	/**
	 *  This method is NOT usually called by the framework.  It may be useful for
	 *  debugging processing that occurs in the developers subclass.<P>
	 *  
	 */
	public void mouseClicked(MouseEvent Evt) {
		FireEvent(Evt.getComponent(), Evt);
	}
	/**
	 *  This method is NOT usually called by the framework.  It may be useful for
	 *  debugging processing that occurs in the developers subclass.<P>
	 *  
	 */
	public void mouseDragged(MouseEvent Evt) {
		FireEvent(Evt.getComponent(), Evt);
	}
	/**
	 *  This method is NOT usually called by the framework.  It may be useful for
	 *  debugging processing that occurs in the developers subclass.<P>
	 *  
	 */
	public void mouseEntered(MouseEvent Evt) {
		FireEvent(Evt.getComponent(), Evt);
	}
	/**
	 *  This method is NOT usually called by the framework.  It may be useful for
	 *  debugging processing that occurs in the developers subclass.<P>
	 *  
	 */
	public void mouseExited(MouseEvent Evt) {
		FireEvent(Evt.getComponent(), Evt);
	}
	/**
	 *  This method is NOT usually called by the framework.  It may be useful for
	 *  debugging processing that occurs in the developers subclass.<P>
	 *  
	 */
	public void mouseMoved(MouseEvent Evt) {
		FireEvent(Evt.getComponent(), Evt);
	}
	/**
	 *  This method is NOT usually called by the framework.  It may be useful for
	 *  debugging processing that occurs in the developers subclass.<P>
	 *  
	 */
	public void mousePressed(MouseEvent Evt) {
		FireEvent(Evt.getComponent(), Evt);
	}
	/**
	 *  This method is NOT usually called by the framework.  It may be useful for
	 *  debugging processing that occurs in the developers subclass.<P>
	 *  
	 */
	public void mouseReleased(MouseEvent Evt) {
		FireEvent(Evt.getComponent(), Evt);
		//Check for context menu event
		try{
			// The popup trigger is checked on release after the normal event dispatch. The event
			// is consumed only when it is a trigger.
			if(Evt.isPopupTrigger()){
				ShowContextMenu(Evt.getComponent(), Evt);
				Evt.consume();
			}
		}catch(Exception exc){
			MC.TraceProgError("Error during mouseReleased event processing. ", exc);
		}
	}
	/**
	 *  This method is NOT usually called by the framework.  It may be useful for
	 *  debugging processing that occurs in the developers subclass.<P>
	 *  
	 */
	public void requestFocus() { Win.requestFocus(); }
	/**
	 *  This method is NOT usually called by the framework.  It may be useful for
	 *  debugging processing that occurs in the developers subclass.<P>
	 *  
	 */
	public void setBackground(Color Clr){ Win.setBackground(Clr); }
	public void setBounds(int x, int y, int width, int height) {
		Win.setBounds(x, y, width, height);
	}
	/**
	 *  This method is NOT usually called by the framework.  It may be useful for
	 *  debugging processing that occurs in the developers subclass.<P>
	 *  
	 */
	public void setForeground(Color Clr){ Win.setForeground(Clr); }
	/**
	 * This method is NOT usually called by the framework.  It may be useful for
	 * debugging processing that occurs in the developers subclass.<P>
	 * 
	 * Moves the window and marks it as positioned.
	*/
	public void setLocation(int x, int y) {
		Positioned = true;
		Win.setLocation(x, y);
	}
	/**
	 * This method is NOT usually called by the framework.  It may be useful for
	 * debugging processing that occurs in the developers subclass.<P>
	 * 
	 *  Makes the resizability setting the passed in value.
	 * 
	 * @param setResize Indicates resizability should be true or false.
	 **/
	public void setResizable(boolean setResize){
		if(Win instanceof Frame) ((Frame)Win).setResizable(setResize);
		else if(Win instanceof Dialog) ((Dialog)Win).setResizable(setResize);
	}
	/**
	 * This method is NOT usually called by the framework.  It may be useful for
	 * debugging processing that occurs in the developers subclass.<P>
	 * 
	 *  Sets the size of the window.
	 * 
	 **/
	public void setSize(int width, int height){ Win.setSize(width, height);  }
	public void setSize(Dimension d){ Win.setSize(d);  }
	public void setTitle(String title){
		if(Win instanceof Frame) ((Frame)Win).setTitle(title);
		else if(Win instanceof Dialog) ((Dialog)Win).setTitle(title);
	}
	public void setVisible(boolean b){ Win.setVisible(b); }
	/**
	 * This method is NOT usually called by the framework.  It may be useful for
	 * debugging processing that occurs in the developers subclass.<P>
	 *  
	 * */
	public void textValueChanged(TextEvent Evt){
		FireEvent((Component)Evt.getSource(), Evt);
	}

	/**
	 * Keeps the top container fitted to the window whenever the window is resized.
	 */
	private static class SIZELSTNR extends ComponentAdapter{
		private final WINMGR Owner;
		private boolean Shown;
		SIZELSTNR(WINMGR Owner){ 
			this.Owner = Owner;
			Shown = false; 
		}
		public void componentResized(ComponentEvent Evt){
			try{
				Owner.BoundTop();
			}catch(Exception exc){
				Owner.MC.TraceProgError("Error during componentResized event processing. ", exc);
			}
		}
		public void componentShown(ComponentEvent Evt){
			Shown = true;
		}
	}

	private static class WINLSTNR extends WindowAdapter {
		private final WINMGR Owner;
		public boolean AllowClose;
		/**
		 *  Constructs a new window adapter.
		 *  @param MyOwner Window we are attached to.
		 *  @param CanCloseFrame Whether the window defaults to being able
		 *    to be closed when the OS event is called or not.
		 * 
		 **/
		public WINLSTNR(WINMGR MyOwner, boolean CanCloseFrame){ 
			Owner = MyOwner; AllowClose = CanCloseFrame;
		}
		/**
		 * On each activation the top container's initial focus is set before the subclass hook
		 * runs.
		 */
		public void windowActivated(WindowEvent evt){
			//Notify event handlers which may want to take some effect when
			//the active window has changed.
			try{
				Owner.GetTop().SetInitFocus();
				Owner.WindowActivated(); 
			}catch(Exception exc){
				Owner.MC.TraceProgError("Error during windowActivated event processing. ", exc);
			}
		}
		public void windowClosing(WindowEvent Evt){
			// When closing is disallowed, the close request is ignored and the window stays open.
			// Cancel is recorded before closing, and each step has its own error handling, so a
			// failing BtnCancel does not stop the close.
			if(AllowClose){
				try{ Owner.BtnCancel(); }catch(Exception exc){ Owner.MC.TraceProgError("Error during windowClosing event processing. ", exc); }
				try{ Owner.CloseWindow(); }
				catch(Exception exc){ Owner.MC.TraceProgError("Error closing window", exc); }
			}
		}
		public void windowDeiconified(WindowEvent Evt){
			try{
				Owner.Minimized = false;
				Owner.WindowMinimized(Owner.Minimized);
			}catch(Exception exc){
				Owner.MC.TraceProgError("Error during windowDeiconified event processing. ", exc);
			}
		}
		public void windowIconified(WindowEvent Evt){
			try{
				Owner.Minimized = true;
				Owner.WindowMinimized(Owner.Minimized);
			}catch(Exception exc){
				Owner.MC.TraceProgError("Error during windowIconified event processing. ", exc);
			}
		}
	}
}
