/*
 * Holds one kanji dictionary record: its code, radical, stroke count, grade, kana readings, kana
 * names and meanings. read fills a record from a chunk stream and returns its byte size, which
 * KanjiIndex.readItem adds to the record's position to track its stream offset. The getters feed
 * the list rows and the detail form.
 */
import java.io.DataInputStream;
import java.io.IOException;

class KanjiItem
{
    private short kanji;
    private byte radical;
    private byte strokes;
    private byte grade;
    private ByteKana[] readings;
    private String[] meanings;
    private ByteKana[] names;
    
    public KanjiItem() { }
    
    public KanjiItem(short kanji, byte radical, byte strokes, byte grade,
		     ByteKana[] readings,
		     String[] meanings, ByteKana[] names)
    {
	this.kanji = kanji;
	this.radical = radical;
	this.strokes = strokes;
	this.grade = grade;
	this.readings = readings;
	this.meanings = meanings;
	this.names = names;
    }
    
    public String getMeaningsText()
    {
	if (meanings == null)
	    return null;
	// Joins the meanings with ", " and no trailing separator, e.g. {"tree", "wood"} gives "tree,
	// wood"; null is returned when there are none.
	StringBuffer buf = new StringBuffer();
	for (int i=0; i<meanings.length; i++)
	    buf.append(meanings[i] + (i == meanings.length - 1 ? "" : ", "));
	
	return buf.toString();
    }
    
    /**
     * Reads in a fixed order: a short for the kanji, bytes for radical, strokes and grade, then
     * count-prefixed readings, names and meanings. A zero count leaves that array null, which
     * every caller checks.
     */
    public int read(DataInputStream dis)
	throws IOException
    {
	kanji = dis.readShort();
	radical = dis.readByte();
	strokes = dis.readByte();
	grade = dis.readByte();

	// readings
	int readingCount = dis.readUnsignedByte();
	readings = readingCount > 0 ? new ByteKana[readingCount] : null;
	for (int i=0; i<readingCount; i++)
	{
	    readings[i] = new ByteKana(null); // this is ugly.
	    readings[i].read(dis);
	}
	
	// names
	int namesCount = dis.readUnsignedByte();
	names = namesCount > 0 ? new ByteKana[namesCount] : null;
	for (int i=0; i<namesCount; i++)
	{
	    names[i] = new ByteKana(null);  // this is ugly.
	    names[i].read(dis);
	}
	
	// meanings
	int meaningCount = dis.readUnsignedByte();
	meanings = meaningCount > 0 ? new String[meaningCount] : null;
	for (int i=0; i<meaningCount; i++)
	{
	    // Each meaning is a length byte followed by that many bytes, decoded with the platform's
	    // default charset.
	    byte[] buf = new byte[dis.readUnsignedByte()];
	    dis.readFully(buf);
	    meanings[i] = new String(buf);
	}
	
	return size();
    }
    
    /**
     * 8 fixed bytes (2 for the kanji, 3 for radical, strokes and grade, 3 for the counts), plus
     * each entry's length and its length byte; e.g. one 3-long reading and the meaning "tree" give
     * 8 + 4 + 5 = 17.
     */
    public int size()
    {
	int size = 2 + 1 + 1 + 1 + 3;
	if (readings != null)
	    for (int i=0; i<readings.length; i++)
		size += readings[i].length() + 1;
	
	if (names != null)
	    for (int i=0; i<names.length; i++)
		size += names[i].length() + 1;
	
	if (meanings != null)
	    for (int i=0; i<meanings.length; i++)
		size += meanings[i].length() + 1;
	
	return size;
    }
    
    /**
     * Compares code, radical, grade, strokes and then meanings; readings and names are not
     * compared. Two null meaning arrays match, while a single null one does not.
     */
    public boolean isSame(KanjiItem item)
    {
	if (kanji == item.getKanji() &&
	    radical == item.getRadical() &&
	    grade == item.getGrade() &&
	    strokes == item.getStrokes())
	{
	    String[] otherMeanings = item.getMeanings();
	    if (meanings == null || otherMeanings == null)
		return meanings == otherMeanings;
	    if (meanings.length != otherMeanings.length)
		return false;
	    
	    for (int i=0; i<otherMeanings.length; i++)
		if (otherMeanings[i].compareTo(meanings[i]) != 0)
		    return false;
	    
	    return true;
	}
	return false;
    }
    
    public short getKanji(){ return kanji; }
    /**
     * The radical is stored as a signed byte, so this restores the 0-255 range: a stored -56
     * returns 200.
     */
    public short getRadical(){ return radical < 0 ? (short)(256 + radical) : (short)radical; }
    public byte getStrokes(){ return strokes; }
    public byte getGrade(){ return grade; }
    public ByteKana[] getReadings(){ return readings; }
    public ByteKana[] getNames(){ return names; }
    public String[] getMeanings(){ return meanings; }
}
