/*
 * Reads a count followed by that many name and value strings, each stored as an int length and
 * then that many single bytes. Each pair is appended to entries without clearing older ones.
 */
package Raldeno;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class StringPairReader {

    private Vector entries = new Vector(3, 2);

    public final void readEntries(DataInputStream stream) throws IOException {
        int count = stream.readInt();
        for (int i = 0; i < count; i++) {
            char[] nameBuffer = new char[stream.readInt()];
            for (int j = 0; j < nameBuffer.length; j++) {
                // Each byte becomes one char with sign extension, so bytes 0x80 and above map to
                // chars 0xFF80 to 0xFFFF.
                nameBuffer[j] = (char) stream.readByte();
            }
            String name = new String(nameBuffer);
            char[] valueBuffer = new char[stream.readInt()];
            for (int j = 0; j < valueBuffer.length; j++) {
                valueBuffer[j] = (char) stream.readByte();
            }
            String value = new String(valueBuffer);
            this.entries.addElement(new EmptyHolder(name, value));
        }
    }
}
