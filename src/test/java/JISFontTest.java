/*
 * Draws glyphs from the generated font files through JISFont and checks their widths and ink.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The generated bitmap fonts, drawn by JISFont as the MIDlet asks for them. */
public class JISFontTest {
	@BeforeClass
	public static void start() {
		Phone.start();
	}

	private static int ink(Image image) {
		return Phone.pixels(image, 0xff000000);
	}

	@Test
	public void kanjiAndKanaHaveInkAtEverySize() {
		// 水 (JIS 3F65) and あ (JIS 2422)
		short water = 30 * 94 + 68, a = 282 + 1;
		// Codes are (row - 1) * 94 + (cell - 1); kana row 4 starts at 282, and the kana drawn is
		// its cell 2.
		byte[] sizes = {8, 12, 16, 20, 24, 32};
		for (int i = 0; i < sizes.length; i++) {
			JISFont font = Phone.midlet.getJISFont(sizes[i], 0xff000000, 0);
			assertEquals(sizes[i], font.getImage(water).getWidth());
			// More black pixels than the size means a glyph was drawn, not a blank cell.
			assertTrue(ink(font.getImage(water)) > sizes[i]);
			assertTrue(ink(font.getImage(a)) > sizes[i] / 2);
		}
	}

	@Test
	public void westernLetterIsTrimmed() {
		JISFont font = Phone.midlet.getJISFont((byte)24, 0xff000000, 0);
		Image letter = font.getImage((short)(JISFont.A + 'I' - 'A'));
		assertTrue(ink(letter) > 0);
		// A letter's image is trimmed to less than half of the 24-pixel cell.
		assertTrue(letter.getWidth() < 12);
		assertTrue(ink(font.getImage(JISFont.ZERO)) > 0);
		assertEquals(JISFont.ZERO + 7, new JISKanji("7").getData()[0]);
	}
}
