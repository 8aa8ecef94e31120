/*
 * Builds a detail form for one kanji as a flow of image and text items: a 32-pixel glyph, the
 * readings, the names, the meanings, the radical glyphs, the stroke count and, if set, the grade.
 * Every glyph is drawn through the dictionary's JIS fonts, and furigana setting 2 renders kana as
 * hiragana.
 */
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

class KanjiShowForm extends ShowForm implements CommandListener
{
    public KanjiShowForm(MEdict dict, Item item, KanjiItem kanji)
    {
	super(dict, item, "Kanji:");
	
	// display kanji
	JISFont normalKanjiFont = 
	    dict.getJISFont((byte)32, dict.getColor(0), -1);
	append(new ImageItem(null, normalKanjiFont.getImage(kanji.getKanji()),
			     ImageItem.LAYOUT_LEFT | ImageItem.LAYOUT_NEWLINE_AFTER, null));
	
	JISFont readingFont = 
	    dict.getJISFont((byte)12, dict.getColor(0), -1);
	
	boolean showHiragana = dict.getSetting(MEdict.SettingFurigana) == 2;
	ByteKana[] readings = kanji.getReadings();	
	if (readings != null)
	{
	    for (int i=0; i<readings.length; i++)
	    {
		Image[] imgs = readings[i].toJIS(showHiragana).createImages(readingFont);
		// A reading ends its line when it is the last one or when the next switches between
		// hiragana and katakana; e.g. two katakana readings then one hiragana put both katakana on
		// one line and the hiragana on the next. The short-circuit keeps i+1 in range for the last
		// reading.
		boolean lineBreak = i == readings.length - 1 ||
		    readings[i].isHiragana() != readings[i+1].isHiragana();
		// Only the last glyph of a reading carries LAYOUT_NEWLINE_AFTER, so the break comes after
		// the whole word.
		for (int j=0; j<imgs.length; j++)
		    append(new ImageItem(null, imgs[j], ImageItem.LAYOUT_LEFT |
					 (lineBreak && j == imgs.length - 1 ? 
					 ImageItem.LAYOUT_NEWLINE_AFTER : 0), null));
		// A space goes between readings that share a line.
		if (!lineBreak)
		    append(new ImageItem(null, readingFont.getImage(JISFont.SPACE), 0, null));
	    }
	}
	
	JISFont namesFont = 
	    dict.getJISFont((byte)12, MEdict.NamesColor, -1);
	
	ByteKana[] names = kanji.getNames();
	if (names != null)
	{
	    for (int i=0; i<names.length; i++)
	    {
		// A space goes between names too, and the last glyph of the last name ends the
		// line.
		if (i > 0)
		    append(new ImageItem(null, namesFont.getImage(JISFont.SPACE),
					 ImageItem.LAYOUT_LEFT, null));
		Image[] imgs = names[i].toJIS(showHiragana).createImages(namesFont);
		for (int j=0; j<imgs.length; j++)
		    append(new ImageItem(null, imgs[j], ImageItem.LAYOUT_LEFT | 
					 (i == names.length - 1 && j == imgs.length - 1 ?
					 ImageItem.LAYOUT_NEWLINE_AFTER : 0), null));
	    }
	}
	
	String meanings = kanji.getMeaningsText();
	if (meanings != null)
	    append(new StringItem(null, meanings+'\n'));
	
	JISFont radicalFont =
	    dict.getJISFont((byte)16, MEdict.KanjiColor, -1);
	// The radical number becomes one or more JIS glyph codes, shown on one line after the label.
	short radicals[] = RadicalForm.getRadicalIndexJIS(kanji.getRadical());
	append(new StringItem("Radical:", null));
	for (int i=0; i<radicals.length; i++)
	    append(new ImageItem(null, radicalFont.getImage(radicals[i]),
				 ImageItem.LAYOUT_LEFT | 
				 (i == radicals.length - 1 ? ImageItem.LAYOUT_NEWLINE_AFTER :
				  0), null));

	append(new StringItem("Strokes:", kanji.getStrokes()+ "\n"));
	
	// A grade of 0 means none, so the grade line is left out.
	if (kanji.getGrade() > 0)
	    append(new StringItem("Grade:", kanji.getGrade() + ""));
    }
    
    /**
     * Nothing is released when leaving this form.
     */
    public void onExit()
    {
    }
}
