/*
 * Decodes 5250 records, held as unsigned byte values in shorts, and applies them to the display
 * and session owned by tn. processData checks the two-byte length and the 0x12 0xa0 marker, then
 * process5250DataStream scans from offset 10 for escape-prefixed commands. Write commands hand the
 * following bytes to processDataAndOrders, which tracks a write row and column and stops at the
 * next escape byte, returning its position so the outer loop resumes there. Read commands set the
 * send-all-fields flag before the display sends, and a structured-field write is answered with a
 * fixed query reply.
 */
package com.syrorio.b2b.ee.tds.rt.tn5250;

import com.syrorio.b2b.rt.GNVException;

import java.io.IOException;

/**
 * 5250 handler
 * 
 */
class GNVTn5250stream {
	private GNVTn5250 tn;

	/**
	 * Command codes are matched only as the byte right after ESCAPE_ORDER. Several share values
	 * with the order codes below, but the two sets are matched in separate switches, so they do
	 * not clash.
	 */
	private static final short CLEAR_UNIT = 0x40;
	private static final short CLEAR_UNIT_ALTERNATE = 0x20;
	private static final short CLEAR_FORMAT_TABLE = 0x50;
	private static final short WRITE_TO_DISPLAY = 0x11;
	private static final short WRITE_ERROR_CODE = 0x21;
	private static final short WRITE_ERROR_CODE_TO_WINDOW = 0x22;
	private static final short READ_INPUT_FIELDS = 0x42;
	private static final short READ_MDT_FIELDS = 0x52;
	private static final short READ_MDT_ALTERNATE = 0x82;
	private static final short READ_SCREEN = 0x62;
	private static final short READ_SCREEN_WITH_EXTENDED_ATTRIBUTES = 0x64;
	private static final short READ_SCREEN_TO_PRINT = 0x66;
	private static final short READ_SCREEN_TO_PRINT_WITH_EXTENDED_ATTRIBUTES = 0x68;
	private static final short READ_SCREEN_TO_PRINT_WITH_GRIDLINES = 0x6a;
	private static final short READ_SCREEN_TO_PRINT_WITH_EXTENDED_ATTRIBUTES_AND_GRIDLINES = 0x6c;
	private static final short READ_IMMEDIATE = 0x72;
	private static final short READ_MODIFIED_IMMEDIATE_ALTERNATE = 0x83;
	private static final short SAVE_SCREEN = 0x02;
	private static final short SAVE_PARTIAL_SCREEN = 0x03;
	private static final short RESTORE_SCREEN = 0x12;
	private static final short RESTORE_PARTIAL_SCREEN = 0x13;
	private static final short ROLL = 0x23;
	private static final short WRITE_STRUCTURED_FIELD = 0xf3;
	private static final short WRITE_SINGLE_STRUCTURED_FIELD = 0xf4;
	private static final short COPY_TO_PRINTER = 0x16;

	// Orders
	private static final short SET_BUFFER_ADDRESS_ORDER = 0x11;
	private static final short INSERT_CURSOR_ORDER = 0x13;
	private static final short MOVE_CURSOR_ORDER = 0x14;
	private static final short REPEAT_TO_ADDRESS_ORDER = 0x02;
	private static final short ERASE_TO_ADDRESS_ORDER = 0x03;
	private static final short START_OF_HEADER_ORDER = 0x01;
	private static final short TRANSPARENT_DATA_ORDER = 0x10;
	private static final short WRITE_EXTENDED_ATTRIBUTE_ORDER = 0x12;
	private static final short START_OF_FIELD_ORDER = 0x1d;
	private static final short WRITE_TO_DISPLAY_STRUCTURED_FIELD_ORDER = 0x15; // not
	// implemented
	private static final short ESCAPE_ORDER = 0x04;

	/**
	 * constructor
	 */
	protected GNVTn5250stream(GNVTn5250 aTn) {
		tn = aTn;
	}

	/**
	 * process buffer
	 */
	protected void processData(short buffer[], int iLen) throws IOException {
		// The first two bytes hold the record length, high byte first, and it must equal iLen
		// exactly. For example, 0x00 0x47 means 71, and any other count is rejected before the
		// display changes.
		if (iLen != ((buffer[0] * 256) + buffer[1]))
			throw new IOException("TN5250 Error: Bad length in header of buffer");

		int offset;

		// Only records with the 0x12 0xa0 marker in bytes 2 and 3 are decoded, and the data is
		// taken to start at offset 10.
		if ((buffer[2] == 0x12) && (buffer[3] == 0xa0)) {
			offset = 10;
			process5250DataStream(buffer, iLen, offset);
			return;
		}

		throw new IOException("TN5250 Error: No SNA start in command");
	}

	/**
	 * process 5250 data stream
	 */
	protected void process5250DataStream(short buffer[], int iLen, int pos) throws IOException {
		// Bytes are consumed one at a time and ignored unless they equal ESCAPE_ORDER. The next
		// byte selects the command, and each case leaves pos where the scan for the next escape
		// resumes.
		while (pos < iLen) {
			if (buffer[pos++] == ESCAPE_ORDER) {
				switch (buffer[pos++]) {
				case CLEAR_UNIT:
				case CLEAR_UNIT_ALTERNATE:
					tn.getDisplay().clearFields();
					break;
				case CLEAR_FORMAT_TABLE:
					tn.getDisplay().clearAttr();
					break;
				case WRITE_ERROR_CODE:
					pos = processDataAndOrders(buffer, iLen, pos);
					break;
				case WRITE_ERROR_CODE_TO_WINDOW:
					pos = writeErrorCodeToWindow(buffer, iLen, pos);
					break;
				case WRITE_TO_DISPLAY:
					// 2 bytes for a WCC character
					pos = processDataAndOrders(buffer, iLen, pos + 2);
					break;
				case ROLL:
					try {
						// processRoll reads three parameter bytes without moving this pos, so the
						// caller steps over them. Its GNVException is rewrapped as an IOException
						// carrying its text.
						processRoll(buffer, iLen, pos);
						pos += 3;
					} catch (GNVException gnve) {
						throw new IOException(gnve.toString());
					}
					break;
				case READ_INPUT_FIELDS:
					try {
						tn.setSendAllFields(true);
						tn.displayUpdate();
					} catch (GNVException gnve) {
						throw new IOException(gnve.toString());
					}
					break;
				case READ_MDT_FIELDS:
					try {
						tn.setSendAllFields(false);
						tn.displayUpdate();
					} catch (GNVException gnve) {
						throw new IOException(gnve.toString());
					}
					break;
				case READ_SCREEN:
				case READ_SCREEN_WITH_EXTENDED_ATTRIBUTES:
					tn.setSendAllFields(false);
					tn.getDisplay().send();
					break;
				case READ_IMMEDIATE:
					tn.setSendAllFields(true);
					tn.getDisplay().send();
					break;
				case READ_MODIFIED_IMMEDIATE_ALTERNATE:
					tn.setSendAllFields(false);
					tn.getDisplay().send();
					break;
				case READ_SCREEN_TO_PRINT:
				case READ_SCREEN_TO_PRINT_WITH_EXTENDED_ATTRIBUTES:
					tn.setSendAllFields(false);
					tn.getDisplay().send();
					break;
				case SAVE_SCREEN:
					tn.getDisplay().processSaveScreen();
					break;
				case SAVE_PARTIAL_SCREEN:
					// pos is not advanced here, so scanning continues from the byte after the
					// command code.
					tn.getDisplay().processSavePartialScreen(buffer, iLen, pos + 1);
					break;
				case RESTORE_SCREEN:
					pos = tn.getDisplay().processRestoreScreen(buffer, iLen, pos);
					break;
				case RESTORE_PARTIAL_SCREEN:
					tn.getDisplay().processRestorePartialScreen(buffer, iLen, pos);
					break;
				case WRITE_STRUCTURED_FIELD:
					// A structured field consumes the rest of the record, and the fixed query
					// reply is written back.
					pos = iLen;
					processQueryReply();
					break;
				default:
					String str;
					// buffer[pos - 1] is the unrecognised command byte; it is printed, and the
					// whole record is abandoned with an IOException.
					str = "Unhandled control code:  " + Integer.toString(buffer[pos - 1]);
					System.out.println(str);
					pos = iLen;
					throw new IOException(str);
				}
			}
		}
	}

	/**
	 * process roll
	 */
	private void processRoll(short buffer[], int iLen, int pos) throws GNVException {
		// Bit 0x80 clear means forward, and only the low five bits of the flag are passed on. For
		// example, a flag of 0x83 gives a backward roll with value 3.
		short rollFlag = buffer[pos++];
		short beginRow = buffer[pos++];
		short endRow = buffer[pos];

		boolean forward;
		if ((rollFlag & 0x80) == 0) {
			forward = true;
		} else {
			forward = false;
		}
		tn.getDisplay().rollDisplay(beginRow, endRow, rollFlag & 0x1f, forward);
	}

	/**
	 * write error code to window
	 */
	private int writeErrorCodeToWindow(short buffer[], int iLen, int pos) throws IOException {
		short errorPos;

		// The first parameter becomes the starting column on row 1, and the byte after it is
		// skipped. So a first parameter of 5 starts the text at row 1, column 5.
		errorPos = buffer[pos++];
		return processDataAndOrders(buffer, iLen, pos + 1, 1, errorPos); // one
		// byte
		// for a
		// WCC
		// character
	}

	/**
	 * process data and orders
	 */
	private int processDataAndOrders(short buffer[], int iLen, int pos, int row, int col) throws IOException {
		// Each byte that is not an order is written at the current position and moves only the
		// column, with no wrap to the next row. The method returns at an ESCAPE_ORDER without
		// consuming it, so process5250DataStream reads that byte as its next escape. Otherwise it
		// returns once pos reaches or passes iLen.
		int curRow = row;
		int curCol = col;
		int startRow = 1;
		int startCol = 1;
		while (pos < iLen) {
			switch (buffer[pos]) {
			case TRANSPARENT_DATA_ORDER:
				pos++;
				// Transparent data carries a two-byte length, and the bytes it covers are skipped
				// rather than displayed. For example, 0x10 0x00 0x05 skips the next five bytes.
				int len = buffer[pos++] * 256;
				len += buffer[pos++];
				pos += len;
				break;
			case REPEAT_TO_ADDRESS_ORDER:
				pos++; // Move past the order
				int endRow = buffer[pos++];
				int endCol = buffer[pos++];
				short repchar = buffer[pos++];
				// The write position moves to just after the end address once the block is filled.
				repeatToAddress(curRow, curCol, endRow, endCol, repchar);
				curRow = endRow;
				curCol = endCol + 1;
				break;
			case INSERT_CURSOR_ORDER:
				pos++;
				int insCurRow = buffer[pos++];
				int insCurCol = buffer[pos++];
				tn.setCursorCol(insCurCol);
				tn.setCursorRow(insCurRow);
				break;
			case MOVE_CURSOR_ORDER:
				pos++;
				int movCurRow = buffer[pos++];
				int movCurCol = buffer[pos++];
				tn.setCursorCol(movCurCol);
				tn.setCursorRow(movCurRow);
				break;
			case ERASE_TO_ADDRESS_ORDER:
				pos++;
				int eraRow = buffer[pos++];
				int eraCol = buffer[pos++];
				// The length byte counts itself, so length minus one further bytes are skipped
				// before the area is filled with 0.
				int blanks = buffer[pos++] - 1;
				pos += blanks;
				repeatToAddress(curRow, curCol, eraRow, eraCol, (short) 0);
				curRow = eraRow;
				curCol = eraCol + 1;
				break;
			case START_OF_HEADER_ORDER:
				pos++;
				tn.getDisplay().clearAttr();
				int infoLen = buffer[pos++];
				pos += infoLen;
				// Just ignore this information in the Start of Header Block
				break;
			case WRITE_EXTENDED_ATTRIBUTE_ORDER:
				pos++;
				int xaRow = buffer[pos++];
				int xaCol = buffer[pos++];
				/* Skipping these attributes as we don't need this info. */
				break;
			case START_OF_FIELD_ORDER:
				pos++;
				short fieldAttrib = -1;
				short ffw = -1;
				short fcw = -1;
				short ch = buffer[pos++];
				// A first byte of 0x40 or more is the high byte of a field format word. Each
				// following byte of 0x80 or more starts a two-byte control word, and only the last
				// one is kept. The first byte below 0x80 is the attribute. Without a format word,
				// both words stay -1.
				if (ch >= 0x40) {
					ffw = (short) ((ch * 256) + buffer[pos++]);
					ch = buffer[pos++];
					while (ch >= 0x80) {
						fcw = (short) ((ch * 256) + buffer[pos++]);
						ch = buffer[pos++];
					}

				}
				int fieldLen = buffer[pos++];
				fieldLen = (fieldLen * 256) + buffer[pos++];
				tn.getDisplay().addChar(curRow, curCol, ch);
				tn.getDisplay().addAttrChar(curRow, curCol, ch);
				tn.getDisplay().addFieldFormatWord(curRow, curCol, ffw);
				tn.getDisplay().addFieldControlWord(curRow, curCol, fcw);
				curCol++;
				// The attribute byte is also placed just past the field. With the attribute at
				// column 10 and a length of 5, the data covers columns 11 to 15 and this byte goes
				// to column 16.
				tn.getDisplay().addChar(curRow, curCol + fieldLen, ch);
				break;
			case SET_BUFFER_ADDRESS_ORDER:
				pos++;
				curRow = buffer[pos++];
				curCol = buffer[pos++];
				break;
			case ESCAPE_ORDER:
				return pos;
			case WRITE_TO_DISPLAY_STRUCTURED_FIELD_ORDER: // TODO : Must
				// implement
				// these
				pos++;
				// pos sits on the two length bytes, so the length is counted from the first of
				// them; 0x00 0x06 moves pos six entries on.
				int length = buffer[pos] * 256 + buffer[pos + 1];
				pos = pos + length;
				break;
			default:
				tn.getDisplay().addChar(curRow, curCol, buffer[pos++]);
				curCol++;
				break;
			}
		}
		return pos;
	}

	protected int processDataAndOrders(short buffer[], int iLen, int pos) throws IOException {
		return processDataAndOrders(buffer, iLen, pos, 1, 1);
	}

	/**
	 * repeat to address
	 */
	private void repeatToAddress(int startRow, int startCol, int endRow, int endCol, short repchar) {
		// Rows and columns are iterated independently, so (2,5) to (3,7) fills (2,5), (2,6),
		// (2,7), (3,5), (3,6) and (3,7). A start column past the end column writes nothing.
		for (int i = startRow; i <= endRow; i++) {
			for (int j = startCol; j <= endCol; j++) {
				tn.getDisplay().addChar(i, j, repchar);
			}
		}
	}

	/**
	 * send a buffer
	 */
	public void sendInvite() {
		// The header uses the same length and marker layout that processData checks, and the TCP
		// write adds the record terminator. Any failure is only printed.
		try {
			int c = 0;
			short sendinvite[] = new short[10];
			sendinvite[c++] = 0x00;
			sendinvite[c++] = 0x0a;
			sendinvite[c++] = 0x12;
			sendinvite[c++] = 0xa0;
			sendinvite[c++] = 0x00;
			sendinvite[c++] = 0x00;
			sendinvite[c++] = 0x04;
			sendinvite[c++] = 0x00;
			sendinvite[c++] = 0x00;
			sendinvite[c++] = 0x00;
			tn.getTcp().write(sendinvite, sendinvite.length);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * send query reply string
	 */
	private void processQueryReply() {
		try {
			// As in sendInvite, errors are printed and not passed to the caller.
			short queryreply[] = new short[] { 0x00, 0x47, // length
					0x12, 0xa0, // SNA Short Header
					0x00, 0x00,
					0x04, 0x00, 0x00, 0x03, 0x00, 0x00, 0x88, 0x00, 0x3a, 0xd9,
					0x70, 0x80, 0x04, 0x00, 0x01, 0x03,
					0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
					0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
					0x01,
					0xf5, 0xf5, 0xf5, 0xf5,
					0xc2, 0xf0, 0xf1, 0x82,
					0x00, 0x00, 0x00, 0x61,
					0x50, 0x00, 0x01, 0x00, 0x00, 0x00, 0x00, 0x7f,
					0x11, 0x00, 0x46, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
			};

			tn.getTcp().write(queryreply, queryreply.length);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
