/*
 * Finds data positions in a dictionary split across resource files that share a base name. read
 * loads two small sampled tables into memory: four-kana keys with positions for reading search,
 * and eight-letter keys for meaning search. The full meaning index holds one 4-byte position per
 * entry, in files of 8192 entries each. It is streamed in cached windows of up to 64 entries by
 * getMeaningPositionAndIndex. open turns a position into a stream placed at that point in its
 * block file.
 */
import java.io.DataInputStream;
import java.io.IOException;

class WordIndex {
  private int[] readingPositions;
  private int[] readingFourKanas;

  private long[]/* eight-letters binary */meaningEightLetters;
  private int nMeaningIndex;
  private DataInputStream meaningIndexDis;
  private int meaningIndexDisPos;

  private int[] meaningPositions;
  private int meaningPositionOffset;
  private int fileBlockSize;
  private String name;

  public WordIndex() {
  }

  public int getFileBlockSize() {
    return fileBlockSize;
  }
  /**
   * Example: with a block size of 4096, position 10000 falls in block 2, so getFileBlockName gives
   * name + ".2".
   */
  public int getFileBlockIndex(int position) {
    return position / fileBlockSize;
  }
  private String getFileBlockName(int position) {
    return name + "." + getFileBlockIndex(position);
  }

  public boolean read(String name) {
    this.name = name;
    if (name == null)
      return false;
    try {
      // The .read.idx layout is a 24-bit block size and a 24-bit entry count, then for each entry
      // a 24-bit position and a 32-bit four-kana key; any failure, including a missing resource,
      // makes read return false.
      DataInputStream dis = new
        DataInputStream(getClass().getResourceAsStream(name + ".read.idx"));
      fileBlockSize = KanjiTools.read24bit(dis);
      int len = KanjiTools.read24bit(dis);
      readingPositions = new int[len];
      readingFourKanas = new int[len];
      for (int i = 0; i < len; i++) {
        readingPositions[i] = KanjiTools.read24bit(dis);
        readingFourKanas[i] = dis.readInt();
      }
      dis.close();

      dis = new
        DataInputStream(getClass().getResourceAsStream(name + ".mean.idx.tag"));
      // The .mean.idx.tag file holds the total index-entry count, the sampling interval, then one
      // 8-byte key per interval; e.g. 1000 entries sampled every 100 give 10 keys.
      nMeaningIndex = KanjiTools.read24bit(dis);
      int nIndexTag = KanjiTools.read24bit(dis);
      meaningEightLetters = new long[nMeaningIndex / nIndexTag];
      for (int i = 0; i < nMeaningIndex / nIndexTag; i++) {
        meaningEightLetters[i] = dis.readLong();
      }
      dis.close();

      return true;
    } catch (Exception e) {
      System.out.println("Word dictionary open failed");
      return false;
    }
  }

  // read up to 64 indexes starting from the 'position'
  private boolean readMeaningIndexes(int position) {
    System.out.println("readMeaningIndexes " + position);
    meaningPositions = null;
    int len = Math.min(nMeaningIndex - position, 64);
    if (len <= 0)
      return false;
    // Keeps a window inside one 8192-entry file: position 8190 gives min(64, 8192 - 8190) = 2
    // entries.
    len = Math.min(len, 8192 - (position & 0x1fff));
    // Because meaningIndexDisPos starts at 0, the check below sees file -1 on the first call and
    // always opens a stream.
    int fileIndex = position >> 13;

    // A different file from the one holding the last entry read means the open stream is useless.
    if (fileIndex != (meaningIndexDisPos - 1) >> 13)
      meaningIndexDis = null;
    
    try {
      if (meaningIndexDis == null || position < meaningIndexDisPos) {
        // the stream can't seek backwards, so open the file again
        System.out.println("open meaning index " + position);
        meaningIndexDis = new DataInputStream
          (getClass().getResourceAsStream(name + ".mean.idx." + fileIndex));
        meaningIndexDisPos = 0;
      }
      // After a reopen meaningIndexDisPos is 0, so this skips (position & 0x1fff) * 4 bytes; e.g.
      // position 8200 in file 1 skips 8 entries, 32 bytes. A reused stream skips only the gap
      // since the last window.
      meaningIndexDis.skipBytes(((position - meaningIndexDisPos) & 0x1fff) * 4);
      if (meaningPositions == null || meaningPositions.length != len)
        meaningPositions = new int[len];
      for (int i = 0; i < len; i++) {
        meaningPositions[i] = meaningIndexDis.readInt();
      }
    } catch (Exception e) {
      System.out.println("readMeaningIndex read failed");
      meaningPositions = null;
      return false;
    }
    meaningPositionOffset = position;
    // Stored in entries, so the next forward call can keep reading this stream instead of
    // reopening.
    meaningIndexDisPos = position + len;
    return true;
  }

  /**
   * Returns the position of the last entry whose four-kana key is below the reading's key,
   * stopping at the first key not below it; if the first key already is not below, the result is
   * 0.
   */
  public int searchReadingPosition(ByteKana reading) {
    /* simple linear search is ok for now */
    int position = 0;
    int fourKanaVal = Index.getKanaValue(reading);
    for (int i = 0; i < readingFourKanas.length; i++) {
      if (readingFourKanas[i] >= fourKanaVal) {
        break;
      }
      position = readingPositions[i];
    }
    return position;
  }

  /**
   * Returns -1 when i is out of range or its window can't be read; a miss reloads a window
   * starting at i, so reading i, i+1 and onward reuses each window of up to 64 entries.
   */
  public int getMeaningPositionAndIndex(int i) {
    if (i < 0 || i >= nMeaningIndex)
      return -1;

    if (meaningPositions == null || 
        i < meaningPositionOffset || 
        i >= (meaningPositionOffset + meaningPositions.length)) {
      if (!readMeaningIndexes(i))
        return -1;
    }
    return meaningPositions[i-meaningPositionOffset];
  }

  public int searchMeaningIndex(String meaning) {
    /* simple linear search is ok for now */
    if (meaningEightLetters == null || meaningEightLetters.length == 0 ||
        meaning == null)
      return 0;
    // Finds the first sample from index 1 whose key is not below the meaning's key and scales the
    // sample before it to an index entry; e.g. 1000 entries and 10 samples stopping at i 4 give
    // 1000 * 3 / 10 = 300, and a key past every sample gives 900.
    long meaningVal = Index.getStringValue(meaning);
    int i = 1; int len = meaningEightLetters.length;
    for (; i < len; i++) {
      if (meaningVal <= meaningEightLetters[i])
        break;
    }

    return nMeaningIndex*(i - 1)/len;
  }

  /**
   * Reads the 24-bit base position at the start of the block file and skips the difference, e.g.
   * base 8192 and position 10000 skip 1808 bytes; the returned stream is left open for the caller.
   */
  public DataInputStream open(int position) throws IOException {
    String name = getFileBlockName(position);
    DataInputStream dis = new
      DataInputStream(getClass().getResourceAsStream(name));

    dis.skipBytes(position - KanjiTools.read24bit(dis));

    return dis;
  }

}
