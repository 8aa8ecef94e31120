/*
 * Reads the generated word and kanji resources back through the MIDlet's index classes. It checks
 * reading search in both kana and across block files, meaning search and a meaning file boundary,
 * and records read from a stream that yields one byte per read. It also checks the radical,
 * stroke, reading and meaning ranges of the kanji index.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.util.Vector;

import org.junit.Test;

/** The generated dictionary resources, read through WordIndex and KanjiIndex. */
public class DictionaryTest {
	/** Words read from where the reading search starts until past the kana, as SearchForm reads them. */
	private static Vector wordsRead(WordIndex index, ByteKana kana) throws Exception {
		// pos is an offset into the joined block files; a stream is opened at the start and again
		// only when pos enters another block file, otherwise the open stream reads the next
		// record.
		Vector found = new Vector();
		int pos = index.searchReadingPosition(kana);
		DataInputStream dis = null;
		for (;;) {
			if (dis == null || index.getFileBlockIndex(pos) != index.getFileBlockIndex(pos - 1))
				dis = index.open(pos);
			WordItem item = new WordItem();
			pos += item.read(dis);
			// 0 is an equal reading and 1 a longer one that starts with kana, and both are kept; a
			// negative result lies before kana, and anything above 1 is past every match.
			int result = item.getReading().compareTo(kana);
			if (result > 1)
				return found;
			if (result >= 0)
				found.addElement(item.getMeanings()[0]);
		}
	}

	@Test
	public void readingIsFoundInBothKanaAndTheLastWordEndsTheSearch() throws Exception {
		WordIndex index = new WordIndex();
		assertTrue(index.read("/word/edict.dic"));
		ByteKana kana = ByteKana.toHiragana("terebi");
		assertEquals(0, wordsRead(index, kana).size());
		// The hiragana form finds nothing until tryAlternative sets the katakana bits.
		kana.tryAlternative();
		assertEquals("[television]", wordsRead(index, kana).toString());
		// a word in the second block file
		assertEquals("[to eat]", wordsRead(index, ByteKana.toHiragana("taberu")).toString());
		ByteKana n = ByteKana.toHiragana("n");
		n.tryAlternative();
		assertEquals(0, wordsRead(index, n).size());
	}

	private static String meaningAt(WordIndex index, int i) throws Exception {
		// Packed as MakeData writes it: record offset in the low 24 bits, meaning index in the top
		// byte.
		int indexAndPos = index.getMeaningPositionAndIndex(i);
		WordItem item = new WordItem();
		item.read(index.open(indexAndPos & 0xFFFFFF));
		return item.getMeanings()[indexAndPos >> 24];
	}

	@Test
	public void meaningIsFoundAfterTheToRetry() throws Exception {
		WordIndex index = new WordIndex();
		index.read("/word/edict.dic");
		int i = index.searchMeaningIndex("eat");
		// eat is not a meaning itself, so the returned entry sorts before it and the next one
		// after it.
		assertTrue(meaningAt(index, i).compareTo("eat") < 0);
		assertTrue(meaningAt(index, i + 1).compareTo("eat") > 0);
		i = index.searchMeaningIndex("to eat");
		while (meaningAt(index, i).compareTo("to eat") < 0)
			i++;
		assertEquals("to eat", meaningAt(index, i));
		// An index past the last meaning gives -1.
		assertEquals(-1, index.getMeaningPositionAndIndex(10000));
	}

	@Test
	public void meaningsAreReadOnAcrossTheFileBoundary() throws Exception {
		// 8193 meaning entries, entry i holding i: 8192 in edict.dic.mean.idx.0, one in .1
		File dir = new File(new File(DictionaryTest.class.getResource("/").toURI()), "big");
		dir.mkdirs();
		// Six zero bytes make a reading index with block size 0 and no entries.
		DataOutputStream d = new DataOutputStream(new FileOutputStream(new File(dir, "edict.dic.read.idx")));
		d.write(new byte[6]);
		d.close();
		// Tag header 8193 and 8193, where the generated file has a count and 1, followed by a
		// single tag value.
		d = new DataOutputStream(new FileOutputStream(new File(dir, "edict.dic.mean.idx.tag")));
		d.writeByte(0);
		d.writeShort(8193);
		d.writeByte(0);
		d.writeShort(8193);
		d.writeLong(0);
		d.close();
		d = new DataOutputStream(new FileOutputStream(new File(dir, "edict.dic.mean.idx.0")));
		for (int i = 0; i < 8192; i++)
			d.writeInt(i);
		d.close();
		d = new DataOutputStream(new FileOutputStream(new File(dir, "edict.dic.mean.idx.1")));
		d.writeInt(8192);
		d.close();
		WordIndex index = new WordIndex();
		assertTrue(index.read("/big/edict.dic"));
		// the window read from 8128 ends where the first file does
		for (int i = 8128; i <= 8192; i++)
			assertEquals(i, index.getMeaningPositionAndIndex(i));
	}

	/** A stream that gives at most one byte a read, as a stream may. */
	private static DataInputStream trickle(String name) throws Exception {
		return new DataInputStream(new FilterInputStream(DictionaryTest.class.getResourceAsStream(name)) {
			// Every bulk read is capped at one byte, so the items' reads pass only if they keep
			// reading until a record is complete.
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 1));
			}
		});
	}

	@Test
	public void recordsAreReadWholeFromAStreamThatGivesOneByteAtATime() throws Exception {
		WordIndex index = new WordIndex();
		index.read("/word/edict.dic");
		DataInputStream words = trickle("/word/edict.dic.0");
		// Skips the 3-byte offset header of the block file.
		KanjiTools.read24bit(words);
		for (int pos = 0; pos < 100; ) {
			WordItem word = new WordItem(), whole = new WordItem();
			whole.read(index.open(pos));
			// read returns the record's size, which moves pos to the next record's offset.
			pos += word.read(words);
			assertTrue(word.isSame(whole));
		}
		KanjiIndex kanjiIndex = new KanjiIndex();
		kanjiIndex.read("/kanji/kanji.dic");
		DataInputStream kanji = trickle("/kanji/kanji.dic.0");
		KanjiTools.read24bit(kanji);
		for (int pos = 0; pos < 100; ) {
			KanjiItem item = new KanjiItem();
			int size = item.read(kanji);
			assertTrue(item.isSame(kanjiIndex.readItem(pos)));
			pos += size;
		}
	}

	private static String kanji(KanjiIndex kanjiIndex, Index index) throws Exception {
		StringBuffer buf = new StringBuffer();
		// getPosition yields record offsets until it returns a negative value.
		for (int pos = index.getPosition(); pos >= 0; pos = index.getPosition())
			buf.append(Phone.character(kanjiIndex.readItem(pos).getKanji()));
		return buf.toString();
	}

	@Test
	public void radicalAndStrokeRangesReachTheFirstAndLastKanji() throws Exception {
		KanjiIndex index = new KanjiIndex();
		index.read("/kanji/kanji.dic");
		// The fourth argument picks a stroke count and the fifth a radical, as the expected kanji
		// show; stroke count 30 lies inside the table but matches no kanji.
		assertEquals("\u6c34\u6c60\u6d77", kanji(index, index.open((short)0, null, null, (byte)0, (short)85)));
		assertEquals("\u4e00", kanji(index, index.open((short)0, null, null, (byte)0, (short)1)));
		assertEquals("\u9f3b", kanji(index, index.open((short)0, null, null, (byte)0, (short)209)));
		assertEquals("\u4e00", kanji(index, index.open((short)0, null, null, (byte)1, (short)0)));
		assertEquals("\u9f3b", kanji(index, index.open((short)0, null, null, (byte)14, (short)0)));
		assertEquals("", kanji(index, index.open((short)0, null, null, (byte)30, (short)0)));
	}

	@Test
	public void readingAndMeaningRangesReachTheFirstAndLastEntries() throws Exception {
		KanjiIndex index = new KanjiIndex();
		index.read("/kanji/kanji.dic");
		// あかり is the first reading and リン the last; big is the first meaning and woods the last
		assertTrue(kanji(index, index.open((short)0, ByteKana.toHiragana("akari"), null, (byte)0, (short)0)).startsWith("\u660e"));
		ByteKana rin = ByteKana.toHiragana("rin");
		rin.tryAlternative();
		assertTrue(kanji(index, index.open((short)0, rin, null, (byte)0, (short)0)).contains("\u6797"));
		assertTrue(kanji(index, index.open((short)0, null, "big", (byte)0, (short)0)).startsWith("\u5927"));
		assertTrue(kanji(index, index.open((short)0, null, "woods", (byte)0, (short)0)).contains("\u68ee"));
	}
}
