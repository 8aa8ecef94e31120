/*
 * Builds the binary resources the MIDlet reads: word records sorted by kana reading with a reading
 * index and a meaning index, kanji records with a header of sampled keys, lookup tables and four
 * position lists, and 1-bit glyph files for each font size. Each builder parses filtered text
 * lines into records and Entry objects. It sorts the entries by the key each index searches on and
 * writes offsets that point back into the record stream. An offset counts bytes as if all block
 * files were joined; blocks splits that stream into files without cutting a record.
 */
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Build tool: writes the dictionary resources /word/edict.dic.* and /kanji/kanji.dic.* from the
 * EDICT and KANJIDIC samples in src/main/dict, and the bitmap fonts /font/SIZExSIZE.fnt.N drawn
 * with IPA Gothic (Debian's fonts-ipafont-gothic). Maven runs it after compiling, with the MIDlet's
 * classes on the class path:
 *   java -cp target/classes src/build/MakeData.java src/main/dict target/classes
 */
public class MakeData {
	/**
	 * Target bytes per word block file; a new file starts only at the first record whose offset
	 * reaches the next multiple, so a file can run past it by part of a record.
	 */
	static final int WORD_BLOCK = 512;
	static final int KANJI_BLOCK = 8192;
	/**
	 * Four-byte meaning index entries per edict.dic.mean.idx file.
	 */
	static final int MEANING_FILE = 8192;
	static final int[] FONT_SIZES = {8, 12, 16, 20, 24, 32};
	/**
	 * 31 files of 256 codes cover codes 0 to 7935, which holds all 84 rows of 94 codes (7896) that
	 * fonts draws.
	 */
	static final int FONT_FILES = 31;
	static final String FONT = "/usr/share/fonts/opentype/ipafont-gothic/ipag.ttf";

	public static void main(String[] args) throws Exception {
		// args[0] is the folder with the text sources and args[1] the output root; word, kanji and
		// font folders are made under it.
		File out = new File(args[1]);
		words(lines(new File(args[0], "edict.txt")), new File(out, "word"));
		kanji(lines(new File(args[0], "kanjidic.txt")), new File(out, "kanji"));
		fonts(new File(out, "font"));
	}

	static List<String> lines(File file) throws IOException {
		List<String> lines = new ArrayList<>();
		// Blank lines, comment lines and lines opening with an ideographic space are dropped; the
		// rest keep file order.
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
			if (!line.isEmpty() && line.charAt(0) != '#' && line.charAt(0) != '\u3000')
				lines.add(line);
		return lines;
	}

	/** Kana bytes as ByteKana holds them; '.' and '-' are dropped. */
	static ByteKana kana(String s) {
		// Each char is mapped on its own, so anything outside both kana blocks, such as kanji or
		// ASCII, is skipped rather than failing: hiragana U+3042 gives (0x3042 - 0x3040) << 1 = 4,
		// and katakana U+30A2 gives 5.
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (char c : s.toCharArray()) {
			if (c == '\u30fc')
				b.write(1);
			else if (c >= '\u3041' && c <= '\u3093')
				b.write((c - 0x3040) << 1);
			else if (c >= '\u30a1' && c <= '\u30f6')
				b.write((c - 0x30a0) << 1 | 1);
		}
		return new ByteKana(b.toByteArray());
	}

	/** This project's code of a JIS X 0208 character: (row - 1) * 94 + (cell - 1), or -1. */
	static int jis(String c) {
		// A character outside JIS X 0208 encodes to one byte or to a first byte below 0xA1, and
		// both give -1; otherwise each byte carries 0xA1 above the zero-based row or cell, so
		// bytes 0xBF 0xE5 give 30 * 94 + 68 = 2888.
		byte[] euc = c.getBytes(java.nio.charset.Charset.forName("EUC-JP"));
		if (euc.length != 2 || (euc[0] & 0xFF) < 0xA1)
			return -1;
		return ((euc[0] & 0xFF) - 0xA1) * 94 + (euc[1] & 0xFF) - 0xA1;
	}

	/**
	 * Big-endian low 24 bits; higher bits are lost, so offsets and counts must stay below
	 * 16777216.
	 */
	static void write24(DataOutputStream d, int value) throws IOException {
		d.writeByte(value >> 16);
		d.writeByte(value >> 8);
		d.writeByte(value);
	}

	/**
	 * Missing folders are made first; the caller owns the stream and must close it.
	 */
	static DataOutputStream create(File dir, String name) throws IOException {
		dir.mkdirs();
		return new DataOutputStream(new FileOutputStream(new File(dir, name)));
	}

	/** Writes records into files of block bytes, each beginning with its first record's position. */
	static void blocks(List<byte[]> records, int block, File dir, String name) throws IOException {
		// With block 512 and 200-byte records, records at 0, 200 and 400 go to name.0 with header
		// 0, and the record at 600 opens name.1 with header 600. A record longer than a block
		// makes the next file number skip one.
		DataOutputStream d = null;
		int pos = 0, file = -1;
		for (byte[] record : records) {
			if (pos / block != file) {
				if (d != null)
					d.close();
				file = pos / block;
				d = create(dir, name + "." + file);
				write24(d, pos);
			}
			d.write(record);
			pos += record.length;
		}
		d.close();
	}

	/**
	 * Holder shared by every index being built: text is a whole line or a lowercased meaning, kana
	 * a reading, value a key or number, and pos the offset of the record the entry points to.
	 */
	static class Entry {
		String text;
		ByteKana kana;
		int value;
		int pos;

		Entry(String text, ByteKana kana, int value, int pos) {
			this.text = text;
			this.kana = kana;
			this.value = value;
			this.pos = pos;
		}
	}

	static void words(List<String> lines, File dir) throws IOException {
		List<Entry> words = new ArrayList<>();
		for (String line : lines) {
			// HEADWORD [READING] /meaning/meaning/(P)/
			String head = line.substring(0, line.indexOf(' '));
			int open = line.indexOf('[');
			// With no bracketed reading the headword itself is converted, so a headword without
			// kana gives an empty reading.
			words.add(new Entry(line, kana(open < 0 ? head : line.substring(open + 1, line.indexOf(']'))), 0, 0));
		}
		// List.sort is stable, so words with equal readings keep their line order.
		words.sort((a, b) -> a.kana.compareTo(b.kana));

		List<byte[]> records = new ArrayList<>();
		List<Entry> meanings = new ArrayList<>();
		ByteArrayOutputStream readIdx = new ByteArrayOutputStream();
		DataOutputStream ri = new DataOutputStream(readIdx);
		int pos = 0, entries = 0, lastKey = -1;
		for (Entry word : words) {
			String head = word.text.substring(0, word.text.indexOf(' '));
			List<String> means = new ArrayList<>();
			boolean common = false;
			// Text after the first '/' is split on '/'; split drops the empty string after the
			// final slash.
			String[] parts = word.text.substring(word.text.indexOf('/') + 1).split("/");
			for (String m : parts) {
				if (m.equals("(P)")) {
					common = true;
					continue;
				}
				// EDICT's tags such as (n) and (v1,vt) are left out
				m = m.replaceAll("^(\\([^)]*\\) *)+", "").trim();
				if (!m.isEmpty()) {
					// value is the meaning's place among this record's kept meanings, and pos the
					// record's offset.
					meanings.add(new Entry(m.toLowerCase(), null, means.size(), pos));
					means.add(m);
				}
			}
			ByteArrayOutputStream rec = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(rec);
			// Record: headword length in chars, a 2-byte JIS code per char (-1 becomes 0xFFFF),
			// kana length and bytes, signed meaning count, then each meaning as a length byte and
			// its bytes.
			d.writeByte(head.length());
			for (int i = 0; i < head.length(); i++)
				d.writeShort(jis(head.substring(i, i + 1)));
			d.writeByte(word.kana.length());
			d.write(word.kana.getData());
			// A negative count marks a common word: three meanings with (P) are written as -3.
			d.writeByte(common ? -means.size() : means.size());
			for (String m : means) {
				d.writeByte(m.length());
				// getBytes writes '?' for a char outside ASCII.
				d.write(m.getBytes(StandardCharsets.US_ASCII));
			}
			records.add(rec.toByteArray());
			// keys stay ascending: a record whose key is not above the last one gets no entry
			int key = Index.getKanaValue(word.kana);
			if (key > lastKey) {
				// Each entry takes 7 bytes, the 3-byte record offset and then the 4-byte key; as
				// words are sorted, it names the first record with that key.
				write24(ri, pos);
				ri.writeInt(key);
				entries++;
				lastKey = key;
			}
			pos += rec.size();
		}
		blocks(records, WORD_BLOCK, dir, "edict.dic");

		DataOutputStream d = create(dir, "edict.dic.read.idx");
		// Header: the block size, then the number of 7-byte entries.
		write24(d, WORD_BLOCK);
		write24(d, entries);
		readIdx.writeTo(d);
		d.close();

		// String order on the lowercased text; stable, so equal meanings keep reading order.
		meanings.sort(Comparator.comparing(e -> e.text));
		d = null;
		for (int i = 0; i < meanings.size(); i++) {
			if (i % MEANING_FILE == 0) {
				if (d != null)
					d.close();
				d = create(dir, "edict.dic.mean.idx." + i / MEANING_FILE);
			}
			// Meaning index in the top byte, record offset in the low 24 bits: meaning 2 of the
			// record at offset 1000 becomes 0x020003E8.
			d.writeInt(meanings.get(i).value << 24 | meanings.get(i).pos);
		}
		d.close();
		// one tag per entry
		d = create(dir, "edict.dic.mean.idx.tag");
		// Entry count, then 1, then one 8-byte string key per meaning, in the same order as the
		// mean.idx entries.
		write24(d, meanings.size());
		write24(d, 1);
		for (Entry e : meanings)
			d.writeLong(Index.getStringValue(e.text));
		d.close();
	}

	static void kanji(List<String> lines, File dir) throws IOException {
		List<byte[]> records = new ArrayList<>();
		List<Entry> readings = new ArrayList<>(), meanings = new ArrayList<>(),
			radicals = new ArrayList<>(), strokes = new ArrayList<>();
		int pos = 0;
		for (String line : lines) {
			// KANJI JIS Uxxxx Bn Gn Sn readings T1 names {meaning} {meaning}
			List<ByteKana> read = new ArrayList<>(), names = new ArrayList<>(), list = read;
			// list starts as read and becomes names at the T1 token.
			int radical = 0, stroke = 0, grade = 0;
			// Only tokens before the first '{' are scanned. Only the first nonzero S token sets
			// the strokes. Tokens without kana, such as codes and the kanji itself, give empty
			// kana and are skipped, and kana drops the dots inside a reading.
			for (String t : line.substring(0, line.indexOf('{')).split(" ")) {
				if (t.equals("T1"))
					list = names;
				else if (t.matches("B\\d+"))
					radical = Integer.parseInt(t.substring(1));
				else if (t.matches("G\\d+"))
					grade = Integer.parseInt(t.substring(1));
				else if (t.matches("S\\d+") && stroke == 0)
					stroke = Integer.parseInt(t.substring(1));
				else if (kana(t).length() > 0)
					list.add(kana(t));
			}
			// Text between the first '{' and the last '}' is split at the '} {' gaps: '{water}
			// {river}' gives water and river.
			String[] means = line.substring(line.indexOf('{') + 1, line.lastIndexOf('}')).split("\\} *\\{");

			ByteArrayOutputStream rec = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(rec);
			// Record: 2-byte JIS code; radical, strokes and grade bytes; reading count and
			// readings; name count and names; meaning count and meanings, each with its own length
			// byte.
			d.writeShort(jis(line.substring(0, 1)));
			d.writeByte(radical);
			d.writeByte(stroke);
			d.writeByte(grade);
			for (List<ByteKana> kanas : List.of(read, names)) {
				d.writeByte(kanas.size());
				for (ByteKana k : kanas) {
					d.writeByte(k.length());
					d.write(k.getData());
				}
			}
			d.writeByte(means.length);
			for (String m : means) {
				d.writeByte(m.length());
				d.write(m.getBytes(StandardCharsets.US_ASCII));
				// The value keeps the high 32 bits of the string key, the part sampled into
				// kanji.dic.idx.
				meanings.add(new Entry(m.toLowerCase(), null, (int)(Index.getStringValue(m.toLowerCase()) >> 32), pos));
			}
			for (ByteKana k : read)
				readings.add(new Entry(null, k, Index.getKanaValue(k), pos));
			// Each kanji gets one radical entry and one stroke entry, so both lists match the
			// records in size.
			radicals.add(new Entry(null, null, radical, pos));
			strokes.add(new Entry(null, null, stroke, pos));
			records.add(rec.toByteArray());
			pos += rec.size();
		}
		blocks(records, KANJI_BLOCK, dir, "kanji.dic");

		// All four sorts are stable, so equal keys stay in record order.
		readings.sort((a, b) -> a.kana.compareTo(b.kana));
		meanings.sort(Comparator.comparing(e -> e.text));
		radicals.sort(Comparator.comparingInt(e -> e.value));
		strokes.sort(Comparator.comparingInt(e -> e.value));
		// KanjiIndex reaches the end of an index only when step * (step - 1) >= its total
		int step = 2;
		// Smallest step from 2 with step * (step - 1) at least the longer list's size: 30 entries
		// give 6, since 5 * 4 = 20 is too few and 6 * 5 = 30 is enough.
		while (step * (step - 1) < Math.max(readings.size(), meanings.size()))
			step++;

		DataOutputStream d = create(dir, "kanji.dic.idx");
		// Kanji count, step and a zero short; then for readings and meanings, the size and every
		// step-th value, the first written as 0. With 30 entries and step 6, samples come from
		// entries 0, 6, 12, 18 and 24.
		d.writeShort(records.size());
		d.writeShort(step);
		d.writeShort(0);
		for (List<Entry> list : List.of(readings, meanings)) {
			d.writeShort(list.size());
			for (int i = 0; i < list.size(); i += step)
				d.writeInt(i == 0 ? 0 : list.get(i).value);
		}
		// With max + 2 limits, radicals 1 to 214 and stroke counts 1 to 30 each have an upper
		// bound.
		table(d, radicals, 214);
		table(d, strokes, 30);
		d.close();

		List<List<Entry>> indexes = List.of(readings, meanings, radicals, strokes);
		// kanji.dic.1.idx to kanji.dic.4.idx hold 3-byte record offsets in the sorted order of
		// readings, meanings, radicals and strokes, so entry i matches sample or table index i.
		for (int type = 1; type <= 4; type++) {
			d = create(dir, "kanji.dic." + type + ".idx");
			for (Entry e : indexes.get(type - 1))
				write24(d, e.pos);
			d.close();
		}
	}

	/** Entry v - 1: the index of the first entry whose value is v or more, for v up to max + 2. */
	static void table(DataOutputStream d, List<Entry> sorted, int max) throws IOException {
		// With sorted values 1, 3, 3 and max 3 this writes 5, then 0, 1, 1, 3, 3: value v spans
		// from the v-th number up to the next, so value 3 covers entries 1 and 2.
		d.writeShort(max + 2);
		for (int v = 1; v <= max + 2; v++) {
			int first = 0;
			while (first < sorted.size() && sorted.get(first).value < v)
				first++;
			d.writeShort(first);
		}
	}

	/** Glyph of code c: size * size bits, row by row, at byte (c & 0xFF) * size * size / 8 of file c >> 8. */
	static void fonts(File dir) throws Exception {
		// A missing glyph source stops the build before any font file is written.
		if (!new File(FONT).exists())
			throw new IOException(FONT + " is missing: install fonts-ipafont-gothic");
		Font base = Font.createFont(Font.TRUETYPE_FONT, new File(FONT));
		for (int size : FONT_SIZES) {
			Font font = base.deriveFont((float)size);
			// TYPE_BYTE_BINARY keeps one black-or-white bit per pixel; with antialiasing off, text
			// stays two-tone.
			BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_BYTE_BINARY);
			Graphics2D g = image.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			g.setFont(font);
			java.awt.font.LineMetrics metrics = font.getLineMetrics("\u6f22", g.getFontRenderContext());
			// The baseline splits the cell by ascent to descent: ascent 14 and descent 2 at size
			// 16 give round(16 * 14 / 16) = 14.
			int baseline = Math.round(size * metrics.getAscent() / (metrics.getAscent() + metrics.getDescent()));
			for (int file = 0; file < FONT_FILES; file++) {
				DataOutputStream d = create(dir, size + "x" + size + ".fnt." + file);
				// Each file covers 256 codes, so at size 32 it holds 256 * 128 = 32768 bytes.
				for (int code = file << 8; code < (file + 1) << 8; code++) {
					// Clearing first keeps the previous glyph out of a blank cell.
					g.clearRect(0, 0, size, size);
					// Code 2888 is row index 30, cell index 68, so bytes 0xBF 0xE5; it lands in
					// file 11 at glyph 72.
					String c = new String(new byte[] {(byte)(0xA1 + code / 94), (byte)(0xA1 + code % 94)}, "EUC-JP");
					// a code that is no character stays blank
					if (code / 94 < 84 && c.length() == 1 && c.charAt(0) != '\ufffd' && jis(c) == code)
						g.drawString(c, (size - g.getFontMetrics().stringWidth(c)) / 2, baseline);
					int bits = 0;
					for (int i = 0; i < size * size; i++) {
						// Row-major, first pixel in the high bit; the low RGB bit is 1 for white.
						// size * size is a multiple of 8 for every listed size (144 at 12, 400 at
						// 20), so no bits are left over.
						bits = bits << 1 | (image.getRGB(i % size, i / size) & 1);
						if ((i & 7) == 7)
							d.writeByte(bits);
					}
				}
				d.close();
			}
		}
	}
}
