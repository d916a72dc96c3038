/*
 * Decodes a WBXML byte stream using caller-supplied tag and attribute tables, and keeps two
 * results for the caller: the attribute list of the last element that carried attributes, and
 * every top-level inline string joined by newlines. The four set...Table methods must be called
 * before parse. parse reads the header and string table, then walks the token stream, handing
 * element tokens to readElement, which uses readAttribute for attributes. Nesting is tracked only
 * as a stack of open tag names, pushed for elements with content and popped by END. parse does not
 * clear these fields, so a second parse on the same instance appends to the earlier inline text.
 */
package com.lordanix.android.synergy.smsparser;

import android.util.Log;

import com.lordanix.utils.HexDump;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributeListImpl;

public class WBXMLParser {
  
  /**
   * Only elements with the content bit are pushed, so each END pops exactly the elements that
   * expect one.
   */
  private Vector<String> mStack = new Vector<String>();
  /**
   * Replaced by every element that has attributes; after parse it holds the last such element's
   * attributes, or null if there were none.
   */
  private AttributeList mAttributeList;
  private InputStream mInputStream;
  private String[] mTagTable;
  private String[] mAttrStartTable;
  private String[] mAttrNameTable;
  private String[] mAttrValueTable;
  /**
   * Header string table with one char per byte (values 0-255); offsets read by readStringTable
   * index into it.
   */
  private char[] mStringTable;
  private int mVersion;
  private int mPublicIdentifierId;
  private int mCharSet;
  /**
   * Null until the first STRING_INLINE token; later ones are appended after a '\n'.
   */
  private String mStringInline;
  /**
   * Maps charset numbers, as read from the header, to charset names.
   */
  private static HashMap<Integer, String> sCharSetMap = new HashMap<Integer, String>();
  
  static {
    sCharSetMap.put(0, "*");
    sCharSetMap.put(3, "us-ascii");
    sCharSetMap.put(4, "iso-8859-1");
    sCharSetMap.put(5, "iso-8859-2");
    sCharSetMap.put(6, "iso-8859-3");
    sCharSetMap.put(7, "iso-8859-4");
    sCharSetMap.put(8, "iso-8859-5");
    sCharSetMap.put(9, "iso-8859-6");
    sCharSetMap.put(10, "iso-8859-7");
    sCharSetMap.put(11, "iso-8859-8");
    sCharSetMap.put(12, "iso-8859-9");
    sCharSetMap.put(17, "shift_JIS");
    sCharSetMap.put(106, "utf-8");
    sCharSetMap.put(2026, "big5");
    sCharSetMap.put(1000, "iso-10646-ucs-2");
    sCharSetMap.put(1015, "utf-16");
  }

  public WBXMLParser() {
  }

  /**
   * Uses the same index rule as getStringById, so id 0x05 or 0x85 selects table[0]. Here index -1
   * (id 4 or 0x84) returns null instead of reading the string table, and any other out-of-range or
   * null entry throws.
   */
  private String getAttrNameById(String[] table, int id) throws SAXException, IOException {
    String workingString = null;
    int index = (id & 0x7f) - 5;

    if (index == -1) {
      return null;

    } else if (index >= 0 && table != null && index < table.length
        && table[index] != null) {
      workingString = table[index];
    } else {
      throw new SAXException("id " + id + " not recognized.");
    }
    return workingString;
  }

  /**
   * Maps a token to table[(id & 0x7f) - 5], so 0x87 gives index 2. Index -1 (id 4 or 0x84) means
   * the text is in the string table, at an offset read next from the stream. Tokens below 4, past
   * the table end, or with a null entry throw SAXException.
   */
  private String getStringById(String[] table, int id) throws SAXException, IOException {
    String workingString = null;
    int index = (id & 0x7f) - 5;
    if (index == -1) {
      return readStringTable();
    } else if (index >= 0 && table != null && index < table.length
        && table[index] != null) {
      workingString = table[index];
    } else {
      throw new SAXException("id " + id + " not recognized.");
    }
    return workingString;
  }

  /**
   * Reads attributes until an END byte (1). A start token gives the name (text before '=' in its
   * start-table entry) and any value prefix after '='. Following bytes above 128, ENTITY or
   * STRING_INLINE extend the value, and the first byte outside that set is treated as the next
   * start token or END.
   */
  private AttributeList readAttribute() throws SAXException, IOException {
    int ch = readByte();
    AttributeListImpl atts = new AttributeListImpl();
    while (ch != 1) {
      String attr = getStringById(mAttrStartTable, ch);
      // Looked up with the same start token, so the name table must line up index for index with
      // the start table; its entry is stored as the attribute's type.
      String attrName = getAttrNameById(mAttrNameTable, ch);
      int index = attr.indexOf('=');
      StringBuffer attrVal = null;
      if (index == -1) {
        attrVal = new StringBuffer();
      } else {
        attrVal = new StringBuffer(attr.substring(index + 1));
        attr = attr.substring(0, index);
      }

      ch = readByte();
      while (ch > 128 || ch == WBXML.ENTITY || ch == WBXML.STRING_INLINE) {
        switch (ch) {
          case WBXML.ENTITY: {
            // The entity is a code point read as a multi-byte integer, and the cast to char keeps
            // only its low 16 bits.
            ch = readInt();
            attrVal.append((char) ch);
            break;
          }

          case WBXML.STRING_INLINE: {
            String workingString = readStringInline();
            attrVal.append(workingString);
            break;
          }
          case WBXML.OPAQUE: {
            String workingString = handleExtensions(ch);
            attrVal.append(workingString);
            break;
          }
          default: {
            String workingString = getStringById(mAttrValueTable, ch);
            attrVal.append(workingString);
            break;
          }
        }

        ch = readByte();
      }

      atts.addAttribute(attr, attrName, attrVal.toString());
    }

    return atts;
  }

  /**
   * Unlike InputStream.read, end of stream here is an error, so it is used only where more data
   * must follow.
   */
  private int readByte() throws IOException, SAXException {
    int ch = mInputStream.read();
    if (ch == -1) {
      throw new SAXException("Unexpected EOF");
    }
    return ch;
  }

  /**
   * Reads 7 bits per byte, with the high bit set on every byte except the last. Bytes 0x81 0x20
   * give (1 << 7) | 0x20 = 160. The check before each shift rejects values that would overflow an
   * int.
   */
  private int readInt() throws SAXException, IOException {
    int result = 0;
    int ch;
    do {
      ch = readByte();
      if (result > (Integer.MAX_VALUE >> 7)) {
        throw new SAXException("Integer value too large");
      }
      result = (result << 7);
      result = result | (ch & 0x7f);

    } while ((ch & 0x80) != 0);
    return result;
  }

  /**
   * Collects bytes up to a 0 terminator and decodes them as UTF-8; EOF before the terminator
   * throws.
   */
  private String readStringInline() throws IOException, SAXException {
    ArrayList<Byte> lb = new ArrayList<Byte>();
    int value = 0;
    byte[] b;

    value = mInputStream.read();
    while (value != 0) {
      if (value == -1) {
        throw new SAXException("Unexpected EOF");
      }

      value = value & 0xff;

      lb.add(Byte.valueOf((byte) value));
      value = mInputStream.read();
    }

    int i = lb.size();
    b = new byte[i];

    for (int j = 0; j < i; j++) {
      b[j] = lb.get(j).byteValue();
    }

    String strMapping = sCharSetMap.get(mCharSet);
    return new String(b, "utf-8");
  }

  /**
   * Reads an offset and returns the chars from there to the next 0 or the table end; offset 0 into
   * "ab\0cd" gives "ab". An offset outside the table, or a null table, throws.
   */
  private String readStringTable() throws IOException, SAXException {
    int start = readInt();
    if (mStringTable == null || start < 0 || start >= mStringTable.length) {
      throw new SAXException("String table offset " + start + " out of range.");
    }
    int index = start;
    while (index < mStringTable.length && mStringTable[index] != 0) {
      index++;
    }

    int length = index - start;
    return new String(mStringTable, start, length);
  }

  /**
   * For OPAQUE, reads a length and then that many bytes, and returns them as hex text; any other
   * token gives null.
   */
  String handleExtensions(int ch) throws SAXException,
      IOException {
    switch (ch) {
      case WBXML.OPAQUE: {
        int len = readInt();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        for (int i = 0; i < len; i++) {
          buf.write(readByte());
        }

        return HexDump.toHexString(buf.toByteArray());
      }
    }

    return null;
  }

  private void readElement(int value) throws IOException, SAXException {
    // The low 6 bits are the tag id and the top two bits are flags, so 0xC5 is tag index 0 with
    // both attributes and content.
    int ch = value & 0x3f;
    String tagName = getStringById(mTagTable, ch);

    // bit 7: element has attributes
    if ((value & 0x80) != 0) {
      mAttributeList = readAttribute();
    }

    // bit 6: element has content
    if ((value & 0x40) != 0) {
      // Elements without content are never pushed, so they take no END.
      mStack.addElement(tagName);
    }
  }

  public void parse(InputStream in) throws SAXException, IOException {
    int token = 0;
    char[] charIn = new char[1];
    mInputStream = in;
    // The header order is fixed: version byte, public id, charset, then string table length and
    // bytes.
    mVersion = readByte();
    mPublicIdentifierId = readInt();
    // A public id of 0 means a string table index follows; it is read and discarded.
    if (mPublicIdentifierId == 0) {
      readInt();
    }

    mCharSet = readInt();
    int strTableLength = readInt();
    ByteArrayOutputStream strTable = new ByteArrayOutputStream();
    for (int i = 0; i < strTableLength; i++) {
      strTable.write(readByte());
    }
    byte[] strTableBytes = strTable.toByteArray();
    mStringTable = new char[strTableBytes.length];
    for (int i = 0; i < strTableBytes.length; i++) {
      mStringTable[i] = (char) (strTableBytes[i] & 0xff);
    }
    // EOF between tokens ends the loop normally, while EOF inside a token throws through readByte.
    while ((token = mInputStream.read()) != -1) {
    	Log.w("token","token------>"+token);
      switch (token) {
        case WBXML.SWITCH_PAGE:
          // Only code page 0 is accepted; any other page fails the parse.
          token = readByte();
          if (token != 0) {
            throw new SAXException("Parse failed");
          }

          break;

        case WBXML.END:
          // An END with no open element is ignored.
          if (mStack.size() > 0) {
            token = mStack.size() - 1;
            mStack.setSize(token);
          }

          break;

        case WBXML.ENTITY:
          // The entity value is kept only in charIn and is not added to any result.
          token = readInt();
          charIn[0] = (char) token;
          break;

        case WBXML.STRING_INLINE:
          // Successive strings are joined with a newline: "a" then "b" give "a\nb".
          if (mStringInline == null) {
            mStringInline = readStringInline();
          } else {
            mStringInline += '\n';
            String strLine=readStringInline();
            
           mStringInline +=strLine;
         
          }
          break;

        case WBXML.OPAQUE:
          handleExtensions(token);
          break;

        default:
          readElement(token);
      }
    }

    // The stack is checked only after the last token, so open elements fail the parse at that
    // point.
    if (mStack.size() != 0) {
      throw new SAXException("Unclosed elements: " + mStack);
    }
  }

  public void setAttrNameTable(String[] attNameTable) {
    mAttrNameTable = attNameTable;
  }

  public void setAttrStartTable(String[] attrStart) {
    mAttrStartTable = attrStart;
  }

  public void setAttrValueTable(String[] attrValueTable) {
    mAttrValueTable = attrValueTable;
  }

  public void setTagTable(String[] tagTable) {
    this.mTagTable = tagTable;
  }

  public AttributeList getAttributeList() {
    return mAttributeList;
  }

  public String getStringInline() {
    return mStringInline;
  }

  /**
   * Global token codes. END is 1, which matches the literal terminator checked in readAttribute.
   */
  public class WBXML {
    public final static int SWITCH_PAGE = 0x0;
    public final static int ENTITY = 0x2;
    public final static int END = 0x1;
    public final static int STRING_INLINE = 0x3;
    public final static int OPAQUE = 0xc3;
  }
}
