/*
 * Holds one named style sheet that maps 3270 field attributes to GUI styles (font, colours,
 * border), plus cell size and background colour, and keeps a static registry of all style sheets
 * found in the object store. loadStyleSheetList fills the shared sLoadedStyles and
 * sAvailableStyles tables and the two default sheets, after syncronizeStyleSheets has pruned
 * entries whose stored objects are gone. Per sheet, readFromDOM and writeToDOM move the data to
 * and from XML. saveStyleSheet also writes an XSL file, built from the GUI styles, under the path
 * that loadStyleSheetList set.
 */
package com.syrorio.b2b.ee.tds.rt;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.GNVXObjectInfo;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;

import java.awt.Color;
import java.awt.Font;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVStyleSheet3270 extends GNVXObject {
	/**
	 * GUI styles keyed by their name; adding a style whose name is already present replaces the
	 * earlier one.
	 */
	Hashtable mGUIStyles = null;
	/**
	 * Ordered list of attribute-to-GUI-style rules; order matters because findGUIStyleFor3270
	 * returns the first match.
	 */
	Vector m3270Styles = null;
	double mdCellWidth = 7.2;	
	double mdCellHeight = 13;
	Color mBackgroundColor = Color.black;
	
	/**
	 * Shared across all instances: style sheet name to loaded sheet object.
	 */
	public static Hashtable sLoadedStyles = null;
	/**
	 * Shared across all instances: style sheet name to itself, used as the set of names already
	 * known.
	 */
	public static Hashtable sAvailableStyles = null;
	/**
	 * Folder for generated XSL files; stays empty until loadStyleSheetList has run.
	 */
	public static String ssStylePath = "";
	public static boolean sbGreenScreenLoaded = false;
	public static boolean sbAmberScreenLoaded = false;
	public static boolean sbGUIScreenLoaded = false;
	public static String GUI_FLAVOR = "GUI Screen";
	public static String GREENSCREEN_FLAVOR = "Green Screen";
	public static String AMBERSCREEN_FLAVOR = "Amber Screen";
	public static String ALL_FLAVORS = "All Flavors";
	private static GNVStyleSheet3270 sDefault3270StyleSheet;
	private static GNVStyleSheet3270 sDefault5250StyleSheet;
	private static final int CURRENT_STYLESHEET_VERSION_NUMBER = 1;			
	
	/**
	 * Leaves both style collections null, so setParameters must be called before any style is
	 * added or looked up.
	 */
	public GNVStyleSheet3270(){
		super();
	}

	/**
	 * Creates empty style collections and lazily creates the shared tables on first construction.
	 */
	public GNVStyleSheet3270( GNVXObjectFactory factory, String name ){
		super(factory, name);
		mGUIStyles = new Hashtable(10);
		m3270Styles = new Vector(10,5); 
		
		if (sLoadedStyles == null)
			sLoadedStyles = new Hashtable(5);

		if (sAvailableStyles == null)
			sAvailableStyles = new Hashtable(5);
		
	}
	
	public GNVStyleSheet3270( GNVXObjectFactory factory, String name,
							  String fileName ){
		super(factory, name, fileName);
		mGUIStyles = new Hashtable(10);
		m3270Styles = new Vector(10,5); 
		
		if (sLoadedStyles == null)
			sLoadedStyles = new Hashtable(5);

		if (sAvailableStyles == null)
			sAvailableStyles = new Hashtable(5);
	}
	
	/**
	 * Besides setting size and colour, this replaces both style collections with empty ones, so
	 * any styles added earlier are dropped.
	 */
	public void setParameters(double dCW, double dCH, Color bg){
		   mdCellWidth = dCW;	
		   mdCellHeight = dCH;	
		   mBackgroundColor = bg;
			mGUIStyles = new Hashtable(10);
			m3270Styles = new Vector(10,5); 
			
			if (sLoadedStyles == null)
				sLoadedStyles = new Hashtable(5);
	
			if (sAvailableStyles == null)
				sAvailableStyles = new Hashtable(5);

	}

		
	public GNVStyleGUI findGUIStyle(String s) {
		return (GNVStyleGUI) mGUIStyles.get(s);
	}

	public void addGUIStyle(GNVStyleGUI style) {
		 mGUIStyles.put(style.getName(), style);
	}
	
	public void addDefaultGUIStyles(String flavor) {
		// Flavors are compared with ==, so only the class's own flavor constants select a branch;
		// any other string object adds no styles.
		if (flavor == GREENSCREEN_FLAVOR) {
			addGUIStyle (new GNVStyleGUI("Standard Label", "Courier", Font.PLAIN, 12, Color.green, Color.black, 0));
			addGUIStyle (new GNVStyleGUI("Standard Field", "Courier", Font.PLAIN, 12, Color.black, Color.white, 0));
		} else if (flavor == AMBERSCREEN_FLAVOR) {
			addGUIStyle (new GNVStyleGUI("Standard Label", "Courier", Font.PLAIN, 12, new Color(255,100,0), Color.black, 0));
			addGUIStyle (new GNVStyleGUI("Standard Field", "Courier", Font.PLAIN, 12, Color.black, Color.white, 0));		
		} else if (flavor == GUI_FLAVOR){
			addGUIStyle (new GNVStyleGUI("Standard Label", "Helvetica", Font.PLAIN, 12, Color.black, Color.lightGray, 0));
			addGUIStyle (new GNVStyleGUI("Standard Field", "Helvetica", Font.PLAIN, 12, Color.black, Color.white, 1));		
		}
		
	}

	public void add3270Style(GNVStyle3270 style) {
		m3270Styles.addElement(style);  
	}


	public void addDefault3270Styles() {
		// Twelve rules in all: six with first argument 0 point to "Standard Field" and six with
		// first argument 1 point to "Standard Label", covering each combination of second value
		// 0–1 and third value 0–2 with the last three values set to -1.
		add3270Style(new GNVStyle3270("Standard Field", 0,0,0,-1,-1,-1));
		add3270Style(new GNVStyle3270("Standard Field", 0,0,1,-1,-1,-1));
		add3270Style(new GNVStyle3270("Standard Field", 0,0,2,-1,-1,-1));
		add3270Style(new GNVStyle3270("Standard Field", 0,1,0,-1,-1,-1));
		add3270Style(new GNVStyle3270("Standard Field", 0,1,1,-1,-1,-1));
		add3270Style(new GNVStyle3270("Standard Field", 0,1,2,-1,-1,-1));

		add3270Style(new GNVStyle3270("Standard Label", 1,0,0,-1,-1,-1));
		add3270Style(new GNVStyle3270("Standard Label", 1,0,1,-1,-1,-1));
		add3270Style(new GNVStyle3270("Standard Label", 1,0,2,-1,-1,-1));
		add3270Style(new GNVStyle3270("Standard Label", 1,1,0,-1,-1,-1));
		add3270Style(new GNVStyle3270("Standard Label", 1,1,1,-1,-1,-1));
		add3270Style(new GNVStyle3270("Standard Label", 1,1,2,-1,-1,-1));
	}

	/**
	 * Resolves a 3270 field's attributes to a GUI style in two passes over m3270Styles: an exact
	 * six-value match first, then a match on the first three values only. The result comes from
	 * findGUIStyle, so it is null when the rule names a GUI style absent from mGUIStyles or when
	 * no rule matches.
	 */
	public GNVStyleGUI findGUIStyleFor3270(	int isProtected,			
											int isHighlighted,	
											int isDim,		
											int fgcolor,				
											int bgcolor,				
											int fieldtype ) {
		
		// First try to find a style that matches all the attribute fields
		for( int i=0; i<m3270Styles.size(); i++) {
			if (((GNVStyle3270) m3270Styles.elementAt(i)).match(isProtected, isHighlighted, isDim, fgcolor, bgcolor, fieldtype)) {
				return findGUIStyle(((GNVStyle3270) m3270Styles.elementAt(i)).getGUIStyle());
			}
		}

		// If not found, try to find a style that matches only the first 3 fields
		for( int i=0; i<m3270Styles.size(); i++) {
			if (((GNVStyle3270) m3270Styles.elementAt(i)).match(isProtected, isHighlighted, isDim)) {
				return findGUIStyle(((GNVStyle3270) m3270Styles.elementAt(i)).getGUIStyle());
			}
		}
		return null;
	}
	
		
	public double getCellWidth() {
		return mdCellWidth;
	}

	public void setCellWidth( double newVal ) {
		mdCellWidth = newVal;
	}

	public double getCellHeight() {
		return mdCellHeight;
	}

	public void setCellHeight( double newVal ) {
		mdCellHeight = newVal;
	}
	
	public Color getBackgroundColor(){
		return mBackgroundColor;
	}
	
	public void setBackgroundColor( Color newVal ){
		mBackgroundColor = newVal;
	}

	/**
	 * Returns the live list, not a copy; changes by callers alter this sheet's matching order.
	 */
	public Vector get3270Styles() {
		return m3270Styles;
	}

	public Hashtable getGUIStyles() {
		return mGUIStyles;
	}
	
	/**
	 * Sets ssStylePath from the store driver, then registers every stored style sheet by name and
	 * records the first green and amber sheets as the 3270 and 5250 defaults. If the requested
	 * green or amber flavor is already loaded it returns early and skips createStyleSheets;
	 * otherwise createStyleSheets runs after the loop or after any exception, which is only
	 * printed.
	 */
	public static void loadStyleSheetList(GNVXObjectFactory fact, String styleFlavor) {

	try {
		IGNVXObjectStoreDriver storeDriver = fact.getXObjectStoreDriver();
		ssStylePath = storeDriver.getInitialContext()+storeDriver.getSeparator()+"stylesheet"+storeDriver.getSeparator();
		if (sLoadedStyles == null)
			sLoadedStyles = new Hashtable(5);

		if (sAvailableStyles == null)
			sAvailableStyles = new Hashtable(5);

		Enumeration enm = getComponentList(fact);
		GNVXObjectInfo componentInfo = null;
		String styleName = "";

		// Pruning first clears the loaded flag of any deleted flavor, so the early-return checks
		// below see the store's current state.
		syncronizeStyleSheets(fact);
		
		if (styleFlavor == GREENSCREEN_FLAVOR && sbGreenScreenLoaded) {
			return;
		}
		if (styleFlavor == AMBERSCREEN_FLAVOR && sbAmberScreenLoaded) {
			return;
		}
		while (enm.hasMoreElements()) {
			componentInfo = (GNVXObjectInfo) enm.nextElement();
			styleName = componentInfo.getXObjectName();
			// Each stored name is re-created from the store and overwrites any previous entry with
			// the same name.
			GNVStyleSheet3270 obj = (GNVStyleSheet3270) fact.createXObjectByName("stylesheet", styleName);
			sAvailableStyles.put(styleName, styleName);
			sLoadedStyles.put(styleName, obj);
			if (styleName.equals(GREENSCREEN_FLAVOR)) {
				// Only the first green sheet found becomes the default; later loads keep an
				// existing default.
				if (sDefault3270StyleSheet == null)
					sDefault3270StyleSheet = obj;
				sbGreenScreenLoaded = true;
			} else if (styleName.equals(AMBERSCREEN_FLAVOR)) {
				if (sDefault5250StyleSheet == null)
					sDefault5250StyleSheet = obj;
				sbAmberScreenLoaded = true;
			} else if (styleName.equals(GUI_FLAVOR)){
				sbGUIScreenLoaded = true;
			}
		}
	    } catch (Exception e){
	    	System.out.println(e.getMessage());
	    }
	    GNVCreateDefaultStyleSheets.createStyleSheets(fact, styleFlavor);
	    return;
}

	// Drops loaded style sheets whose stored files no longer exist
	public static void syncronizeStyleSheets(GNVXObjectFactory fact){
		Enumeration enm = getComponentList(fact);
		GNVXObjectInfo componentInfo = null;
		String styleName = "";
		Hashtable tmpStyles = new Hashtable(5);
		
		while (enm.hasMoreElements()) {
			componentInfo = (GNVXObjectInfo) enm.nextElement();
			styleName = componentInfo.getXObjectName();
			tmpStyles.put(styleName, new Object());
		}

		if (tmpStyles.size() < sLoadedStyles.size()){
			for (Enumeration e = sLoadedStyles.keys() ; e.hasMoreElements() ;) {
				String tmpStr = (String) e.nextElement();
				if (!tmpStyles.containsKey(tmpStr)){
					sLoadedStyles.remove(tmpStr);
					sAvailableStyles.remove(tmpStr);
					if (tmpStr.equals(GREENSCREEN_FLAVOR)) {
						sbGreenScreenLoaded = false;
					} else if (tmpStr.equals(AMBERSCREEN_FLAVOR)) {
						sbAmberScreenLoaded = false;
					} else if (tmpStr.equals(GUI_FLAVOR)){
						sbGUIScreenLoaded = false;
					}					
				}
			}
		}
		return;
	}	
	
	/**
	 * Lists stylesheet-type objects at the factory's path for that type, using the type factory's
	 * extension filter, or the XML filter if obtaining it throws.
	 */
	private static Enumeration getComponentList(GNVXObjectFactory fact) {
		String[] filterList = null;
		String expr = "stylesheet";
		IGNVXObjectStoreDriver storeDriver = null;
		String path = fact.getXObjectPathByType(expr);


		try {
			filterList = fact.getXObjectFactoryByType(expr).getExtFilterList();
		} catch (Exception e) {
			filterList = IGNVXObjectStoreDriver.XML_FILTER;
		}
		storeDriver = fact.getXObjectStoreDriver();
		return storeDriver.getXObjectList(path, filterList, false);
}
	
	/**
	 * Loads the registry only while the wanted default is still null. Any flavor other than the
	 * green constant, compared by reference, is served the 5250 default, which can stay null if no
	 * amber sheet was found.
	 */
	public static GNVStyleSheet3270 getDefaultStyleSheet(GNVXObjectFactory fact, String styleFlavor) {
		if (styleFlavor == GREENSCREEN_FLAVOR) {
			if (sDefault3270StyleSheet == null) {
				loadStyleSheetList(fact, styleFlavor);
			}
			return sDefault3270StyleSheet;
		} else {
			if (sDefault5250StyleSheet == null){
				loadStyleSheetList(fact, styleFlavor);
			}
				return sDefault5250StyleSheet;
		} 
	}

	/**
	 * Looks up an already loaded sheet and returns null for an unknown name. When the
	 * available-names table is first created here, the requested name is registered in it.
	 */
	public static GNVStyleSheet3270 getStyleSheet(String ssStyleName) {
		if (sLoadedStyles == null)
			sLoadedStyles = new Hashtable(5);

		if (sAvailableStyles == null){
			sAvailableStyles = new Hashtable(5);
			sAvailableStyles.put(ssStyleName, ssStyleName);
		}
		
		return (GNVStyleSheet3270) sLoadedStyles.get(ssStyleName);
	}

	public static void setDefault3270StyleSheet(GNVStyleSheet3270 newVal) {
		sDefault3270StyleSheet = newVal;
	}

	public static void setDefault5250StyleSheet(GNVStyleSheet3270 newVal) {
		sDefault5250StyleSheet = newVal;
	}
	
	/**
	 * Registers the name if new, stores the sheet in sLoadedStyles either way, then writes the XML
	 * and XSL files. The result reflects only the XSL write; the XML save's outcome is not
	 * checked. Both shared tables must already exist.
	 */
	public static boolean saveStyleSheet( GNVStyleSheet3270 gss){
		boolean bSavedOK = true;
		//if new stylesheet then add to the Hashtable of styles
		if (GNVStyleSheet3270.addAvailableStyleSheet(gss.getName()))
			sLoadedStyles.put(gss.getName(), gss);
		else {
			sLoadedStyles.remove(gss.getName());
			sLoadedStyles.put(gss.getName(), gss);
		}
		//save XML file
		gss.saveToXMLFile();
		//save XSL stylesheet file
		bSavedOK = GNVStyleSheet3270.saveXSLForStyleSheet(gss);
		return bSavedOK;
	} 

	/**
	 * Returns true and registers the name only if no existing value equals it; this relies on
	 * values matching keys, as every put in this class does.
	 */
	public static boolean addAvailableStyleSheet(String ssStyleName){
		String sName = null;
		for(Enumeration e = sAvailableStyles.elements(); e.hasMoreElements() ;) {
            sName = e.nextElement().toString();
			if(ssStyleName.equals(sName))
				return false;
		}
		sAvailableStyles.put(ssStyleName, ssStyleName);
		return true;
	}
	
	/**
	 * Writes ssStylePath + name + ".xsl". For each row it emits a 640-wide table, and for each GUI
	 * style a template matched by the guistyle attribute: a spacer cell whose width comes from
	 * gapPercent(col), then a content cell with the style's CSS and a width from pWidth(length).
	 * Any exception makes it return false.
	 */
	private static boolean saveXSLForStyleSheet(GNVStyleSheet3270 gss) {
		try {
			String sStyleName = gss.getName();
			String sFileName = ssStylePath+sStyleName+".xsl";
			FileWriter fw = new FileWriter(sFileName);
		
			String sTagLine = "";
			
			sTagLine = "<?xml version=\"1.0\"?>" + "\n";
			fw.write(sTagLine);
			sTagLine = "<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/TR/WD-xsl\">" + "\n";
			fw.write(sTagLine);
			sTagLine = "  <xsl:template match=\"/\">" + "\n";
			fw.write(sTagLine);
			sTagLine = "      <xsl:for-each select=\"screen3270/row\">" + "\n";
			fw.write(sTagLine);
			// The row table's background is this sheet's background colour, so gaps between fields
			// show it.
			sTagLine = "          <TABLE CELLSPACING=\"0\" BORDER=\"0\" CELLPADDING=\"0\" WIDTH=\"640\" HEIGHT=\"15\" ";
			sTagLine += "STYLE=\"background-color:" + buildHexColor(gss.getBackgroundColor()) + "\">" + "\n";
			fw.write(sTagLine);
			sTagLine = "          <TR>" + "\n";
			fw.write(sTagLine);
			sTagLine = "          <xsl:eval>initOff()</xsl:eval>" + "\n";
			fw.write(sTagLine);
			sTagLine = "          <xsl:apply-templates />" + "\n";
			fw.write(sTagLine);
			// Trailing cell after the row's fields; gapPercent("80") fills the width from the last
			// field's end to column 80.
			sTagLine = "          <TD VALIGN=\"TOP\" COLSPAN=\"2\"><xsl:attribute name=\"WIDTH\"><xsl:eval>gapPercent(\"80\")</xsl:eval></xsl:attribute></TD>" + "\n";
			fw.write(sTagLine);
			sTagLine = "          </TR>" + "\n";
			fw.write(sTagLine);
			sTagLine = "          </TABLE>" + "\n";
			fw.write(sTagLine);
			sTagLine = "      </xsl:for-each>" + "\n";
			fw.write(sTagLine);
			sTagLine = "  </xsl:template>" + "\n";
			fw.write(sTagLine);
			sTagLine = "  " + "\n";
			fw.write(sTagLine);
			sTagLine = "  <xsl:template match='field'>" + "\n";
			fw.write(sTagLine);
			sTagLine = "    <xsl:apply-templates />" + "\n";
			fw.write(sTagLine);
			sTagLine = "  </xsl:template>" + "\n";
			fw.write(sTagLine);
			sTagLine = "  " + "\n";
			fw.write(sTagLine);

			String sGUIName = "";
			for (Enumeration e = gss.getGUIStyles().elements() ; e.hasMoreElements() ;) {
				GNVStyleGUI tmpStr = (GNVStyleGUI) e.nextElement();
				sGUIName = tmpStr.getName();
				sTagLine = "  <xsl:template match=\'.[@guistyle=\"" + sGUIName + "\"]\'>" + "\n";
				fw.write(sTagLine);
				sTagLine = "    <TD VALIGN=\"TOP\" COLSPAN=\"2\">";
				sTagLine += "<xsl:attribute name=\"WIDTH\"><xsl:eval>gapPercent(this.selectSingleNode(\"@col\").nodeValue)</xsl:eval></xsl:attribute></TD>" + "\n";
				fw.write(sTagLine);
				sTagLine = "    <TD VALIGN=\"TOP\" COLSPAN=\"2\" ";

				sTagLine += "STYLE=\"";
				sTagLine += "font-family:" + tmpStr.getFontName();
				sTagLine += ";font-size:" + tmpStr.getSize();
				
				// Font style is a bit mask, so bold and italic are tested separately and both can
				// apply.
				if ((tmpStr.getStyle() & Font.BOLD) != 0) {
					sTagLine += ";font-weight:bold";
				}
				
				if ((tmpStr.getStyle() & Font.ITALIC) != 0) {
					sTagLine += ";font-style:italic";
				}				
				
				// Border code 1 gives an inset border and 2 an outset one; any other value gives
				// no border.
				if (tmpStr.getBorder() == 1) {
					sTagLine += ";border-style:inset;border-width:thin";
				} else if (tmpStr.getBorder() == 2) {
					sTagLine += ";border-style:outset;border-width:thin";
				}

				// Transparent styles omit background-color so the row's table background shows
				// through.
				if (!tmpStr.isTransparent())
					sTagLine += ";background-color:" + buildHexColor(tmpStr.getBackgroundColor());
				
				sTagLine += ";color:" + buildHexColor(tmpStr.getForegroundColor()) + "\" ";
				sTagLine += "NOWRAP=\"\" ALIGN=\"LEFT\">";
				sTagLine += "<xsl:attribute name=\"WIDTH\"><xsl:eval>pWidth(this.selectSingleNode(\"@length\").nodeValue)</xsl:eval></xsl:attribute>\n";
				sTagLine += "        <xsl:value-of select=\".\"/>\n";
				sTagLine += "    </TD>\n";
				fw.write(sTagLine);
				sTagLine = "  </xsl:template>" + "\n" + "\n";
				fw.write(sTagLine);
			}

			sTagLine = "  <xsl:script>" + "\n";
			fw.write(sTagLine);
			sTagLine = "  <![CDATA[" + "\n";
			fw.write(sTagLine);	
			sTagLine = "    var curOff;" + "\n";
			fw.write(sTagLine);	
			sTagLine = "    " + "\n";
			fw.write(sTagLine);	
			sTagLine = "    function initOff()" + "\n";
			fw.write(sTagLine);	
			sTagLine = "    {" + "\n";
			fw.write(sTagLine);	
			sTagLine = "      curOff = 1;" + "\n";
			fw.write(sTagLine);	
			sTagLine = "      return \"\";" + "\n";
			fw.write(sTagLine);	
			sTagLine = "    }" + "\n";
			fw.write(sTagLine);	
			sTagLine = "    " + "\n";
			fw.write(sTagLine);	
			sTagLine = "    function gapPercent(col)" + "\n";
			fw.write(sTagLine);	
			sTagLine = "    {" + "\n";
			fw.write(sTagLine);	
			// Percent of an 80-column line between the current offset and the field's column; e.g.
			// curOff 1 and col 11 give diff 10 and 12.5%. A column at or before curOff gives 0%.
			sTagLine = "      diff = col - curOff;" + "\n";
			fw.write(sTagLine);	
			sTagLine = "      curOff = col;" + "\n";
			fw.write(sTagLine);	
			sTagLine = "      if(diff > 0)" + "\n";
			fw.write(sTagLine);	
			sTagLine = "          per = (diff / 80) * 100;" + "\n";
			fw.write(sTagLine);	
			sTagLine = "      else" + "\n";
			fw.write(sTagLine);	
			sTagLine = "          per = 0" + "\n";
			fw.write(sTagLine);	
			sTagLine = "      return \"\" + per + \"%\";" + "\n";
			fw.write(sTagLine);	
			sTagLine = "    }" + "\n";
			fw.write(sTagLine);	
			sTagLine = "    " + "\n";
			fw.write(sTagLine);	
			sTagLine = "    function pWidth(len)" + "\n";
			fw.write(sTagLine);	
			sTagLine = "    {" + "\n";
			fw.write(sTagLine);	
			sTagLine = "      per = (len / 80) * 100;" + "\n";
			fw.write(sTagLine);
			// Dividing by 1 turns the attribute strings into numbers so + adds instead of
			// concatenating; e.g. curOff 11 and length 8 give 19, and the width is 10%.
			sTagLine = "      curOff = (curOff / 1) + (len / 1);" + "\n";
			fw.write(sTagLine);
			sTagLine = "      return \"\" + per + \"%\";" + "\n";
			fw.write(sTagLine);	
			sTagLine = "    }" + "\n";
			fw.write(sTagLine);	
			sTagLine = "  ]]>" + "\n";
			fw.write(sTagLine);
			sTagLine = "  </xsl:script>" + "\n";
			fw.write(sTagLine);
			sTagLine = "    " + "\n";
			fw.write(sTagLine);
			sTagLine = "</xsl:stylesheet>" + "\n";
			fw.write(sTagLine);
			fw.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Builds "#rrggbb" from lowercase hex components, padding single digits; e.g. (255,100,0)
	 * gives "ff", "64", "0"→"00", so "#ff6400". Alpha is ignored.
	 */
	public static String buildHexColor(Color c) {
		String sColor = "#";
		String sAux = Integer.toHexString(c.getRed());
		if (sAux.length() < 2 )
			sColor = sColor + "0" + sAux;
		else
			sColor = sColor + sAux;

		sAux = Integer.toHexString(c.getGreen());
		if (sAux.length() < 2 )
			sColor = sColor + "0" + sAux;
		else
			sColor = sColor + sAux;

		sAux = Integer.toHexString(c.getBlue());
		if (sAux.length() < 2 )
			sColor = sColor + "0" + sAux;
		else
			sColor = sColor + sAux;								
		return sColor;
	}
	
	@Override
	protected int getMinorVersionNumber() {
		return CURRENT_STYLESHEET_VERSION_NUMBER;
	}
	 
	/**
	 * Reports no match for any input.
	 */
	protected boolean search( String searchFor, boolean match ) {
		return false;
	}
	
	/**
	 * Reads the STYLESHEETINFO element under what the superclass returns, then appends GUI and
	 * 3270 styles to the existing collections, so the sheet must have been built by a constructor
	 * that created them. Missing list elements are skipped; a missing or non-numeric size or
	 * colour text throws.
	 */
	public Element readFromDOM( Element xObjectElt ) {
		Element sstEl = null;
		Node tmpNode = null;
		Node guiNode = null;
		Hashtable styleHash = null;
		int size = 0;

		sstEl = super.readFromDOM(xObjectElt);
		sstEl = GNVBase.getSubElement (sstEl, "STYLESHEETINFO");
		String sCellHeight = GNVBase.getSubElementString(sstEl, "CELLHEIGHT");
		setCellHeight(new Double(sCellHeight));
		String sCellWidth = GNVBase.getSubElementString(sstEl, "CELLWIDTH");
		setCellWidth(new Double(sCellWidth));
		String sBGColor = GNVBase.getSubElementString(sstEl, "BACKGROUNDCOLOR");
		// The stored value is getRGB(); e.g. opaque black is written as -16777216, and new
		// Color(int) keeps only the low 24 bits, which gives black again.
		setBackgroundColor( new Color(Integer.parseInt(sBGColor)) );

		tmpNode = null;
		size = 0;

		//read and build GUIStyles
		tmpNode = GNVBase.getSubElement(sstEl, "STYLEGUILIST");
		if( tmpNode != null ) {
			NodeList nl = ((Element) tmpNode).getElementsByTagName("STYLEGUI");
			int len = nl.getLength();
			styleHash = new Hashtable(10);
			//set the GUIStyles
			for(int i=0; i< len; i++) {
				guiNode = nl.item(i);

				// Names repeated in the XML replace earlier styles, because mGUIStyles is keyed by
				// name.
				addGUIStyle( new GNVStyleGUI( (Element) guiNode ));
			}
		}

		//read and build 3270Styles
		tmpNode = GNVBase.getSubElement(sstEl, "STYLE3270LIST");
		if( tmpNode != null ) {
			NodeList nl = ((Element) tmpNode).getElementsByTagName("STYLE3270");
			int len = nl.getLength();
			new Vector(10,5);
			//set the 3270Styles
			for(int i=0; i< len; i++) {
				guiNode = nl.item(i);

				// Appended in document order, which keeps the first-match order that
				// findGUIStyleFor3270 depends on.
				add3270Style( new GNVStyle3270( (Element) guiNode ));
			}
		}
		return sstEl;
	}

	/**
	 * Writes the STYLESHEETINFO element in the layout readFromDOM expects. Empty style collections
	 * produce no list element, which readFromDOM treats as no styles. Returns the info element,
	 * not xObjectElt.
	 */
	public Element writeToDOM( Element xObjectElt ) {
		Element tmpEl = null;
		Element simpEl = null;
		Element gfEl = null;
		Element sstEl = null;
		super.writeToDOM( xObjectElt );

		sstEl = GNVBase.createSubElement(xObjectElt,"STYLESHEETINFO");
		GNVBase.createSubElement(sstEl, "CELLHEIGHT", Double.toString(getCellHeight()) );
		GNVBase.createSubElement(sstEl, "CELLWIDTH", Double.toString(getCellWidth()) );

		// getRGB includes the alpha byte, so opaque colours are written as negative decimal
		// numbers; Integer.parseInt reads them back.
		GNVBase.createSubElement(sstEl, "BACKGROUNDCOLOR", Integer.toString(getBackgroundColor().getRGB()) );

		//write out gui stylelist
		if (getGUIStyles() != null && 
			getGUIStyles().size() > 0) {
			
			gfEl = GNVBase.createSubElement( sstEl, "STYLEGUILIST" );
			
			for( Enumeration en = getGUIStyles().elements(); en.hasMoreElements(); ){
				tmpEl = GNVBase.createSubElement( gfEl, "STYLEGUI" );
				((GNVStyleGUI)en.nextElement()).writeToDOM( tmpEl );
			}
		}

		//write out 3270 stylelist
		if (get3270Styles() != null && 
			get3270Styles().size() > 0) {
			simpEl = GNVBase.createSubElement(sstEl, "STYLE3270LIST");
			
			for( Enumeration en = get3270Styles().elements(); en.hasMoreElements(); ){
				tmpEl = GNVBase.createSubElement( simpEl, "STYLE3270" );
				((GNVStyle3270)en.nextElement()).writeToDOM( tmpEl );
			}
		}
		return sstEl;	
	}
	
}
