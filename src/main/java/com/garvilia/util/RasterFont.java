/*
 * Loads a fixed-width bitmap font from an IBM .fnt version 2.00 file and draws text with it
 * through AWT. The file comes from the local Fonts directory when no source URL is given,
 * otherwise from that URL. readRasterFont checks the bytes and fills fontFile and
 * characterOffsets, then makeImage unpacks all 256 glyphs into imageData as one strip, each glyph
 * a width-by-height block stacked top to bottom. Each draw call colors that strip into an Image
 * and copies glyph rectangles out of it.
 */
package com.garvilia.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class RasterFont {
	
	private static final String FONT_DIR = "Fonts";

	private String SrcURL; // the source URL

	/**
	 * File contents after the 6 header bytes, so every table index here is 6 less than the
	 * matching file position.
	 */
	private byte[] fontFile;
	private int[] characterOffsets;
	
	protected int height;
	protected int width;
	private int ascent;
	private int firstChar;
	private int lastChar;
	/**
	 * Pixels for all 256 glyphs: -1 marks a set bit and 0 a clear one; glyph c starts at c * width
	 * * height.
	 */
	protected int[] imageData;

	/**
	 * Build the file name from the font name, then read in the file.
	 */
	public RasterFont(String fontName, String sourceUrl)
    throws IOException {
		SrcURL = sourceUrl;
		constructFont("IBM" + fontName + "s.fnt");
	}

	/**
	 * Parse a bitmap font from an IBM bitmap file (.fnt file format, version
	 * 2.00 only)
	 */
	protected void constructFont(String filename) throws IOException {
		if (!readFromFile(filename))
			throw new IOException("Font file not found");
		makeImage();
	}

	/**
	 * Decode one character from the packed bits format
	 */
	private void decodeCharacter(byte[] sourceBuf, int sourceWidth, int sourceHeight,
			int sourceOffset, int[] dest, int destOffset, int colorFore, int colorBack) {
		// Glyph bits are stored in byte columns: each byte holds 8 pixels of one row, and all rows
		// of one 8-pixel column come before the next column.
		int bytesAcross = (sourceWidth + 7) / 8;
		for (int i = 0; i < bytesAcross * sourceHeight; i++) {
			int bitOfRow = i % sourceHeight;
			int bitOfCol = (i / sourceHeight) * 8;
			// Only the last byte column can be narrower than 8. With width 10 and height 16, i 16
			// to 31 gives thisWidth 2, so be is 6 and only bits 7 and 6 are read.
			int thisWidth = sourceWidth - (i / sourceHeight) * 8;
			if (thisWidth > 8)
				thisWidth = 8;
			int be = 8 - thisWidth;
			for (int bit = 7; bit >= be; bit--) {
				// Bit 7 is the leftmost pixel, and rows in dest are sourceWidth apart.
				dest[destOffset + bitOfCol + bitOfRow * sourceWidth] = (((sourceBuf[sourceOffset
						+ i] >> bit) & 1) == 1) ? colorFore : colorBack;
				bitOfCol++;
			}
		}
	}

	public void drawChars(
	    char[] ach, 
	    int ich, 
	    int cch, 
	    int x, 
	    int y,
	    Color background, 
	    Color foreground, 
	    Graphics g) 
	{
		Image tmp = null;
		// Builds a full colored strip of all 256 glyphs on every call.
		tmp = makeColorImage(foreground, background);
		for (int i = ich; i < ich + cch; i++) {
			char ch = ach[i];
			if (ch > 255)
				ch = '?';
			// Glyph ch sits at y = ch * height in the strip.
			int base = ch * height;
			if (ch != 32) {
				g.drawImage(tmp, x, y, x + width, y + height, 0, base, width,
						base + height, null);
				x += width;
			} else {
				// A run of spaces is skipped without drawing. For "a  b", i goes from 1 to 3, x
				// moves 2 * width, and i-- leaves the outer loop to resume at 3.
				int start = i;
				for (i++; i < ich + cch; i++)
					if (ach[i] != ' ')
						break;
				x += width * (i - start);
				i--;
			}
		}
	}

	public void drawString(String str, int x, int y, Color background, Color foreground, Graphics g) {
		drawChars(str.toCharArray(), 0, str.length(), x, y, background, foreground, g);
	}

	public int getAscent() {
		return ascent;
	}

	public int getDescent() {
		return height - ascent;
	}

	public int getHeight() {
		return height;
	}

	public int getLeading() {
		return 0;
	}

	public int getWidth() {
		return width;
	}

	public Image makeColorImage(Color fore, Color back) {
		int fg = fore.getRGB();
		int bg = back.getRGB();
		int[] result = new int[width * height * 256];
		for (int i = 0; i < result.length; i++)
			if (imageData[i] == -1)
				result[i] = fg;
			else
				result[i] = bg;
		// The strip is width pixels wide and 256 glyphs tall.
		return makeImage(result, width, height * 256);
	}

	public void makeImage() {
		imageData = new int[width * height * 256];
		for (int i = 0; i < 256; i++) {
			decodeCharacter(fontFile, width, height, characterOffsets[i],
					imageData, i * width * height, 0xffffffff, 0);
		}
	}

	protected Image makeImage(int[] data, int h, int w) {
		// The first argument is used as the image width and the scan line length, the second as
		// its height.
		MemoryImageSource source = new MemoryImageSource(h, w, data, 0, h);
		source.setAnimated(false);
		return Toolkit.getDefaultToolkit().createImage(source);
	}

	/**
	 * Find the file in our current directory then get the input stream, and
	 * use it.
	 */
	private boolean readFromFile(String fileName) throws IOException {
        InputStream iStream = null;

        // Just build the complete filepath, but use the existing facilities:
        if (SrcURL == null) {
            // FONT_DIR is relative, so a local font is looked up from the current working
            // directory.
            File testframeFile = new File(FONT_DIR, fileName);
            if (!testframeFile.exists()) {
                throw new IOException(fileName + " does not exist");
            }

            try {
                iStream = new FileInputStream(testframeFile);
            }
            catch (FileNotFoundException fex) {
                System.out.println(fileName + " not found");
                throw fex;
            }
        }
        else {
            // The source URL is joined directly to the directory name, so it needs its own
            // trailing slash.
            String fullPath = SrcURL + FONT_DIR + "/" + fileName;
            URL testframeURL = new URL(fullPath);
            iStream = testframeURL.openStream();
        }

        boolean result = readRasterFont(iStream);
        iStream.close();
        iStream = null;
        return result;

	}

	/**
	 * Parse a DataInputStream for an IBM .fnt format file to extract the font
	 */
	private boolean readRasterFont(InputStream inStream) throws IOException {
		DataInputStream in = new DataInputStream(inStream);

		// A wrong type byte is only reported and parsing goes on; a wrong version stops it.
		int idType = in.readUnsignedByte() | 0; // Read byte type field
												// (should be 0x00)

		if (idType != 0x00)
			System.out.println("Not font file"); // Not a font file

		int version = in.readUnsignedByte() | 0; // Version Num (should be 0x02
												 // @ve 2.00)

		if (version != 0x02) {
			System.out.println("Not a version 2.0 font file");
			return false;
		}

		// The length is a 4-byte little-endian value. The 6 bytes already read (type, version,
		// length) are taken off it.
		int size = (in.readUnsignedByte()
		        | (in.readUnsignedByte() * 256)
				| (in.readUnsignedByte() * 256 * 256) | (in.readUnsignedByte()
				* 256 * 256 * 256))
				- 6;

		// The header fields read below go up to index 90, so at least 91 bytes are needed.
		if (size < 91) {
			System.out.println("Font file header too short");
			return false;
		}

		// Read bytes all at once to save time
		boolean fullyRead;
		try {
			fontFile = readBytes(in, size);
			fullyRead = true;
		} catch (Exception e) {
			e.printStackTrace();
			fullyRead = false;
		}

		if (!fullyRead) {
			System.out.println("File not fully read");
			return false;
		}

		// Dimensions and ascent are read as signed bytes; the check below rejects zero or negative
		// sizes.
		width = fontFile[80]; // Area Width

		height = fontFile[82]; // Area Height

		ascent = fontFile[68];

		firstChar = unsignedByte(fontFile[89]);

		lastChar = unsignedByte(fontFile[90]);

		if (width <= 0 || height <= 0) {
			System.out.println("Invalid font dimensions");
			return false;
		}

		// The character offsets in the file count the 6 header bytes that
		// were read before fontFile:
		int numChars = 2 + lastChar - firstChar;
		// Each entry of the character table starts at 114 and takes 4 bytes, of which the first 2
		// are used. For characters 32 to 126 numChars is 96, so the last entry needs bytes 494 and
		// 495.
		if (numChars > 0 && 114 + (numChars - 1) * 4 + 1 >= fontFile.length) {
			System.out.println("Font character table out of range");
			return false;
		}
		// Two spare slots hold the entry for lastChar + 1, which the loop above also writes.
		characterOffsets = new int[256 + 2];
		for (int i = 0; i < numChars; i++)
			characterOffsets[firstChar + i] = unsignedShort(fontFile,
					114 + i * 4) - 6;
		// Characters outside the font's range are drawn with the glyph for '?'.
		for (int i = 0; i < firstChar; i++)
			characterOffsets[i] = characterOffsets['?'];
		for (int i = lastChar + 1; i < 256; i++)
			characterOffsets[i] = characterOffsets['?'];

		int charBytes = ((width + 7) / 8) * height;
		for (int i = 0; i < 256; i++) {
			int offset = characterOffsets[i];
			// Every glyph's packed bytes must lie wholly inside fontFile before makeImage decodes
			// them.
			if (offset < 0 || offset > fontFile.length - charBytes) {
				System.out.println("Font character data out of range");
				return false;
			}
		}

		return true;
	}

	/**
	 * Reads exactly size bytes, growing the buffer only as data arrives.
	 */
	private static byte[] readBytes(DataInputStream in, int size) throws IOException {
		// Initial capacity is capped at 65536, so a large declared size allocates memory only as
		// bytes actually arrive.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 65536));
		byte[] buf = new byte[8192];
		int remaining = size;
		while (remaining > 0) {
			// read may return fewer bytes than asked, so the loop repeats until the count is met
			// or the stream ends.
			int n = in.read(buf, 0, Math.min(buf.length, remaining));
			if (n < 0)
				throw new EOFException();
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	private static final int unsignedByte(byte b) {
		return (b >= 0) ? b : (256 + b);
	}

	private static final int unsignedShort(byte[] buf, int offset) {
		// Two bytes in little-endian order.
		return (unsignedByte(buf[offset]) + 256 * unsignedByte(buf[offset + 1]));
	}
}
