/*
 * Loads and queries a kanji dictionary held as resource files: a summary ".idx" file with sampled
 * keys for each search kind, numbered chunk files holding serialized KanjiItem records, and one
 * index file per search type. read must run first, since it stores the base name and the sample
 * tables that getIndex and open use. open picks one search criterion, turns it into an entry range
 * through the samples and wraps that range in an Index. readItem then fetches records by byte
 * position, keeping one chunk stream open between calls.
 */
import java.io.DataInputStream;
import java.io.IOException;

class KanjiIndex
{
    private String name;

    private short maxKanjis,
	maxMeanings,
	maxReadings,
	stepSize;

    /**
     * Sampled keys: entry k holds the key of index entry k*stepSize, so a scan over them locates a
     * key to within one step.
     */
    private short kanjis[];
    private int readings[];
    private int meanings[];
    /**
     * Per radical and per stroke count, a position in the kanji order, looked up directly by value
     * rather than scanned.
     */
    private short radicals[];
    private short strokes[];
    private int indexStart, indexEnd;
    private byte indexType;

    /**
     * Stream of the chunk file last read, together with the position just after the last record
     * taken from it.
     */
    DataInputStream dis;
    private int disPos;

    public final byte
	TYPE_KANJI = 0,
	TYPE_READING = 1,
	TYPE_MEANING = 2,
	TYPE_RADICAL = 3,
	TYPE_STROKES = 4;

    public int count()
    {
	return maxKanjis;
    }

    public void read(String aName)
	throws IOException
    {
	DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(aName + ".idx"));
	maxKanjis = dis.readShort();
	stepSize = dis.readShort();
	
	short kanjiCount = dis.readShort();
	kanjis = new short[kanjiCount];
	for (int i=0; i<kanjiCount; i++)
	    kanjis[i] = dis.readShort();
	
	maxReadings = dis.readShort();
	// Ceiling division gives one sample per started step, e.g. 100 readings with step 16 give
	// (100+15)/16 = 7 samples.
	int readingsCount = (maxReadings + stepSize - 1) / stepSize;
	readings = new int[readingsCount];

	for (int i=0; i<readingsCount; i++)
	    readings[i] = dis.readInt();
	
	maxMeanings = dis.readShort();
	int meaningsCount = (maxMeanings + stepSize - 1) / stepSize;
	meanings = new int[meaningsCount];
	for (int i=0; i<meaningsCount; i++)
	    meanings[i] = dis.readInt();

	short radicalsCount = dis.readShort();
	radicals = new short[radicalsCount];
	for (int i=0; i<radicalsCount; i++)
	    radicals[i] = dis.readShort();
	
	short strokesCount = dis.readShort();
	strokes = new short[strokesCount];
	for (int i=0; i<strokesCount; i++)
	    strokes[i] = dis.readShort();
	dis.close();
	
	name = aName;
    }

    public KanjiItem readItem(int pos)
	throws IOException
    {
	KanjiItem item = new KanjiItem();
	
	// Each chunk file covers 8192 positions, so pos 20000 maps to the file name+".2".
	int index = pos >> 13;
	// A reopen is needed when nothing is open, when reading backwards or at the same spot (the
	// stream cannot rewind), or when pos lies in another chunk.
	if (dis == null || pos <= disPos || disPos >> 13 != index)
	{
	    if (dis != null)
		dis.close();
	    dis = new DataInputStream(getClass().getResourceAsStream(name+"."+index));
	    // The chunk starts with a 24-bit position, which is subtracted so the skip is relative to
	    // this chunk's data.
	    int jumpBefore = KanjiTools.read24bit(dis);
	    dis.skipBytes(pos - jumpBefore);
	}
	else
	    dis.skipBytes(pos - disPos);
	
	// Remembering where the record ends lets the next forward call in the same chunk skip only the
	// gap.
	disPos = pos + item.read(dis);
	
	return item;
    }

    /**
     * Returns an entry position, not a sample index: the scan from aStart stops at the first
     * sample not below aValue, and the step before it is scaled by stepSize and capped at the
     * maximum. E.g. step 16, kanji samples {100, 200, 300} and value 250 stop at loc 2, giving 16.
     * A stop at loc 0 gives -stepSize, which open treats as no result.
     */
    public int getIndex(byte aType, int aValue, int aStart)
    {
	int loc = aStart;
	int len = aStart;
	
	if (aType == TYPE_KANJI)
	{
	    while (loc < kanjis.length && kanjis[loc] < aValue)
		loc++;
	    
	    len = Math.min((loc - 1) * stepSize, maxKanjis);
	}
	else if (aType == TYPE_READING)
	{
	    while (loc < readings.length && readings[loc] < aValue)
		loc++;
	    
	    len = Math.min((loc - 1) * stepSize, maxReadings);
	}
	else if (aType == TYPE_MEANING)
	{
	    while (loc < meanings.length && meanings[loc] < aValue)
		loc++;
	    
	    len = Math.min((loc - 1) * stepSize, maxMeanings);
	}
	else if (aType == TYPE_RADICAL)
	{
	    // Radical and stroke lookups read the table entry at value minus one; a value outside the
	    // checked range gives 0.
	    len = Math.min(aValue > 0 && aValue < radicals.length ?
			   radicals[aValue - 1] : 0, maxKanjis);
	}
	else if (aType == TYPE_STROKES)
	    len = Math.min(aValue > 0 && aValue < strokes.length ?
			   strokes[aValue - 1] : 0, maxKanjis);

	return len;
    }

    private void chooseShortestIndex(byte type, int start, int end)
    {
	int newIndexStart, newIndexEnd;

	newIndexStart = getIndex(type, start, 0);
	newIndexEnd = getIndex(type, end, Math.max(0, newIndexStart));
     	
	// indexEnd < indexStart holds only in the initial state set by open, so the first range is
	// always taken; a later one replaces it only if it is narrower.
	if (indexEnd < indexStart || (newIndexEnd - newIndexStart)
	    < (indexEnd - indexStart))
	{
	    indexStart = newIndexStart;
	    indexEnd = newIndexEnd;
	    indexType = type;
	}
    }

    public Index open(short aInputKanji, ByteKana aInputKana,
		      String aInputMeaning, byte aInputStrokes,
		      short aInputRadical)
	throws IOException
    {	
	// Start 0 with end -1 marks that no range has been chosen yet.
	indexStart = 0;
	indexEnd = -1;

	// Only the first criterion given is used, in the order kanji, kana, meaning, radical, strokes.
	if (aInputKanji != 0)
	{
	    chooseShortestIndex(TYPE_KANJI, aInputKanji, aInputKanji + 100000);
	}	
	else if (aInputKana != null)
	{
	    int inputReadingValue = Index.getKanaValue(aInputKana);
	    chooseShortestIndex(TYPE_READING, inputReadingValue,
				(int)Index.getNextValue(inputReadingValue));
	}
	else if (aInputMeaning != null)
	{
	    // Only the upper 32 bits of the 64-bit string value are compared against the meaning
	    // samples.
	    int inputMeaningValue = (int)(Index.getStringValue(aInputMeaning) >> 32);
	    chooseShortestIndex(TYPE_MEANING, inputMeaningValue,
				(int)Index.getNextValue(inputMeaningValue));
	}
	else if (aInputRadical > 0)
	    chooseShortestIndex(TYPE_RADICAL, aInputRadical, aInputRadical + 1);
	else if (aInputStrokes > 0)
	    chooseShortestIndex(TYPE_STROKES, aInputStrokes, aInputStrokes + 1);
	
	// Null when no criterion was given or when a bound fell before the first sample.
	if (indexStart < 0 || indexEnd < 0)
	    return null;
	
	System.out.println("start:"+indexStart+ " end:"+indexEnd);
	
		// The chosen type selects which per-type index file the Index reads.
		return new Index(name+"."+indexType+".idx", -1, indexStart, indexEnd);
    }
}
