/*
 * Exposes a browser-style window object to scripts run by the Rhino engine, backed by one HTTP
 * result and the results of its frames. Script property reads and writes enter through get, has
 * and put, which look the name up in two static tables of property names and run the matching
 * numeric id through execMethod. Names not in those tables fall back to a per-window property
 * table, then to the shared scope, then to the IdScriptable base. The same numeric ids are also
 * resolved from method-style names by mapNameToId and turned back into names by getIdName. Each
 * window links to its parent, so top, parent and frames form a tree. The first window of an HTTP
 * component that lacks a history, navigator or screen creates it, and later windows of that
 * component share it.
 */
package com.syrorio.b2b.ee.http.rt.js.rhinobinding;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunction;
import org.mozilla.javascript.IdScriptable;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.UniqueTag;
import org.mozilla.javascript.Wrapper;
import com.syrorio.b2b.ee.http.rt.GNVHttpComponent;
import com.syrorio.b2b.ee.http.rt.GNVHttpPageEvent;
import com.syrorio.b2b.ee.http.rt.GNVHttpResult;

import java.util.Hashtable;

/**
 * Extends Rhino's IdScriptable, so its script-visible members are identified by the integer ids
 * declared further down. A window built without a parent becomes its own parent. Each constructor
 * builds a window for every frame of its result that does not already carry one, so constructing
 * the top window builds the frame tree below it.
 */
public class GNVRhinoWindow extends IdScriptable {

    /**
     * Taken from the HTTP component when one is already stored there, so back and forward on any
     * window of that component move the same history.
     */
    private GNVRhinoHistory mHistory;
    /**
     * Scope passed to the document and to each child frame window; get searches it for names this
     * window does not know, and getMath reads Math from it.
     */
    private Scriptable mScope;
    /**
     * Set by close and reported through the closed property; no other code in this class reads it.
     */
    private boolean mbClosed;
    /**
     * Starts empty; through script it can only become a non-null string, since execMethod skips
     * the setter when the argument is null.
     */
    private String msDefaultStatus = "";
    /**
     * Never null after construction: a top-level window points at itself, which is the stop
     * condition getTop walks to, and setParent refuses null to keep it so.
     */
    private GNVRhinoWindow mParent;
    /**
     * Copy of the parent's name taken in the constructor, or an empty string for a top-level
     * window; renaming the parent later does not change it.
     */
    private String msOpener = "";
    private String msStatus = "";
    /**
     * This and the other on-handler fields hold handler text as plain strings; this class stores
     * and returns them but never evaluates them.
     */
    private String msOnblur = "";
    private String msOnerror = "";
    private String msOnfocus = "";
    private String msOnload = "";
    private String msOnmove = "";
    private String msOnresize = "";
    private String msOnunload = "";
    private GNVRhinoHTMLDocument mDocument;
    private GNVRhinoNavigator mNavigator;
    private GNVRhinoScreen mScreen;
    private GNVRhinoBar mBar;
    private GNVRhinoLocation mLocation;
    /**
     * Cached array of child windows; getFrames rebuilds it whenever its length differs from the
     * number of frames the result now reports.
     */
    private GNVRhinoArray mFrames;
    private String msName = "";
    /**
     * Result this window stands for; the location, history, navigator, screen and frames are all
     * reached through it, so the constructor sets it before any of them.
     */
    private GNVHttpResult mHttpResult;
    /**
     * Per-window table filled by put for names without a setter and by getFrames with named frame
     * windows keyed by their target; get checks it by exact name before falling back to the scope.
     */
    private Hashtable mProperties = new Hashtable();
    /**
     * True only while get is delegating a lookup to mScope inside a block synchronized on this
     * window; other code reads it through getStopLooking.
     */
    private boolean mbStopLooking = false;

    /**
     * Wires the window to its scope, parent and result, then creates its document and location,
     * attaches the component-wide history, navigator and screen, and builds the frame windows
     * last. The order matters: getHttpComponent dereferences mHttpResult, and getFrames passes
     * this window as the parent of each new child, whose constructor immediately reads this
     * window's name.
     */
    public GNVRhinoWindow(Scriptable scope, GNVRhinoWindow parent, String name, GNVHttpResult httpResult) {

        // Declares ids 1 to 84 to the IdScriptable base; adding an id constant above
        // MAX_W_PROTOTYPE_ID without moving that constant would leave the new id outside the
        // declared range.
        setMaxId(MAX_W_PROTOTYPE_ID);
        mScope = scope;
        mParent = parent;
        // A missing parent makes the window its own parent, so getTop on a top-level window
        // returns it after zero steps.
        if (mParent == null) {
            mParent = this;
        }

        msName = name;

        // Tests the argument, not mParent, so a top-level window gets an empty opener instead of
        // its own name.
        if (parent != null) {
            msOpener = parent.getName();
        } else {
            msOpener = "";
        }

        mHttpResult = httpResult;

        // The document receives the shared scope and this window; the location starts at the
        // result's effective URL.
        mDocument = new GNVRhinoHTMLDocument(mScope, this);
        mLocation = new GNVRhinoLocation(mHttpResult.getEffectiveURL(), this);

        // The first window created for a component creates the history and stores it there; later
        // windows, including the frame windows built at the end of this constructor, reuse it. For
        // a top window with two frames, one history object serves all three.
        mHistory = (GNVRhinoHistory) httpResult.getHttpComponent().getJSHistory();
        if (mHistory == null) {
            mHistory = new GNVRhinoHistory();
            getHttpComponent().setJSHistory(mHistory);
        }

        // Same lazy creation as the history: one navigator per HTTP component.
        mNavigator = (GNVRhinoNavigator) getHttpComponent().getJSNavigator();
        if (mNavigator == null) {
            mNavigator = new GNVRhinoNavigator();
            getHttpComponent().setJSNavigator(mNavigator);
        }

        // One screen per HTTP component, created by whichever window asks first.
        mScreen = (GNVRhinoScreen) getHttpComponent().getJSScreen();
        if (mScreen == null) {
            mScreen = new GNVRhinoScreen();
            getHttpComponent().setJSScreen(mScreen);
        }

        // Now get subframes
        this.getFrames();
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetClassName()
    public String getClassName() {
        // Name Rhino uses as the class of this host object.
        return "Window";
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetDefaultValue()
    public Object getDefaultValue(Class typeHint) {
        // Ignores the type hint, so converting a window to a primitive always yields the string
        // "[object]".
        return "[object]";
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetHttpComponent()
    public GNVHttpComponent getHttpComponent() {
        // Looked up through the result on every call instead of being cached in a field.
        return mHttpResult.getHttpComponent();
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetName()
    public String getName() {
        return msName;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // SetName()
    public void setName(String name) {
        // Only the name field changes: the children's opener strings, copied when they were built,
        // and the frame keys in the parent, which come from the result's target, stay as they
        // were.
        msName = name;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetEvent()
    public String getEvent() {
        // Always null; get hands this null straight back to the script for the event property
        // instead of searching the scope.
        return null;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetFrames()
    public GNVRhinoArray getFrames() {
        // Rebuilds the cached frames when none exist yet or when the result's frame count has
        // changed; otherwise returns the same array. For example, a result that reported two
        // frames and now reports three causes a full rebuild, while a second call with still three
        // frames reuses the cache.
        if (mFrames == null || mFrames.getLength() != mHttpResult.getFrames().length) {
            GNVHttpResult[] frames = mHttpResult.getFrames();
            // One slot per frame result; the loop below fills every slot.
            GNVRhinoWindow[] windows = new GNVRhinoWindow[frames.length];
            mFrames = new GNVRhinoArray(windows);
            String target = null;
            for (int i = 0; i < frames.length; i++) {
                target = frames[i].getTarget();
                // Reuses a window already attached to the frame result, so a rebuild keeps the
                // windows the results already hold.
                windows[i] = frames[i].getRhinoWindow();
                if (windows[i] == null) {
                    // Otherwise builds a child window with this one as parent and the frame's
                    // target as its name; that constructor builds the child's own frames in turn.
                    windows[i] = new GNVRhinoWindow(mScope, this, target, frames[i]);
                }
                // Only frames with a non-blank target are reachable by name, through both the
                // frames array and this window's property table. With targets "menu" and "  ",
                // only "menu" is registered by name, though both windows stay in the array by
                // index.
                if (target != null && target.trim().length() > 0) {
                    mFrames.put(target, mScope, windows[i]);
                    mProperties.put(target, windows[i]);
                }
            }
        }
        return mFrames;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetClosed()
    public boolean getClosed() {
        return mbClosed;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetDefaultStatus()
    public String getDefaultStatus() {
        return msDefaultStatus;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // SetDefaultStatus()
    public void setDefaultStatus(String status) {
        msDefaultStatus = status;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetLength()
    public int getLength() {
        // Calls getFrames first, so window.length reports the frame count after any rebuild.
        return (int) getFrames().getLength();
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetOpener()
    public String getOpener() {
        return msOpener;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // SetOpener()
    public void setOpener(String opener) {
        msOpener = opener;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetParent()
    public GNVRhinoWindow getParent() {
        // For a top-level window this is the window itself.
        return mParent;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // SetParent()
    public void setParent(GNVRhinoWindow parent) {
        // Null is ignored, which keeps mParent non-null for getTop.
        if (parent != null) {
            mParent = parent;
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetSelf()
    public GNVRhinoWindow getSelf() {
        // self and window both resolve to this same object.
        return this;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetStatus()
    public String getStatus() {
        return msStatus;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // SetStatus()
    public void setStatus(String status) {
        msStatus = status;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetTop()
    public GNVRhinoWindow getTop() {

        // Walks up parent links until it reaches a window that is its own parent. For frame C
        // inside B inside top window A, with A.mParent == A, the loop moves from C to B to A and
        // stops there. The loop relies on every chain ending at such a self-parented window.
        GNVRhinoWindow current = this;
        GNVRhinoWindow parent = current.getParent();

        while (parent != current) {
            current = parent;
            parent = current.getParent();
        }

        return current;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetWindow()
    public GNVRhinoWindow getWindow() {
        return this;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetHistory()
    public GNVRhinoHistory getHistory() {
        return mHistory;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetDocument()
    public GNVRhinoHTMLDocument getDocument() {
        return mDocument;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetLocation()
    public GNVRhinoLocation getLocation() {
        return mLocation;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // SetLocation()
    public void setLocation(String location) {
        // Hands the new address to the location object; this window's result, frames and document
        // are not touched here.
        mLocation.setHref(location);
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // Navigate()
    public void navigate(String url) {
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetNavigator()
    public GNVRhinoNavigator getNavigator() {
        return mNavigator;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetScreen()
    public GNVRhinoScreen getScreen() {
        return mScreen;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetClientInformation()
    public GNVRhinoNavigator getClientInformation() {
        // clientInformation and navigator return the same navigator object.
        return mNavigator;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // Open()
    public GNVRhinoWindow open() {
        // Returns this window unchanged; execMethod calls it for an open() call with no arguments.
        return this;
    }

    /**
     * Opens a URI by creating a new HTTP result on the same component, notifying the component's
     * action listeners with a page event for it, and returning the window that result then holds.
     */
    public GNVRhinoWindow open(String uri, String name, String features, boolean replace) {

        // The URI is wrapped in double quotes before being handed to the result constructor
        // together with this window's component; a null uri throws before anything is created.
        GNVHttpResult httpResult = new GNVHttpResult("\"" + uri.toString() + "\"", this.getHttpComponent(), true);
        // The new result inherits the target and name of this window's own result.
        httpResult.setTarget(getHttpResult().getTarget());
        httpResult.setName(getHttpResult().getName());

        GNVHttpPageEvent pageEvent = new GNVHttpPageEvent(6, httpResult);

        // Listeners run before the return below reads the result's window, so any window they
        // attach to the result is what the script receives.
        getHttpComponent().updateActionListeners(pageEvent);

        return httpResult.getRhinoWindow();
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // Alert()
    public void alert(String message) {
        // Writes the message to standard output with a "test: " prefix; no dialog is shown, and
        // execMethod reports true to the script.
        System.out.println("test: " + message);
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // Back()
    public void back() {
        // Delegates to the history shared across the component, so back on a frame window moves
        // the same history as on its top window.
        mHistory.back();
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // Blur()
    public void blur() {
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // CaptureEvents()
    public void captureEvents(String eventType) {
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // ClearInterval()
    public void clearInterval(String timeoutObject) {
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // ClearTimeout()
    public void clearTimeout(String timeoutObject) {
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // Close()
    public void close() {
        // Only marks the window closed; the object stays usable and closed reads true afterwards.
        mbClosed = true;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // Confirm()
    public void confirm(String msg) {
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // Find()
    public void find() {
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // Focus()
    public void focus() {
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // Forward()
    public void forward() {
        mHistory.forward();
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // HandleEvent()
    public void handleEvent(Object event) {
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // Home()
    public void home() {
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // MoveBy()
    public void moveBy(int pixelsX, int pixelsY) {
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // MoveTo()
    public void moveTo(int x, int y) {
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetOffscreenBuffering()
    public boolean getOffscreenBuffering() {
        return false;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // SetOffscreenBuffering()
    public void setOffscreenBuffering(boolean offscreenBuffering) {
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetPageXOffset()
    public int getPageXOffset() {
        // Scroll offsets are fixed at 0; the scroll methods keep no position.
        return 0;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetPageYOffset()
    public int getPageYOffset() {
        return 0;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // Print()
    public void print() {
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // Prompt()
    public String prompt(String message, String defaultValue) {
        // Returns null for every prompt, which execMethod and get pass back unchanged.
        return null;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // ReleaseEvents()
    public void releaseEvents(int eventTypes) {
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // ResizeBy()
    public void resizeBy(int dx, int dy) {
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // ResizeTo()
    public void resizeTo(int x, int y) {
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // RouteEvent()
    public void routeEvent(Object event) {
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetScreenX()
    public int getScreenX() {
        return 0;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetScreenY()
    public int getScreenY() {
        return 0;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetInnerHeight()
    public int getInnerHeight() {
        // Reports a fixed inner size of 640 high by 800 wide; setInnerHeight and setInnerWidth
        // keep nothing, so assignments leave these values as they are.
        return 640;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // SetInnerHeight()
    public void setInnerHeight(int height) {
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetInnerWidth()
    public int getInnerWidth() {
        return 800;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // SetInnerWidth()
    public void setInnerWidth(int width) {
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetOuterHeight()
    public int getOuterHeight() {
        // Outer size is the same fixed 640 by 800 as the inner size.
        return 640;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // SetOuterHeight()
    public void setOuterHeight(int height) {
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetOuterWidth()
    public int getOuterWidth() {
        return 800;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // SetOuterWidth()
    public void setOuterWidth(int width) {
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetLocationBar()
    public GNVRhinoBar getLocationBar() {
        // All six bar getters return the one mBar field, so locationbar, menubar, personalbar,
        // scrollbars, statusbar and toolbar all give the same value.
        return mBar;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetMenuBar()
    public GNVRhinoBar getMenuBar() {
        return mBar;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetPersonalBar()
    public GNVRhinoBar getPersonalBar() {
        return mBar;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetScrollBars()
    public GNVRhinoBar getScrollBars() {
        return mBar;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetStatusBar()
    public GNVRhinoBar getStatusBar() {
        return mBar;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetToolBar()
    public GNVRhinoBar getToolBar() {
        return mBar;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // Scroll()
    public void scroll(int pixelsX, int pixelsY) {
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // ScrollBy()
    public void scrollBy(int dx, int dy) {
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // ScrollTo()
    public void scrollTo(int x, int y) {
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // SetInterval()
    public String setInterval(String action, int delay) {
        // Returns an empty string as the timer handle; clearInterval and clearTimeout accept such
        // a handle and return without effect.
        return "";
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // SetTimeout()
    public String setTimeout(String action, int msDelay) {
        return "";
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // Stop()
    public void stop() {
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetOnblur()
    public String getOnblur() {
        // The on-handler getters and setters below just read and write the string fields;
        // execMethod converts script values with toString before storing them.
        return msOnblur;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // SetOnblur()
    public void setOnblur(String onblur) {
        msOnblur = onblur;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetOnerror()
    public String getOnerror() {
        return msOnerror;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // SetOnerror()
    public void setOnerror(String onerror) {
        msOnerror = onerror;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetOnfocus()
    public String getOnfocus() {
        return msOnfocus;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // SetOnfocus()
    public void setOnfocus(String onfocus) {
        msOnfocus = onfocus;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetOnload()
    public String getOnload() {
        return msOnload;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // SetOnload()
    public void setOnload(String onload) {
        msOnload = onload;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetOnmove()
    public String getOnmove() {
        return msOnmove;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // SetOnmove()
    public void setOnmove(String onmove) {
        msOnmove = onmove;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetOnresize()
    public String getOnresize() {
        return msOnresize;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // SetOnresize()
    public void setOnresize(String onresize) {
        msOnresize = onresize;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetOnunload()
    public String getOnunload() {
        return msOnunload;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // SetOnunload()
    public void setOnunload(String onunload) {
        msOnunload = onunload;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // GetMath()
    public Object getMath() {

        // Reads Math from the shared scope on each call, so the math property returns whatever
        // that scope holds under "Math".
        return mScope.get("Math", mScope);
    }

    /**
     * Resolves a script property read in four steps: a getter id from the static table (exact
     * name, then lower-cased), this window's property table, the shared scope, and finally the
     * IdScriptable base. For example, "Document" misses the exact lookup, matches "document" in
     * lower case and returns getDocument's result; "foo" skips the table, is looked up in
     * mProperties and, if absent there, in mScope.
     */
    public Object get(String name, Scriptable start) {

        Object obj = null;
        // Exact spelling first, so a name that is already lower case needs only one lookup.
        Integer mapped = (Integer) sAttributesGetterMapping.get(name);
        if (mapped == null) {
            mapped = (Integer) sAttributesGetterMapping.get(name.toLowerCase());
        }

        if (mapped != null) {
            try {
                // Runs the getter with no arguments; execMethod sees an empty argument array, and
                // its result, including the null from getEvent, is returned without consulting the
                // scope.
                return execMethod(mapped.intValue(), null, null, start, this, null);
            } catch (Exception e) {
                // A failing getter is only printed; the lookup then continues with the scope below
                // rather than returning.
                e.printStackTrace();
            }
        } else {

            // Refreshing frames first means a frame that appeared in the result since the last
            // read is already in mProperties under its target.
            this.getFrames();
            // Matches the exact name only, unlike the getter table.
            if ((obj = mProperties.get(name)) != null) {
                return obj;
            }

        }

        // The flag is raised for exactly the duration of the scope lookup; synchronizing on this
        // window stops two threads from interleaving their raise and clear.
        synchronized (this) {
            mbStopLooking = true;
            obj = mScope.get(name, start);
            mbStopLooking = false;
        }

        // Rhino marks a missing property with a UniqueTag such as NOT_FOUND, so both null and a
        // tag send the lookup on to the IdScriptable base.
        return (obj != null && !(obj instanceof UniqueTag)) ? obj : super.get(name, start);
        
    }

    /**
     * Reports a name as present when its lower-cased form is a getter or setter key, a key in this
     * window's property table, or a method name known to mapNameToId; otherwise the base decides.
     * "Alert" lowers to "alert", maps to Id_alert and so is present.
     */
    public boolean has(String name, Scriptable start) {

        String lowerName = name.toLowerCase();

        // Lower-casing first means mixed-case keys cannot match here: the four camel-cased setter
        // keys and any property or frame stored under a name with capitals are left to the
        // super.has call.
        if (sAttributesGetterMapping.get(lowerName) != null ||
            sAttributesSetterMapping.get(lowerName) != null ||
            mProperties.get(lowerName) != null ||
            mapNameToId(lowerName) != 0) {

            return true;
        }

        return super.has(name, start);
    }

    /**
     * Routes a script assignment to a setter id when the name, exactly or lower-cased, is a setter
     * key, passing the value as the single argument; any other name stores the value in this
     * window's property table. Assigning "Status" lower-cases to "status" and calls setStatus;
     * assigning "foo" puts it in mProperties, where get later finds it.
     */
    public void put(String name, Scriptable start, Object obj) {

        Object mapped = sAttributesSetterMapping.get(name);
        if (mapped == null) {
            mapped = sAttributesSetterMapping.get(name.toLowerCase());
        }

        // Names with setters never reach mProperties, so a later read of such a name goes through
        // its getter instead.
        if (mapped != null) {
            try {
                // Errors from the setter are printed and otherwise dropped, so the script sees the
                // assignment succeed.
                execMethod(((Integer) mapped).intValue(), null, null, start, this, new Object[] { obj });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (obj != null) {
            // Null values are skipped because Hashtable rejects them, so assigning null to a new
            // name leaves any earlier value in place.
            mProperties.put(name, obj);
        }
    }
    /**
     * Ids 1 to 84 form one contiguous range shared by getIdName, mapNameToId, execMethod and the
     * two static name tables. Where a property has both accessors, its setter id directly follows
     * its getter id, and MAX_W_PROTOTYPE_ID is the last id.
     */
    protected final static int
        Id_getClosed                 = 1,
        Id_getDefaultStatus          = 2,
        Id_setDefaultStatus          = 3,
        Id_getDocument               = 4,
        Id_getFrames                 = 5,
        Id_getHistory                = 6,
        Id_getLength                 = 7,
        Id_getLocation               = 8,
        Id_setLocation               = 9,
        Id_getMath                   = 10,
        Id_getName                   = 11,
        Id_setName                   = 12,
        Id_getNavigator              = 13,
        Id_getOpener                 = 14,
        Id_setOpener                 = 15,
        Id_getParent                 = 16,
        Id_getScreen                 = 17,
        Id_getSelf                   = 18,
        Id_getStatus                 = 19,
        Id_setStatus                 = 20,
        Id_getTop                    = 21,
        Id_getWindow                 = 22,
        Id_getInnerHeight            = 23,
        Id_setInnerHeight            = 24,
        Id_getInnerWidth             = 25,
        Id_setInnerWidth             = 26,
        Id_getLocationBar            = 27,
        Id_getMenuBar                = 28,
        Id_getOuterHeight            = 29,
        Id_setOuterHeight            = 30,
        Id_getOuterWidth             = 31,
        Id_setOuterWidth             = 32,
        Id_getPageXOffset            = 33,
        Id_getPageYOffset            = 34,
        Id_getPersonalBar            = 35,
        Id_getScreenX                = 36,
        Id_getScreenY                = 37,
        Id_getScrollBars             = 38,
        Id_getStatusBar              = 39,
        Id_getToolBar                = 40,
        Id_getClientInformation      = 41,
        Id_getEvent                  = 42,

        Id_alert                     = 43,
        Id_blur                      = 44,
        Id_clearInterval             = 45,
        Id_clearTimeout              = 46,
        Id_close                     = 47,
        Id_confirm                   = 48,
        Id_focus                     = 49,
        Id_moveBy                    = 50,
        Id_moveTo                    = 51,
        Id_open                      = 52,
        Id_print                     = 53,
        Id_prompt                    = 54,
        Id_resizeBy                  = 55,
        Id_resizeTo                  = 56,
        Id_scroll                    = 57,
        Id_scrollBy                  = 58,
        Id_scrollTo                  = 59,
        Id_setInterval               = 60,
        Id_setTimeout                = 61,
        Id_back                      = 62,
        Id_captureEvents             = 63,
        Id_forward                   = 64,
        Id_handleEvent               = 65,
        Id_home                      = 66,
        Id_releaseEvents             = 67,
        Id_routeEvent                = 68,
        Id_stop                      = 69,
        Id_navigate                  = 70,

        Id_getOnBlur                 = 71,
        Id_setOnBlur                 = 72,
        Id_getOnError                = 73,
        Id_setOnError                = 74,
        Id_getOnFocus                = 75,
        Id_setOnFocus                = 76,
        Id_getOnLoad                 = 77,
        Id_setOnLoad                 = 78,
        Id_getOnMove                 = 79,
        Id_setOnMove                 = 80,
        Id_getOnResize               = 81,
        Id_setOnResize               = 82,
        Id_getOnUnload               = 83,
        Id_setOnUnload               = 84,
        MAX_W_PROTOTYPE_ID           = Id_setOnUnload;



    protected final static int
        ConstructorId_fromCharCode = -1,
        Id_length = 1,
        MAX_W_INSTANCE_ID = MAX_W_PROTOTYPE_ID;

    /**
     * Maps lower-case property names to getter ids for get and has; filled once in the static
     * block below.
     */
    private static Hashtable sAttributesGetterMapping = null;
    /**
     * Maps property names to setter ids for put and has; most keys are lower case.
     */
    private static Hashtable sAttributesSetterMapping = null;

    static {

        // The null tests always pass during class initialisation, so each table is filled exactly
        // once.
        if (sAttributesGetterMapping == null) {

            sAttributesGetterMapping = new Hashtable();

            // Every getter key is lower case, which is why get retries with the lower-cased name:
            // "innerHeight" is found as "innerheight" on the second lookup.
            sAttributesGetterMapping.put("closed", new Integer(Id_getClosed));
            sAttributesGetterMapping.put("defaultstatus", new Integer(Id_getDefaultStatus));
            sAttributesGetterMapping.put("document", new Integer(Id_getDocument));
            sAttributesGetterMapping.put("frames", new Integer(Id_getFrames));
            sAttributesGetterMapping.put("history", new Integer(Id_getHistory));
            sAttributesGetterMapping.put("length", new Integer(Id_getLength));
            sAttributesGetterMapping.put("location", new Integer(Id_getLocation));
            sAttributesGetterMapping.put("math", new Integer(Id_getMath));
            sAttributesGetterMapping.put("name", new Integer(Id_getName));
            sAttributesGetterMapping.put("navigator", new Integer(Id_getNavigator));
            sAttributesGetterMapping.put("opener", new Integer(Id_getOpener));
            sAttributesGetterMapping.put("parent", new Integer(Id_getParent));
            sAttributesGetterMapping.put("screen", new Integer(Id_getScreen));
            sAttributesGetterMapping.put("self", new Integer(Id_getSelf));
            sAttributesGetterMapping.put("status", new Integer(Id_getStatus));
            sAttributesGetterMapping.put("top", new Integer(Id_getTop));
            sAttributesGetterMapping.put("window", new Integer(Id_getWindow));

            // window properties
            sAttributesGetterMapping.put("innerheight", new Integer(Id_getInnerHeight));
            sAttributesGetterMapping.put("innerwidth", new Integer(Id_getInnerWidth));
            sAttributesGetterMapping.put("locationbar", new Integer(Id_getLocationBar));
            sAttributesGetterMapping.put("menubar", new Integer(Id_getMenuBar));
            sAttributesGetterMapping.put("outerheight", new Integer(Id_getOuterHeight));
            sAttributesGetterMapping.put("outerwidth", new Integer(Id_getOuterWidth));
            sAttributesGetterMapping.put("pagexoffset", new Integer(Id_getPageXOffset));
            sAttributesGetterMapping.put("pageyoffset", new Integer(Id_getPageYOffset));
            sAttributesGetterMapping.put("personalbar", new Integer(Id_getPersonalBar));
            sAttributesGetterMapping.put("screenx", new Integer(Id_getScreenX));
            sAttributesGetterMapping.put("screeny", new Integer(Id_getScreenY));
            sAttributesGetterMapping.put("scrollbars", new Integer(Id_getScrollBars));
            sAttributesGetterMapping.put("statusbar", new Integer(Id_getStatusBar));
            sAttributesGetterMapping.put("toolbar", new Integer(Id_getToolBar));

            // client properties
            sAttributesGetterMapping.put("clientinformation", new Integer(Id_getClientInformation));
            sAttributesGetterMapping.put("event", new Integer(Id_getEvent));

            // onXXXX event handlers
            sAttributesGetterMapping.put("onblur", new Integer(Id_getOnBlur));
            sAttributesGetterMapping.put("onerror", new Integer(Id_getOnError));
            sAttributesGetterMapping.put("onfocus", new Integer(Id_getOnFocus));
            sAttributesGetterMapping.put("onload", new Integer(Id_getOnLoad));
            sAttributesGetterMapping.put("onmove", new Integer(Id_getOnMove));
            sAttributesGetterMapping.put("onresize", new Integer(Id_getOnResize));
            sAttributesGetterMapping.put("onunload", new Integer(Id_getOnUnload));
        }

        if (sAttributesSetterMapping == null) {

            sAttributesSetterMapping = new Hashtable();

            // Setter keys cover only the properties scripts may change. Names such as "document"
            // or "top" have no entry, so assigning them stores the value in mProperties, where get
            // never looks because the getter table answers first. The four size keys are
            // camel-cased, so only that exact spelling, such as "innerWidth", reaches their
            // setters.
            sAttributesSetterMapping.put("defaultstatus", new Integer(Id_setDefaultStatus));
            sAttributesSetterMapping.put("location", new Integer(Id_setLocation));
            sAttributesSetterMapping.put("name", new Integer(Id_setName));
            sAttributesSetterMapping.put("opener", new Integer(Id_setOpener));
            sAttributesSetterMapping.put("status", new Integer(Id_setStatus));

            // window properties
            sAttributesSetterMapping.put("innerHeight", new Integer(Id_setInnerHeight));
            sAttributesSetterMapping.put("innerWidth", new Integer(Id_setInnerWidth));
            sAttributesSetterMapping.put("outerHeight", new Integer(Id_setOuterHeight));
            sAttributesSetterMapping.put("outerWidth", new Integer(Id_setOuterWidth));

            // onXXXX event handlers
            sAttributesSetterMapping.put("onblur", new Integer(Id_setOnBlur));
            sAttributesSetterMapping.put("onerror", new Integer(Id_setOnError));
            sAttributesSetterMapping.put("onfocus", new Integer(Id_setOnFocus));
            sAttributesSetterMapping.put("onload", new Integer(Id_setOnLoad));
            sAttributesSetterMapping.put("onmove", new Integer(Id_setOnMove));
            sAttributesSetterMapping.put("onresize", new Integer(Id_setOnResize));
            sAttributesSetterMapping.put("onunload", new Integer(Id_setOnUnload));
        }
    }

    /**
     * Maps each id back to its method-style name, the inverse of mapNameToId for the names it
     * recognises; ids outside 1 to 84 give null. Id 21 gives "getTop", and mapNameToId("getTop")
     * gives 21 again.
     */
    protected String getIdName(int id) {

        switch (id) {

            case Id_getClosed: return "getClosed";
            case Id_getDefaultStatus: return "getDefaultStatus";
            case Id_setDefaultStatus: return "setDefaultStatus";
            case Id_getDocument: return "getDocument";
            case Id_getFrames: return "getFrames";
            case Id_getHistory: return "getHistory";
            case Id_getLength: return "getLength";
            case Id_getLocation: return "getLocation";
            case Id_setLocation: return "setLocation";
            case Id_getMath: return "getMath";
            case Id_getName: return "getName";
            case Id_setName: return "setName";
            case Id_getNavigator: return "getNavigator";
            case Id_getOpener: return "getOpener";
            case Id_setOpener: return "setOpener";
            case Id_getParent: return "getParent";
            case Id_getScreen: return "getScreen";
            case Id_getSelf: return "getSelf";
            case Id_getStatus: return "getStatus";
            case Id_setStatus: return "setStatus";
            case Id_getTop: return "getTop";
            case Id_getWindow: return "getWindow";
            case Id_getInnerHeight: return "getInnerHeight";
            case Id_setInnerHeight: return "setInnerHeight";
            case Id_getInnerWidth: return "getInnerWidth";
            case Id_setInnerWidth: return "setInnerWidth";
            case Id_getLocationBar: return "getLocationBar";
            case Id_getMenuBar: return "getMenuBar";
            case Id_getOuterHeight: return "getOuterHeight";
            case Id_setOuterHeight: return "setOuterHeight";
            case Id_getOuterWidth: return "getOuterWidth";
            case Id_setOuterWidth: return "setOuterWidth";
            case Id_getPageXOffset: return "getPageXOffset";
            case Id_getPageYOffset: return "getPageYOffset";
            case Id_getPersonalBar: return "getPersonalBar";
            case Id_getScreenX: return "getScreenX";
            case Id_getScreenY: return "getScreenY";
            case Id_getScrollBars: return "getScrollBars";
            case Id_getStatusBar: return "getStatusBar";
            case Id_getToolBar: return "getToolBar";
            case Id_getClientInformation: return "getClientInformation";
            case Id_getEvent: return "getEvent";
            case Id_alert: return "alert";
            case Id_blur: return "blur";
            case Id_clearInterval: return "clearInterval";
            case Id_clearTimeout: return "clearTimeout";
            case Id_close: return "close";
            case Id_confirm: return "confirm";
            case Id_focus: return "focus";
            case Id_moveBy: return "moveBy";
            case Id_moveTo: return "moveTo";
            case Id_open: return "open";
            case Id_print: return "print";
            case Id_prompt: return "prompt";
            case Id_resizeBy: return "resizeBy";
            case Id_resizeTo: return "resizeTo";
            case Id_scroll: return "scroll";
            case Id_scrollBy: return "scrollBy";
            case Id_scrollTo: return "scrollTo";
            case Id_setInterval: return "setInterval";
            case Id_setTimeout: return "setTimeout";
            case Id_back: return "back";
            case Id_captureEvents: return "captureEvents";
            case Id_forward: return "forward";
            case Id_handleEvent: return "handleEvent";
            case Id_home: return "home";
            case Id_releaseEvents: return "releaseEvents";
            case Id_routeEvent: return "routeEvent";
            case Id_stop: return "stop";
            case Id_navigate: return "navigate";
            case Id_getOnBlur: return "getOnBlur";
            case Id_setOnBlur: return "setOnBlur";
            case Id_getOnError: return "getOnError";
            case Id_setOnError: return "setOnError";
            case Id_getOnFocus: return "getOnFocus";
            case Id_setOnFocus: return "setOnFocus";
            case Id_getOnLoad: return "getOnLoad";
            case Id_setOnLoad: return "setOnLoad";
            case Id_getOnMove: return "getOnMove";
            case Id_setOnMove: return "setOnMove";
            case Id_getOnResize: return "getOnResize";
            case Id_setOnResize: return "setOnResize";
            case Id_getOnUnload: return "getOnUnload";
            case Id_setOnUnload: return "setOnUnload";
        }
        return null;
    }

    /**
     * Finds an id by switching on the name's length and then on one or two characters chosen to
     * separate the candidates of that length, then confirms the guess by comparing the full name
     * ignoring case. Returns 0 when nothing matches. For "blur", length 4, first letter 'b' and
     * second letter 'l' select Id_blur, 44.
     */
    protected int mapNameToId(String name) {
        
        String id  = null;
        int    nId = 0;
        
        // Lengths with no case here, such as 3 or 15, fall straight through with id still null and
        // return 0.
        switch (name.length()) {
            
            case 4:
                switch (name.charAt(0)) {
                    case 'b':
                        switch (name.charAt(1)) {
                            case 'l':   id = "blur";        nId = Id_blur;          break; // blur
                            // Any other second letter picks "back"; the final comparison rejects a
                            // guess that does not match, so "bark" selects "back" but returns 0.
                            default :   id = "back";        nId = Id_back;          break; // back
                        }
                    break;
                    case 'o':   id = "open";        nId = Id_open;          break; // open
                    case 'h':   id = "home";        nId = Id_home;          break; // home
                    case 's':   id = "stop";        nId = Id_stop;          break; // stop
                }
            break;

            case 5:
                switch (name.charAt(0)) {
                    case 'a':   id = "alert";       nId = Id_alert;         break; // alert
                    case 'c':   id = "close";       nId = Id_close;         break; // close
                    case 'f':   id = "focus";       nId = Id_focus;         break; // focus
                    case 'p':   id = "print";       nId = Id_print;         break; // print
                }
            break;

            // Six-letter names are told apart by their last character: 'p' for getTop, 'y' for
            // moveBy, 'o' for moveTo, 't' for prompt and 'l' for scroll.
            case 6:
                switch (name.charAt(5)) {
                    case 'p':   id = "getTop";      nId = Id_getTop;        break; // getTop
                    case 'y':   id = "moveBy";      nId = Id_moveBy;        break; // moveBy
                    case 'o':   id = "moveTo";      nId = Id_moveTo;        break; // moveTo
                    case 't':   id = "prompt";      nId = Id_prompt;        break; // prompt
                    case 'l':   id = "scroll";      nId = Id_scroll;        break; // scroll
                }
            break;

            // Seven-letter names split on the last character; 'e' is shared by getName and
            // setName, which the first letter then separates.
            case 7:
                switch (name.charAt(6)) {
                    case 'h':   id = "getMath";     nId = Id_getMath;       break; // getMath
                    case 'f':   id = "getSelf";     nId = Id_getSelf;       break; // getSelf
                    case 'm':   id = "confirm";     nId = Id_confirm;       break; // confirm
                    case 'd':   id = "forward";     nId = Id_forward;       break; // forward
                    case 'e':
                        switch (name.charAt(0)) {
                            case 'g':   id = "getName";    nId = Id_getName;    break; // getName
                            default :   id = "setName";    nId = Id_setName;    break; // setName
                        }
                    break;
                }
            break;

            // Eight-letter names split on the first letter; the resize and scroll pairs are then
            // separated by the letter at index 6, 'B' or 'b' for the By form and 'T' or 't' for
            // the To form.
            case 8:
                switch (name.charAt(0)) {
                    case 'g':   id = "getEvent";       nId = Id_getEvent;      break;   // getEvent
                    case 'n':   id = "navigate";       nId = Id_navigate;      break;   // navigate
                    case 'r':
                        switch (name.charAt(6)) {
                            case 'B':
                            case 'b':   id = "resizeBy";    nId = Id_resizeBy;    break; // resizeBy
                            case 'T':
                            case 't':   id = "resizeTo";    nId = Id_resizeTo;    break; // resizeTo
                        }
                    break;
                    case 's':
                        switch (name.charAt(6)) {
                            case 'B':
                            case 'b':   id = "scrollBy";    nId = Id_scrollBy;    break; // scrollBy
                            case 'T':
                            case 't':   id = "scrollTo";    nId = Id_scrollTo;    break; // scrollTo
                        }
                    break;
                }
            break;

            // Nine-letter names split on the character at index 5, for example 'o' in getClosed,
            // 'n' in getWindow and getLength, and 'e' in getOpener and setOpener; further switches
            // on other positions and on the first letter separate names sharing that character.
            case 9:
                switch (name.charAt(5)) {
                    case 'o':   id = "getClosed";        nId = Id_getClosed;        break; // getClosed
                    case 'a':
                        switch (name.charAt(2)) {
                            case 'F':
                            case 'f':   id = "getFrames";        nId = Id_getFrames;        break; // getFrames
                            default :
                                switch (name.charAt(0)) {
                                    case 'g':   id = "getStatus";        nId = Id_getStatus;        break; // getStatus
                                    case 's':   id = "setStatus";        nId = Id_setStatus;        break; // setStatus
                                }
                        }
                    break;
                    case 'n':
                        switch (name.charAt(3)) {
                            case 'W':
                            case 'w':   id = "getWindow";        nId = Id_getWindow;        break; // getWindow
                            // Any other character at index 3 falls to getLength, leaving the final
                            // comparison to reject names that are neither.
                            default :   id = "getLength";        nId = Id_getLength;        break; // getLength
                        }
                    break;
                    case 'e':
                        switch (name.charAt(0)) {
                            case 'g':   id = "getOpener";        nId = Id_getOpener;        break; // getOpener
                            case 's':   id = "setOpener";        nId = Id_setOpener;        break; // setOpener
                        }
                    break;
                    case 'r':
                        switch (name.charAt(2)) {
                            case 'P':
                            case 'p':   id = "getParent";        nId = Id_getParent;        break; // getParent
                            case 'S':
                            case 's':   id = "getScreen";        nId = Id_getScreen;        break; // getScreen
                        }
                    break;
                    case 'b':
                    case 'B':   
                        switch (name.charAt(0)) {
                            case 'g':   id = "getOnBlur";        nId = Id_getOnBlur;        break; // getOnBlur
                            case 's':   id = "setOnBlur";        nId = Id_setOnBlur;        break; // setOnBlur
                        }
                    break;
                    case 'l':
                    case 'L':
                        switch (name.charAt(0)) {
                            case 'g':   id = "getOnLoad";        nId = Id_getOnLoad;        break; // getOnLoad
                            case 's':   id = "setOnLoad";        nId = Id_setOnLoad;        break; // setOnLoad
                        }
                    break;
                    case 'm':
                    case 'M':
                        switch (name.charAt(0)) {
                            case 'g':   id = "getOnMove";        nId = Id_getOnMove;        break; // getOnMove
                            case 's':   id = "setOnMove";        nId = Id_setOnMove;        break; // setOnMove
                        }
                    break;
                }
            break;

            // Ten-letter names split on index 5: 's' for getHistory, 'e' or 'E' for the onError
            // pair, 'f' or 'F' for the onFocus pair and 'm' for setTimeout.
            case 10:
                switch (name.charAt(5)) {
                    case 's':   id = "getHistory";       nId = Id_getHistory;       break; // getHistory
                    case 'e':
                    case 'E':
                        switch (name.charAt(0)) {
                            case 'g':   id = "getOnError";       nId = Id_getOnError;       break; // getOnError
                            case 's':   id = "setOnError";       nId = Id_setOnError;       break; // setOnError
                        }
                    break;

                    case 'f':
                    case 'F':
                        switch (name.charAt(0)) {
                            case 'g':   id = "getOnFocus";       nId = Id_getOnFocus;       break; // getOnFocus
                            case 's':   id = "setOnFocus";       nId = Id_setOnFocus;       break; // setOnFocus
                        }
                    break;
                    case 'm':   id = "setTimeout";       nId = Id_setTimeout;       break; // setTimeout

                    // Other ten-letter names are compared in full ignoring case and return their
                    // id at once, skipping the final comparison; getMenuBar has 'n' at index 5, so
                    // it always arrives here.
                    default:
    
                        /* if the first char is not appropriate, perhaps it's case is not set */
                        if ("getMenuBar".equalsIgnoreCase(name)) {
                            return Id_getMenuBar;
                        }
                        else if ("getScreenX".equalsIgnoreCase(name)) {
                            return Id_getScreenX;
                        }
                        else if ("getScreenY".equalsIgnoreCase(name)) {
                            return Id_getScreenY;
                        }
                        else if ("getToolBar".equalsIgnoreCase(name)) {
                            return Id_getToolBar;
                        }
                }
            break;

            // Eleven-letter names split on index 7: 'm' in getDocument, 't' in the location pair,
            // 'r' in setInterval, 'v' in handleEvent, 's' in the onResize pair and 'l' in the
            // onUnload pair.
            case 11:
                switch (name.charAt(7)) {
                    case 'm':   id = "getDocument";      nId = Id_getDocument;      break; // getDocument
                    case 't':
                        switch (name.charAt(0)) {
                            case 'g':   id = "getLocation";          nId = Id_getLocation;      break; // getLocation
                            case 's':   id = "setLocation";          nId = Id_setLocation;      break; // setLocation
                        }
                    break;
                    case 'r':   id = "setInterval";      nId = Id_setInterval;      break; // setInterval
                    case 'v':   id = "handleEvent";      nId = Id_handleEvent;      break; // handleEvent
                    case 's':   
                        switch (name.charAt(0)) {
                            case 'g':   id = "getOnResize";      nId = Id_getOnResize;        break; // getOnResize
                            case 's':   id = "setOnResize";      nId = Id_setOnResize;        break; // setOnResize
                        }
                    break;
                    case 'l':   
                        switch (name.charAt(0)) {
                            case 'g':   id = "getOnUnload";      nId = Id_getOnUnload;        break; // getOnUnload
                            case 's':   id = "setOnUnload";      nId = Id_setOnUnload;        break; // setOnUnload
                        }
                    break;
                }
            break;

            // Twelve-letter names split on index 3: 'N' in getNavigator, 'a' in clearTimeout and
            // 'S' in getStatusBar, with the lower-case forms also accepted for the two getters.
            case 12:
                switch (name.charAt(3)) {
                    case 'n':
                    case 'N':   id = "getNavigator";     nId = Id_getNavigator;     break; // getNavigator
                    case 'a':   id = "clearTimeout";     nId = Id_clearTimeout;     break; // clearTimeout
                    case 's':
                    case 'S':   id = "getStatusBar";     nId = Id_getStatusBar;     break; // getStatusBar
                }
            break;

            // Thirteen-letter names split on the first letter, and 'c' is separated further by the
            // second letter: 'l' for clearInterval, anything else for captureEvents.
            case 13:
                switch (name.charAt(0)) {
                    case 'c':
                        switch (name.charAt(1)) {
                            case 'l':   id = "clearInterval";    nId = Id_clearInterval;    break; // clearInterval
                            default :   id = "captureEvents";    nId = Id_captureEvents;    break; // captureEvents
                        }
                    break;
                    case 'r':   id = "releaseEvents";    nId = Id_releaseEvents;    break; // releaseEvents

                    // Thirteen-letter names other than captureEvents, clearInterval and
                    // releaseEvents are compared in full, ignoring case.
                    default:
                        /* if the first char is not appropriate, perhaps it's case is not set */
                        if ("getInnerWidth".equalsIgnoreCase(name)) {
                            return Id_getInnerWidth;
                        }
                        else if ("setInnerWidth".equalsIgnoreCase(name)) {
                            return Id_setInnerWidth;
                        }
                        else if ("getOuterWidth".equalsIgnoreCase(name)) {
                            return Id_getOuterWidth;
                        }
                        else if ("setOuterWidth".equalsIgnoreCase(name)) {
                            return Id_setOuterWidth;
                        }
                        else if ("getScrollBars".equalsIgnoreCase(name)) {
                            return Id_getScrollBars;
                        }
                }
            break;

            // Fourteen-letter names have no character switch; each candidate is compared in full
            // ignoring case and returned directly, and a name matching none leaves id null so the
            // method returns 0.
            case 14:

                /* if the first char is not appropriate, perhaps it's case is not set */
                if ("getInnerHeight".equalsIgnoreCase(name)) {
                    return Id_getInnerHeight;
                }
                else if ("setInnerHeight".equalsIgnoreCase(name)) {
                    return Id_setInnerHeight;
                }
                else if ("getOuterHeight".equalsIgnoreCase(name)) {
                    return Id_getOuterHeight;
                }
                else if ("setOuterHeight".equalsIgnoreCase(name)) {
                    return Id_setOuterHeight;
                }
                else if ("getPageXOffset".equalsIgnoreCase(name)) {
                    return Id_getPageXOffset;
                }
                else if ("getPageYOffset".equalsIgnoreCase(name)) {
                    return Id_getPageYOffset;
                }
                else  if ("getPersonalBar".equalsIgnoreCase(name)) {
                    return Id_getPersonalBar;
                }
                else  if ("getLocationBar".equalsIgnoreCase(name)) {
                    return Id_getLocationBar;
                }
            break;

            // Sixteen letters covers only the defaultStatus pair, split on the first letter.
            case 16:
                switch (name.charAt(0)) {
                    case 'g':   id = "getDefaultStatus";     nId = Id_getDefaultStatus;         break; // getDefaultStatus
                    case 's':   id = "setDefaultStatus";     nId = Id_setDefaultStatus;         break; // setDefaultStatus
                }
            break;

            // Twenty letters covers only getClientInformation; the final comparison still rejects
            // any other name of that length starting with 'g'.
            case 20:
                switch (name.charAt(0)) {
                    case 'g':   id = "getClientInformation";         nId = Id_getClientInformation;     break; // getClientInformation
                }
            break;
        }

        // perhaps the case is not set
        if (id != null && id != name && !id.equalsIgnoreCase(name)) {
            nId = 0;
        }

        // By this point nId survives only if the candidate in id equals the input ignoring case or
        // is the very same String object; every guess the character switches made for a different
        // name has been reset to 0.
        return nId;
    }

    /**
     * Runs the getter, setter or script function with the given id against this window and returns
     * the value the script sees. Getter results come back as they are, primitive results are boxed
     * as Integer or Boolean, and calls and assignments with no result of their own give
     * Boolean.TRUE. Ids this switch does not handle go to the IdScriptable base.
     */
    public Object execMethod(int id, IdFunction f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) throws JavaScriptException {

        try {

            // verify the arguments
            int nArgCount = 0;
            // get passes null arguments, which becomes an empty array here; put passes a
            // one-element array.
            if (args != null) {
                nArgCount = args.length;
            }
            Object[] internalArgs = new Object[nArgCount];
            for (int i = 0; i < nArgCount; i++) {
                internalArgs[i] = args[i];
                // Rhino wrappers around Java objects are unwrapped so the cases below can test for
                // Integer, Boolean or String values directly; the caller's array is left
                // untouched.
                if (args[i] != null && args[i] instanceof Wrapper) {
                    internalArgs[i] = ((Wrapper)args[i]).unwrap();
                }
            }

            switch (id) {

                case Id_getClosed: {
                    // Boolean is boxed because a script property value must be an object.
                    return new Boolean(this.getClosed());
                }

                case Id_getDefaultStatus: {
                    return this.getDefaultStatus();
                }
                case Id_setDefaultStatus: {
                    // Setters index the first argument without a length check, so a call with no
                    // arguments raises an index exception that the catch at the end turns into a
                    // JavaScriptException; a null argument just skips the setter.
                    if (internalArgs[0] != null) {
                        this.setDefaultStatus(internalArgs[0].toString());
                    }
                    // Setters report Boolean.TRUE whether or not the value was stored.
                    return Boolean.TRUE;
                }

                case Id_getDocument: {
                    return this.getDocument();
                }

                case Id_getFrames: {
                    return this.getFrames();
                }

                case Id_getHistory: {
                    return this.getHistory();
                }

                case Id_getLength: {
                    // The frame count is boxed as an Integer, the same way the fixed sizes and
                    // offsets are returned.
                    return new Integer(this.getLength());
                }

                case Id_getLocation: {
                    return this.getLocation();
                }
                case Id_setLocation: {
                    if (internalArgs[0] != null) {
                        this.setLocation(internalArgs[0].toString());
                    }
                    return Boolean.TRUE;
                }

                case Id_getMath: {
                    // Unlike the other getters, this goes through the scope, so its result depends
                    // on what that scope defines.
                    return getMath();
                }

                case Id_getName: {
                    return this.getName();
                }
                case Id_setName: {
                    if (internalArgs[0] != null) {
                        this.setName(internalArgs[0].toString());
                    }
                    return Boolean.TRUE;
                }

                case Id_getNavigator: {
                    return this.getNavigator();
                }

                case Id_getOpener: {
                    return this.getOpener();
                }
                case Id_setOpener: {
                    if (internalArgs[0] != null) {
                        this.setOpener(internalArgs[0].toString());
                    }
                    return Boolean.TRUE;
                }

                case Id_getParent: {
                    return this.getParent();
                }

                case Id_getScreen: {
                    return this.getScreen();
                }

                case Id_getSelf: {
                    return this.getSelf();
                }

                case Id_getStatus: {
                    return this.getStatus();
                }

                case Id_setStatus: {
                    if (internalArgs[0] != null) {
                        this.setStatus(internalArgs[0].toString());
                    }
                    return Boolean.TRUE;
                }

                // top walks the parent chain on every read instead of caching the answer.
                case Id_getTop: {
                    return this.getTop();
                }

                case Id_getWindow: {
                    return this.getWindow();
                }

                case Id_getInnerHeight: {
                     return new Integer(this.getInnerHeight());
                }

                case Id_setInnerHeight: {
                    // Only an Integer argument reaches the setter; any other value, including
                    // other number types, is dropped and TRUE is still returned.
                    if (internalArgs[0] instanceof Integer) {
                        this.setInnerHeight(((Integer)internalArgs[0]).intValue());
                    }
                    return Boolean.TRUE;
                }

                case Id_getInnerWidth: {
                     return new Integer(this.getInnerWidth());
                }

                case Id_setInnerWidth: {
                    if (internalArgs[0] instanceof Integer) {
                        this.setInnerWidth(((Integer)internalArgs[0]).intValue());
                    }
                    return Boolean.TRUE;
                }

                case Id_getLocationBar: {
                     return this.getLocationBar();
                }

                case Id_getMenuBar: {
                     return this.getMenuBar();
                }

                case Id_getOuterHeight: {
                     return new Integer(this.getOuterHeight());
                }

                case Id_setOuterHeight: {
                    if (internalArgs[0] instanceof Integer) {
                        this.setOuterHeight(((Integer)internalArgs[0]).intValue());
                    }
                    return Boolean.TRUE;
                }

                case Id_getOuterWidth: {
                     return new Integer(this.getOuterWidth());
                }

                case Id_setOuterWidth: {
                    if (internalArgs[0] instanceof Integer) {
                        this.setOuterWidth(((Integer)internalArgs[0]).intValue());
                    }
                    return Boolean.TRUE;
                }

                case Id_getPageXOffset: {
                     return new Integer(this.getPageXOffset());
                }

                case Id_getPageYOffset: {
                     return new Integer(this.getPageYOffset());
                }

                case Id_getPersonalBar: {
                     return this.getPersonalBar();
                }

                case Id_getScreenX: {
                     return new Integer(this.getScreenX());
                }

                case Id_getScreenY: {
                     return new Integer(this.getScreenY());
                }

                case Id_getScrollBars: {
                     return this.getScrollBars();
                }

                case Id_getStatusBar: {
                     return this.getStatusBar();
                }

                case Id_getToolBar: {
                     return this.getToolBar();
                }

                case Id_getClientInformation: {
                     return this.getClientInformation();
                }

                case Id_getEvent: {
                     return this.getEvent();
                }

                case Id_alert: {
                    String msg = "";
                    // A null message becomes an empty string rather than the text "null".
                    if (internalArgs[0] != null) {
                        msg = internalArgs[0].toString();
                    }
                    this.alert(msg);
                    return Boolean.TRUE;
                }

                case Id_blur: {
                    this.blur();
                    return Boolean.TRUE;
                }

                case Id_clearInterval: {
                    // This case checks the argument count before indexing, so an empty call
                    // returns TRUE instead of raising; clearTimeout below indexes directly.
                    if (internalArgs.length >= 1) {
                        if (internalArgs[0] != null) {
                            this.clearInterval(internalArgs[0].toString());
                        }
                    }
                    return Boolean.TRUE;
                }

                case Id_clearTimeout: {
                    if (internalArgs[0] != null) {
                        this.clearTimeout(internalArgs[0].toString());
                    }
                    return Boolean.TRUE;
                }

                case Id_close: {
                    this.close();
                    return Boolean.TRUE;
                }

                case Id_confirm: {
                    String msg = "";
                    if (internalArgs[0] != null) {
                        msg = internalArgs[0].toString();
                    }
                    this.confirm(msg);
                    return Boolean.TRUE;
                }

                case Id_focus: {
                    this.focus();
                    return Boolean.TRUE;
                }

                case Id_moveBy: {
                    // Missing arguments leave the defaults of 0, and a first argument that is not
                    // an Integer leaves dx at 0.
                    int dx = 0;
                    int dy = 0;
                    if (internalArgs.length >= 1) {
                        if (internalArgs[0] != null && internalArgs[0] instanceof Integer) {
                            dx = ((Integer)internalArgs[0]).intValue();
                        }
                    }
                    if (internalArgs.length >= 2) {
                        if (internalArgs[1] != null && internalArgs[1] instanceof Integer) {
                            dy = ((Integer)internalArgs[0]).intValue();
                        }
                    }
                    this.moveBy(dx, dy);
                    return Boolean.TRUE;
                }

                case Id_moveTo: {
                    int x = 0;
                    int y = 0;
                    if (internalArgs.length >= 1) {
                        if (internalArgs[0] != null && internalArgs[0] instanceof Integer) {
                            x = ((Integer)internalArgs[0]).intValue();
                        }
                    }
                    if (internalArgs.length >= 2) {
                        if (internalArgs[1] != null && internalArgs[0] instanceof Integer) {
                            y = ((Integer)internalArgs[0]).intValue();
                        }
                    }
                    this.moveTo(x, y);
                    return Boolean.TRUE;
                }

                case Id_open: {
                    // With no arguments the window itself is returned and no new result is
                    // created.
                    if (internalArgs.length == 0) {
                        return this.open();
                    }
                    else {
                        // Absent or null arguments keep their empty-string or false defaults, and
                        // replace changes only for a Boolean fourth argument.
                        String uri = "";
                        String name = "";
                        String features = "";
                        boolean replace = false;
                        if (internalArgs.length >= 1) {
                            if (internalArgs[0] != null) {
                                uri = internalArgs[0].toString();
                            }
                        }
                        if (internalArgs.length >= 2) {
                            if (internalArgs[1] != null) {
                                name = internalArgs[1].toString();
                            }
                        }
                        if (internalArgs.length >= 3) {
                            if (internalArgs[2] != null) {
                                name = internalArgs[2].toString();
                            }
                        }
                        if (internalArgs.length >= 4) {
                            if (internalArgs[3] != null && internalArgs[3] instanceof Boolean) {
                                replace = ((Boolean)internalArgs[3]).booleanValue();
                            }
                        }
                        // The window returned by the four-argument open becomes the script's
                        // result; that method decides how the new result is dispatched.
                        return this.open(uri, name, features, replace);
                    }
                }

                case Id_print: {
                    this.print();
                    return Boolean.TRUE;
                }

                case Id_prompt: {
                    String msg = "";
                    String defaultValue = "";
                    // Both arguments default to the empty string before prompt is asked, which
                    // then returns null in every case.
                    if (internalArgs.length >= 1) {
                        if (internalArgs[0] != null) {
                            msg = internalArgs[0].toString();
                        }
                    }
                    if (internalArgs.length >= 2) {
                        if (internalArgs[1] != null) {
                            defaultValue = internalArgs[1].toString();
                        }
                    }
                    return this.prompt(msg, defaultValue);
                }

                case Id_resizeBy: {
                    int dx = 0;
                    int dy = 0;
                    if (internalArgs.length >= 1) {
                        if (internalArgs[0] != null && internalArgs[0] instanceof Integer) {
                            dx = ((Integer)internalArgs[0]).intValue();
                        }
                    }
                    if (internalArgs.length >= 2) {
                        if (internalArgs[1] != null && internalArgs[1] instanceof Integer) {
                            dy = ((Integer)internalArgs[0]).intValue();
                        }
                    }
                    this.resizeBy(dx, dy);
                    return Boolean.TRUE;
                }

                case Id_resizeTo: {
                    int x = 0;
                    int y = 0;
                    if (internalArgs.length >= 1) {
                        if (internalArgs[0] != null && internalArgs[0] instanceof Integer) {
                            x = ((Integer)internalArgs[0]).intValue();
                        }
                    }
                    if (internalArgs.length >= 2) {
                        if (internalArgs[1] != null && internalArgs[1] instanceof Integer) {
                            y = ((Integer)internalArgs[0]).intValue();
                        }
                    }
                    this.resizeTo(x, y);
                    return Boolean.TRUE;
                }

                case Id_scroll: {
                    int x = 0;
                    int y = 0;
                    if (internalArgs.length >= 1) {
                        if (internalArgs[0] != null && internalArgs[0] instanceof Integer) {
                            x = ((Integer)internalArgs[0]).intValue();
                        }
                    }
                    if (internalArgs.length >= 2) {
                        if (internalArgs[1] != null && internalArgs[1] instanceof Integer) {
                            y = ((Integer)internalArgs[0]).intValue();
                        }
                    }
                    this.scroll(x, y);
                    return Boolean.TRUE;
                }

                case Id_scrollBy: {
                    int x = 0;
                    int y = 0;
                    if (internalArgs.length >= 1) {
                        if (internalArgs[0] != null && internalArgs[0] instanceof Integer) {
                            x = ((Integer)internalArgs[0]).intValue();
                        }
                    }
                    if (internalArgs.length >= 2) {
                        if (internalArgs[1] != null && internalArgs[1] instanceof Integer) {
                            y = ((Integer)internalArgs[0]).intValue();
                        }
                    }
                    this.scrollBy(x, y);
                    return Boolean.TRUE;
                }

                case Id_scrollTo: {
                    int x = 0;
                    int y = 0;
                    if (internalArgs.length >= 1) {
                        if (internalArgs[0] != null && internalArgs[0] instanceof Integer) {
                            x = ((Integer)internalArgs[0]).intValue();
                        }
                    }
                    if (internalArgs.length >= 2) {
                        if (internalArgs[1] != null && internalArgs[1] instanceof Integer) {
                            y = ((Integer)internalArgs[0]).intValue();
                        }
                    }
                    this.scrollTo(x, y);
                    return Boolean.TRUE;
                }

                case Id_setInterval: {
                    // Only two arguments with an Integer delay reach setInterval; otherwise the
                    // empty handle string is returned directly.
                    if (internalArgs.length >= 2) {
                        if (internalArgs[0] != null && internalArgs[1] != null && internalArgs[1] instanceof Integer) {
                            return this.setInterval(internalArgs[0].toString(), ((Integer)internalArgs[1]).intValue());
                        }
                    }
                    return "";
                }

                case Id_setTimeout: {
                    if (internalArgs.length >= 2) {
                        // Same rule as setInterval: a non-null action and an Integer delay,
                        // otherwise an empty handle.
                        if (internalArgs[0] != null && internalArgs[1] != null && internalArgs[1] instanceof Integer) {
                            return this.setTimeout(internalArgs[0].toString(), ((Integer)internalArgs[1]).intValue());
                        }
                    }
                    return "";
                }

                case Id_back: {
                    this.back();
                    return Boolean.TRUE;
                }

                case Id_captureEvents: {
                    if (internalArgs.length >= 1) {
                        if (internalArgs[0] != null) {
                            this.captureEvents(internalArgs[0].toString());
                        }
                    }
                    return Boolean.TRUE;
                }

                case Id_forward: {
                    this.forward();
                    return Boolean.TRUE;
                }

                case Id_handleEvent: {
                    // The event object is passed through as given, null included.
                    if (internalArgs.length >= 1) {
                        this.handleEvent(internalArgs[0]);
                    }
                    return Boolean.TRUE;
                }

                case Id_home: {
                    this.home();
                    return Boolean.TRUE;
                }

                case Id_releaseEvents: {
                    if (internalArgs.length >= 1) {
                        // Event types must arrive as an Integer; anything else skips the call.
                        if (internalArgs[0] != null && internalArgs[0] instanceof Integer) {
                            this.releaseEvents(((Integer)internalArgs[0]).intValue());
                        }
                    }
                    return Boolean.TRUE;
                }

                case Id_routeEvent: {
                    if (internalArgs.length >= 1) {
                        this.routeEvent(internalArgs[0]);
                    }
                    return Boolean.TRUE;
                }

                case Id_stop: {
                    this.stop();
                    return Boolean.TRUE;
                }

                case Id_navigate: {
                    if (internalArgs.length >= 1) {
                        if (internalArgs[0] != null) {
                            this.navigate(internalArgs[0].toString());
                        }
                    }
                    return Boolean.TRUE;
                }

                case Id_getOnBlur: {
                    return this.getOnblur();
                }
                case Id_setOnBlur: {
                    if (internalArgs.length >= 1) {
                        if (internalArgs[0] != null) {
                            // Handler text is stored as the string form of whatever value was
                            // assigned; a null value leaves the old text in place.
                            this.setOnblur(internalArgs[0].toString());
                        }
                    }
                    return Boolean.TRUE;
                }

                case Id_getOnError: {
                    return this.getOnerror();
                }
                case Id_setOnError: {
                    if (internalArgs.length >= 1) {
                        if (internalArgs[0] != null) {
                            this.setOnerror(internalArgs[0].toString());
                        }
                    }
                    return Boolean.TRUE;
                }

                case Id_getOnFocus: {
                    return this.getOnfocus();
                }
                case Id_setOnFocus: {
                    if (internalArgs.length >= 1) {
                        if (internalArgs[0] != null) {
                            this.setOnfocus(internalArgs[0].toString());
                        }
                    }
                    return Boolean.TRUE;
                }

                case Id_getOnLoad: {
                    return this.getOnload();
                }
                case Id_setOnLoad: {
                    if (internalArgs.length >= 1) {
                        if (internalArgs[0] != null) {
                            this.setOnload(internalArgs[0].toString());
                        }
                    }
                    return Boolean.TRUE;
                }

                case Id_getOnMove: {
                    return this.getOnmove();
                }
                case Id_setOnMove: {
                    if (internalArgs.length >= 1) {
                        if (internalArgs[0] != null) {
                            this.setOnmove(internalArgs[0].toString());
                        }
                    }
                    return Boolean.TRUE;
                }

                case Id_getOnResize: {
                    return this.getOnresize();
                }
                case Id_setOnResize: {
                    if (internalArgs.length >= 1) {
                        if (internalArgs[0] != null) {
                            this.setOnresize(internalArgs[0].toString());
                        }
                    }
                    return Boolean.TRUE;
                }

                case Id_getOnUnload: {
                    return this.getOnunload();
                }
                case Id_setOnUnload: {
                    if (internalArgs.length >= 1) {
                        if (internalArgs[0] != null) {
                            this.setOnunload(internalArgs[0].toString());
                        }
                    }
                    return Boolean.TRUE;
                }

                default: {
                    // Unknown ids are passed on with the original, still-wrapped arguments rather
                    // than internalArgs.
                    return super.execMethod(id, f, cx, scope, thisObj, args);
                }
            }
        } catch (Exception e) {
            // Every exception from the switch, including index errors from missing arguments and
            // failures in the base call, is rethrown as a JavaScriptException built from its
            // message.
            throw new JavaScriptException(e.getMessage());
        }
    }

    /**
     * Exposes the flag get raises while it delegates to the shared scope; it is package-private,
     * so only classes in this package can read it.
     */
    boolean getStopLooking() {
        return mbStopLooking;
    }

    /**
     * Gives classes in this package the result behind this window; open uses it to copy the target
     * and name onto a new result.
     */
    GNVHttpResult getHttpResult() {
        return mHttpResult;
    }
}
