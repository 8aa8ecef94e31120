/*
 * Drives the MIDlet through Phone, as a user would: each test starts it, dismisses the trial
 * alert, fires commands by label, types searches and reads the resulting rows. The tests cover
 * trial limits and expiry, word and kanji searches, paging, detail screens, radical and stroke
 * filters, settings, help and registration. Two tests exit and restart to check that saved state
 * is read back.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.*;

import org.junit.Test;

/** Uses the screens of a MEdict that MicroEmulator has just started, as a user does. */
public class MEdictTest {
	/**
	 * Starting shows the trial alert first; dismissing it returns the search form.
	 */
	private static Form searchForm() throws Exception {
		Phone.start();
		return (Form) Phone.dismiss();
	}

	private static String labels() throws Exception {
		// A comma follows each label, so expected strings end in a comma.
		StringBuffer buf = new StringBuffer();
		Vector commands = Phone.commands();
		for (int i = 0; i < commands.size(); i++)
			buf.append(((Command) commands.elementAt(i)).getLabel()).append(',');
		return buf.toString();
	}

	/** First meaning of each word row, or the kanji of each kanji row. */
	private static String results() throws Exception {
		// Word rows are joined by commas; kanji are appended with no separator, so three kanji
		// read as one string.
		StringBuffer buf = new StringBuffer();
		Vector rows = Phone.rows();
		for (int i = 0; i < rows.size(); i++) {
			if (rows.elementAt(i) instanceof WordFormItem)
				buf.append(i > 0 ? "," : "").append(((WordFormItem) rows.elementAt(i)).getItem().getMeanings()[0]);
			else
				buf.append(Phone.character(((KanjiFormItem) rows.elementAt(i)).getItem().getKanji()));
		}
		return buf.toString();
	}

	private static void assertNoResults() {
		Form form = (Form) Phone.current();
		assertEquals(0, Phone.rows().size());
		// The message is the form's last item.
		assertEquals("No results", ((StringItem) form.get(form.size() - 1)).getText());
	}

	@Test
	public void startShowsTheTrialAlertThenTheSearchForm() throws Exception {
		Alert alert = (Alert) Phone.start();
		assertEquals("Trial version", alert.getTitle());
		assertTrue(alert.getString().contains("you have 14 days left"));
		Form form = (Form) Phone.dismiss();
		assertTrue(form instanceof SearchForm);
		assertTrue(form.getTitle().endsWith("(Trial version)"));
		// The search form's commands, in this order.
		assertEquals("Search,Kanji search,Settings,Help,Register,Exit,", labels());
	}

	@Test
	public void expiredTrialRefusesEverySearch() throws Exception {
		searchForm();
		Phone.fire("Exit");
		// Sets the saved install day to 15 days ago, one past the 14-day trial; days are
		// milliseconds since the epoch divided by 86400000.
		DataStore store = new DataStore(new int[MEdict.LastSettingIndex + 1], "status");
		assertTrue(store.read());
		store.set(MEdict.SettingInstallTime, (int)(System.currentTimeMillis() / 86400000L) - 15);
		store.write();
		assertEquals("Trial period expired", Phone.restart().getTitle());
		Phone.dismiss();
		// After expiry, a search brings the same alert back and adds no rows.
		assertEquals("Trial period expired", Phone.search("taberu").getTitle());
		Phone.dismiss();
		assertEquals(0, Phone.rows().size());
	}

	@Test
	public void wordSearchByMeaningRetriesWithTo() throws Exception {
		searchForm();
		Phone.search("eat");
		// eat has no entry of its own, so the search retries with to in front.
		assertEquals("to eat", results());
		Phone.search("qqq");
		assertNoResults();
		// An empty keyword also reports no results.
		Phone.search("");
		assertNoResults();
	}

	@Test
	public void wordSearchByRomajiFindsHiraganaAndKatakana() throws Exception {
		searchForm();
		Phone.search("taberu");
		assertEquals("to eat", results());
		Phone.search("terebi");
		assertEquals("television", results());
		// terebi is found only as a katakana reading.
		assertFalse(((WordFormItem) Phone.rows().elementAt(0)).getItem().getReading().isHiragana());
	}

	@Test
	public void moreShowsTheNextPageWithoutCountingASearch() throws Exception {
		Form form = (Form) searchForm();
		Phone.search("ka");
		Vector words = new Vector();
		boolean katakana = false;
		for (;;) {
			Vector rows = Phone.rows();
			for (int i = 0; i < rows.size(); i++) {
				ByteKana reading = ((WordFormItem) rows.elementAt(i)).getItem().getReading();
				assertTrue(reading.toRomaji().startsWith("ka"));
				assertFalse(katakana && reading.isHiragana());
				katakana = !reading.isHiragana();
				words.addElement(rows.elementAt(i));
			}
			// While more results remain, the last item is an image that loads the next page when
			// selected.
			if (!(form.get(form.size() - 1) instanceof ImageItem))
				break;
			Phone.select(form.get(form.size() - 1));
		}
		// 20 words over all pages; once a katakana reading is seen, no hiragana reading follows
		// it.
		assertEquals(20, words.size());
		assertTrue(katakana);
		// ka, mizu and taberu make three searches; paging was not counted, so taberu is not
		// refused as a fourth search would be.
		Phone.search("mizu");
		Phone.search("taberu");
		assertEquals("to eat", results());
	}

	@Test
	public void wordDetailsShowHeadwordReadingMeaningsAndGoBack() throws Exception {
		Form form = searchForm();
		Phone.search("taberu");
		Form word = (Form) Phone.select((Item) Phone.rows().elementAt(0));
		assertEquals("Word", word.getTitle());
		// 食べる, then たべる, then the meanings
		assertEquals(7, word.size());
		// Headword glyphs are 24 pixels high, reading glyphs 12.
		for (int i = 0; i < 6; i++)
			assertEquals(i < 3 ? 24 : 12, ((ImageItem) word.get(i)).getImage().getHeight());
		assertEquals("to eat", ((StringItem) word.get(6)).getText());
		assertSame(form, Phone.fire("Back"));
	}

	@Test
	public void modeSwitchClearsTheKeywordAndShowsTheFilters() throws Exception {
		Form form = searchForm();
		((TextField) form.get(1)).setString("water");
		Phone.fire("Kanji search");
		// Kanji search clears the keyword and adds the radical and stroke filters as items 2 and
		// 3.
		assertEquals("", ((TextField) form.get(1)).getString());
		assertEquals(4, form.size());
		assertTrue(form.get(2) instanceof FilterItem && form.get(3) instanceof FilterItem);
		assertTrue(labels().contains("Word search"));
		// Selecting item 0 switches back to word search and removes both filters.
		Phone.select(form.get(0));
		assertEquals(2, form.size());
		assertTrue(labels().contains("Kanji search"));
	}

	@Test
	public void kanjiSearchByMeaning() throws Exception {
		searchForm();
		Phone.fire("Kanji search");
		Phone.search("water");
		assertEquals("\u6c34", results());
		KanjiFormItem row = (KanjiFormItem) Phone.rows().elementAt(0);
		// The row's kanji image is 20 pixels wide, and the kanji has two reading items.
		assertEquals(20, ((Image) Phone.field(row, "kanjiImg")).getWidth());
		assertEquals(2, row.readingISs.length);
		assertEquals("water", row.getItem().getMeaningsText());
		Phone.search("zebra");
		assertNoResults();
	}

	@Test
	public void kanjiSearchByKunAndOnReading() throws Exception {
		searchForm();
		Phone.fire("Kanji search");
		Phone.search("mizu");
		assertEquals("\u6c34", results());
		// The same kanji is found by either reading.
		Phone.search("sui");
		assertEquals("\u6c34", results());
	}

	@Test
	public void radicalFilterListsOnlyKanjiWithThatRadical() throws Exception {
		Form form = searchForm();
		Phone.fire("Kanji search");
		RadicalForm radicals = (RadicalForm) Phone.select(form.get(2));
		// the water radical: its table entry, and its place in its group
		int entry = 0;
		// Finds the table entry for radical 85, then sums the sizes of earlier groups to get its
		// place within its own group.
		while (RadicalForm.getRadicalIndex(entry) != 85)
			entry++;
		int level = radicals.getLevel(entry), offset = 0;
		for (int l = 0; l < level; l++)
			offset += radicals.getLevelSize(l);
		// Selecting the group's header item shows its radicals; the picked radical is then item 4
		// plus its place in the group.
		Phone.select(radicals.get(level));
		assertNotNull(((ImageItem) radicals.get(level)).getImage());
		ImageItem radical = (ImageItem) radicals.get(4 + entry - offset);
		Phone.select(radical);
		// The setting holds entry + 1, so 0 means no radical filter; the picked image gains
		// SelectedColor pixels.
		assertEquals(entry + 1, Phone.midlet.getSetting(MEdict.SettingRadical));
		assertTrue(Phone.pixels(radical.getImage(), MEdict.SelectedColor) > 0);
		// picking it again clears the filter
		Phone.select(radical);
		assertEquals(0, Phone.midlet.getSetting(MEdict.SettingRadical));
		assertEquals(0, Phone.pixels(radical.getImage(), MEdict.SelectedColor));
		// A third pick sets the filter again, and the search form's filter item then shows one
		// image.
		Phone.select(radical);
		assertSame(form, Phone.fire("Back"));
		assertEquals(1, ((ImageString) Phone.field(form.get(2), "imageString")).length());
		Phone.search("");
		// An empty keyword lists every kanji with the radical; a keyword narrows the list.
		assertEquals("\u6c34\u6c60\u6d77", results());
		Phone.search("sea");
		assertEquals("\u6d77", results());
	}

	@Test
	public void strokesFilterListsOnlyKanjiWithThatCount() throws Exception {
		Form form = searchForm();
		Phone.fire("Kanji search");
		Form strokes = (Form) Phone.select(form.get(3));
		Gauge gauge = (Gauge) strokes.get(0);
		assertEquals(30, gauge.getMaxValue());
		gauge.setValue(12);
		assertSame(form, Phone.fire("Back"));
		// For 12 the filter item's image string has two images, against one for a radical.
		assertEquals(2, ((ImageString) Phone.field(form.get(3), "imageString")).length());
		Phone.search("");
		// An empty keyword lists the two 12-stroke kanji, and drink narrows them to one.
		assertEquals("\u68ee\u98f2", results());
		Phone.search("drink");
		assertEquals("\u98f2", results());
	}

	@Test
	public void kanjiDetailsShowReadingsOnTheirOwnLines() throws Exception {
		Form form = searchForm();
		Phone.fire("Kanji search");
		Phone.search("yama");
		Form kanji = (Form) Phone.select((Item) Phone.rows().elementAt(0));
		assertEquals("Kanji:", kanji.getTitle());
		assertEquals(32, ((ImageItem) kanji.get(0)).getImage().getWidth());
		// glyph; サン セン; やま; the name たか; meanings; radical; strokes; grade
		StringBuffer items = new StringBuffer();
		for (int i = 0; i < kanji.size(); i++) {
			Item item = kanji.get(i);
			if (item instanceof ImageItem)
				items.append((item.getLayout() & Item.LAYOUT_NEWLINE_AFTER) != 0 ? "I/" : "I");
			else
				items.append('[').append(item.getLabel()).append(((StringItem) item).getText()).append(']');
		}
		assertEquals("I/IIIII/II/II/[nullmountain\n][Radical:null]I/[Strokes:3\n][Grade:1]", items.toString());
		assertSame(form, Phone.fire("Back"));
		// a kanji record with no meanings: 山, radical 46, 3 strokes, grade 1, no readings
		byte[] record = {0x09, (byte)0x9E, 46, 3, 1, 0, 0, 0};
		// The bytes follow MakeData's kanji record: JIS code 0x099E, radical 46, 3 strokes, grade
		// 1, then zero readings, names and meanings.
		KanjiItem bare = new KanjiItem(), again = new KanjiItem();
		bare.read(new java.io.DataInputStream(new java.io.ByteArrayInputStream(record)));
		again.read(new java.io.DataInputStream(new java.io.ByteArrayInputStream(record)));
		assertTrue(bare.isSame(again));
		// A kanji without readings, names or meanings still builds a 5-item detail form.
		assertEquals(5, new KanjiShowForm(Phone.midlet, null, bare).size());
	}

	@Test
	public void settingsChangeRowsAndFilterUncommonEntries() throws Exception {
		Form form = searchForm();
		Phone.search("kami");
		// With the default settings, kami gives three words, rows are 30 pixels high and there is
		// one furigana image per kana.
		assertEquals("paper,god,hair", results());
		WordFormItem row = (WordFormItem) Phone.rows().elementAt(0);
		assertEquals(30, row.getHeight());
		assertEquals(2, ((Image[]) Phone.field(row, "furiganaImg")).length);
		Form settings = (Form) Phone.fire("Settings");
		((ChoiceGroup) settings.get(0)).setSelectedIndex(2, true);
		((Gauge) settings.get(1)).setValue(0);
		((ChoiceGroup) settings.get(2)).setSelectedIndex(1, true);
		assertSame(form, Phone.fire("Back"));
		Phone.search("kami");
		// After the three settings change, god is not listed, rows are 22 pixels high and the
		// furigana is drawn as romaji letters.
		assertEquals("paper,hair", results());
		row = (WordFormItem) Phone.rows().elementAt(0);
		assertEquals(22, row.getHeight());
		// romaji: k, a, m, i
		assertEquals(4, ((Image[]) Phone.field(row, "furiganaImg")).length);
		Phone.fire("Kanji search");
		Phone.search("mai");
		assertEquals("\u6bce", results());
	}

	@Test
	public void helpShowsEveryPageWithItsImages() throws Exception {
		Form form = searchForm();
		Form help = (Form) Phone.fire("Help");
		// The help form ends with an image item.
		assertNotNull(((ImageItem) help.get(help.size() - 1)).getImage());
		for (int page = 0; page < HelpForm.pageLinks.length; page++) {
			// Page links start at item 1; each page title comes from an even entry of pages, and
			// its text from the odd entry after it.
			Form shown = (Form) Phone.select(help.get(1 + page));
			assertEquals("Help - " + HelpForm.pages[page * 2], shown.getTitle());
			int images = 0;
			for (int i = 0; i < shown.size(); i++) {
				if (shown.get(i) instanceof ImageItem && ((ImageItem) shown.get(i)).getImage() != null)
					images++;
			}
			// Each <IMG= tag in the page text yields one loaded image.
			assertEquals(HelpForm.pages[page * 2 + 1].split("<IMG=").length - 1, images);
			assertSame(help, Phone.fire("Back"));
		}
		assertSame(form, Phone.fire("Back"));
	}

	@Test
	public void registerRefusesAWrongKey() throws Exception {
		Form form = searchForm();
		Phone.fire("Register");
		assertSame(form, Phone.fire("Back"));
		Form register = (Form) Phone.fire("Register");
		((TextField) register.get(0)).setString("ABCD1234");
		// Back with a wrong key brings an alert; dismissing it returns to the register form, and
		// the MIDlet stays unregistered.
		assertTrue(((Alert) Phone.fire("Back")).getString().startsWith("Key is invalid!"));
		assertSame(register, Phone.dismiss());
		assertSame(form, Phone.fire("Back"));
		assertTrue(form.getTitle().endsWith("(Trial version)"));
		assertFalse(Phone.midlet.isRegistered());
	}

	@Test
	public void fourthSearchIsRefused() throws Exception {
		searchForm();
		Phone.search("taberu");
		Phone.search("eat");
		Phone.search("mizu");
		// The fourth search is answered by an alert instead of results.
		Alert alert = (Alert) Phone.search("taberu");
		assertEquals("Trial version", alert.getTitle());
		assertTrue(alert.getString().startsWith("Number of searches are limited"));
	}

	@Test
	public void exitKeepsTheSettingsForTheNextStart() throws Exception {
		Form form = searchForm();
		Phone.fire("Kanji search");
		((Gauge) ((Form) Phone.select(form.get(3))).get(0)).setValue(4);
		Phone.fire("Back");
		((ChoiceGroup) ((Form) Phone.fire("Settings")).get(0)).setSelectedIndex(0, true);
		Phone.fire("Back");
		Phone.fire("Exit");
		Phone.restart();
		form = (Form) Phone.dismiss();
		// After the restart the MIDlet is still in kanji search, since its command offers Word
		// search, and the strokes filter is present.
		assertTrue(labels().contains("Word search"));
		assertTrue(form.get(3) instanceof FilterItem);
		Phone.search("");
		Vector rows = Phone.rows();
		assertTrue(rows.size() > 2);
		for (int i = 0; i < rows.size(); i++) {
			assertEquals(4, ((KanjiFormItem) rows.elementAt(i)).getItem().getStrokes());
			// Every listed kanji has 4 strokes, and rows carry no reading items.
			assertNull(((KanjiFormItem) rows.elementAt(i)).readingISs);
		}
	}
}
