package com.garvilia.util;

import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A Data coder is an encoding and decoding scheme for data that may need to be treated as
 * an opaque structure.  Data coders provide the means to aggregate data into a single
 * String that can be reverted back to its original state.
 * <p>
 * Items can be booleans, IPs, numbers and Strings.  Encoding in the binary format switches
 * to the ascii format when negative numbers are present.  Encoded data can be decoded from
 * a String or from a byte stream.
 */
public class DATACODER {

	private static final String CLASS = "DATACODER";
	
	//  Debug tracing switches
	private static final boolean DEBUG = false;
	private static final boolean DEBUG_DECODE = false;
	private static final boolean DEBUG_ENCODE = false;
	private static final boolean DEBUG_DATA_ENCODED = false;
	private static final boolean DEBUG_GET = false;
	private static final boolean DEBUG_STATIC_METHODS = false;

	
	//  Version info for this class
	public static final int DATACODER_FORMAT_LEVEL = 3;
	
	//  Formats supported by THIS implementation
	public static final int[] SUPPORTED_FORMATS =
		{ 3, 1, 2 };

	//  Lengths and numbers are written as ascii integers
	public static final char FORMAT_ASCII = 'A';
	//  Size headers and numbers are packed into bytes instead of ascii integers
	public static final char FORMAT_BINARY = 'B';
	//  Separates ascii size headers from the rest of the record
	private static final char ASCII_SEP = ':';

	//  Marks the header of format level 3 and above
	public static final String MARK_OF_THE_CODER = "D-A_T-A";

	//  Leads an encoded String to say that it is compressed
	private static final char FLAG_COMPRESSED = '\u00cc';
	//  Leads an encoded String to say that it is not compressed
	private static final char FLAG_NO_COMPRESSION = '\u00dd';
	
	/**
	 *  Data Strings not longer than this length will never be compressed.
	 */
	private static final int DEFAULT_COMPRESSION_THRESHOLD = 1000;

	//  Character codes for various internal data types
	public static final char DATA_TYPE_BOOL = 'b';
	public static final char DATA_TYPE_IP = 'i';
	public static final char DATA_TYPE_NUMBER = 'n';
	public static final char DATA_TYPE_STRING = 's';
	/** Generic type for data coder.  In GetDefaultItem, this translates to the encoded item */
	public static final char DATA_TYPE_ENCODED = '?';
	/** Header items are not stored with the Data items. However, internal routines can use the
	 *  value of this type as a flag that the item referenced is not a content item but a header item.
	 */
	public static final char DATA_TYPE_HEADER = '!';
	/** Marks the end of the data types in the header */
	public static final char DATA_TYPE_INVALID = '^';

	/** Null data type character code */
	public static final char UNDEFINED = '\0';

	
	//  Decoded data or items set using the Add Insert and Set methods
	private Vector DataItems;
	//  Index of the next item supplied by the Get methods
	private int CurItem = 0;

	private DATACODER This;

	/**  Format for data that will be manipulated  */
	private char DataFormat = '!';

	/**  Lowest level format supported by data being decoded.  Should not necessarily
	 *   have anything to do with DATACODER_FORMAT_LEVEL.
	 */
	private int FormatLevel = DATACODER_FORMAT_LEVEL;
	
	/**
	 *  Data Strings not longer than this length will never be compressed.
	 */
	private int CompressionThreshold = DEFAULT_COMPRESSION_THRESHOLD;
	
	//  Info about the data contained herein
	private DataHeader Header;

	//  False suppresses all tracing of this coder
	private boolean TraceWhenAsked = true;

	private Tracer MC;

	/**
	 *  False indicates that DataCoder does not understand the data held within.  If an error
	 *  occurs during Decoding an encoded String, Valid is set to false.
	 */
	private boolean Valid = true;
	
	//  True if a negative int has been stored within this coder
	private boolean NegativeNumberAdded = false;

	//  True while Unpack is building a debug dump of this coder
	private boolean DumpingContents = false;

	private ToolBox Tools = new ToolBox();


	/**
	 *  Creates a DATACODER void of contents and able to be filled
	 *  MCTRACE is reccommended
	 */
	public DATACODER(char format, MCTRACE mc) {
		This = this;
		MC = new Tracer(mc);
		Header = new DataHeader();
		DataFormat = format;
	}
	/**
	 *  Creates a binary DATACODER void of contents and able to be filled
	 *  MCTRACE is reccommended
	 */
	public DATACODER(MCTRACE mc) {
		this(FORMAT_BINARY, mc);
	}
	/**
	 *  Creates a DATACODER holding the given encoded data.
	 *  @param[in] encodedData The encoded data to be manipulated.  May be null.
	 *  @param[in] mc Required for error reporting
	 */
	public DATACODER(String encodedData, MCTRACE mc) {
		this(encodedData, false, mc);
	}
	/**
	 *  Creates a DATACODER ready to decode.  DeferTheEvilMoment keeps decoder away until
	 *  the contents are about to be accessed.
	 */
	public DATACODER(String encodedData, boolean deferTheEvilMoment, MCTRACE mc) {
		this(mc);
		Tools.EncodedString = encodedData;
		//  Data is decoded on an as-needed basis
		if (!deferTheEvilMoment && encodedData != null) {
			// Decoding runs at once unless it is deferred or the data is null; Valid then tells
			// whether it succeeded.
			new Decoder();
		}
	}
	/**
	 *  Creates a DATACODER from the given encoded bytes
	 */
	public DATACODER(byte[] encodedBytes, int offset, int len, MCTRACE mc) {
		this(mc);
		Tools.EncodedBytes = encodedBytes;
		// Item bounds are absolute indexes into encodedBytes and are checked against len. So len
		// acts as the end position in the array, not as a count from offset; the tests pass the
		// full length with an offset of 3. Nothing is decoded until first access.
		Tools.ByteLength = len;
		Tools.InitialByteOffset = offset;
	}
	/**
	 *  Creates a DATACODER from the given encoded bytes
	 */
	public DATACODER(byte[] encodedBytes, MCTRACE mc) {
		this(encodedBytes, 0, encodedBytes.length, mc);
	}

	/**
	 *  Appends a bool to the data values.
	 */
	public void AddBool(boolean val) {
		SetBoolAt(val, -1);
	}

	/**
	 *  Appends a dataCoder to the data as its encoded String.
	 */
	public void AddDatacoder(DATACODER dataCoder) {
		// The other coder is stored as its encoded String; read it back with GetString and then
		// GetDataCoder.
		SetStringAt(dataCoder.GetDataString(), -1);
	}

	/**
	 *  Appends an IP to the data values.
	 */
	public void AddIP(String ip) {
		SetIPAt(ip, -1);
	}

	/**
	 *  Appends a number to the data values.
	 */
	public void AddNumber(int num) {
		SetNumberAt(num, -1);
	}

	/**
	 *  Appends a String to the data values.
	 */
	public void AddString(String s) {
		SetStringAt(s, -1);
	}

	/**
	 *  Returns a DATACODER if the given String contains coder data
	 *  @param[in] data Data to be tested for containing a coder
	 *  @param[in] mc Tracing mechanism
	 *  @return DataCoder, if contained
	 */
	public static DATACODER ExtractDataCoder(String data, MCTRACE mc) {
		DATACODER dataCoder = null;
		try {
			int startIdx = FindStartOfDataCoder(data, mc);
			if (startIdx != -1) { 
				dataCoder = GetDataCoder(data.substring(startIdx), false, mc);
			}
		} catch (Exception e) {
			dataCoder = null;
		}
		return dataCoder;
	}

	/**
	 *  Returns the start index of a DATACODER contained within the given data.
	 *  If this does not appear to be possible, -1 is returned.
	 *  @param[in] data Data to be tested for containing a coder
	 *  @param[in] mc Tracing mechanism
	 */
	public static int FindStartOfDataCoder(String data, MCTRACE mc) {
		//  Search back from the mark for a format flag; the flag nearest the mark is taken
		int idx = -1;
		try {
			int markIdx = data.indexOf(MARK_OF_THE_CODER);
			if (markIdx != -1) {
				// A level 3 header is the format char, the header's length code, the 2-char level,
				// and then the mark. Stepping back 2 past the level leaves the backward search to
				// find the format char in front of the length code. A mark starting before index 4
				// gives -1.
				markIdx -= 2;
				if (markIdx > 1) {
					int formatIdx = data.lastIndexOf(FORMAT_ASCII, markIdx);
					int binaryIdx = data.lastIndexOf(FORMAT_BINARY, markIdx);
					if (binaryIdx > formatIdx) {
						formatIdx = binaryIdx;
					}
					if (formatIdx != -1) {
						idx = formatIdx;
					}
				}
			}
		} catch (Exception e) {
			idx = -1;
		}
		return idx;
	}
	
	/**
	 *  Supplies the next bool in the data
	 */
	public boolean GetBool() {
		boolean bool = false;
		DataEncoded s = Tools.GetNextItem();
		if (null != s) {
			bool = s.GetBool();
		}
		return bool;
	}

	/**
	 *  Supplies the bool at the given index
	 */
	public boolean GetBoolAt(int idx) {
		return Tools.GetDataItem(idx).GetBool();
	}

	/**
	 *  Creates a DataCoder from the given encoded data.  Null is returned if the data
	 *  holds no items or is not valid.
	 */
	public static DATACODER GetDataCoder(String data, MCTRACE mc) {
		return GetDataCoder(data, true, mc);
	}

	/**
	 *  Creates a DataCoder from the given encoded data.  Null is returned if the data
	 *  holds no items or is not valid.
	 */
	public static DATACODER GetDataCoder(String data, boolean traceWhenAsked, MCTRACE mc) {
		DATACODER dc = null;
		try {
			dc = new DATACODER(data, true, mc);
			// TraceWhenAsked is set before GetSize triggers the deferred decode, so false also
			// silences the tracing of the decode itself.
			dc.TraceWhenAsked = traceWhenAsked;
			// An empty or unreadable coder yields null. So does one that decoded but was marked
			// invalid, for example when junk follows the data.
			if (0 == dc.GetSize()) {
				dc = null;
			}
		} catch (Exception e) {
			dc = null;
		}
		if (null != dc && ! dc.IsValid()) {
			dc = null;
		}
		return dc;
	}
	
	/**
	 *  Once data has been set, it has to be encoded
	 */
	public synchronized String GetDataString() {
		return new StringEncoder().Encode();
	}

	/**
	 *  Once data has been set, it has to be encoded.  The data is encoded in the
	 *  given format.  The current data format is then restored.
	 */
	public String GetDataString(char format) {
		// The format is swapped only for this call, which also undoes a switch to ascii made by
		// Encode for negative numbers.
		char origFormat = DataFormat;
		DataFormat = format;
		String encoded = GetDataString();
		DataFormat = origFormat;
		
		return encoded;
	}

	/**
	 *  Returns the character code for the data type at the given index.  Header
	 *  items are not readable using this method.
	 */
	public char GetDataType(int idx) {
		return Tools.GetDataItem(idx).GetDataType();
	}

	/**
	 *  Returns the data in string format so that, if possible, the developer can visually parse
	 *  all known data.
	 */
	public String GetDebugContents() {
		return Tools.GetDebugContents("", true);
	}

	/**
	 *  Returns the data in string format so that, if possible, the developer can visually parse
	 *  all known data.
	 */
	public String GetDebugContents(boolean traceWhenAsked) {
		return Tools.GetDebugContents("", traceWhenAsked);
	}

	/**
	 *  Returns a one line summary of the data items.
	 */
	public String GetDebugContentsShort() {
		return Tools.GetDebugContentsShort();
	}
	/**
	 *  Returns the default java representation of the type contained in the given index
	 */
	public Object GetDefaultItem(int idx) {
		return Tools.GetDataItem(idx).GetDefaultItem();
	}

	public int GetFormatLevel() {
		return FormatLevel;
	}
	
	/**
	 *  Supplies the next ip as a string in the data
	 */
	public String GetIP() {
		String ip = null;
		DataEncoded s = Tools.GetNextItem();
		if (null != s) {
			ip = s.GetIP();
		}
		return ip;
	}

	/**
	 *  Supplies the next number in the data
	 */
	public int GetNumber() {
		// When no items are left, -1 is returned, the same value a stored -1 gives; HasMoreData
		// tells the two apart.
		int num = -1;
		DataEncoded s = Tools.GetNextItem();
		if (null != s) {
			num = s.GetNumber();
		}
		return num;
	}

	/**
	 *  Supplies the number at the given index
	 */
	public int GetNumberAt(int idx) {
		return Tools.GetDataItem(idx).GetNumber();
	}

	/**
	 *  Returns an old version implementation of DATACODER
	 *  @param[in] format See SUPPORTED_FORMATS
	 */
	public static DATACODER GetOldCoder(int format, MCTRACE mc) {
		return GetOldCoder(format, null, mc);
	}

	/**
	 *  Returns an old version implementation of DATACODER
	 */
	public static DATACODER GetOldCoder(int format, String dataString, MCTRACE mc) {
		DATACODER dataCoder = new DATACODER(dataString, true, mc);
		if (IsSupportedFormat(format)) {
			// The level is forced before decoding, so the header is parsed with the old layout.
			// With null data only the empty item list is created.
			dataCoder.Tools.ForceFormat(format);
			dataCoder.Tools.AssureDataInitialized();
		} else {
			BASUTIL.Throw("Format is not supported: ("+format+")");
		}
		return dataCoder;
	}
	
	
	/**
	 *  Returns the number of items left to process
	 */
	public int GetRemainingItemCount() {
		return GetSize()-CurItem;
	}
	
	/**
	 *  Returns the remaining strings to be read for the coder
	 */
	public String[] GetRemainingStrings() {
		return GetStrings(CurItem);
	}
	
	/**
	 *  Supplies the size of the data coded here
	 */
	public int GetSize() {
		Tools.AssureDataInitialized();
		return DataItems.size();
	}

	/**
	 *  Supplies the next String in the data
	 */
	public String GetString() {
		DataEncoded s = Tools.GetNextItem();
		String str = null;
		if (null != s) {
			str = s.GetString();
		}
		return str;
	}

	/**
	 *  Supplies the String at the given index
	 */
	public String GetStringAt(int idx) {
		return Tools.GetDataItem(idx).GetString();
	}


	/**
	 *  Supplies the data items in the form of a String[]
	 */
	public String[] GetStrings() {
		return GetStrings(0);
	}

	/**
	 *  Supplies the data items in the form of a String[]
	 */
	public String[] GetStrings(int startIdx) {
		// Every item is read through GetString whatever its type. startIdx must not exceed
		// GetSize.
		String[] s = new String[GetSize()-startIdx];
		for (int i = 0; i < s.length; i++) {
			s[i] = GetStringAt(i+startIdx);
		}
		return s;
	}
	/**
	 *  Used to determine if the next generic query method has data to give
	 */
	public boolean HasMoreData() {
		return CurItem < GetSize();
	}

	private static String Hex(int n) {
		return "("+n+") (0x"+BASUTIL.ToHex(n)+")";
	}
	
	/**
	 *  Sets all current items to the number 0 and appends items of 0 until the coder
	 *  holds the given amount of items.
	 *  @param[in] numberOfItems The amount of items to initialize in the coder
	 */
	public void Initialize(int numberOfItems) {
		// Existing items of any type become the number 0. A count below the current size removes
		// nothing.
		int size = GetSize();
		for (int i = 0; i < size; i++) {
			SetNumberAt(0, i);
		}
		for (int i = size; i < numberOfItems; i++) {
			AddNumber(0);
		}
	}
	
	/**
	 *  Inserts a bool at the given index.  A negative index appends.
	 */
	public void InsertBoolAt(boolean val, int insertAt) {
		MC.Indent();
		Tools.Set(new DataBool(val), insertAt, true);
		MC.UnIndent();
	}

	/**
	 *  Inserts an IP at the given index.  A negative index appends.
	 */
	public void InsertIPAt(String val, int insertAt) {
		MC.Indent();
		Tools.Set(new DataIP(val), insertAt, true);
		MC.UnIndent();
	}

	/**
	 *  Inserts a number at the given index.  A negative index appends.
	 */
	public void InsertNumberAt(int numItem, int insertAt) {
		MC.Indent();
		if (numItem < 0) {
			NegativeNumberAdded = true;
		}
		Tools.Set(new DataNumber(numItem), insertAt, true);
		MC.UnIndent();
	}
	/**
	 *  Inserts a String at the given index.  A negative index appends.
	 */
	public void InsertStringAt(String val, int insertAt) {
		MC.Indent();
		Tools.Set(new DataString(val), insertAt, true);
		MC.UnIndent();
	}

	/**
	 *  Returns whether or not the given String is a valid DATACODER
	 */
	public static boolean IsDataCoder(String dataStr, MCTRACE mc) {
		boolean isDataCoder = false;
		try {
			DATACODER dataCoder = GetDataCoder(dataStr, false, mc);
			isDataCoder = dataCoder != null;
			if (isDataCoder) {
				isDataCoder &= dataCoder.GetSize() > 0;
				if (isDataCoder) {
					isDataCoder &= dataCoder.IsValid();
					if (!isDataCoder && DEBUG_STATIC_METHODS) {
						mc.Trace("Coder was not valid");
					}
				}
			}
		} catch (Exception e) {
			//  Data that cannot be read is not a coder
		}
		
		return isDataCoder;  
	}
	/**
	 *  Returns a bool which indicates if the version is part of the supported set
	 */
	public static boolean IsSupportedFormat(int formatLevel) {
		boolean supported = false;
		for (int i = 0; ! supported && i < SUPPORTED_FORMATS.length; i++) {
			supported = formatLevel == SUPPORTED_FORMATS[i];
		}
		return supported;
	}

	public boolean IsValid() {
		return Valid;
	}
	/**
	 *  Removes the item at the given index
	 */
	public synchronized void Remove(int idx) {
		MC.TraceCall("DATACODER.Remove: ("+idx+")");
		// The cursor moves back when an item before it is removed, so the next Get returns the
		// item that was next before. After four Gets CurItem is 4; Remove(0) makes it 3, which
		// still points at the fifth original item.
		if (CurItem > idx) {
			CurItem--;					
		}
		DataItems.removeElementAt(idx);
		// Types are kept only from level 2 on, so the header is touched only then.
		if (Tools.FormatLevel(2)) {
			Header.Remove(idx);
		}
	}

	public static DATACODER RestoreFromDisk(DIRCMDSI dirCmdsi, String fileName, MCTRACE mc) {
		final String PROC = CLASS+".RestoreFromDisk";
		DATACODER restoredCoder = null;
		String dataCoder = dirCmdsi.ReadFile(fileName, "DATACODER.RestoreFromDisk");
		if (null != dataCoder) {
			restoredCoder = GetDataCoder(dataCoder, true, mc);
			if (null == restoredCoder) {
				mc.TraceError("Unable to create data coder from disk contents.  File had ("+dataCoder.length()+") bytes of data.");
			}
		} else {
			mc.TraceError("DATACODER.RestoreFromDisk: File not found: ( "+fileName+" )");
		}
		return restoredCoder;
	}
	
	public void SaveToDisk(DIRCMDSI dirCmdsi, String fileName) {
		final String PROC = CLASS+".SaveToDisk";
		dirCmdsi.WriteFile(fileName, GetDataString(), PROC);
	}
	
	/**
	 *  Sets a bool at the given index.  A negative index appends.
	 */
	public void SetBoolAt(boolean val, int setAt) {
		MC.Indent();
		Tools.Set(new DataBool(val), setAt, false);
		MC.UnIndent();
	}

	/**
	 *  Sets an IP at the given index.  A negative index appends.
	 */
	public void SetIPAt(String val, int setAt) {
		MC.Indent();
		Tools.Set(new DataIP(val), setAt, false);
		MC.UnIndent();
	}

	/**
	 *  Sets the length above which added Strings are compressed.  0 or less disables
	 *  compression.
	 */
	public void SetCompressionThreshold(int threshold) {
		CompressionThreshold = threshold;
	}

	/**
	 *  Sets a number at the given index.  A negative index appends.
	 */
	public void SetNumberAt(int numItem, int setAt) {
		MC.Indent();
		if (numItem < 0) {
			NegativeNumberAdded = true;
		}
		Tools.Set(new DataNumber(numItem), setAt, false);
		MC.UnIndent();
	}
	/**
	 *  Sets a String at the given index.  A negative index appends.
	 */
	public void SetStringAt(String val, int setAt) {
		MC.Indent();
		Tools.Set(new DataString(val), setAt, false);
		MC.UnIndent();
	}

	
	/**
	 *  Runs the self tests, using the given encoded data as external test data, and
	 *  returns the report.
	 */
	private String Test(String encodedData) {
		return new Tester( encodedData, MC.MC ).GetReport(true);
	}

	/**
	 *  Runs the self tests, using the given encoded data as external test data, and
	 *  returns the report.
	 */
	public static String Test(String encodedData, MCTRACE mc) {
		return new DATACODER(mc).Test(encodedData);
	}

	/**
	 *  Uses the trace method to create a "display" of the class's data contents
	 *  for debugging purposes.
	 */
	public void TraceContents() {
		MC.Trace(GetDebugContents());
	}

	private void _Constants() {}

	private void _Constructors() {}

	private void _Data() {}

	public String toString() {
		return GetDebugContentsShort();
	}

	private class DataBool extends DataItem {
		boolean Bool;

		public DataBool(boolean val) {
			Bool = val;
		}

		public char GetDataType() {
			return DATA_TYPE_BOOL;
		}

		public String GetEncodedItem() {
			// GetBool reads any case of "T" back as true.
			String val = "F";
			if (Bool) {
				val = "T";
			}
			return val;
		}
	}

	/**
	 *  An encoded item is a representation of an item that is internal to
	 *  this class or derived.
	 */
	private class DataEncoded extends DataItem {
		final String SUBCLASS = CLASS+".DataEncoded";
		/** Valid values if Str has not been built */
		private int StartIdx = -1;
		/** Valid values if Str has not been built */
		private int EndIdx = -1;
		/** Encoded values for a particular item.  This can be set be decoders */
		private String Str;
		/** The type of the value represented by the Str, as specified by the Header. */
		private char DataType = UNDEFINED;

		public DataEncoded(int start, int end, char dataType) {
			StartIdx = start;
			EndIdx = end;
			DataType = dataType;
		}
		public DataEncoded(String encodedData, char dataType) {
			Str = encodedData;
			DataType = dataType;
		}
		private void AssureStrSet() {
			if (null == Str) {
				if (StartIdx >= 0 && EndIdx >= 0) {
					try {
						Str = Tools.EncodedSubString(StartIdx, EndIdx);
					} catch (Exception e) {
						MC.Trace("Unable to get substring ("+Hex(StartIdx)+") to ("+Hex(EndIdx)+")", e);
						BASUTIL.Throw("Unable to assure that Str was set");
					}
				} else {
					BASUTIL.Throw("Invalid bounds for Str: ("+Hex(StartIdx)+") to ("+Hex(EndIdx)+")");
				}
			}
		}

		/**
		 *  True if the item is encoded as "T"
		 */
		public boolean GetBool() {
			AssureStrSet();
			return "T".equalsIgnoreCase(Str);
		}		

		/**
		 * UNDEFINED reads as DATA_TYPE_ENCODED, which GetDefaultItem returns as "?:" followed by
		 * the string.
		 */
		public char GetDataType() {
			char type = DataType;
			if (type == UNDEFINED) {
				type = DATA_TYPE_ENCODED;
			}
			return type;
		}
		/**
		 *  Returns the default java representation of the underlying type
		 */
		public Object GetDefaultItem() {
			Object item = null;
			char type = GetDataType();
			if (type == DATA_TYPE_BOOL) {
				item = new Boolean(GetBool());
			} else if (type == DATA_TYPE_IP) {
				item = GetIP();
			} else if (type == DATA_TYPE_NUMBER) {
				item = new Integer(GetNumber());
			} else if (type == DATA_TYPE_STRING) {
				item = GetString();
			} else {
				item = "?:"+GetString();
			}
			
			return item;
		}
		/**
		 *  Supplies the encoded item
		 */
		public String GetEncodedItem() {
			AssureStrSet();
			return Str;
		}

		public String GetIP() {
			final String PROC = "DATACODER.DataEncoded.GetIP";
			AssureStrSet();
			String ip = null;
			// Binary IPs hold one char per part, each unpacked to a number. Only the first 4 are
			// used. Any other length is traced but still decoded, so 3 parts give "123.0.0".
			if (DataFormat == FORMAT_BINARY) {
				if (null != Str) {
					StringBuffer binaryIP = new StringBuffer();
					int sLen = Str.length();
					if (sLen != 4) {
						MC.TraceError("DATACODER.DataEncoded.GetIP: Error decoding IP, item contained "+sLen+" bytes.");
					}
					for (int i = 0; i < sLen && i < 4; i++) {
						String chr = String.valueOf(Str.charAt(i));
						int thisNum = CONVERT.UnpackInt(chr);
						if (i > 0) {
							binaryIP.append(".");
						}
						binaryIP.append(Integer.toString(thisNum));
					}
					ip = binaryIP.toString();
				}
			} else {
				ip = Str;
			}
			return ip;
		}

		public int GetNumber() {
			final String PROC = "DATACODER.DataEncoded.GetNumber";
			AssureStrSet();
			return Unpack(Str);
		}

		public String GetString() {
			String s = "";
			AssureStrSet();
			final int STR_LEN = Str.length();
			if (STR_LEN > 0) {
				// The first char is the compression flag. A single char is the flag alone and
				// reads back as "", which is how an empty or null String returns. A first char
				// that is neither flag leaves the whole text as the value.
				char flag = Str.charAt(0);
				if (STR_LEN > 1) {
					s = Str.substring(1);
					if (flag == FLAG_COMPRESSED) {
						s = COMPRESS.Decompress(s, MC.MC);
					} else if (flag != FLAG_NO_COMPRESSION) {
						//  Without a compression flag the whole encoded string is the value
						MC.Trace("DATACODER.DataEncoded.GetString: String did not have compression flag.  Using whole string.");
						s = Str;
					}
				}
			} else {
				s = Str;
			}

			return s;
		}
		/**
		 *  Sets the data type unless the given type is generic or undefined
		 */
		public void SetDataType(char type) {
			if (! (type == DATA_TYPE_ENCODED || type == UNDEFINED) ) {
				DataType = type;
			}
		}
	}
	/**
	 *  DataHeader dictates various informational characteristics of the DATACODER.
	 *  <p>
	 *  The representation of DataHeader in String format is such:
	 *  <p>
	 *  FormatLevel [+ "D-A_T-A"] [+ DataTypes + "^"]
	 *  <p>
	 *  Format levels below 3 are written as a single character.  Higher levels are written
	 *  as 2 base 32 characters, padded with "@".  The mark is written from level 3 on, the
	 *  data type of each item followed by DATA_TYPE_INVALID from level 2 on.
	 */
	private class DataHeader extends DataItem {
		private final String SUBCLASS = CLASS+".DataHeader";
		
		/**
		 *  New Header
		 */
		public DataHeader() {
		}
		/**
		 *  Header from raw header string
		 */
		public DataHeader(String raw) {
			DecodeHeader(raw);
		}
		/**
		 *  @throws ArrayIndexOutOfBoundsException idx
		 */
		public void Add(char type, int idx, boolean insert) {
			Character c = new Character(type);
			// Without a type list (level 1, or above 3) the type is dropped.
			if (Tools.FormatLevel(2)) {
				if (idx < 0) {
					DataTypes.addElement(c);
				} else if (insert) {
					DataTypes.insertElementAt(c, idx);
				} else {
					DataTypes.setElementAt(c, idx);
				}
			}
		}
		/**
		 * The level must be read first, because whether the mark and the type list are parsed
		 * depends on the FormatLevel it sets.
		 */
		private void DecodeHeader(String rawHeader) {
			ExtractDataTypes(
				ExtractMarkOfTheCoder(
					ExtractFormatLevel(rawHeader) ) );
		}
		private String ExtractDataTypes(String rawHeader) {
			String newHeader = rawHeader;
			// Types run up to the first DATA_TYPE_INVALID, and the rest of the header is returned.
			// A header without the terminator adds every remaining char as a type.
			if (Tools.FormatLevel(2)) {
				int sLen = rawHeader.length();
				int skip = 0;
				for (int i = 0; i < sLen; i++) {
					char c = rawHeader.charAt(i);
					if (c == DATA_TYPE_INVALID) {
						skip = i+1;
						break;
					} else {
						DataTypes.addElement(new Character(c));
					}
				}
				if (skip < sLen) {
					newHeader = rawHeader.substring(skip);
				} else {
					newHeader = "";
				}
			}
			return newHeader;
		}
		private String ExtractFormatLevel(String rawHeader) {
			final String PROC = SUBCLASS+".ExtractFormatLevel";
			// This value stays when the header is empty or too short, so the minimum taken below
			// leaves FormatLevel unchanged.
			int formatLevel = 999999;
			String newHeader = rawHeader;
			int headerLen = rawHeader.length();
			if (headerLen > 0) {
				char formatByte = rawHeader.charAt(0);
				// Levels 1 and 2 are written as a single char holding the value 1 or 2 itself, not
				// a digit. A coder already forced to level 1 or 2 also reads just one char. Any
				// other header needs more than 2 chars: the 2-char base 32 level plus what
				// follows.
				if (formatByte == 1 ||
						formatByte == 2 ||
						FormatLevel == 1 ||
						FormatLevel == 2) {
					if (headerLen > 1) {
						newHeader = rawHeader.substring(1);
					} else {
						newHeader = "";
					}
					formatLevel = formatByte;
				} else if (headerLen > 2) {
					formatLevel = CONVERT.StrFrom32(rawHeader.substring(0, 2));
					newHeader = rawHeader.substring(2);
				} else {
					MC.TraceError("DATACODER: Format level was invalid.  Too short. ("+headerLen+")");
					newHeader = "";
				}
			} else {
				MC.TraceError(PROC+": Header was 0-length.");
			}
			// FormatLevel only ever goes down here, so a level forced through GetOldCoder is not
			// raised by the data.
			if (formatLevel < FormatLevel) {
				FormatLevel = formatLevel;
			}
			
			return newHeader;
		}
		private String ExtractMarkOfTheCoder(String rawHeader) {
			String newHeader = rawHeader;
			if (Tools.FormatLevel(3)) {
				int skip = MARK_OF_THE_CODER.length();
				// The mark must be followed by at least one char, as the encoder always writes the
				// type list terminator after it. Otherwise the missing mark is traced and the
				// header is passed on as is.
				if (rawHeader.startsWith(MARK_OF_THE_CODER) && rawHeader.length() > skip) {
					newHeader = rawHeader.substring(skip);
				} else {
					MC.TraceError("DATACODER: Format ("+FormatLevel+") did not have appropriate mark in header.");
				}
			}
			return newHeader;
		}
		public int GetDataCount() {
			int count = -1;
			if (Tools.FormatLevel(2)) {
				count = DataTypes.size();
			}
			return count;
		}

		public char GetDataType() {
			return DATA_TYPE_HEADER;
		}

		public char GetDataType(int idx) {
			char type = UNDEFINED;
			// An index past the type list gives UNDEFINED instead of throwing.
			if (idx < DataTypes.size()) {
				type = ((Character) (DataTypes.elementAt(idx))).charValue();
			}
			return type;
		}
		/**
		 *  Supplies the encoded item
		 */
		public String GetEncodedItem() {
			StringBuffer header = new StringBuffer();
			
			// Below 3 the level is written as a raw char value such as (char) 2. From 3 on it is
			// written in base 32, padded to 2 chars with '@'.
			if (FormatLevel < 3) {
				header.append((char) FormatLevel);
			} else {
				//  Append a ( 2 character ) base 32 int
				header.append(BASUTIL.Pad(CONVERT.IntTo32(FormatLevel), 2, '@', 1));
			}
			if (Tools.FormatLevel(3)) {
				header.append(MARK_OF_THE_CODER);
			}
			// The type list and its terminator are written whenever the level is 2 or more, even
			// with no items, so an empty level 3 header still ends in '^' after the mark.
			if (Tools.FormatLevel(2)) {
				int size = DataTypes.size();
				for (int i = 0; i < size; i++) {
					header.append(GetDataType(i));				
				}
				//  Mark the end of the raw types
				header.append(DATA_TYPE_INVALID);
			}
			
			return header.toString();
		}
		public void Remove(int idx) {
			DataTypes.removeElementAt(idx);
		}
	   /**
	    * DataTypes is declared last, but as a field initializer it runs before the
	    * DataHeader(String) body, so DecodeHeader can fill it.
	    */
	   private Vector DataTypes = new Vector();
	}

	private class DataIP extends DataItem {
		String IP;

		public DataIP(String ip) {
			IP = ip;
			if (null == IP) {
				MC.TraceStack("IP is null.");
			}
		}

		public char GetDataType() {
			return DATA_TYPE_IP;
		}
		/**
		 *  Supplies the IP.  In binary format each part of the IP is packed.
		 */
		public String GetEncodedItem() {
			String encodedIP = null;
			if (DataFormat == FORMAT_BINARY) {
				StringTokenizer st = new StringTokenizer(IP, ".");
				int tCount = st.countTokens();
				// Each part goes through Pack, so a part above 255 takes 2 bytes, while GetIP
				// reads one char per part. A count other than 4 is traced and encoded anyway.
				if (tCount != 4) {
					MC.TraceError("DATACODER.AddIP ( "+IP+" ) only contained "+tCount+" tokens.");
				}
				StringBuffer binaryIP = new StringBuffer();
				while (st.hasMoreTokens()) {
					String frag = st.nextToken();
					int ipNum = CONVERT.StrToInt(frag.trim(), 0);
					frag = Pack(ipNum);
					if (null == frag) {
						throw new RuntimeException("Invalid ip: ( "+IP+" )");
					}
					binaryIP.append(frag);
				}
				encodedIP = binaryIP.toString();
			} else {
				encodedIP = IP;
			}
			
			return encodedIP;
		}
	}
	/**
	 *  A data item is an object which remembers how to encode itself into a
	 *  String that can be decoded when requested.
	 *  <p>
	 *  In binary format numbers are packed into as few bytes as possible.
	 */
	private abstract class DataItem {
		DataItem() {
		}

		public abstract char GetDataType();
		/**
		 *  Returns the decoded data type
		 */
		public String GetDataTypeDescription() {
			String desc = "<Unknown>";
			char type = GetDataType();
			if (type == DATA_TYPE_BOOL) {
				desc = "<Boolean>";
			} else if (type == DATA_TYPE_IP) {
				desc = "<Encoded IP>";
			} else if (type == DATA_TYPE_NUMBER) {
				desc = "<Integer>";
			} else if (type == DATA_TYPE_STRING) {
				desc = "<String>";
			} else if (type == DATA_TYPE_ENCODED) {
				desc = "<Encoded Data Item>";
			} else if (type == DATA_TYPE_HEADER) {
				desc = "<Raw Header Item>";
			}
			return desc;
		}
		/**
		 *  Supplies the item to be stored in the DataCoder
		 */
		public abstract String GetEncodedItem();
		/**
		 *  Packs a number into the smallest binary format possible.  If the format is
		 *  ascii, the number is returned in string form.
		 */
		protected String Pack(int num) {
			final String PROC = "DATACODER.Pack";
			String packed = null;
			if (DataFormat == FORMAT_ASCII) {
				//  Put the number into String format...
				packed = String.valueOf(num);
			} else if (DataFormat == FORMAT_BINARY) {
				//  Determine the fewest number of bytes to pack the given number into
				int bytes = 1;
				// Numbers up to 255 take 1 byte, 256 to 65025 take 2, and larger ones take 4. So
				// 25 packs into 1 byte and 256 into 2. Negative numbers added through the Set and
				// Insert methods make Encode switch to ascii.
				if (num > 65025) {
					bytes = 4;
				} else if (num > 0xFF) {
					bytes = 2;
				}
				packed = CONVERT.PackInt(num, bytes);
			}
			
			if (null == packed) {
				MC.TraceError(("DATACODER.Pack: Unable to pack number ( "+num+" ) according to format: ( "+DataFormat+" )"));
			}
			
			return packed;
		}
		/**
		 *  Unpacks the packed int
		 */
		protected int Unpack(String packedInt) {
			final String PROC = "DATACODER.Unpack";
			int unpacked = -1;
			if (DataFormat == FORMAT_ASCII) {
				//  Read the number from String format...
				unpacked = CONVERT.StrToInt(packedInt, -1);
			} else if (DataFormat == FORMAT_BINARY) {
				//  Packed numbers take at most 4 bytes
				int len = packedInt.length();
				// More than 4 chars cannot be a packed int. In that case -1 is returned, and at
				// most the first 21 chars are traced.
				if (len <= 4) {
					unpacked = CONVERT.UnpackInt(packedInt);
				} else {
					String packedFrag = packedInt;
					if (len >= 21) {
						packedFrag = packedInt.substring(0, 21);
					}
					String contents = "";
					if (!DumpingContents) {
						DumpingContents = true;
						try {
							contents = GetDebugContents();
						} finally {
							DumpingContents = false;
						}
					}
					MC.TraceError(("DATACODER.Unpack: Item contained more than 4 bytes: "+ len +": ( "+packedFrag+" )"+BASUTIL.DbgData(packedFrag, true)+"\n\nDatacoder:\n"+contents));
				}
			}
			
			return unpacked;
		}

		public String toString() {
			return GetEncodedItem();
		}
	}

	private class DataNumber extends DataItem {
		int Num;

		public DataNumber(int num) {
			Num = num;
		}

		public char GetDataType() {
			return DATA_TYPE_NUMBER;
		}
		/**
		 *  Supplies the encoded item
		 */
		public String GetEncodedItem() {
			return Pack(Num);
		}
	}

	private class DataString extends DataItem {
		private String Str;

		public DataString(String s) {
			// Null is stored as the empty string. Compression is decided here, so
			// SetCompressionThreshold only affects Strings added afterwards. A String of exactly
			// the threshold length is not compressed, and nothing is compressed when the BASUTIL
			// VM check in the condition is true.
			if (s == null) {
				s = "";
			}
			String encodedStr = null;
			int sLen = s.length();
			if (sLen > CompressionThreshold &&
				CompressionThreshold > 0 &&
				! BASUTIL.IsVMMicrosoft() ) 
			{
				encodedStr = FLAG_COMPRESSED + COMPRESS.Compress(s, MC.MC);
			} else {
				encodedStr = FLAG_NO_COMPRESSION + s;
			}
			this.Str = encodedStr;
		}

		public char GetDataType() {
			return DATA_TYPE_STRING;
		}
		/**
		 *  Supplies the encoded item
		 */
		public String GetEncodedItem() {
			return Str;
		}
	}
	private class Decoder {
		private final String SUBCLASS = CLASS+".Decoder";
		private Decoder() {
			// DataItems must be non-null before any item is loaded. LoadNextItem adds items
			// through Tools.Set, which calls AssureDataInitialized and would start another Decoder
			// on a null list. With no encoded data, this empty list is all the decoder leaves.
			DataItems = new Vector();
			try {
				//  Determine if the data is loaded
				if (Tools.EncodedDataSet()) {
					//  The data format is indicated in the first char of the data.
					//  Data without a known format is read as binary.
					DataFormat = Tools.EncodedCharAt(Tools.InitialByteOffset);
					// An unknown first char is not skipped. Decoding starts at the offset itself,
					// so that char is read as the head of the first item.
					if (DataFormat != FORMAT_ASCII && DataFormat != FORMAT_BINARY) {
						MC.Trace("Warning: Data coder does not have valid format code ("+BASUTIL.ToHex(DataFormat)+").  Trying as binary.", Tools.EncodedString);
						DataFormat = FORMAT_BINARY;
						LoadEncodedData(Tools.InitialByteOffset);
					} else {
						//  Ascii data is read from a String instead of the bytes
						if (Tools.ByteMode && DataFormat == FORMAT_ASCII) {
							// Ascii heads are found with String.indexOf, which works only on
							// EncodedString. Byte input is therefore turned into a String, and
							// byte mode is switched off before loading.
							Tools.ByteMode = false;
							Tools.EncodedString = CONVERT.BytesToStr(Tools.EncodedBytes);
						}
						LoadEncodedData(Tools.InitialByteOffset+1);
					}
				}
			} catch (Exception e) {
				//  Do not halt for failed decoding; the coder is marked invalid instead
				String errMsg = "Error while decoding data string.";
				errMsg += "\n  Original data length: "+ Tools.DataLength;
				errMsg += "\n  DataFormat: "+DataFormat;
				if (DataItems != null) {
					errMsg += "\n\n Decoded items:";
					int itemCount = DataItems.size();
					if (itemCount > 0) {
						for (int i = 0; i < itemCount; i++) {
							String item = String.valueOf((DataItems.elementAt(i)));
							if (item.length() > 10) {
								item = item.substring(0, 10);
							}
							errMsg += "\n"+i+": "+ BASUTIL.DbgData(item, true);
						}
					} else {
						errMsg += " NO ITEMS DECODED";
					}
				}
				MC.Trace(errMsg, e);
				//  Prohibit future use
				Valid = false;
			}
		}
		/**
		 *  Determine the boundaries of the next item in the data.
		 */
		private int[] DecodeItemBounds(int itemHeadIdx) throws Exception {
			// Returns {start, end} of the item's content as absolute indexes into the encoded
			// data. It returns null when an ascii head has no separator or its length does not
			// parse. An end past DataLength is traced and marks the coder invalid, but the bounds
			// are still returned.
			final String PROC = SUBCLASS+".DecodeItemBounds";
			//  Offsets for the decoded item
			int[] itemBounds  = null;
			//  Assume all items are not greater than 2GB in length ( size of int )
			int len = -1;
			int idx = itemHeadIdx;
			String itemHead = "";
			if (DataFormat == FORMAT_ASCII) {
				//  Head is everything up to the first separator char
				idx = Tools.EncodedString.indexOf(ASCII_SEP, itemHeadIdx);
				if (idx != -1) {
					//  Pull up the length
					itemHead = Tools.EncodedString.substring(itemHeadIdx, idx);
					len = CONVERT.StrToInt(itemHead, -1);
					idx ++;
				}
			} else if (DataFormat == FORMAT_BINARY) {
				//  Each leading 255 adds a byte to the item length
				int prevIdx = itemHeadIdx;
				int numBytes = 0;
				// Each leading 0xFF is counted and skipped, and the loop stops one past the first
				// other byte. With one marker at h, idx ends at h+2 and is stepped to h+3. The
				// head is then read from h+1 to h+3, which are the 2 length bytes written for that
				// case.
				char c = (char) Tools.EncodedCharAt(idx++);
				while (c == (char) 0xFF) {
					c = (char) Tools.EncodedCharAt(idx++);
					numBytes++;
				}
				if (numBytes > 0) {
					//  Step past the remaining bytes that are in item size
					idx += numBytes;
					//  Prevent size included in head.
					prevIdx += numBytes;
				}
				itemHead = Tools.EncodedSubString(prevIdx, idx);
				len = CONVERT.UnpackInt(itemHead);
			}

			//  Determine the size of the item.
			if (idx >= 0 && len >= 0) {
				itemBounds = new int[2];
				itemBounds[0] = idx;
				itemBounds[1] = idx + len;
				if (itemBounds[1] > Tools.DataLength) {
					int dataLen = Tools.DataLength;
					String error = PROC+": End bounds ("+itemBounds[1]+") is greater than data length ("+dataLen+").";
					error += "\n  Head idx: "+idx+","+BASUTIL.ToHex(idx);
					error += "\n  End  idx: "+itemBounds[1];
					dataLen -= 6;
					if (dataLen > idx) {
						error += "\n  Last few characters in Data:"+BASUTIL.DbgData(Tools.EncodedSubString(dataLen), true);
					} else {
						error += "\n  Last of data from head:"+BASUTIL.DbgData(Tools.EncodedSubString(idx), true);
					}
					error += "\n  Len ("+len+") decoded from len str:" + BASUTIL.DbgData(itemHead, true);
					Valid = false;
					MC.TraceError(error);
				}
			}
			return itemBounds;
		}

		private void LoadEncodedData(int idx) throws Exception {
			MC.Indent();
			// A null Header makes LoadNextItem take the first item as the header; every later item
			// is content.
			Header = null;
			while (idx >= 0) {
				idx = LoadNextItem(idx);
			}
			MC.UnIndent();
		}
		/**
		 *  Index of the next content item, used to look up its type in the header.
		 */
		private int CurItemCount = 0;
		/**
		 *  Returns the offset of the character in the buffer that can be located
		 *  after the item that has been added, or -1 at the end of the data.
		 */
		private int LoadNextItem(int itemHeadIdx) throws Exception {
			MC.Indent();
			int nextItemHeadIdx = -1;
			//  Determine the boundaries of the item
			int[] itemBounds = DecodeItemBounds(itemHeadIdx);
			String rawItem = "  Substring:("+Hex(itemBounds[0])+"-"+Hex(itemBounds[1])+") Remaining data len("+(Tools.DataLength-itemHeadIdx)+")";
			if (itemBounds != null) {
				try {
					if (Header == null) {
						//  Use this item as the header
						String rawHeader = Tools.EncodedSubString(itemBounds[0], itemBounds[1]);
						Header = new DataHeader(rawHeader);
					} else {
						// Content items take their type from the header by position. Past the end
						// of the recorded types UNDEFINED is used, as for level 1 data, which has
						// no type list.
						char type = Header.GetDataType(CurItemCount++);
						// Only the bounds are kept, and the text is cut from the encoded data when
						// first read. The encoded String or bytes must therefore stay unchanged
						// while the coder is in use.
						DataEncoded o = new DataEncoded(itemBounds[0], itemBounds[1], type);
						Tools.Set(o, -1, true);
					}
					// The last item ends exactly at DataLength; the -1 then left in place ends the
					// loop in LoadEncodedData.
					if (Tools.DataLength > itemBounds[1]) {
						nextItemHeadIdx = itemBounds[1];
					}
				} catch (Exception e) {
					//  Prohibit future use
					Valid = false;
					String errMsg = "Error loading next item:\n"+rawItem;
					int itemCount = GetSize();
					errMsg += "\n  Current item count in data coder: ("+itemCount+")";
					if (itemCount > 0) {
						errMsg += "\n  Raw item dump:";
						errMsg += "\n"+ GetDebugContents(false);
					}
					MC.Trace(errMsg, Tools.GetEncodedString());
					// Valid is cleared before rethrowing. The Decoder catches the exception, so
					// the coder stays invalid and keeps the items loaded so far.
					throw e;
				}
			}			
			MC.UnIndent();
			return nextItemHeadIdx;
		}
	}
	/**
	 *  StringEncoder is used as a convenience.
	 */
	private class StringEncoder {
		private final String SUBCLASS = CLASS+".StringEncoder";
		StringEncoder() {
		}

		public synchronized String Encode() {
			final String PROC = "DATACODER.StringEncoder.Encode";
			// A negative number forces ascii for this and every later encoding, since DataFormat
			// is not set back here. GetDataString(char) restores the caller's format afterwards.
			if (NegativeNumberAdded && DataFormat == FORMAT_BINARY) {
				DataFormat = FORMAT_ASCII;
				MC.Trace("DATACODER.StringEncoder.Encode: Format changed to ASCII because negative number(s) present.");
			}
			StringBuffer encodedData = new StringBuffer();
			// The output is the format char, then the header as an ordinary length-coded item,
			// then the content items; the Decoder reads them in that order.
			EncodeHeaderInfo(encodedData);
			Tools.AssureDataInitialized();
			int size = DataItems.size();
			for (int i = 0; i < size; i++) {
				DataItem dataItem = (DataItem) DataItems.elementAt(i);
				encodedData.append(EncodeItem(dataItem));
			}

			return encodedData.toString();
		}

		private void EncodeHeaderInfo(StringBuffer raw) {
			//  Start the encoding with the data format
			raw.append(DataFormat);
			raw.append(EncodeItem(Header));
			
		}

		private String EncodeItem(DataItem item) {
			StringBuffer encodedItem = new StringBuffer();
			String rawItem = item.GetEncodedItem();
			encodedItem.append(GenerateLengthCode(rawItem));
			if (null != rawItem) {
				encodedItem.append(rawItem);
			}
			
			return encodedItem.toString();
		}

		/**
		 * Binary length codes hold one 0xFF marker for each division of the length by 255 while it
		 * is still 255 or more. The length itself follows, packed into one byte more than the
		 * marker count. A length of 100 takes 1 byte. Lengths of 255 and 300 each take one marker
		 * and a 2-byte length. 70000 takes two markers (70000/255 = 274, 274/255 = 1) and a 3-byte
		 * length. A 1-byte length is therefore always below 255, which lets the decoder read a
		 * leading 0xFF as a marker.
		 */
		private String GenerateLengthCode(String item) {
			int itemLen = 0;
			if (null != item) {
				itemLen = item.length();
			}
			int origItemLen = itemLen;
			int lenBytes = 1;
			StringBuffer lenCode = new StringBuffer();
			if (DataFormat == FORMAT_ASCII) {
				//  Append an ascii integer referring to the size
				lenCode.append(String.valueOf(itemLen));
				lenCode.append(ASCII_SEP);
			} else if (DataFormat == FORMAT_BINARY) {
				//  Each 255 marker adds a byte to the packed length
				while (itemLen >= 0xFF) {
					itemLen = itemLen / 0xFF;
					lenCode.append((char) 0xFF);
					lenBytes++;
				}
				//  Pack the length into the desired number of bytes
				lenCode.append(CONVERT.PackInt(origItemLen, lenBytes));
			}

			return lenCode.toString();
		}
	}
	/**
	 *  Attempt to centralize most of the useful resources available to DATACODER
	 */
	private class ToolBox {
		/** Data mode changes when decoding from byte streams */
		public boolean ByteMode = false;
		/** Length of data being decoded.  This is the length of either Bytes or String */
		public int DataLength = -1;
		
		private String EncodedString;
		private byte[] EncodedBytes;
		private int InitialByteOffset = 0;
		private int ByteLength = Integer.MAX_VALUE;
		
		/**
		 * DataItems stays null until first use. Every accessor goes through here, so deferred data
		 * is decoded on the first read or write.
		 */
		private void AssureDataInitialized() {
			if (null == DataItems) {
				new Decoder();
			}
		}

		private String DbgData(String data) {
			return BASUTIL.DbgData(data, true);
		}

		private char EncodedCharAt(int idx) {
			char chr;
			if (ByteMode) {
				chr = CONVERT.ByteToChar(EncodedBytes[idx]);
			} else {
				chr = EncodedString.charAt(idx);
			}
			return chr;
		}

		private char EncodedCharAt(Object data, int idx) {
			char chr;
			if (ByteMode) {
				chr = CONVERT.ByteToChar(((byte[]) data)[idx]);
			} else {
				chr = ((String) data).charAt(idx);
			}
			return chr;
		}

		private boolean EncodedDataSet() {
			boolean dataSet = (EncodedBytes != null);
			if (dataSet) {
				//  ByteLength previously set to length of bytes or infinity
				DataLength = ByteLength;
				ByteMode = true;
			} else {
				dataSet = EncodedString != null;
				if (dataSet) {
					DataLength = EncodedString.length();
					//  Data only 1 byte long ( the format byte ) is not set
					dataSet = DataLength > 1;;
				}
			}
			
			return dataSet;
		}

		private String EncodedSubString(int startIdx) throws Exception {
			return EncodedSubString(startIdx, DataLength);
		}

		private String EncodedSubString(int startIdx, int endIdx) throws Exception {
			String sub = null;
			try {
				if (ByteMode) {
					sub = CONVERT.BytesToStr(EncodedBytes, startIdx, endIdx-startIdx);
				} else {
					sub = EncodedString.substring(startIdx, endIdx);
				}
			} catch (Exception e) {
				String error = "Exception getting substring from (" +Hex(startIdx) +
					") to ("+Hex(endIdx)+") in ("+DataLength+") bytes.  Rethrowing exception.";
				//  Print the current length; just in case bad endIdx is a wrong read from
				//  the same string
				int curLen = -1;
				if (null != EncodedBytes) {
					curLen = EncodedBytes.length;
				} else if (null != EncodedString) {
					curLen = EncodedString.length();
				}
				error += "  Rechecked data len: ("+curLen+")";
				String dbgStr = EncodedString;
				if (ByteMode) {
					dbgStr = CONVERT.BytesToStr(EncodedBytes);
				}
				
				MC.TraceError(error+"\n"+BASUTIL.DbgData(dbgStr, false));

				throw e;
			}
			return sub;
		}

		private void ForceFormat(int newFormatLevel) {
			MC.TraceCall("DATACODER.ForceFormat: ("+newFormatLevel+")");
			FormatLevel = newFormatLevel;
		}

		/**
		 * A level above DATACODER_FORMAT_LEVEL fails every check, so its header gets neither mark
		 * nor type list. Level 1 keeps no types, level 2 adds the type list and level 3 adds the
		 * mark.
		 */
		private boolean FormatLevel(int minFormatLevelRequired) {
			return FormatLevel >= minFormatLevelRequired && FormatLevel <= DATACODER_FORMAT_LEVEL;
		}
		/**
		 *  Get an encoded data item for the given index.  Items that were not decoded
		 *  are encoded on request.
		 */
		private DataEncoded GetDataItem(int idx) {
			final String PROC = CLASS+".GetDataItem";
			MC.Indent();
			Object encDataItem = null;
			DataEncoded dataEnc = null;
			AssureDataInitialized();
			encDataItem = DataItems.elementAt(idx);
			if (encDataItem instanceof DataEncoded) {
				dataEnc = (DataEncoded) encDataItem;
			} else if (encDataItem instanceof DataItem) {
				DataItem dataItem = (DataItem) encDataItem;
				// Items set since decoding are encoded with the current DataFormat on every
				// request. The result is a new object, not the one stored.
				dataEnc = new DataEncoded(dataItem.GetEncodedItem(), dataItem.GetDataType());
			} else {
				MC.TraceError(PROC+": Unknown element type retrieved: ( "+encDataItem+" )");
			}
			// The header type overrides the item's own type only when it is defined, because
			// SetDataType ignores UNDEFINED.
			dataEnc.SetDataType( Header.GetDataType(idx) );
			MC.UnIndent();

			return dataEnc;
		}

		private synchronized String GetDebugContents(String pad, boolean trace) {
			StringBuffer contents = new StringBuffer();
			int size = GetSize();
			contents.append("Data coder contains "+size+" items.");
			if (null != Header) {
				contents.append("\nRaw header:\n"+Header.GetEncodedItem());
			}
			for (int i = 0; i < size; i++) {
				DataEncoded dEnc = GetDataItem(i);
				String encodedItem = String.valueOf(dEnc.GetDefaultItem());
				contents.append("\n"+pad+i);
				if (encodedItem != null ) {
					contents.append(" ("+encodedItem.length()+")");
				} else {
					contents.append("(Error: NULL encoded)");
				}
				contents.append(": "+ dEnc.GetDataTypeDescription());
				char type = dEnc.GetDataType();
				if (type == DATA_TYPE_STRING || type == DATA_TYPE_ENCODED) {
					// Strings that hold a whole coder are expanded recursively with deeper
					// padding.
					if (IsDataCoder(encodedItem, MC.MC)) {
						DATACODER objDataArray = GetDataCoder(encodedItem, true, MC.MC);
						contents.append("--DATACODER--\n");
						contents.append(pad+"==================================================\n");
						contents.append(objDataArray.Tools.GetDebugContents(pad+"  ", trace));
						contents.append("\n"+pad+"==================================================");
					} else {
						if (trace) {
							encodedItem = BASUTIL.TruncString(encodedItem, 48);
						}
						contents.append(BASUTIL.DbgData(encodedItem, true));
					}
				} else {
					contents.append("\n   "+encodedItem);
				}
			}
			return contents.toString();
		}

		private String GetDebugContentsShort() {
			StringBuffer contents = new StringBuffer();
			int size = GetSize();
			for (int i = 0; i < size; i++) {
				Object defaultItem = GetDefaultItem(i);
				if (defaultItem instanceof String) {
					String sData = (String) defaultItem;
					// Strings that contain a coder anywhere are shown as <Coder>.
					if (ExtractDataCoder(sData, MC.MC) != null) {
						defaultItem = "<Coder>";
					} else {
						defaultItem = BASUTIL.ReplaceAll(BASUTIL.TruncString(sData, 16), "\n", " " );
						defaultItem = BASUTIL.DbgPrintable((String) defaultItem);
					}
				}
				contents.append(GetDataType(i)+":"+ defaultItem);
				if (i+1 < size) {
					contents.append(" | ");
				}
			}
			return contents.toString();
		}

		private String GetEncodedString() {
			String str = null;
			if (EncodedBytes != null) {
				str = CONVERT.BytesToStr(EncodedBytes);
			} else {
				str = EncodedString;
			}
			return str;
		}

		/**
		 * Past the last item null is returned and the cursor stays put. An invalid coder still
		 * hands out items, tracing that they may be corrupt.
		 */
		private synchronized DataEncoded GetNextItem() {
			final String PROC = CLASS+".GetNextItem";
			DataEncoded o = null;
			AssureDataInitialized();
			if (DataItems.size() > CurItem) {
				if (! Valid) {
					MC.TraceError(PROC+": Datacoder is not valid.  Item may be corrupt.");
				}
				o = GetDataItem(CurItem++);
			} else {
				MC.Trace(PROC+": No more items in coder.");
			}
			return o;
		}

		/**
		 * A negative idx appends. Otherwise insert shifts later items and set replaces one, with
		 * idx limited by the Vector's bounds. The header's type list changes at the same index, so
		 * types stay aligned with items.
		 */
		private synchronized void Set(DataItem item, int idx, boolean insert) {
			AssureDataInitialized();
			if (idx < 0) {
				DataItems.addElement(item);
			} else if (insert) {
				DataItems.insertElementAt(item, idx);
			} else {
				DataItems.setElementAt(item, idx);
			}
			if (Tools.FormatLevel(2)) {
				Header.Add(item.GetDataType(), idx, insert);
			}
		}
	}

	/**
	 * Every trace call is dropped when TraceWhenAsked is false.
	 */
	private class Tracer {
		protected MCTRACE MC;
		protected Tracer(MCTRACE mc) {
			MC = mc;
		}

		protected void Indent() {
			if (TraceWhenAsked) {
				MC.Indent();
			}
		}

		protected void Trace(String msg) {
			if (TraceWhenAsked) {
				MC.Trace(msg);
			}
		}

		protected void Trace(String msg, String data) {
			if (TraceWhenAsked) {
				MC.Trace(msg, data);
			}
		}

		protected void Trace(String msg, Throwable e) {
			if (TraceWhenAsked) {
				MC.Trace(msg, e);
			}
		}

		protected void TraceCall(String msg) {
			if (TraceWhenAsked) {
				MC.TraceCall(msg);
			}
		}

		protected void TraceError(String msg) {
			if (TraceWhenAsked) {
				MC.TraceError(msg);
			}
		}

		protected void TraceStack(String msg) {
			if (TraceWhenAsked) {
				MC.TraceStack(msg);
			}
		}

		protected void UnIndent() {
			if (TraceWhenAsked) {
				MC.UnIndent();
			}
		}
	}


	private class Tester extends BASTESTER {
		//  CONSTANTS
		private final String IP1 = "123.11.255.119";
		private final String IP2 = "123.0.0";
		private final String STR0 = "";
		private final String STR1 = "<String>";
		private final String STR2 = ">Str2<";
		private final String STR3 = null;
		private final String STR4 = "end";
		private String BigStr;
		private String ReallyBigStr;
		private final int NBR1 = 25;
		private final int NBR2 = 255;
		private final int NBR3 = 256;
		private final int NEG1 = -1;
		private final int NEG2 = -9999;
		private final boolean BOOL0 = false;
		private final boolean BOOL1 = true;
		
		/** Optional encoded data to be tested */
		private String ExternalCoderData;

		private Tester(String externalCoderData, MCTRACE mc) {
			super(true, mc);
			ExternalCoderData = externalCoderData;
			RunTests();
		}
		private void CreateBigStrings() {
			StringBuffer bigBuf = new StringBuffer();
			Random rand = new Random();
			// Chars range from 16 to 174 (x % 159 + 16), and the loop stops once past 1000 chars.
			// So BigStr is longer than the default compression threshold and is compressed when
			// added.
			for (int i = 0; bigBuf.length() <= 1000; i++) {
				int randNum = Math.abs(rand.nextInt());
				randNum = randNum % (127 + 32) + 16;
				if (randNum < 0 || randNum > 255) {
					BASUTIL.Throw("Invalid num: ("+Hex(randNum)+")");
				}
				bigBuf.append(CONVERT.ByteToChar((byte) randNum));
			}
			bigBuf.append("&&&BigEnd&&&");
			BigStr = bigBuf.toString();
			bigBuf = new StringBuffer();
			for (int i = 0; bigBuf.length() < 5; i++) {
				bigBuf.append(BigStr);
			}
			bigBuf.append("&&&ReallyBigEnd&&&");
			ReallyBigStr = bigBuf.toString();
		}
		private boolean DontNotTestNegatives(char format) {
			return DontNotTestNegatives(format, -1, -1);
		}
		private boolean DontNotTestNegatives(char format, int format1, int format2) {
			boolean passed = true;
			final String PROC = "Negatives Test";
			String methodDescriptor = PROC;
			boolean bFormat1 = format1 >= 0;
			boolean bFormat2 = format2 >= 0;
			if (bFormat1) {
				methodDescriptor += "Encode ("+format1+") ";
			}
			if (bFormat2) {
				methodDescriptor += "Decode ("+format2+") ";
			}
			TestStart(methodDescriptor);
			DATACODER objDataArray = null;
			if (bFormat1) {
				objDataArray = GetOldCoder(format1, MC);
			} else {
				objDataArray = new DATACODER(format, MC);
			}

			//  Negative Ints
			objDataArray.AddNumber(NEG1);
			objDataArray.AddNumber(NEG2);
			
			String encodedRep = objDataArray.GetDataString(format);
			
			if (bFormat2) {
				objDataArray = GetOldCoder(format2, encodedRep, MC);
			} else {
				objDataArray = new DATACODER(encodedRep, MC);
			}
			
			passed &= Test(NEG1, objDataArray.GetNumber());
			passed &= Test(NEG2, objDataArray.GetNumber());
			
			TestEnd(methodDescriptor, passed);
			return passed;
		}

		private void ExternalCoderDataTest() {
			boolean passed = true;
			String PROC = "External Data Test"; 
			TestStart(PROC);
			DATACODER dataCoder = ExtractDataCoder(ExternalCoderData, MC);
			if (null != dataCoder) {
				int coderSize = dataCoder.GetSize();
				passed &= Test(coderSize > 0, "Coder had no size");
				DATACODER byteCoder = null;
				if (passed) {
					Status("Coder has ("+coderSize+") item(s)");
					int idx = FindStartOfDataCoder(ExternalCoderData, MC);
					Status("Coder start found at ("+idx+")");
					byte[] dataBytes = CONVERT.StrToBytes(ExternalCoderData);
					byteCoder = new DATACODER(dataBytes, idx, dataBytes.length, MC);
					passed &= Test(byteCoder.GetSize() == coderSize, "Byte coder size does not match String size.");
					if (passed) {
						Status("Byte coder is same size as string version ("+coderSize+")");
						int dataIdx = 0;
						while (dataIdx < coderSize && passed) {
							Status("Testing item ("+dataIdx+")...");
							passed &= Test(byteCoder.GetStringAt(dataIdx).equals(dataCoder.GetStringAt(dataIdx)), "Item mismatch at ("+dataIdx+")");
							dataIdx++;
						}
					}
				}
				if (!passed) {
					Status("Error while processing external coder\nString: "+dataCoder+"\n\nBytes:"+byteCoder);
				}
			} else {
				Status("Could not extract coder from given data.  Skipping test.");
			}
			TestEnd(PROC, passed);
		}
		private boolean MixedTest(char format) {
			return MixedTest(format, -1, -1);
		}
		private boolean MixedTest(char format, int format1, int format2) {
			final String PROC = "Mixed Test";
			String methodDescriptor = PROC+" (" + format + ") ";
			boolean bFormat1 = format1 >= 0;
			boolean bFormat2 = format2 >= 0;
			if (bFormat1) {
				methodDescriptor += "Encode ("+format1+") ";
			}
			if (bFormat2) {
				methodDescriptor += "Decode ("+format2+") ";
			}
			TestStart(methodDescriptor);
			DATACODER objDataArray = null;
			if (bFormat1) {
				objDataArray = GetOldCoder(format1, MC);
			} else {
				objDataArray = new DATACODER(format, MC);
			}
			final boolean check = format == FORMAT_BINARY;
			objDataArray.AddIP(IP1);
			objDataArray.AddString(STR1);
			MC.Trace("Adding ReallyBigStr");
			//  Add a uniquely big string
			objDataArray.AddString(ReallyBigStr);
			objDataArray.AddNumber(NBR1);
			objDataArray.AddNumber(NBR2);
			objDataArray.AddNumber(NBR3);
			objDataArray.AddBool(BOOL0);
			objDataArray.AddBool(BOOL1);
			objDataArray.AddString(STR0);
			objDataArray.AddString(STR3);
			objDataArray.AddString(STR4);
			
			//  Add a misplaced string
			objDataArray.InsertStringAt(STR2, 2);
			// Junk is inserted at 1 and removed again, so the order is IP1, STR1, STR2,
			// ReallyBigStr and then the rest.
			objDataArray.InsertStringAt("Junk", 1);
			objDataArray.Remove(1);
			
			if (check) {
				MC.Trace("Expecting IP formatting error...");
			}
			objDataArray.AddIP(IP2);
			objDataArray.AddString(BigStr);
			
			String encodedRep = objDataArray.GetDataString(format);
			if (bFormat2) {
				objDataArray = GetOldCoder(format2, encodedRep, MC);
			} else {
				objDataArray = new DATACODER(encodedRep, MC);
			}
			
			String str31 = objDataArray.GetIP();
			String str32 = objDataArray.GetString();
			String str33 = objDataArray.GetString();
			MC.Trace("Getting ReallyBigStr");
			String str34 = objDataArray.GetString();
			// Removing item 0 after four reads moves the cursor back by one, so the next read is
			// still NBR1.
			objDataArray.Remove(0);
			int num31 = objDataArray.GetNumber();
			int num32 = objDataArray.GetNumber();
			int num33 = objDataArray.GetNumber();
			boolean bool31 = objDataArray.GetBool();
			boolean bool32 = objDataArray.GetBool();
			String str35 = objDataArray.GetString();
			String str36 = objDataArray.GetString();
			String str37 = objDataArray.GetString();
			if (check) {
				MC.Trace("Expecting IP formatting error...");
			}
			String str38 = objDataArray.GetIP();
			String str39 = objDataArray.GetString();
			
			boolean passed = true;
			passed &= Test(IP1, str31);
			passed &= Test(STR1, str32);
			passed &= Test(STR2, str33);
			passed &= Test(ReallyBigStr, str34);
			
			if (MC.TraceElse(passed, "Test failed in first third")) {

				passed &= Test(NBR1, num31);
				passed &= Test(NBR2, num32);
				passed &= Test(NBR3, num33);
				passed &= Test(BOOL0, bool31);
				passed &= Test(BOOL1, bool32);
				
				if (MC.TraceElse(passed, "Test failed in second third")) {

					passed &= Test(STR0, str35);
					passed &= Test(STR3, str36);
					passed &= Test(STR4, str37);
					passed &= Test(IP2, str38);
					passed &= Test(BigStr, str39);
				}
			}
			
			TestEnd(methodDescriptor, passed);
			return passed;
		}
		
		public void RunTests() {
			
			CreateBigStrings();

			try {
				
				Test(DATACODER.FORMAT_BINARY);
				if (Passed) {
					Test(DATACODER.FORMAT_ASCII);
				}
				
			} catch (Exception e) {
				MC.Trace("Exception running tests.", e);
			}
		}
		private void Test(char format) {
			MC.Trace("\n\nTesting Data Coder Format: "+format+"\n");
			if (BASUTIL.IsStringSet(ExternalCoderData)) {
				ExternalCoderDataTest();
			}
			if (Passed) {
				MixedTest(format);
			}
			if (Passed) {
				TestRawByteHandling(format);
			}
			if (Passed) {
				TestSizes(format);
			}
			if (Passed) {
				TestMiscStaticMethods(format);
			}
			if (Passed) {
				TestInsAndOuts(format);
			}
			if (Passed) {
				DontNotTestNegatives(format);
			}
			if (Passed) {
				TestErrorHandling(format);
			}
			if (Passed) {
				TestFormatLevels(format);
			}
			if (Passed) {
				TestEmbeddedCoder(format);
			}
			if (Passed) {
				TestExtractCoder(format);
			}
		}
		private boolean TestEmbeddedCoder(char format) {
			String PROC = "Embedded Coder Test";
			TestStart(PROC);
			boolean passed = true;
			
			DATACODER outerCoder = new DATACODER(format, MC);
			DATACODER innerCoder = new DATACODER(format, MC);;
			outerCoder.AddString(ReallyBigStr);
			outerCoder.AddString(STR1);
			outerCoder.AddNumber(NBR1);
			outerCoder.AddBool(BOOL0);
			
			innerCoder.AddString("I'm gonna hold another coder!");
			innerCoder.AddString(outerCoder.GetDataString());
			innerCoder.AddString("I did it");
			innerCoder.AddNumber(1);

			DATACODER ic = GetDataCoder(innerCoder.GetDataString(), MC);
			ic.GetString(); String ocDataString = ic.GetString();
			DATACODER oc = GetDataCoder(ocDataString, MC);
			
			passed &= Test(oc.GetString(), ReallyBigStr);
			passed &= Test(oc.GetString(), STR1);
			passed &= Test(oc.GetNumber(), NBR1);
			passed &= Test(oc.GetBool(), BOOL0);
			
			TestEnd(PROC, passed);
			return passed;
		}
		private boolean TestErrorHandling(char format) {
			String PROC = "Error Handling Test";
			TestStart(PROC);
			boolean passed = true;
			
			DATACODER badCoder = new DATACODER(MC);
			badCoder.AddString("String 1");
			badCoder.AddBool(true);
			badCoder.AddBool(false);
			badCoder.AddNumber(77);
			String data4 = badCoder.GetDataString(format);
			data4 += "junk to break the coder";
			DATACODER decodedDataCoder = DATACODER.GetDataCoder(data4, false, MC);
			// Junk appended after the last item must make GetDataCoder return null.
			passed &= decodedDataCoder == null;

			TestEnd(PROC, passed);
			return passed;
		}
		private void TestExtractCoder(char format) {
			String PROC = "Datacoder Extraction";
			TestStart(PROC);
			boolean passed = true;
			
			DATACODER objDataArray = new DATACODER(MC);
			objDataArray.AddString(STR1);
			objDataArray.AddNumber(NBR1);
			String data4 = objDataArray.GetDataString(format);
			data4 = "junk in da front" + data4 + "junk in the rear";
			
			passed &= null != objDataArray;
			if (passed) {
				passed &= Test(objDataArray.GetString(), STR1);
				passed &= Test(objDataArray.GetNumber(), NBR1);
			}
			TestEnd(PROC, passed);
		}

		private boolean TestFormatLevel(int format, char defFormat) {
			final String PROC = "Format Level ";
			String methodDescriptor = PROC+format;
			TestStart(methodDescriptor);
			boolean passed = true;
			
			passed &= MixedTest(defFormat, format, 3);
			passed &= MixedTest(defFormat, 3, format);
			passed &= TestSizes(defFormat, format, 3);
			passed &= TestSizes(defFormat, 3, format);
			passed &= DontNotTestNegatives(defFormat, format, 3);
			passed &= DontNotTestNegatives(defFormat, 3, format);
			
			TestEnd(methodDescriptor, passed);
			return passed;
		}

		private boolean TestFormatLevels(char format) {
			final String PROC = "Format Level Test Battery";
			TestStart(PROC);
			boolean passed = true;
			for (int i = 0; i < DATACODER.SUPPORTED_FORMATS.length; i++) {
				// Each older level is crossed with level 3 in both the encode and the decode
				// direction.
				if (DATACODER.SUPPORTED_FORMATS[i] != DATACODER.DATACODER_FORMAT_LEVEL ) {
					passed &= TestFormatLevel(DATACODER.SUPPORTED_FORMATS[i], format);
				}
			}
			TestEnd(PROC, passed);
			return passed;
		}

		private boolean TestInsAndOuts(char format) {
			final String PROC = "Ins and Out Test";
			TestStart(PROC);
			boolean passed = true;
			DATACODER objDataArray = new DATACODER(format, MC);
			objDataArray.AddString(STR1);
			objDataArray.AddNumber(NBR1);
			objDataArray.AddString(IP1);
			passed &= Test(STR1, objDataArray.GetString());
			passed &= Test(NBR1, objDataArray.GetNumber());
			passed &= Test(IP1, objDataArray.GetString());
			passed &= Test(STR1, objDataArray.GetStringAt(0));
			
			if (passed) {
				Status("Changing data type...");
				objDataArray.SetNumberAt(NBR2, 0);
				MC.Trace("Coder:\n"+objDataArray.GetDebugContents());
				passed &= Test(NBR2, objDataArray.GetNumberAt(0));
				passed &= Test(NBR1, objDataArray.GetNumberAt(1));
				passed &= Test(IP1, objDataArray.GetStringAt(2));
			}
			if (passed) {
				Status("Data type OK.  Testing initialize...");
				objDataArray = new DATACODER(MC);
				objDataArray.Initialize(3);
				passed &= Test(3, objDataArray.GetSize());
				passed &= Test(0, objDataArray.GetNumberAt(0));
				if (passed) {
					Status("Initialize OK.  Testing reset of initialized item");
					objDataArray.SetStringAt(STR1, 0);
					passed &= Test(STR1, objDataArray.GetStringAt(0));
				}
				if (passed) {
					Status("Reset OK.  Testing insert");
					objDataArray.InsertNumberAt(NBR1, 1);
					passed &= Test(STR1, objDataArray.GetStringAt(0));
					passed &= Test(NBR1, objDataArray.GetNumberAt(1));
					passed &= Test(0, objDataArray.GetNumberAt(2));
					passed &= Test(3+1, objDataArray.GetSize());	
				}
			}
			TestEnd(PROC, passed);
			return passed;
		}
		private boolean TestMiscStaticMethods(char format) {
			final String PROC = "IsDataCoder Test";
			TestStart(PROC);
			boolean passed = true;
			DATACODER objDataArray = new DATACODER(format, MC);
			objDataArray.AddString(STR1);
			objDataArray.AddNumber(NBR1);
			objDataArray.AddString(STR1);
			passed &= DATACODER.IsDataCoder(objDataArray.GetDataString(), MC);
			if (passed) {
				Status("Passed positive IsDataCoder test");
				passed &= ! DATACODER.IsDataCoder(objDataArray.GetDataString()+"this is not a datacoder", MC);
				if (passed) {
					Status("Passed negative IsDataCoder test");
				}
			}
			TestEnd(PROC, passed);

			final String PROC2 = "GetDataCoder Test";
			TestStart(PROC2);
			boolean passed2 = true;
			passed2 &= DATACODER.GetDataCoder(objDataArray.GetDataString(), true, MC) != null;
			passed2 &= DATACODER.GetDataCoder(objDataArray.GetDataString()+"This aint either", false, MC) == null;
			TestEnd(PROC2, passed2);
			return passed;
		}
		private void TestRawByteHandling(char format) {
			final String PROC = "Raw Byte Handling Test";
			TestStart(PROC);
			boolean passed = true;
			
			DATACODER origCoder = new DATACODER(MC);
			// Compression is off, so BigStr passes through the byte round trip with the
			// no-compression flag.
			origCoder.SetCompressionThreshold(0);
			origCoder.AddString(STR1);
			origCoder.AddNumber(NBR1);
			origCoder.AddString(STR2);
			origCoder.AddString(BigStr);
			String encodedData = origCoder.GetDataString();
			
			byte[] u = CONVERT.StrToBytes(encodedData);
			DATACODER objDataArray = new DATACODER(u, MC);
			passed &= Test(STR1, objDataArray.GetString());
			passed &= Test(NBR1, objDataArray.GetNumber());
			passed &= Test(STR2, objDataArray.GetString());
			passed &= Test(BigStr, objDataArray.GetString());
			if (passed) {
				Status("Passed standard --> byte phase");
				encodedData = objDataArray.GetDataString();
				objDataArray = new DATACODER(encodedData, MC);
				passed &= Test(STR1, objDataArray.GetString());
				passed &= Test(NBR1, objDataArray.GetNumber());
				passed &= Test(STR2, objDataArray.GetString());
				passed &= Test(BigStr, objDataArray.GetString());
				if (passed) {
					Status("Passed ... --> standard phase");
				} else {
					Status("Failed ... --> standard phase");
				}
			}
			
			if (passed) {
				Status("Testing offset bytes...");
				u = CONVERT.StrToBytes("abc" + encodedData);
				// Decoding starts past the 3 prefix chars, with u.length passed as the end of the
				// data.
				objDataArray = new DATACODER(u, 3, u.length, MC);
				passed &= Test(STR1, objDataArray.GetString());
				passed &= Test(NBR1, objDataArray.GetNumber());
				passed &= Test(STR2, objDataArray.GetString());
				passed &= Test(BigStr, objDataArray.GetString());
				
				if (passed) {
					Status("Passed offset bytes");
				} else {
					Status("Failed offset bytes");
				}
			}
			
			TestEnd(PROC, passed);
		}
		private boolean TestSizes(char format) {
			return TestSizes(format, -1, -1);
		}
		private boolean TestSizes(char format, int format1, int format2) {
			final String PROC = "Size Test";
			String methodDescriptor = PROC+" ("+format + ") ";
			boolean bFormat1 = format1 >= 0;
			boolean bFormat2 = format2 >= 0;
			if (bFormat1) {
				methodDescriptor += "Encode ("+format1+") ";
			}
			if (bFormat2) {
				methodDescriptor += "Decode ("+format2+") ";
			}

			TestStart(methodDescriptor);
			
			int oldLen = 0;
			DATACODER objDataArray = null;
			if (bFormat1) {
				objDataArray = GetOldCoder(format1, MC);
			} else {
				objDataArray = new DATACODER(format, MC);
			}
			
			objDataArray.AddString(STR1);
			objDataArray.AddNumber(NBR1);
			objDataArray.AddIP(IP1);
			objDataArray.AddString(ReallyBigStr);
			objDataArray.AddNumber(NBR1);
			oldLen = objDataArray.GetSize();
			String encodedRep = objDataArray.GetDataString(format);
			
			if (bFormat2) {
				objDataArray = GetOldCoder(format2, encodedRep, MC);
			} else {
				objDataArray = new DATACODER(encodedRep, MC);
			}
			boolean passed = oldLen == objDataArray.GetSize();
			
			TestEnd(methodDescriptor, passed);
			return passed;
		}
	}
}
