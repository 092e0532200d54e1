/*
 * Loads localized strings from a binary resource and keeps only one translation in memory. load
 * reads the key table, then for each language reads its name and either decodes or skips its
 * Unicode and ASCII string blocks. getString then finds a key by linear search. All lengths are
 * big-endian ints, and the scratch buffers are static and shared by all instances.
 */
package Raldeno;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class StringTable {
    private int dataIndexCount;
    private int[] dataIndices = null;
    private int[] dataIds = null;
    private int stringsNum;
    private String[] langStrings;
    private Vector stringsUniCode;
    private Vector stringsAscii;
    private Vector dataStringIndices;
    /**
     * Language id of the last successful load; -1 until then.
     */
    public static int language = -1;
    /**
     * Scratch buffers limit string length: 1024 chars for Unicode and ASCII strings, and 1024
     * chars (2048 bytes) for language names. A longer string raises an exception, and load then
     * returns null.
     */
    private static char[] charBuffer = new char[1024];
    private static byte[] byteBuffer = new byte[1024];
    private static byte[] rawBuffer = new byte[2048];

    public StringTable() {
    }

    public final int getLanguageCount() {
        return stringsNum;
    }


    /**
     * Returns null on any failure, including a missing resource; language is only updated when the
     * load succeeds.
     */
    public static StringTable load(String fileName, int id) {
        StringTable table = new StringTable();
        try {
            Class ta = Application.getInstance().getClass();
            InputStream streamToRead = ta.getResourceAsStream(fileName);
            DataInputStream dis = new DataInputStream(streamToRead);
            table.readTables(dis, id);
            dis.close();
            language = id;
        } catch (Exception e) {
            table = null;
        }

        return table;
    }

    /**
     * Entry i of stringsUniCode belongs to key i because the chosen translation holds exactly
     * dataIndexCount strings in key order. An unknown key returns the placeholder text.
     */
    public final String getString(String value) {
        for (int i = 0; i < dataStringIndices.size(); ++i) {
            String tmp = (String) dataStringIndices.elementAt(i);
            if (tmp.compareTo(value) == 0) {
                return (String) stringsUniCode.elementAt(i);
            }
        }
        return "NO_STRING_FOUND";
    }

    /**
     * Stream layout: key count; per key an int, an ASCII key name and an int id; then a language
     * count; per language a name, dataIndexCount Unicode strings, an ASCII count and that many
     * ASCII strings.
     */
    private void readTables(DataInputStream stream, int nTranslation) throws IOException {
        dataIndexCount = stream.readInt();
        dataIndices = new int[dataIndexCount];
        dataStringIndices = new Vector();
        dataIds = new int[dataIndexCount];

        int i = 0;

        while (i < dataIndexCount) {
            dataIndices[i] = stream.readInt();
            dataStringIndices.addElement(readAsciiString(stream));
            dataIds[i] = stream.readInt();
            ++i;
        }

        stringsNum = stream.readInt();
        langStrings = new String[stringsNum];
        // These stay null unless nTranslation matches one of the languages read below.
        stringsUniCode = null;
        stringsAscii = null;

        int nStrCode = 0;

        while (true) {
            int j = stringsNum;

            if (nStrCode >= j) {
                // Returns after the last language block; nothing after it is read.
                return;
            }

            String lng = readLatinString(stream);
            langStrings[nStrCode] = lng;
            if (nTranslation == nStrCode) {
                stringsUniCode = new Vector();
            }

            int item = 0;

            while (item < dataIndexCount) {
                if (nTranslation == nStrCode) {
                    String text = readUnicodeString(stream);
                    stringsUniCode.addElement(text);
                } else {
                    j = stream.readInt();
                    // Each Unicode char is a 2-byte short, so a skipped string of length 5 skips
                    // 10 bytes.
                    stream.skipBytes(j << 1);
                }

                ++item;
            }

            int asciiCount = stream.readInt();
            if (nTranslation == nStrCode) {
                stringsAscii = new Vector();
            }

            j = 0;

            while (j < asciiCount) {
                if (nTranslation == nStrCode) {
                    String text = readAsciiString(stream);
                    stringsAscii.addElement(text);
                } else {
                    int i1 = stream.readInt();
                    // ASCII strings use one byte per char, so the length is skipped as is.
                    stream.skipBytes(i1);
                }

                ++j;
            }

            ++nStrCode;
        }
    }

    private static String readAsciiString(DataInputStream stream) throws IOException {
        int stringLength = stream.readInt();

        stream.readFully(byteBuffer, 0, stringLength);

        // The bytes are decoded with the platform's default encoding.
        return new String(byteBuffer, 0, stringLength);

    }

    private static String readLatinString(DataInputStream stream) throws IOException {
        int stringLength = stream.readInt();
        // Each char takes 2 big-endian bytes and only the low one is kept, so 0x00 0x41 becomes
        // 0x41.
        int len = stringLength << 1;
        stream.readFully(rawBuffer, 0, len);
        for (int i = 0; i < stringLength; i++) {
            byteBuffer[i] = rawBuffer[(i << 1) + 1];
        }

        return new String(byteBuffer, 0, stringLength);
    }

    private static String readUnicodeString(DataInputStream stream) throws IOException {
        int stringLength = stream.readInt();


        for (int i = 0; i < stringLength; i++) {
            short code = stream.readShort();
            // Each char code is replaced by smallFont.indexOf(code), so the stored strings hold
            // that mapping rather than the raw codes.
            charBuffer[i] = (char) Application.smallFont.indexOf(code);
        }

        return new String(charBuffer, 0, stringLength);
    }

}
