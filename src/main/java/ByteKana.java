import java.io.DataInputStream;
import java.io.IOException;

/**
 * Kana word, one byte per kana: (cell << 1) | katakana, where cell is the kana's cell in JIS X 0208
 * row 4 (hiragana) or row 5 (katakana). The prolonged sound mark is cell 0 with the katakana bit.
 */
public class ByteKana {
	//! Hepburn romaji of each cell; cell 0 is the prolonged sound mark
	private static final String[] ROMAJI = ("- a a i i u u e e o o ka ga ki gi ku gu ke ge ko go " +
		"sa za shi ji su zu se ze so zo ta da chi ji tsu tsu zu te de to do na ni nu ne no " +
		"ha ba pa hi bi pi fu bu pu he be pe ho bo po ma mi mu me mo ya ya yu yu yo yo " +
		"ra ri ru re ro wa wa wi we wo n vu ka ke").split(" ");
	//! Cells of the small kana
	private static final String SMALL = "\u0001\u0003\u0005\u0007\u0009\u0023\u0043\u0045\u0047\u004e\u0055\u0056";
	//! Cell of the small tsu
	private static final int SOKUON = 0x23;
	//! Cell of n
	private static final int N = 0x53;

	//! Kana data
	private byte[] kana;

	/**
	 * Creates a new kana word
	 * @param data Kana data, may be null until read
	 */
	public ByteKana(byte[] data) {
		kana = data;
	}

	/**
	 * Gets kana data
	 * @return Kana data
	 */
	public byte[] getData() {
		return kana;
	}

	/**
	 * Gets kana length
	 * @return Kana length
	 */
	public int length() {
		return kana.length;
	}

	/**
	 * Reads one unsigned length byte, then that many kana bytes
	 * @param dis Stream
	 * @exception IOException Reading failed
	 */
	public void read(DataInputStream dis) throws IOException {
		kana = new byte[dis.readUnsignedByte()];
		dis.readFully(kana);
	}

	/**
	 * Returns true if no kana is katakana
	 */
	public boolean isHiragana() {
		for(int i = 0; i < kana.length; i++) {
			if ((kana[i] & 1) != 0)
				return false;
		}
		return true;
	}

	/**
	 * Compares two kana words as JISKanji.compareTo does, bytes taken unsigned.
	 * @param other Other word
	 * @return 2 * difference of the first differing bytes, else -1, 0 or 1 by length
	 */
	public int compareTo(ByteKana other) {
		byte[] otherKana = other.getData();
		int s = Math.min(otherKana.length, kana.length);
		for(int i = 0; i < s; i++) {
			int dif = (kana[i] & 0xFF) - (otherKana[i] & 0xFF);
			if (dif != 0)
				return 2*dif;
		}
		if (kana.length < otherKana.length)
			return -1;
		else if (kana.length > otherKana.length)
			return 1;
		return 0;
	}

	/**
	 * Turns hiragana into katakana
	 * @return true if changed, false if the word is katakana already
	 */
	public boolean tryAlternative() {
		if (kana.length == 0 || !isHiragana())
			return false;
		for(int i = 0; i < kana.length; i++)
			kana[i] |= 1;
		return true;
	}

	/**
	 * Converts lower case Hepburn romaji to hiragana; letters that make no kana are dropped.
	 * @param romaji Romaji
	 * @return Hiragana word
	 */
	public static ByteKana toHiragana(String romaji) {
		byte[] data = new byte[romaji.length()];
		int k = 0;
		for(int i = 0; i < romaji.length(); ) {
			char c = romaji.charAt(i);
			char next = i + 1 < romaji.length() ? romaji.charAt(i + 1) : 'a';
			// n before a consonant or at the end
			if (c == 'n' && (i + 1 == romaji.length() || "aiueoy".indexOf(next) < 0)) {
				data[k++] = (byte)(N << 1);
				i++;
				continue;
			}
			// doubled consonant, or tch
			if ("aiueon".indexOf(c) < 0 && (c == next || c == 't' && next == 'c')) {
				data[k++] = (byte)(SOKUON << 1);
				i++;
				continue;
			}
			// longest syllable, plain or with a small ya, yu or yo
			byte[] best = null;
			int bestLength = 0;
			for(int cell = 1; cell <= N; cell++) {
				if (SMALL.indexOf(cell) >= 0)
					continue;
				// small ya, yu and yo follow only ki, shi, chi, ni and the like
				int combinations = ROMAJI[cell].length() > 1 && ROMAJI[cell].endsWith("i") ? 4 : 1;
				for(int y = 0; y < combinations; y++) {
					byte[] syllable = y == 0 ? new byte[] {(byte)(cell << 1)} :
						new byte[] {(byte)(cell << 1), (byte)((0x41 + 2 * y) << 1)};
					String r = new ByteKana(syllable).toRomaji();
					if (r.length() > bestLength && romaji.startsWith(r, i)) {
						best = syllable;
						bestLength = r.length();
					}
				}
			}
			if (best == null) {
				i++;
				continue;
			}
			System.arraycopy(best, 0, data, k, best.length);
			k += best.length;
			i += bestLength;
		}
		byte[] kana = new byte[k];
		System.arraycopy(data, 0, kana, 0, k);
		return new ByteKana(kana);
	}

	/**
	 * Converts hiragana and katakana to Hepburn romaji
	 * @return Romaji
	 */
	public String toRomaji() {
		StringBuffer buf = new StringBuffer();
		boolean sokuon = false;
		for(int i = 0; i < kana.length; i++) {
			int cell = (kana[i] & 0xFF) >> 1;
			String r = ROMAJI[cell];
			if (cell == SOKUON) {
				sokuon = true;
				continue;
			}
			if (sokuon && r.charAt(0) != '-')
				buf.append(r.charAt(0) == 'c' ? 't' : r.charAt(0));
			sokuon = false;
			int last = buf.length() - 1;
			if (last >= 0 && cell >= 0x43 && cell <= 0x47 && SMALL.indexOf(cell) >= 0 &&
				buf.charAt(last) == 'i') {
				// small ya, yu or yo: kya, but sha, cha and ja
				buf.setLength(last);
				String s = buf.toString();
				buf.append(s.endsWith("sh") || s.endsWith("ch") || s.endsWith("j") ? r.substring(1) : r);
			} else if (last >= 0 && cell < 10 && SMALL.indexOf(cell) >= 0) {
				// small vowel replaces the vowel before it: fa, ti, va
				buf.setLength(last);
				buf.append(r);
			} else {
				buf.append(r);
			}
		}
		return buf.toString();
	}

	/**
	 * Converts to a JIS word
	 * @param romaji If true the word is written in romaji letters, if false in kana
	 * @return JIS word
	 */
	public JISKanji toJIS(boolean romaji) {
		if (romaji)
			return new JISKanji(toRomaji());
		short[] data = new short[kana.length];
		for(int i = 0; i < kana.length; i++) {
			int cell = (kana[i] & 0xFF) >> 1;
			// rows 4 and 5 start at codes 282 and 376
			if (cell == 0)
				data[i] = JISFont.DASH;
			else
				data[i] = (short)(((kana[i] & 1) != 0 ? 376 : 282) + cell - 1);
		}
		return new JISKanji(data);
	}
}
