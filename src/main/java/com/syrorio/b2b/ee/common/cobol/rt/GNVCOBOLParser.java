package com.syrorio.b2b.ee.common.cobol.rt;

import com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST.ASTProgram;
import com.syrorio.b2b.ee.common.cobol.rt.Cobol.Parser.GCPCobolRecordParser;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

public class GNVCOBOLParser extends GNVBase {

    Vector mCobolFields = null;
    Vector mComments = null;

    Enumeration     eCommentList = null;

     // these variables are used to assist the various methods that parse comments
    GNVComment      lCurrentComment = null;

	GNVECIComponent mComponent;
    GNVCOBOLRecord mCopyBookRecord;

    public GNVCOBOLParser(GNVCOBOLRecord record) {
        mCopyBookRecord = record;
		mComponent = mCopyBookRecord.getComponent();
    }

	public GNVECIComponent getComponent(){
		return mComponent;
	}

    public void parseCopybook() throws GNVException {
        InputStream stream = null;
        try {
            stream = preProcessFile();
            ASTProgram children = (ASTProgram) new GCPCobolRecordParser(stream).Program();

            GNVCobolRecordParseVisitor visitor = new GNVCobolRecordParseVisitor(this);
            visitor.buildCobolRecord(children);

            AnalyzeCobolRecord();
        } catch (Throwable t) {
	        throw new GNVCobolException("rtCobol000101", new Object [] { t.getMessage() });
        }
        calculateDataLength(mCopyBookRecord);
        calculateOffsets(mCopyBookRecord,0);
        mCopyBookRecord.setup();
    }

    /**
     * Gets the fields.
     * @return The fields
     */

    public Vector getFields() {
            return mCobolFields;
    }

    /**
        * Adds a field.
        * @param field a field
        */

    public void addField(GNVCOBOLField field) {
            if (mCobolFields == null)
                    mCobolFields = new Vector();
            mCobolFields.addElement(field);
    }

    /**
     * Adds a comment.
     * @param comment a comment
     */

    private void addComment(GNVComment comment) {
            if (mComments == null)
                    mComments = new Vector();
            mComments.addElement(comment);
    }

    /**
     * Calculates the offsets of a field and its children from the hierarchy.
     * Stops at the first child that occurs depending on another field.
     * @param field The field whose offset to start from
     * @param startingOffset The offset where this field starts
     */
    private void calculateOffsets(GNVCOBOLField field, int startingOffset) {
        field.setOffset(startingOffset);
        for (int i = 0; i < field.getChildFieldCount(); i++) {
            GNVCOBOLField child = field.getField(i);
            if (child.getRedefines() != null) {
                // A redefining child starts where the field it redefines starts; the offset moves
                // on only as far as needed to cover the larger of the two.
                int baseOffset = child.getRedefines().getOffset();
                calculateOffsets(child, baseOffset);
                startingOffset = Math.max(startingOffset, baseOffset + child.getLength() * child.getMaxOccurs());
                continue;
            }
            // Each child is first given the running offset, then the offset moves on past its
            // whole size, length times maxOccurs.
            calculateOffsets(child, startingOffset);
            if ((child.getOccurs() > 0)&&(child.getDepending() != null)) {
                // Fields after an OCCURS DEPENDING ON child have no fixed position, so their
                // offsets are left as they were.
                break;
            } else {
                startingOffset += child.getLength() * child.getMaxOccurs();
            }
        }
    }

      private static void calculateDataLength(GNVCOBOLField field) {
          int length = field.getLength();
          // A nonzero length, as set from a picture, is kept, and the children are not visited.
          // Group fields start at 0 and are summed from their children.
          if (length == 0) {
              length = field.getLength();
              for (int i = 0; i < field.getChildFieldCount(); i++) {
                  GNVCOBOLField child = field.getField(i);
                  calculateDataLength(child);
                  int childLength = child.getLength();
                  if ((child.getRedefinedBy() == null)&&(child.getRedefines() == null)) {
                      length += childLength * child.getMaxOccurs();
                  }
                  else {
                      // A field that redefines another adds nothing here; only the field being
                      // redefined counts, using the largest of itself and its redefiners.
                      if (child.getRedefinedBy() != null) {
                          int biggestSize = childLength;
                          GNVCOBOLField biggest = child;
                          Enumeration redefiners = child.getRedefinedBy();
                          while (redefiners.hasMoreElements()) {
                              GNVCOBOLField redefiner = (GNVCOBOLField)redefiners.nextElement();
                              calculateDataLength(redefiner);
                              int redefinerDataLength = redefiner.getLength();
                              if (biggestSize < redefinerDataLength) {
                                  biggestSize = redefinerDataLength;
                                  biggest = redefiner;
                              }
                          }
                          // The chosen size is multiplied by the largest field's own maxOccurs.
                          // For example, with the base at 10x1 and a redefiner at 12x1, 12 is
                          // added.
                          length += biggestSize * biggest.getMaxOccurs();
                      }
                  }
              }
              field.setLength(length);
          }
      }

    private InputStream preProcessFile() throws GNVException {

        ByteArrayOutputStream  AfterPreProcess = new ByteArrayOutputStream();
        ByteArrayInputStream  preProcessedRecord = null;

        try {

            // extract all comments, remove all columns before 7 and after 72
            // preserve newlines
            int oPos = 0;
            int nLine = 0;
            int buffPos = 0;
            // Byte index into srcBuff; buffPos is the 0-based column within the current line and
            // resets to 0 after each LF.
            int traveler = 0;

            // Columns 1-6 (buffPos 0-5) are the sequence area and are dropped; buffPos 6 is the
            // indicator column (column 7).
            int buffSeven = 6;
            // Bytes at buffPos 72 and beyond (column 73 onward) are dropped, so at most 65 source
            // bytes of a line reach destBuff.
            int buffSeventyTwo = 72;

            byte[] srcBuff = mCopyBookRecord.getCobolCopyBookText().getBytes();

            // Ensure tabs have been expanded
            if (mCopyBookRecord.getCobolCopyBookText().indexOf(0x09) >= 0 ||
                    mCopyBookRecord.getCobolCopyBookText().indexOf(0x1A) >= 0) {
                // The detabbed buffer is used only when a tab (0x09) or 0x1A is present; otherwise
                // the text is read as is, control characters included.
                srcBuff = detabBuffer(mCopyBookRecord.getCobolCopyBookText());
            }

            boolean skipRemainingLineOfCopy = false;

            // 80 bytes is enough for one comment: collection starts after the '*' at buffPos 7 and
            // stops before buffPos 72, so at most 65 bytes are stored.
            byte[] commentBuff = new byte[80];
            int commentPos = 0;
            int srcBuffSize = srcBuff.length;
            if (srcBuffSize > 0) {
                // destBuff can be the same size as srcBuff because every byte written to it comes
                // from srcBuff, one for one or fewer.
                byte[] destBuff = new byte[srcBuffSize];

                while (traveler < srcBuffSize) {
                    if (srcBuff[traveler] == 0x0A) {       // newline
                        destBuff[oPos++] = '\n';
                        traveler++;
                        nLine++;
                        buffPos = 0;
                    } else if (buffPos < buffSeven) {  // at the beginning of the line: drop the sequence area
                        // This loop stops at an LF, so a line shorter than six columns keeps its
                        // newline for the next pass.
                        while (traveler < srcBuffSize && buffPos < buffSeven && srcBuff[traveler] != 0x0A) {
                            buffPos++;
                            traveler++;
                        }
                    }

                    // indicator column, or the rest of a comment that reached the end of the text
                    else if (buffPos == buffSeven || skipRemainingLineOfCopy) {

                        int commentStart = 0;
                        // Only '*' in column 7 starts a comment; every other indicator character,
                        // including a space, is skipped by the else branch.
                        if ((srcBuff[traveler]== '*') || skipRemainingLineOfCopy) {
                            if (skipRemainingLineOfCopy == false) {
                                traveler++;
                                commentPos = 0;
                            }
                            skipRemainingLineOfCopy = false;
                            // traverse the comment.
                            while ((traveler < srcBuffSize) && (srcBuff[traveler] != 0x0A)) {
                                if (buffPos < buffSeventyTwo) {  // in bounds to collect the record
                                    commentBuff[commentPos++] = srcBuff[traveler];
                                }
                                buffPos++;
                                traveler++;
                            }
                            String commentText = null;
                            // A comment on the last line with no trailing LF is not stored; the
                            // flag stays set while the loop ends, so that comment is dropped.
                            if (traveler == srcBuffSize) {
                                // if is the last line then set remaining flag and pickup in the next segment
                                skipRemainingLineOfCopy = true;
                            } else {
                                // commentStart is always 0, so the whole collected run of comment
                                // bytes is used.
                                commentText = (new String(commentBuff, commentStart, commentPos)).trim();
                            }

                            if (commentText != null) {
                                commentPos = 0;
                                if (commentText.length() > 0) {
                                    // nLine counts LFs seen so far and is 0-based, so +1 gives the
                                    // 1-based line number that attachCommentsToField compares with
                                    // field line numbers.
                                    addComment(new GNVComment(commentText, nLine + 1));
                                }
                            }

                        } else {   // any other indicator character is dropped
                            traveler++;
                            buffPos++;
                        }
                    } else if (buffPos >= buffSeventyTwo) {  // drop everything after column 72
                        while ((traveler < srcBuffSize) && srcBuff[traveler] != 0x0A) {
                            traveler++;
                            buffPos++;
                        }
                    } else {  // we're in the middle of a record so keep grabbing and dumping
                        // a '.' that is not followed by whitespace or a line end is not a period,
                        // so it is replaced with a pound symbol (#)
                        if (((traveler < srcBuffSize -1) && srcBuff[traveler] == '.') &&
                                (srcBuff[traveler + 1] != 0x0D && srcBuff[traveler + 1] != 0x0A &&
                                srcBuff[traveler + 1] != 0x09 && srcBuff[traveler + 1] != ' ')) {
                            // This changes srcBuff itself. That is safe because each byte is read
                            // only once, and the '.' was already tested against the byte after it.
                            srcBuff[traveler] = '#';
                        }
                        destBuff[oPos++] = srcBuff[traveler++];
                        buffPos++;
                    }
                } // end while

                // put the cleaned up bytes into the stream
                if (oPos > 0) {
                    String dbgVal = new String(destBuff);
                    // Only the first oPos bytes are written, because destBuff may be longer than
                    // the output it holds.
                    AfterPreProcess.write(destBuff, 0, oPos);
                }
            }
            AfterPreProcess.close();
            preProcessedRecord = new ByteArrayInputStream(AfterPreProcess.toByteArray());
            // Setting this to null tells the finally block that the stream is already closed and
            // must not be closed again.
            AfterPreProcess = null;
        }catch (IOException ioex) {
                throw new GNVCobolException("rtCobol000101", new Object[] { ioex.getMessage() }, ioex);
        } finally {
            if (AfterPreProcess != null) {
                try {
                    AfterPreProcess.close();
                } catch (IOException ioex) {
                    throw new GNVCobolException("rtCobol000101", new Object [] { ioex.getMessage() }, ioex);
                }
            }
        }
        return preProcessedRecord;
    }


    /**
     * Detab this buffer and put the version with no tabs in a new buffer.
     * Control characters other than CR and LF are dropped.
     */
    static public byte[] detabBuffer(String text) {
        int curCol = 1, nextTab;
        StringBuffer lineBuf = new StringBuffer();
        int textLen = text.length();
        for (int k = 0; k < textLen; k++) {
            char c = text.charAt(k);
            if (c == '\t') {
                // Modulo binds left to right, so this is 8 - ((curCol % 7) % 8), and the inner % 8
                // has no effect. For example, curCol 1 gives 7 spaces, curCol 7 gives 8, and
                // curCol 8 gives 7.
                nextTab = 8 - curCol % 7 % 8;
                for (int i = 0; i < nextTab; i++) {
                    lineBuf.append(' ');
                    curCol++;
                }
            } else if (c >= ' ' || c == '\n' || c == '\r') {
                lineBuf.append(c);
                if (c == '\n') {
                    // Only LF resets the column; a CR still advances curCol.
                    curCol = 1;
                } else {
                    curCol++;
                }
            }
        }
        return lineBuf.toString().getBytes();
    }


    /**
    *  Analyze a COBOL record - establish parent and grandparent relationships
    *  based on the outline levels
    */
      private void AnalyzeCobolRecord() {

        GNVCOBOLField lastCobolField =null;
        GNVCOBOLRecord record = null;
        GNVCOBOLField parent = null;
        // mCobolFields must not be null here; a copybook that yields no fields makes this throw,
        // and parseCopybook reports it as rtCobol000101.
        Enumeration efields = mCobolFields.elements();
            while(efields.hasMoreElements()) {

                GNVCOBOLField cf = (GNVCOBOLField)efields.nextElement();

                // fix the pic length
                String s = cf.getName(); // handy during debugging

                String iMsPicString = cf.getPicture();  // The picture that we've been provided
                if (iMsPicString != null
                        && !iMsPicString.equals("")) {
                    // parsePictureString may also set the usage type to 8, so it runs before the
                    // picture is classified.
                    int iMiFieldLength = parsePictureString(cf);
                    cf.setLength(iMiFieldLength);

                    String tempPic = GNVCOBOLMapField.expandGroupsInPic(iMsPicString);
                    // The alphanumeric-edited test gets the raw picture, but the numeric-edited
                    // test gets the expanded one.
                    if(cf.isPictureAlphanumEdited(iMsPicString)) {
                        cf.setPictureType(4);
                        cf.setExpandedPicture(tempPic);
                    } else if(cf.isPictureNumEdited(tempPic)) {
                        cf.setPictureType(3);
                        cf.setExpandedPicture(tempPic);
                    } else if(GNVCOBOLMapField.isFieldNumeric(cf)) {
                        cf.setPictureType(1);
                        cf.setExpandedPicture(iMsPicString);
                    } else {
                        cf.setPictureType(2);
                        cf.setExpandedPicture(iMsPicString);
                    }
                } else {
                    cf.setPictureType(0);
                }

                // first cobol field must make a record class;
                // if it is not a 01 level the record becomes a dummy parent
                if (record == null) {
                    record = mCopyBookRecord;
                    if(cf.getLevel() == 1) {
                        record.setName(cf.getName());
                        record.setLineNumber(cf.getLineNumber());
                        record.setLevel(1);
                        parent=record;
                        attachCommentsToField(record);
                        // A 01 first field is not added as a child: its values are copied onto the
                        // record itself, and redefines, depending and occurs handling are skipped
                        // for it.
                        continue;
                    }else {
	                    record.setName("DUMMY-PARENT");
                        record.setLevel(1);
                        parent=record;
                    }
                }

                cf.setRecordDesc(record);
		cf.setComponent(getComponent());
                if(lastCobolField == null) {
                    parent.addField(cf);
                    cf.setParentField(parent);
                    lastCobolField = cf;
                } else {
                    if(cf.getLevel() > lastCobolField.getLevel()) {
                        parent = lastCobolField;
                    } else if(cf.getLevel() < lastCobolField.getLevel()) {
                        GNVCOBOLField grandParent = lastCobolField;
                        // This climbs until it reaches an ancestor whose level is below the new
                        // field's level. The climb never goes past the root record, so a field at
                        // level 1 or below becomes a child of the root.
                        while(grandParent.getParentField() != record && grandParent.getParentField().getLevel() >=  cf.getLevel())
                            grandParent = grandParent.getParentField();
                        parent = grandParent.getParentField();
                    }
                    parent.addField(cf);
                    cf.setParentField(parent);
                    lastCobolField = cf;
                }
                if (lastCobolField.getRedefinesDescName() != null) {
                    // findField searches every field, not just the earlier ones, and returns the
                    // first with a matching name. A name that is not found leaves the redefinition
                    // unset.
                    GNVCOBOLField red = findField(mCobolFields, lastCobolField.getRedefinesDescName());
                    if (red != null) {
                        lastCobolField.setRedefines(red);
                        red.addRedefinedBy(lastCobolField);
                    }
                }
                if (lastCobolField.getDependingDescName() != null) {
                    // An unresolved depending name stores null here, but the record is still
                    // marked as dynamic length.
                    lastCobolField.setDepending(findField(mCobolFields, lastCobolField.getDependingDescName()));
                    mCopyBookRecord.setDynamicLengthRecord(true);
                }

                // verify the occurs key names
                if (lastCobolField.getOccursKeyNameList()!=null) {
                    Enumeration patrol = lastCobolField.getOccursKeyNameList().elements();
                    while (patrol.hasMoreElements()) {
                        String s2 = (String)patrol.nextElement();
                        GNVCOBOLField keyContainer = findField(mCobolFields, s2);
                        if (keyContainer!=null) {
                            lastCobolField.addOccursKeyField(keyContainer);
                        }
                    }
                }

                // verify the occurs index names
                if (lastCobolField.getOccursIndexNameList()!=null) {
                    Enumeration patrol = lastCobolField.getOccursIndexNameList().elements();
                    while (patrol.hasMoreElements()) {
                        String s2 = (String)patrol.nextElement();
                        GNVCOBOLField indexContainer = findField(mCobolFields, s2);
                        if (indexContainer!=null)
                            lastCobolField.addOccursIndex(indexContainer);
                    }
                }
                attachCommentsToField(lastCobolField);
            }
            return;
        }


    private int parsePictureString(GNVCOBOLField cf) {

        String mPicString = cf.getPicture();
        boolean forcePictureTypeUsageDisplay = false;
        // use local variables for fast processing
        int length = 0;
        int fieldLength = 0;
        int insertionLength = 0;
        int pos = 0;
        char curChar ;
        String importance = "";

        // iterate the picture
        int l = mPicString.length();
        while (pos < l) {
            curChar = mPicString.charAt(pos++);

            switch (curChar) {
                case 'P':
                case 'S':
                case '9':
                case 'Z':
                          // This sets the flag only when the first counted symbol is P, S, 9 or Z.
                          // For example, "S9(4)" sets it but "X9" does not.
                          if (fieldLength == 0) {
                            forcePictureTypeUsageDisplay = true;
                        }
                        fieldLength++;
                        break;
                case 'A':
                case 'X':
                        fieldLength++;
                        break;
                // Editing symbols each take one position; an in-picture period may arrive as '#'
                // from preprocessing.
                case '.':
                case '#':
                case ',':
                case '+':
                case '-':
                case '*':
                case '$':
                case 'B':
                case '0':
                case '/':
                case 'C':
                case 'R':
                case 'D':
                        insertionLength++;
                        break;
                case '(':
                        importance = "";
                        while (pos < l) {
                            curChar = mPicString.charAt(pos++);
                            if (Character.digit(curChar, 10) != -1) {
                                importance = importance + curChar;
                            } else {
                                break;
                            }
                        }
                        // (n) repeats the symbol before it, which was already counted once, so n-1
                        // more are added. For example, 9(5) gives 1 + 4 = 5. Any symbol before '('
                        // is repeated this way, even one not counted at all.
                        length = GNVCOBOLMapField.trueParseInt(importance) - 1;  // they mean (n-1) more time therefore, the length is actuall dec by 1
                        fieldLength += length;
                        break;
                default:
                        break;
                }
            }
            // A usage type of 0 is changed to 8 only when the picture starts with a numeric-style
            // symbol; any other usage type is kept.
            if (forcePictureTypeUsageDisplay == true && cf.getUsageType() == 0) {
                cf.setUsageType(8);
            }
            return fieldLength + insertionLength;
    }


    private GNVCOBOLField findField(Vector vector, String name) {
        GNVCOBOLField field = null;
        Enumeration e = vector.elements();
        while (e.hasMoreElements()) {
            field = (GNVCOBOLField)e.nextElement();
            // Names are compared exactly and are case sensitive. A field with a null name would
            // throw here.
            if (field.getName().equals(name)) {
                break;
            }
            else {
                field = null;
            }
        }
        return field;
    }


    /**
     * for comment parsing
     */
    private void attachCommentsToField(GNVCOBOLField cobolField) {
        // if there are no comments
        if (mComments == null)
            return;
        // initialize if necessary
        if (eCommentList == null)
            eCommentList = mComments.elements();

        // check the current comment - if its linenumber is before the field linenumber
        // then it can be assigned to the field and we can move on - otherwise, break out
        if (lCurrentComment != null && lCurrentComment.getLineNumber() < cobolField.getLineNumber()) {
            // attach comment to field
            cobolField.addNextComment(lCurrentComment.getCommentText());
            // null current comment so we can check the next in queue
            lCurrentComment = null;
        }

        if (lCurrentComment == null) {
            while (eCommentList.hasMoreElements()) {
                lCurrentComment = (GNVComment)eCommentList.nextElement();
                // check for LARGER - comments on the same line may be the next definition's
                if (lCurrentComment.getLineNumber() >= cobolField.getLineNumber())
                    break;
                // attach comment to field
                cobolField.addNextComment(lCurrentComment.getCommentText());
                lCurrentComment = null;
            }
        }
    }


    /**
     * Holds one comment's text and its 1-based source line number. The field link is never set in
     * this class.
     */
    private class GNVComment {
        String msCommentText = null;
        int miLineNumber = 0;
        GNVCOBOLField mCOBOLField = null;

        GNVComment (String sCommentText, int iLineNumber) {
            msCommentText = sCommentText;
            miLineNumber = iLineNumber;
        }

        void setCommentText(String commentText) {
            msCommentText = commentText;
        }

        String getCommentText() {
            return msCommentText;
        }

        int getLineNumber() {
            return miLineNumber;
        }

        void setLineNumber(int lineNumber) {
            miLineNumber = lineNumber;
        }

        void setCOBOLfield(GNVCOBOLField cobolField) {
            mCOBOLField = cobolField;
        }

        GNVCOBOLField  getCOBOLField() {
            return mCOBOLField;
        }
    }
}
