import java.util.Vector;

/**
 * Fonts
 */
public class JISFonts extends Vector 
{	
	/**
	 * Creates a new font
	 * @param size Font's size
	 * @param color Font's color
	 * @param backColor Font's background color
	 * @return Existing matching font or a newly created one
	 */
	public JISFont createJISFont(byte size, int color, int backColor) 
	{
		// Fonts are shared: a matching size, color and backColor returns the existing font and its
		// glyph cache.
		for(int i = 0; i < size(); i++) 
		{
			JISFont font = (JISFont)elementAt(i);
			if (font.getSize() == size && font.getColor() == color && font.getBackColor() == backColor)
				return font;
		}
		JISFont font = new JISFont(size, color, backColor);
		if (font != null)
			addElement(font);
		return font;
	}
}
