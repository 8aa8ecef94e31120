/*
 * Draws one kanji search result as a list row: the kanji glyph at the left, the joined meanings to
 * its right and, when the furigana setting is above zero, reading images along the bottom. The
 * constructor renders every glyph image once from the dictionary's fonts, so paint only draws
 * cached images. The row height is fixed at construction from the same settings, so a change of
 * font size or furigana shows only in rows built afterwards.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class KanjiFormItem extends FormItem
{
    private KanjiItem item;

    private Command searchCommand;

    private Image kanjiImg;

    ImageString readingISs[];
    ImageString namesISs[];

    public KanjiFormItem(Form parent, MEdict dict, KanjiItem item)
    {
	super(parent, dict);
	this.item = item;
	// The height comes from the static helper so a list can size rows before building them.
	setHeight(getHeight(dict));

	int furigana = dict.getSetting(MEdict.SettingFurigana);
	byte kanjiFontSize = dict.getKanjiFontSize();
	
	// With furigana off, the reading arrays stay null and paint skips them; a setting of 2 makes
	// toJIS produce hiragana.
	if (furigana > 0)
	{
	    ByteKana[] readings = item.getReadings();
	    if (readings != null && readings.length > 0)
	    {
		JISFont readingFont =
		    dict.getJISFont((byte)8, MEdict.FuriganaColor, 0);
		
		// Kept parallel to item.getReadings(): paint uses the same index i in both to tell
		// hiragana from katakana.
		readingISs = new ImageString[readings.length];
		for (int i=0; i<readings.length; i++)
		{
		    readingISs[i] = new ImageString(readings[i].toJIS(furigana == 2).
						    createImages(readingFont));
		}
	    }
	    
	    ByteKana[] names = item.getNames();
	    if (names != null && names.length > 0)
	    {
		JISFont namesFont =
		    dict.getJISFont((byte)8, MEdict.FuriganaColor, 0);
		
		namesISs = new ImageString[names.length];
		for (int i=0; i<names.length; i++)
		{
		    namesISs[i] = new ImageString(names[i].toJIS(furigana == 2).
						  createImages(namesFont));
		}
	    }
	}
	
	kanjiImg = dict.getJISFont(kanjiFontSize, MEdict.KanjiColor, 0).
	    getImage(item.getKanji());
    }

    public KanjiItem getItem()
    {
	return item;
    }
    
    /**
     * Kanji glyph size plus a 2-pixel margin, plus 16 pixels for two reading lines when furigana
     * is on; e.g. font size setting 2 gives a 20-pixel kanji, so 22, or 38 with furigana.
     */
    public static int getHeight(MEdict dict)
    {
	return dict.getKanjiFontSize() + 2 +
	    (dict.getSetting(MEdict.SettingFurigana) > 0 ? 16 : 0);
    }
    
    public void paint(Graphics g, int w, int h)
    {
	int meaningX = 1;
	drawBackground(g, w, h);
	
	if (kanjiImg != null)
	{
	    g.drawImage(kanjiImg, 1, 1, Graphics.TOP | Graphics.LEFT);
	    meaningX += (kanjiImg.getWidth() + 2);
	}
	
	// Hiragana and katakana readings keep separate x cursors because each kind is drawn on its own
	// line, both starting at x = 1.
	if (readingISs != null)
	{
	    int readingKatakanaX = 1;
	    int readingHiraganaX = 1;
	    for (int i=0; i<readingISs.length; i++)
	    {
		ImageString is = readingISs[i];
		Image imgs[] = is.getImages();
		
		// The glyph height is used as the width of one blank character, left between consecutive
		// readings on the same line.
		int charWidth = is.getHeight();
		
		if (item.getReadings()[i].isHiragana())
		{
		    for (int j=0; j<imgs.length; j++)
		    {
			if (imgs[j] != null)
			{
			   // Hiragana readings sit on the bottom line, their bottom edge anchored to the row
			   // height.
			   g.drawImage(imgs[j], readingHiraganaX, height,
					 Graphics.BOTTOM | Graphics.LEFT);
			   readingHiraganaX += imgs[j].getWidth();
			}
		    }
		    readingHiraganaX +=  charWidth;
		}
		else
		{
		    for (int j=0; j<imgs.length; j++)
		    {
			if (imgs[j] != null)
			{
			    // Katakana readings go one glyph height higher, on the line above the hiragana.
			    g.drawImage(imgs[j], readingKatakanaX,
					height - charWidth,
					Graphics.BOTTOM | Graphics.LEFT);
			    readingKatakanaX += imgs[j].getWidth();
			}
		    }
		    readingKatakanaX +=  charWidth;
		}
	    }
	}
	
	// The meanings start at meaningX, just right of the kanji image, at the top of the row.
	g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
			       Font.SIZE_SMALL));
	String meaning = item.getMeaningsText();
	if (meaning != null)
	    g.drawString(meaning, meaningX, 1, Graphics.TOP | Graphics.LEFT);
    }
}
