/*
 * Holds one dictionary entry: its characters as JIS codes, its kana reading, its meaning strings
 * and a common-word flag. Entries come either from the array constructor or from read, which
 * parses one binary record from a stream. The no-argument constructor leaves the object fields
 * null until read or setMeanings fills them. getMeaningsText joins the meanings for display, and
 * isSame tests two entries for equal content.
 */
import java.io.DataInputStream;
import java.io.IOException;

class WordItem {
  private JISKanji kanji;
  private ByteKana reading;
  private String[] meanings;
  private boolean common;
  public WordItem() {
  }
  public WordItem(short[] chars, byte[] kana, String[] meanings, boolean common) {
    this.kanji = new JISKanji(chars);
    this.reading = new ByteKana(kana);
    this.meanings = meanings;
    this.common = common;
  }

  public String getMeaningsText() {
    // Joins with ", ", e.g. {"cat", "kitty"} gives "cat, kitty"; an empty array gives an empty
    // string, while unset meanings give null.
    if (meanings == null)
      return null;
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < meanings.length; i++) {
      sb.append(meanings[i]);
      if (i < meanings.length - 1)
        sb.append(", ");
    }
    return sb.toString();
  }

  public void setMeanings(String[] meanings) {
    this.meanings = meanings;
  }
  
  public JISKanji getKanji() { return kanji; }
  public ByteKana getReading() { return reading; }
  public String[] getMeanings() { return meanings; }
  public boolean isCommon() { return common; }

  /**
   * Both entries must have meanings set, since their lengths are read directly; kanji and reading
   * compare through their own compareTo, meanings by exact string order.
   */
  public boolean isSame(WordItem it) {
    if (getKanji().compareTo(it.getKanji()) != 0 ||
        getReading().compareTo(it.getReading()) != 0)
      return false;
    String []itm = it.getMeanings();
    if (meanings.length != itm.length)
      return false;
    for (int j = 0; j < itm.length; j++) {
      if (itm[j].compareTo(meanings[j]) != 0)
        return false;
    }
    return true;
  }
    
  public int read(DataInputStream dis) throws IOException {
    int len = dis.readUnsignedByte();
    short[] chars = new short[len];
    for (int j = 0; j < len; j++) {
      chars[j] = dis.readShort();
    }
    kanji = new JISKanji(chars);

    len = dis.readUnsignedByte();
    byte[] kana = new byte[len];
    for (int j = 0; j < len; j++) {
      kana[j] = dis.readByte();
    }
    reading = new ByteKana(kana);

    common = false;
    // A signed byte: a negative count marks a common word, so -3 means three meanings and common,
    // and counts run up to 127.
    int nMeanings = dis.readByte();
    if (nMeanings < 0) {
      nMeanings = -nMeanings;
      common = true;
    }
    meanings = new String[nMeanings];
    
    for (int j = 0; j < nMeanings; j++) {
      len = dis.readUnsignedByte();
      byte[] str = new byte[len];
      dis.readFully(str);
      // The bytes become a String through the platform default encoding.
      meanings[j] = new String(str);
    }
    // The returned count comes from size, computed from the decoded fields rather than tallied
    // while reading.
    return size();
  }

  public int size() {
    // each field is preceded by one length/count byte; kanji take two bytes each
    int sz = 1 + (kanji.length() << 1) + 1 + reading.length() + 1;
    // Each meaning adds its string length plus its length byte; e.g. 2 kanji, 3 kana and meanings
    // "cat" and "dog" give 1 + 4 + 1 + 3 + 1 + 4 + 4 = 18.
    for (int i = 0; i < meanings.length; i++) {
      sz += meanings[i].length() + 1;
    }
    return sz;
  }

}
