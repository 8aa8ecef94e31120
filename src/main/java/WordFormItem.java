/*
 * Renders one dictionary word as a custom form row. The word's characters appear as JIS glyph
 * images along the top left, with the joined meanings text to their right. Optionally the kana
 * reading appears in small glyphs on a second line under the characters. The constructor builds
 * every glyph image once from the dictionary's fonts and settings, and paint only places them, so
 * a settings change needs a new row. The static getHeight gives the row height from the settings
 * alone, so callers can size rows without building one.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class WordFormItem extends FormItem {

  private WordItem item;
  private Image[] kanjiImg;
  private Image[] furiganaImg;

  public WordFormItem(Form form, MEdict dict, WordItem item) {
    super(form, dict);
    this.item = item;
    // Must agree with getHeight, which reserves furigana room only when the furigana setting is
    // nonzero.
    setHeight(getHeight(dict));
    JISKanji kanji = this.item.getKanji();
    kanjiImg = kanji.createImages(dict.getJISFont(dict.getKanjiFontSize(),
                                                  MEdict.KanjiColor,
                                                  0x0000));
    // furigana mode (0 = off, 1 = only for kanji, 2 = always)
    int furiganaMode = this.dict.getSetting(MEdict.SettingFurigana);
    JISKanji reading = null;
    if (furiganaMode == 2 ||
        (furiganaMode == 1 && this.item.getKanji().isKanji())) {
      reading = this.item.getReading().toJIS(furiganaMode == 2);
    }
    // Furigana use a fixed size-8 font, the same 8 that getHeight adds; furiganaImg stays null
    // when no reading is shown, which paint checks.
    furiganaImg = (reading == null)? null :
      reading.createImages(dict.getJISFont((byte) 8,
                                           0xff4000d0,
                                           0x0000));
  }

  public WordItem getItem() {
    return item;
  }

  /**
   * Example: kanji font size 16 with furigana on gives 8 + 16 + 2 = 26, and 18 with the setting at
   * 0; the 8 is reserved in mode 1 even for rows that draw no reading.
   */
  public static int getHeight(MEdict dict) {
    return 
      ((dict.getSetting(MEdict.SettingFurigana) > 0)? 8 : 0)
      + dict.getKanjiFontSize()
      + 2;
  }

  public void paint(Graphics g, int width, int height) {
    drawBackground(g, width, height);

    int x = 1;
    int y = 1;
    if (kanjiImg != null) {
      // The furigana line starts just below the first kanji image, while the meanings stay at y 1,
      // right of the kanji plus a 3-pixel gap.
      y = 1 + kanjiImg[0].getHeight();
    for (int i = 0; i < kanjiImg.length; i++) {
      if (kanjiImg[i] != null) {
        g.drawImage(kanjiImg[i], x, 1, g.TOP | g.LEFT);
        x += kanjiImg[i].getWidth();
      }
      }
      x += 3;
    }
    
    if (furiganaImg != null) {
      // Furigana start at x 0, not at the kanji's starting x of 1.
      int xx = 0;
      for (int i = 0; i < furiganaImg.length; i++) {
        if (furiganaImg[i] != null) {
          g.drawImage(furiganaImg[i], xx, y, g.TOP | g.LEFT);
          xx += furiganaImg[i].getWidth();
        }
      }
    }
    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, 
                           Font.STYLE_PLAIN, Font.SIZE_SMALL));

    if (item != null) {
      String s = item.getMeaningsText();
      if (s != null) {
        g.drawString(s,
                     x, 1,
                     g.TOP | g.LEFT);
      }
    }
  }
}
