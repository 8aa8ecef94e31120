import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

class WordShowForm extends ShowForm implements CommandListener {

  public WordShowForm(MEdict dict, Item parent, WordItem it) {
    super(dict, parent, "Word");

    Image[] kImgs = it.getKanji().createImages(dict.getJISFont((byte)24, dict.getColor(0), -1));
    if (kImgs != null) {
      appendImageStringItem(null, kImgs);
    }

    // furigana mode (2 = always)
    int furiganaMode = dict.getSetting(MEdict.SettingFurigana);
    // Unlike the list row, readings appear for any word containing kanji even when the setting is 0;
    // mode 2 shows them always.
    if (furiganaMode == 2 ||
        it.getKanji().isKanji()) {
      Image[] fImgs = it.getReading().toJIS(furiganaMode == 2).createImages(dict.getJISFont((byte)12, MEdict.FuriganaColor, -1));
      if (fImgs != null) {
        appendImageStringItem(null, fImgs);
      }
    }
    
    append(new StringItem(null, it.getMeaningsText()));
  }
  public void onExit() {
  }
}
