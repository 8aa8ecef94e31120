/*
 * Streams a run of 3-byte entries, indices start to end-1, from one resource or from block files
 * named name.N with N = index / fileBlockSize. getPosition opens files lazily and returns one
 * entry per call, or -1 once the run is exhausted.
 */
import java.io.DataInputStream;
import java.io.IOException;

public class Index
{
    private DataInputStream dis;
    private String name;
    private int fileBlockSize;
    private int start;
    private int end;

    public Index(String name, int fileBlockSize, int start, int end)
    {
        this.name = name;
        this.fileBlockSize = fileBlockSize;
        this.start = start;
        this.end = end;
    }

    private int getFileBlockSize() {
        return fileBlockSize;
    }

    private int getFileBlockIndex(int i) {
        return i / fileBlockSize;
    }

    private String getFileBlockName(int i) {
        return name + "." + getFileBlockIndex(i);
    }

    public void close() {
        // Setting start to end makes every later getPosition return -1.
        start = end;
        try {
            if (dis != null)
                dis.close();
        } catch (IOException e) {
        }
        dis = null;
    }

    public int getPosition() throws IOException {
        if (start >= end)
            return -1;
        if (dis == null)
        {
            if (fileBlockSize <= 0)
            {
                dis = new DataInputStream(getClass().getResourceAsStream(name));
                dis.skipBytes(start * 3);
            } else
            {
                dis = new DataInputStream(getClass().getResourceAsStream(getFileBlockName(start)));
                // For example, block size 1000 and start 2500 open name.2 and skip 500*3 = 1500
                // bytes.
                dis.skipBytes((start % fileBlockSize) * 3);
            }
        }
        int position = KanjiTools.read24bit(dis);
        start++;
        // The stream is dropped at each block boundary so the next call opens the following file.
        if (fileBlockSize > 0 && start % fileBlockSize == 0 || start >= end)
        {
            dis.close();
            dis = null;
        }
        return position;
    }

    public static long getStringValue(String s)
    {
        long value = 0L;
        // Packs up to eight chars with the first in the top byte; "AB" gives 0x41<<56 plus
        // 0x42<<48.
        int count = Math.min(s.length(), 8);
        for (int j = 0; j < count; j++)
            value += (long) s.charAt(j) << (7 - j << 3);

        return value;
    }

    public static int getKanaValue(ByteKana kana)
    {
        byte data[] = kana.getData();
        int value = 0;
        int count = Math.min(kana.length(), 4);
        for (int k = 0; k < count; k++)
        {
            // Each byte is read unsigned and halved, and up to four are packed big-endian; a first
            // byte of 0x82 gives 0x41000000.
            int b = data[k];
            if (b < 0)
                b += 256;
			// lowest bit is dropped
            value += b >> 1 << (3 - k << 3);
        }

        return value;
    }

    public static long getNextValue(long l)
    {
            return 0x7f7f7f7f7f7f7f7fL;
    }
}
