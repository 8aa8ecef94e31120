import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Font
 */
class JISFont 
{
	//! Image cache
	private ImageCache cache;
	//! Font's size (height)
	private byte size;
	//! Font's color
	private int color;
	//! Font's glow color
	private int backColor;

	//! Space
	public static final short SPACE = 0;
	//! Zero digit
	public static final short ZERO = 0xCB;
	//! Capital letter A
	public static final short A = 0xDC;
	//! Low case letter a
	public static final short a = 0xFC;
	//! Dash character
	public static final short DASH = 0x1B;

	/**
	 * Creates a new font
	 * @param size Font's size
	 * @param color Font's color
	 * @param backColor Font's outline color
	 */
	public JISFont(byte size, int color, int backColor) 
	{
		this.size = size;
		this.color = color;
		this.backColor = backColor;
		cache = new ImageCache();
	}

	/**
	 * Gets font's size
	 * @return Font's size
	 */
	public byte getSize() {
		return size;
	}

	/**
	 * Gets font's color
	 * @return Font's color
	 */
	public int getColor() {
		return color;
	}

	/**
	 * Gets font's glow color
	 * @return Font's backcolor
	 */
	public int getBackColor() {
		return backColor;
	}
	
	/**
	 * Clears cache
	 */
	public void clearCache() {
		cache.clear();
	}

	/**
	 * Reads character bit data from font file
	 * @param bytelen Kanji's total byte length
	 * @param jis JIS code
	 * @return Bit data, null if file ended too early
	 * @exception IOException Reading failed
	 */
	private byte[] read(int bytelen, int jis) throws IOException
	{
		byte[] data = new byte[bytelen];
		InputStream is = null;

		try 
		{
			// open font data (subparts divided to own files)
			// filename has kanji's height and then dotted subpart number (0..255)
			is = getClass().getResourceAsStream("/font/"+size+"x"+size+".fnt."+(jis >> 8));
			DataInputStream dis = new DataInputStream(is);
			dis.skipBytes((jis & 0xFF) * bytelen);

			int j;

			// read may return fewer bytes than asked, so loop until full; end of stream gives
			// null.
			for(int k = 0; k < bytelen; k += j) {
				if ((j = dis.read(data, k, bytelen - k)) < 0)	// read data
					return null;
			}
		}
		finally {
			if (is != null)
				is.close();
		}

		return data;
	}

	/**
	 * Gets image of JIS code
	 * @param jis JIS code
	 * @return Kanji's image
	 */
	public Image getImage(short jis)
	{
		// Glyphs are cached per JIS code and never evicted; only clearCache empties them.
		Image image = cache.getImage(jis);	// already cached?
		if (image != null)
			return image;
		
		int area = size * size;
		// bit data must fill whole bytes
		if (area % 8 != 0) {
			System.out.println("Invalid font "+size);
		} else {
			int charSize = area >> 3;
			try {				
				byte[] bitMap = read(charSize, jis);
				if (bitMap == null)
					return null;
				// Codes below 846 are drawn as western letters and get their side columns trimmed.
				image = createImage(size, size, bitMap, color, backColor, jis < 846);
				cache.addImage(image, jis);
				return image;
			} catch(IOException ex) {
				System.out.println("Font failed, size:"+size+", jis:"+jis);
			}
		}
		return null;
	}

	/**
	 * Creates kanji image
	 * @param width Image width
	 * @param height Image height
	 * @param bitMap Image bit map
	 * @param color Font's color
	 * @param backColor Font's background color
	 * @param western If true letter is western style, if false it is Japanese style
	 * @return Bit mapped image
	 */
	private Image createImage(int width, int height, byte[] bitMap, int color, int backColor, boolean western)
	{
		int i, j;
		int pixelCount = width * height;
		int[] pixels = new int[pixelCount];
	    for (int pixel = 0; pixel < pixelCount; pixel++)
        {
			// write font's color to pixels where bit is set
			boolean set = (((bitMap[pixel >> 3] & (0x80 >> (pixel & 7)))) != 0);
            pixels[pixel] = (set) ? color : 0x00000000;
        }
		// add an outline of background color around set pixels
		if (backColor != 0x00000000) {
	        int pixel = 0;
			for ( j = 0; j < height; j++)
			{
				for ( i = 0; i < width; i++)
				{
					if (pixels[pixel] == color)
					{
						if (i > 0 && pixels[pixel - 1] == 0x00000000) pixels[pixel - 1] = backColor;
						if (j > 0 && pixels[pixel - width] == 0x00000000) pixels[pixel - width] = backColor;
						if (i < width - 1 && pixels[pixel + 1] == 0x00000000) pixels[pixel + 1] = backColor;
						if (j < height - 1 && pixels[pixel + width] == 0x00000000) pixels[pixel + width] = backColor;
					}
					pixel++;
				}
			}
		}
		
		// reduce empty space in sides. remove empty left & right columns.
		if (western)
		{
			// i ends at the first non-empty column and steps back one to leave a left margin; l
			// ends one past the last non-empty column. Columns 3..9 set in a 16-wide glyph give i
			// = 2, l = 10, width 8. A blank glyph becomes 1 column wide.
			int l = width;
			for(i = 0; i < width; i++)
			{
				for(j = 0; j < height; j++)
					if (pixels[i + j * width] != 0x00000000)
						break;
				if (j < height)
					break;
			}
			if (i > 0)
				i--;
			for(l--; l > i+1; l--)
			{
				for(j = 0; j < height; j++)
					if (pixels[l + j * width] != 0x00000000)
						break;
				if (j < height)
					break;
			}
			if (l < width)
				l++;
			int k = 0;
            for (j = 0; j < height; j++) {
				// Rows are packed into the front of the same array; the write index never
				// overtakes the read index.
				for (int x = i; x < l; x++)
					pixels[k++] = pixels[x + j * width];
			}
            width = l - i;
		}
		// Only the first width * height entries are used; true keeps zero pixels transparent.
		return Image.createRGBImage(pixels, width, height, true);
	}
}
