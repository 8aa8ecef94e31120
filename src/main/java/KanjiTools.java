/*
 * Holds a helper that reads a big-endian unsigned 24-bit integer, used for chunk headers.
 */
import java.io.DataInputStream;
import java.io.IOException;

public class KanjiTools
{
    static int read24bit(DataInputStream dis)
	throws IOException
    {
	// E.g. bytes 01 02 03 give 65536 + 512 + 3 = 66051.
	return (dis.readUnsignedByte() << 16) +
	    (dis.readUnsignedByte() << 8) +
	    dis.readUnsignedByte();
    }
}
