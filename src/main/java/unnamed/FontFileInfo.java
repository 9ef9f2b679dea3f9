package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

/**
 * Reads the header of a TrueType/OpenType font file (or the first font of a collection) and its
 * name table. parse throws when the file is not a font, so callers use it as a validity check.
 */
public class FontFileInfo {
    private static final int NAME_FAMILY = 1;
    private static final int NAME_FULL = 4;

    private String fontName;

    public void parse(String path) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(path, "r");
        try {
            long offset = 0;
            int tag = raf.readInt();
            if (tag == 0x74746366) { // "ttcf": use the first font of the collection
                raf.skipBytes(4);
                if (raf.readInt() < 1) {
                    throw new IOException("empty font collection: " + path);
                }
                offset = raf.readInt() & 0xFFFFFFFFL;
                raf.seek(offset);
                tag = raf.readInt();
            }
            if (tag != 0x00010000 && tag != 0x4F54544F && tag != 0x74727565) { // 1.0, "OTTO", "true"
                throw new IOException("not a font file: " + path);
            }
            int numTables = raf.readUnsignedShort();
            if (numTables == 0 || offset + 12 + numTables * 16L > raf.length()) {
                throw new IOException("bad table directory: " + path);
            }
            raf.seek(offset + 12);
            long nameOffset = -1;
            for (int i = 0; i < numTables; i++) {
                int tableTag = raf.readInt();
                raf.skipBytes(4);
                long tableOffset = raf.readInt() & 0xFFFFFFFFL;
                raf.skipBytes(4);
                if (tableTag == 0x6E616D65) { // "name"
                    nameOffset = tableOffset;
                }
            }
            fontName = nameOffset < 0 ? null : readName(raf, nameOffset);
        } finally {
            raf.close();
        }
    }

    public String getFontName() {
        return fontName;
    }

    /**
     * Returns the full font name, else the family name; Unicode and Windows records are preferred
     * over Macintosh ones.
     */
    private static String readName(RandomAccessFile raf, long tableOffset) throws IOException {
        raf.seek(tableOffset + 2);
        int count = raf.readUnsignedShort();
        long storage = tableOffset + raf.readUnsignedShort();
        String best = null;
        int bestScore = 0;
        for (int i = 0; i < count; i++) {
            raf.seek(tableOffset + 6 + i * 12L);
            int platformId = raf.readUnsignedShort();
            raf.skipBytes(4);
            int nameId = raf.readUnsignedShort();
            int length = raf.readUnsignedShort();
            int stringOffset = raf.readUnsignedShort();
            if (nameId != NAME_FULL && nameId != NAME_FAMILY) {
                continue;
            }
            int score = (nameId == NAME_FULL ? 2 : 0) + (platformId == 1 ? 1 : 2);
            if (score <= bestScore || storage + stringOffset + length > raf.length()) {
                continue;
            }
            byte[] data = new byte[length];
            raf.seek(storage + stringOffset);
            raf.readFully(data);
            best = new String(data, Charset.forName(platformId == 1 ? "ISO-8859-1" : "UTF-16BE")).trim();
            bestScore = score;
        }
        return best;
    }
}
