/*
 * Checks ByteKana's romaji-to-kana conversion and back, the small-kana, sokuon and n rules, byte
 * ordering, the hiragana-to-katakana switch and conversion to JIS codes.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ByteKanaTest {
	/**
	 * Turns kana bytes back into Unicode so expected values are written as kana: cell 0 becomes
	 * the prolonged sound mark, and other cells are added to 0x3040, or to 0x30A0 when the low bit
	 * is set.
	 */
	private static String kana(ByteKana k) {
		StringBuffer buf = new StringBuffer();
		byte[] data = k.getData();
		for (int i = 0; i < data.length; i++) {
			int cell = (data[i] & 0xFF) >> 1;
			buf.append(cell == 0 ? '\u30fc' : (char)(((data[i] & 1) != 0 ? 0x30a0 : 0x3040) + cell));
		}
		return buf.toString();
	}

	@Test
	public void readingsComeBackUnchangedAndWordsDoNot() {
		String[] readings = {"taberu", "mizu", "konnichiwa", "kippu", "terebi", "sui"};
		for (int i = 0; i < readings.length; i++)
			assertEquals(readings[i], ByteKana.toHiragana(readings[i]).toRomaji());
		// Letters that make no kana are dropped, so English words do not come back as typed.
		String[] words = {"water", "eat", "dog"};
		for (int i = 0; i < words.length; i++)
			assertFalse(words[i], words[i].equals(ByteKana.toHiragana(words[i]).toRomaji()));
	}

	@Test
	public void youonSokuonAndN() {
		assertEquals("\u304d\u3083\u3057\u3085\u3061\u3087\u3058\u3083", kana(ByteKana.toHiragana("kyashuchoja")));
		assertEquals("\u304d\u3063\u3077", kana(ByteKana.toHiragana("kippu")));
		assertEquals("\u307e\u3063\u3061\u3083", kana(ByteKana.toHiragana("matcha")));
		assertEquals("\u3053\u3093\u306b\u3061\u308f", kana(ByteKana.toHiragana("konnichiwa")));
		assertEquals("\u307b\u3093", kana(ByteKana.toHiragana("hon")));
		assertEquals("\u3084\u307e\u304b\u3084", kana(ByteKana.toHiragana("yamakaya")));
		assertEquals("matcha", ByteKana.toHiragana("matcha").toRomaji());
		// katakana: small vowels and the prolonged sound mark
		ByteKana violin = new ByteKana(new byte[] {(byte)(84 << 1 | 1), 1 << 1 | 1, 4 << 1 | 1});
		// Katakana cells 84, 1 and 4: the small vowel after cell 84 replaces that cell's vowel,
		// giving vai.
		assertEquals("vai", violin.toRomaji());
		assertEquals("ka-", new ByteKana(new byte[] {11 << 1 | 1, 1}).toRomaji());
	}

	@Test
	public void compareToOrdersByUnsignedBytesThenLength() {
		ByteKana taberu = ByteKana.toHiragana("taberu");
		assertEquals(0, taberu.compareTo(ByteKana.toHiragana("taberu")));
		assertEquals(1, ByteKana.toHiragana("taberumono").compareTo(taberu));
		assertEquals(-1, ByteKana.toHiragana("tabe").compareTo(taberu));
		// tabemono first differs from taberu at a kana with a lower byte, so the result is twice a
		// negative difference, below -1.
		assertTrue(ByteKana.toHiragana("tabemono").compareTo(taberu) < -1);
		// the katakana bit on n (byte 167) makes it sort after every hiragana
		ByteKana n = ByteKana.toHiragana("n");
		n.tryAlternative();
		assertEquals(2, n.compareTo(ByteKana.toHiragana("n")));
	}

	@Test
	public void tryAlternativeTurnsHiraganaIntoKatakanaOnce() {
		ByteKana k = ByteKana.toHiragana("terebi");
		assertTrue(k.isHiragana());
		assertTrue(k.tryAlternative());
		assertEquals("\u30c6\u30ec\u30d3", kana(k));
		assertFalse(k.isHiragana());
		assertFalse(k.tryAlternative());
		assertEquals("terebi", k.toRomaji());
	}

	@Test
	public void toJISGivesKanaCodesOrRomajiLetters() {
		// Hiragana cell 2 gives 282 + 2 - 1 = 283, katakana cell 11 gives 376 + 11 - 1 = 386, and
		// byte 1 gives DASH.
		ByteKana k = new ByteKana(new byte[] {2 << 1, 11 << 1 | 1, 1});
		assertArrayEquals(new short[] {283, 386, JISFont.DASH}, k.toJIS(false).getData());
		short a = JISFont.a;
		assertArrayEquals(new short[] {a, (short)(a + 'k' - 'a'), a}, ByteKana.toHiragana("aka").toJIS(true).getData());
	}
}
