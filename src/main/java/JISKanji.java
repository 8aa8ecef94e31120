import javax.microedition.lcdui.Image;

/**
 * Kanji
 */
public class JISKanji {
	//! Kanji data
	private short[] kanji;

	/**
	 * Creates a new kanji
	 * @param data Kanji word data
	 */
	public JISKanji(short[] data) {
		kanji = data;
	}

	/**
	 * Gets kanji data
	 * @return Kanji data
	 */
	public short[] getData() {
		return kanji;
	}
	
	/**
	 * Gets kanji length
	 * @return Kanji length
	 */
	public int length() {
		return kanji.length;
	}

	/**
	 * Creates new kanji word from western letters
	 * @param letters Letters
	 */
	public JISKanji(String letters) {
		// Letters of either case map from JISFont.A, so 'a' gives 0xDC + 32 = 0xFC, which is
		// JISFont.a. Digits map from JISFont.ZERO.
		short[] data = new short[letters.length()];
		int k = 0;
		for(int i = 0; i < letters.length(); i++)
		{
			char c = letters.charAt(i);
			if (c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z')
				data[k++] = (short)(JISFont.A+c-'A');
			else if (c >= '0' && c <= '9')
				data[k++] = (short)(JISFont.ZERO+c-'0');
			else {
				// special letters
				int pos = "   ,. :;?!\" \u00b4`\u00a8^ _           -/\\~ |      ()  []{}<>        +-   = <>       \u00b4\"  $ \u00a3%#&\u00a4@".indexOf(c);
				if (pos >= 0)
					data[k++] = (short)pos;
			}
		}
		kanji = new short[k];
		System.arraycopy(data, 0, kanji, 0, k);
	}

	/**
	 * Creates kanji images
	 * @param font Font
	 * @return Images, null if word is empty
	 */
	public Image[] createImages(JISFont font) {
		// An empty word gives null, not an empty array.
		if (kanji.length == 0) return null;
		Image[] word = new Image[kanji.length];
		for(int i = 0; i < kanji.length; i++) {
			// An entry is null where the font could not load that glyph.
			word[i] = font.getImage(kanji[i]);
		}
		return word;
	}
	
	/**
	 * Returns true if kanji word is written in Japanese.
	 * @return true if kanji word is in Japanese, false if other
	 */
	public boolean isKanji()
	{
		for(int i = 0; i < kanji.length; i++)
		{
			// Any code above 940 counts as Japanese.
			if (kanji[i] > 940)
				return true;
		}
		return false;
	}
	
    /**
	 * Compares two word JIS arrays.
	 * Kanjis and Kanas are ordered ascending, previous have higher precedence (appear first).
	 * @param other Other string
	 * @return <0 if other is bigger, 0 if equal size, >0 if this is bigger. values 2*0xFFFF..-2*0xFFFF
	 */
	public int compareTo(JISKanji other) {
		short[] otherKanji = other.getData();
		int s = Math.min(otherKanji.length, kanji.length);
		for(int i = 0; i < s; i++) {
			// The difference is doubled so a differing code always outweighs the length tie-break
			// of ±1; codes 5 and 3 return 4.
			int dif = kanji[i] - otherKanji[i];
			if (dif != 0)
				return 2*dif;
		}
		// equal, longest wins
		if (kanji.length < otherKanji.length)
			return -1;
		else if (kanji.length > otherKanji.length)
			return 1;
		return 0;
	}
}
