/*
 * Builds one shared Tag instance per supported HTML element and offers two ways to reach them: an
 * array filled in the constructor, and a name-keyed Hashtable that getTag and getClearedTag search
 * after lowercasing the name. Each lookup returns the same object every time, so attribute changes
 * made by one caller stay visible to the next until getClearedTag empties them. The constructor
 * fills both structures before any lookup can run. PCDATA, DOCROOT and NBSP go into the array but
 * never into the table, so name lookups cannot find them.
 */
package com.syrorio.b2b.ee.http.rt.webwindow.parser;

import java.util.Hashtable;

/**
 * HTMLTags class
 * 
 *
 */
public class HTMLTags implements TagGenerator {

	/** A Hashtable of Tag objects stored by their name */
	private Hashtable m_tagHash = new Hashtable();

	/** tags */
	private Tag[] m_tags = new Tag[85];

   /** tags */
	public final Tag HTML = new Tag(0, true, true);
	/**
	 * The arguments after the id are, in order, breakFlow, block and, where given, character. A
	 * one-argument Tag such as IMG sets all three to false, while H1 below breaks flow, is a block
	 * tag and is a character tag.
	 */
	public final Tag BODY = new Tag(1, true, true);
	public final Tag TABLE = new Tag(2, true, true);
	public final Tag TD = new Tag(5, true, true);
	public final Tag TH = new Tag(4, true, true);
	public final Tag TR = new Tag(3, true, true);
	public final Tag P = new Tag(6, true, true);
	public final Tag CENTER = new Tag(12, true, true);
	public final Tag IMG = new Tag(11);
	public final Tag DOCTYPE = new Tag(70);
	public final Tag BR = new Tag(7, true, false);
	public final Tag LI = new Tag(27, true, true);
	public final Tag H1 = new Tag(14, true, true, true);
	public final Tag H2 = new Tag(15, true, true, true);
	public final Tag H3 = new Tag(16, true, true, true);
	public final Tag H4 = new Tag(17, true, true, true);
	public final Tag H5 = new Tag(18, true, true, true);
	public final Tag H6 = new Tag(19, true, true, true);
	public final Tag UL = new Tag(22, true, true);
	public final Tag DIR = new Tag(79, true, true);
	public final Tag OL = new Tag(23, true, true);
	public final Tag HR = new Tag(20, true, false);
	public final Tag I = new Tag(38, false, true, true);
	public final Tag A = new Tag(10, false, true, true);
	public final Tag HEAD = new Tag(8, true, true);
	public final Tag TITLE = new Tag(13, true, true);
	public final Tag META = new Tag(39, true, false);
	public final Tag STRONG = new Tag(40, false, true, true);
	public final Tag EM = new Tag(60, false, true, true);
	public final Tag SMALL = new Tag(41, false, true, true);
	public final Tag B = new Tag(42, false, true, true);
	public final Tag INPUT = new Tag(30, false, false);
	public final Tag PRE = new Tag(28, true, true, true);
	public final Tag FRAME = new Tag(36);
	public final Tag FRAMESET = new Tag(35, true, true);
	public final Tag NOFRAMES = new Tag(37, true, true);
	public final Tag NOFRAME = new Tag(80, true, true);
	public final Tag IFRAME = new Tag(67, true, true);
	public final Tag APPLET = new Tag(43, true, true);
	public final Tag DL = new Tag(24, true, true);
	public final Tag PARAM = new Tag(44);
	public final Tag CAPTION = new Tag(45, true, true);
	public final Tag MAP = new Tag(47, true, true);
	public final Tag BLOCKQUOTE = new Tag(21, true, true);
	public final Tag BIG = new Tag(48, false, true, true);
	public final Tag SCRIPT = new Tag(49, true, true);
	public final Tag AREA = new Tag(50);
	public final Tag DIV = new Tag(29, true, true);
	public final Tag LINK = new Tag(51, true, false);
	public final Tag FONT = new Tag(52, false, true, true);
	public final Tag BASEFONT = new Tag(72);
	public final Tag BASE = new Tag(53, true, false);
	public final Tag SELECT = new Tag(31, true, true);
	public final Tag OPTION = new Tag(54, false, true);
	public final Tag U = new Tag(55);
	public final Tag DT = new Tag(25, true, true);
	public final Tag DD = new Tag(26, true, true);
	public final Tag TT = new Tag(56, false, true);
	public final Tag CODE = new Tag(57, false, true);
	public final Tag SPAN = new Tag(46, false, true);
	public final Tag SUB = new Tag(58, false, true, true);
	public final Tag SUP = new Tag(59, false, true, true);
	public final Tag MENU = new Tag(61, true, true);
	public final Tag STYLE = new Tag(62, true, true);
	public final Tag NOSCRIPT = new Tag(63, true, true);
	public final Tag ADDRESS = new Tag(64, true, true);
	public final Tag NOBR = new Tag(65, false, true);
	public final Tag FORM = new Tag(66, true, true);
	public final Tag TEXTAREA = new Tag(32, true, true);
	public final Tag SAMP = new Tag(68);
	public final Tag SPACER = new Tag(69);
	public final Tag EMBED = new Tag(71);
	public final Tag NOEMBED = new Tag(75, false, true);
	public final Tag LAYER = new Tag(34, false, true);
	public final Tag NOLAYER = new Tag(77, false, true);
	public final Tag ILAYER = new Tag(78, false, true);
	public final Tag OBJECT = new Tag(76, false, true);
	public final Tag ABBR = new Tag(73, false, false);
	public final Tag ACRONYM = new Tag(74, false, false);
	public final Tag PCDATA = new Tag(9, false, false);
	public final Tag DOCROOT = new Tag(81, false, false);
	public final Tag NBSP = new Tag(82, false, false);
	public final Tag STRIKE = new Tag(93, false, true, true);

	/**
	 * constructor
	 */
	public HTMLTags() {
		/** put our tags in our array */
		m_tags[0] = HTML;
		// Field initializers run before the constructor body, so each final Tag field read here is
		// already built and non-null.
		m_tags[1] = BODY;
		m_tags[2] = TABLE;
		m_tags[3] = TR;
		m_tags[4] = TH;
		m_tags[5] = TD;
		m_tags[6] = P;
		m_tags[7] = BR;
		m_tags[8] = HEAD;
		m_tags[9] = PCDATA;
		m_tags[10] = A;
		m_tags[11] = IMG;
		m_tags[12] = CENTER;
		m_tags[13] = TITLE;
		m_tags[14] = H1;
		m_tags[15] = H2;
		m_tags[16] = H3;
		m_tags[17] = H4;
		m_tags[18] = H5;
		m_tags[19] = H6;
		m_tags[20] = HR;
		m_tags[21] = BLOCKQUOTE;
		m_tags[22] = UL;
		m_tags[23] = OL;
		m_tags[24] = DL;
		m_tags[25] = DT;
		m_tags[26] = DD;
		m_tags[27] = LI;
		m_tags[28] = PRE;
		m_tags[29] = DIV;
		m_tags[30] = INPUT;
		m_tags[31] = SELECT;
		m_tags[32] = TEXTAREA;
		// Slot 33 and the last slot, 84, which is never assigned, hold null, so code walking the
		// array from getTagArray has to skip nulls.
		m_tags[33] = null; //ignored
		m_tags[34] = LAYER;
		m_tags[35] = FRAMESET;
		m_tags[36] = FRAME;
		m_tags[37] = NOFRAMES;
		m_tags[38] = I;
		m_tags[39] = META;
		m_tags[40] = STRONG;
		m_tags[41] = SMALL;
		m_tags[42] = B;
		m_tags[43] = APPLET;
		m_tags[44] = PARAM;
		m_tags[45] = CAPTION;
		m_tags[46] = SPAN;
		m_tags[47] = MAP;
		m_tags[48] = BIG;
		m_tags[49] = SCRIPT;
		m_tags[50] = AREA;
		m_tags[51] = LINK;
		m_tags[52] = FONT;
		m_tags[53] = BASE;
		m_tags[54] = OPTION;
		m_tags[55] = U;
		m_tags[56] = TT;
		m_tags[57] = CODE;
		m_tags[58] = SUB;
		m_tags[59] = SUP;
		m_tags[60] = EM;
		m_tags[61] = MENU;
		m_tags[62] = STYLE;
		m_tags[63] = NOSCRIPT;
		m_tags[64] = ADDRESS;
		m_tags[65] = NOBR;
		m_tags[66] = FORM;
		m_tags[67] = IFRAME;
		m_tags[68] = SAMP;
		m_tags[69] = SPACER;
		m_tags[70] = DOCTYPE;
		m_tags[71] = EMBED;
		m_tags[72] = BASEFONT;
		m_tags[73] = ABBR;
		m_tags[74] = ACRONYM;
		m_tags[75] = NOEMBED;
		m_tags[76] = OBJECT;
		m_tags[77] = NOLAYER;
		m_tags[78] = ILAYER;
		m_tags[79] = DIR;
		m_tags[80] = NOFRAME;
		m_tags[81] = DOCROOT;
		m_tags[82] = NBSP;
		m_tags[83] = STRIKE;

		/** save away the tags */
		storeTag(DOCTYPE);
		// Each call keys the tag by the name HTMLDefs gives for its id. A later tag with the same
		// name would replace the earlier one, and Hashtable.put throws NullPointerException if a
		// name comes back null.
		storeTag(HTML);
		storeTag(BODY);
		storeTag(TABLE);
		storeTag(TR);
		storeTag(TD);
		storeTag(TH);
		storeTag(P);
		storeTag(CENTER);
		storeTag(IMG);
		// The alias "image" points at the same IMG instance, so clearing or changing attributes
		// through either name affects both.
		storeTag("image", IMG);
		storeTag(BR);
		storeTag(LI);
		storeTag(H1);
		storeTag(H2);
		storeTag(H3);
		storeTag(H4);
		storeTag(H5);
		storeTag(H6);
		storeTag(UL);
		storeTag(OL);
		storeTag(HR);
		storeTag(I);
		storeTag(A);
		storeTag(HEAD);
		storeTag(TITLE);
		storeTag(META);
		storeTag(STRONG);
		storeTag(SMALL);
		storeTag(B);
		storeTag(INPUT);
		storeTag(PRE);
		storeTag(FRAME);
		storeTag(FRAMESET);
		storeTag(NOFRAMES);
		storeTag(NOFRAME);
		storeTag(IFRAME);
		storeTag(APPLET);
		storeTag(PARAM);
		storeTag(DL);
		storeTag(CAPTION);
		storeTag(MAP);
		storeTag(BLOCKQUOTE);
		storeTag(BIG);
		storeTag(AREA);
		storeTag(SCRIPT);
		storeTag(DIV);
		storeTag(LINK);
		storeTag(FONT);
		storeTag(BASEFONT);
		storeTag(BASE);
		storeTag(SELECT);
		storeTag(OPTION);
		storeTag(U);
		storeTag(DT);
		storeTag(DD);
		storeTag(CODE);
		storeTag(TT);
		storeTag(SUP);
		storeTag(SUB);
		storeTag(EM);
		storeTag(MENU);
		storeTag(STYLE);
		storeTag(NOSCRIPT);
		storeTag(ADDRESS);
		storeTag(NOBR);
		storeTag(FORM);
		storeTag(TEXTAREA);
		storeTag(SAMP);
		storeTag(SPACER);
		storeTag(SPAN);
		storeTag(EMBED);
		storeTag(NOEMBED);
		storeTag(ABBR);
		storeTag(ACRONYM);
		storeTag(LAYER);
		storeTag(NOLAYER);
		storeTag(ILAYER);
		storeTag(OBJECT);
		storeTag(DIR);
		storeTag(STRIKE);
	}

	/** 
	 * Get tag array 
	 */
	public Tag[] getTagArray() {
		// Returns the internal array itself, not a copy, so writes by a caller change what this
		// object holds.
		return m_tags;
	} //---------
	
	/** 
	 * Add a tag to the hashtable 
   */
	public void storeTag(Tag t) {
		// This method is public, so callers may register extra tags after construction. The key is
		// the tag's own name, and because lookups lowercase their input, a name stored with
		// capitals could never be found.
		storeTag(t.getName(), t);
	} //---------
	
	/** 
	 * Add a tag to the hashtable 
   */
	private void storeTag(String n, Tag t) {
		// Hashtable.put replaces any tag already stored under n, and it throws
		// NullPointerException on a null name or tag.
		m_tagHash.put(n, t);
	} //---------
	
	/** 
	 * Get a tag from the hashtable 
   */
	
	public Tag getClearedTag(String n) {
		Tag t = null;

		// With no locale given, toLowerCase follows the default locale; "TABLE" and "Table" both
		// become "table" here. A null n throws NullPointerException.
		String del = n.toLowerCase();
		t = (Tag) m_tagHash.get(del);
		// This clears the attributes of this Tag only. An unknown name returns null and clears
		// nothing.
		if (t != null)
			t.clearAttributes();
		
		// The returned Tag is shared: any earlier caller still holding it sees its attributes
		// emptied by this call, so use getAttributesCopy first if those attributes must survive.
		return t;
	} //---------
	
	/**
	 * Get a tag from the hashtable 
	 */
	public Tag getTag(String n) {
		// Unlike getClearedTag, this leaves the shared tag's attributes as the last user set them.
		// An unknown name yields null.
		String del = n.toLowerCase();
		return (Tag)m_tagHash.get(del);
	} //---------

}
