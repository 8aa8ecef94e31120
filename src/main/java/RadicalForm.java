/*
 * Shows a form for picking one kanji radical: a row of header items, one per level, followed by
 * the radical glyphs of the chosen level, all sharing one Select command handled by commandAction.
 * The chosen radical is kept in dict's SettingRadical as a 1-based index into the radicals table,
 * with 0 meaning none. Levels are groups of radicalSizes runs that start at radicalGroupOffsets,
 * and getOffset, getLevelSize and getLevel convert between a level and table indexes. Switching
 * level rebuilds the glyph items, while selecting a glyph only redraws the old and new glyphs in
 * their colours.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

class RadicalForm extends ShowForm implements ItemCommandListener
{
 /**
  * Shared Select command, set as the default command of every header and glyph item so that
  * activating any of them reaches commandAction.
  */
 private Command itemCommand;
 /**
  * Glyph items of the shown level; position i holds table entry getOffset(level)+i. It stays null
  * until selectLevel first builds it, which selectLevel's early return relies on.
  */
 private ImageItem[] radicalItems;
 /**
  * One header per level, appended first so they fill the first positions of the form.
  */
 private ImageItem[] radicalGroupItems;
 private int level;

 public void onExit() { dict.update(); }

 /**
  * 1-based index into the radicals table, or 0 when nothing is selected.
  */
 private int getSelectedRadical() { return(dict.getSetting(MEdict.SettingRadical)); }

 /**
  * Loads the plain GIF for the selected level and the "d" suffixed one otherwise, e.g. level 2
  * unselected loads /gfx/radical-2d.gif; a failed load is ignored and the item keeps its previous
  * image.
  */
 private void setLevelImage(int level, boolean selected) {
  try { radicalGroupItems[level].setImage(Image.createImage("/gfx/radical-" + level + (selected ? "" : "d") + ".gif")); }
  catch(IOException e) { }
 }

 /**
  * Counts the table entries before a level by summing radicalSizes up to that level's first run;
  * level 2 starts at run 5, so its offset is 6+26+42+43+25 = 142.
  */
 private int getOffset(int level) {
  int i,offset=0;

  for(i = 0; i < radicalGroupOffsets[level]; i++) offset = offset + radicalSizes[i];
  return(offset);
 }

 /**
  * Sums the runs from this level's start up to the next level's start, or up to the end of
  * radicalSizes for the last level; level 0 covers runs 0 to 2, giving 74, and level 3 covers runs
  * 9 to 16, giving 30.
  */
 public int getLevelSize(int level) {
  int i, size = 0;
  int end = (level < radicalGroupOffsets.length - 1 ? radicalGroupOffsets[level + 1] : radicalSizes.length);

  for(i = radicalGroupOffsets[level]; i < end; i++) size += radicalSizes[i];
  return(size);
 }

 /**
  * Takes a 0-based table index and subtracts each level's size until the remainder goes negative;
  * 80 leaves 6 after level 0's 74 and goes negative in level 1, so the result is 1. An index of -1
  * gives level 0, and an index of 242 or more returns radicalGroupOffsets.length.
  */
 public int getLevel(int radical) {
  int i;

  for(i=0; i < radicalGroupOffsets.length; i++) if ((radical -= getLevelSize(i)) < 0) return(i);
  return(radicalGroupOffsets.length);
 }

 private void selectLevel(int newLevel)
 {
  int i;

  // Skips the rebuild for an unchanged level only once glyphs exist; the constructor calls this
  // with level already set and radicalItems null, so the first call always builds.
  if (level == newLevel && radicalItems != null) return;
  // Dims the old header before marking the new one as selected.
  setLevelImage(level, false);
  level = newLevel;
  setLevelImage(newLevel, true);
  radicalItems = null;
  while(size() > radicalGroupItems.length) delete(size()-1);
  int offset = getOffset(level);
  radicalItems = new ImageItem[getLevelSize(level)];
  for(i=0; i < radicalItems.length; i++) {
   // Draws table entry i+offset in KanjiColor; the selection highlight is applied afterwards by
   // updateRadical.
   radicalItems[i] = new ImageItem(null, getImage(getRadicalJIS(i+offset), MEdict.KanjiColor, -1), Item.LAYOUT_LEFT, null, Item.PLAIN);
   radicalItems[i].setDefaultCommand(itemCommand);
   radicalItems[i].setItemCommandListener(this);
  }
  for(i=0; i < radicalItems.length; i++) append(radicalItems[i]);
 }

 /**
  * Maps a 1-based selection index to a glyph item of the shown level: with level 1 (offset 74),
  * index 80 gives item 5. It returns null for 0 or for an index on another level, so callers can
  * pass the stored selection unchecked.
  */
 private ImageItem getRadicalImageItem(int index)
 {
  int item = index - getOffset(level) - 1;

  return(index > 0 && item >= 0 && item < radicalItems.length ? radicalItems[item] : null);
 }

 private void updateRadical(int index, int color)
 {
  ImageItem item = getRadicalImageItem(index);

  // index-1 turns the 1-based selection back into the 0-based table entry.
  if (item != null) item.setImage(getImage(getRadicalJIS(index-1), color, -1));
 }

 private void selectRadical(int index)
 {
  // Redraws the old glyph in KanjiColor before storing the new index, then highlights the new one;
  // either redraw does nothing when its glyph is not on the shown level or the index is 0.
  if (index != getSelectedRadical()) {
   updateRadical(getSelectedRadical(), MEdict.KanjiColor);
   dict.setSetting(MEdict.SettingRadical, index);
   updateRadical(index, MEdict.SelectedColor);
  }
 }

 private Image getImage(short ch, int color, int background)
 {
  // Glyphs come from dict's JIS font at size 12 with background -1.
  return(dict.getJISFont((byte) 12, color, background).getImage(ch));
 }

 RadicalForm(MEdict dict, Item backItem)
 {
  super(dict, backItem, "Radical");
  int i;

  itemCommand = new Command("Select", Command.SCREEN, 14);
  // Opens on the level holding the stored selection; with no selection, 0 becomes -1, which lands
  // in level 0.
  level = getLevel(getSelectedRadical()-1);
  radicalGroupItems = new ImageItem[radicalGroupOffsets.length];
  for(i=0; i < radicalGroupItems.length; i++) {
   // Only the last header ends its row, so the glyphs start on a new line below the headers.
   radicalGroupItems[i] = new ImageItem(null, null, Item.LAYOUT_LEFT | (i == radicalGroupItems.length-1 ? Item.LAYOUT_NEWLINE_AFTER : 0), null);
   radicalGroupItems[i].setDefaultCommand(itemCommand);
   radicalGroupItems[i].setItemCommandListener(this);
   setLevelImage(i, false);
   append(radicalGroupItems[i]);
  }
  // Must follow the header loop, since it swaps header images and keeps that many items in the
  // form.
  selectLevel(level);
  // Highlights the stored choice and moves focus to it when it lies on the shown level.
  updateRadical(getSelectedRadical(), MEdict.SelectedColor);
  ImageItem item = getRadicalImageItem(getSelectedRadical());
  if(item != null) Display.getDisplay(dict).setCurrentItem(item);
  setCommandListener(this);
 }

 public void commandAction(Command command, Item item)
 {
  int i;

  // A header switches level; any other item is looked up among the glyphs.
  for (i = 0; i < radicalGroupItems.length; i++) {
   if (radicalGroupItems[i] == item) {
    selectLevel(i);
    return;
   }
  }
  for (i = 0; i < radicalItems.length; i++) {
   if (radicalItems[i] == item) {
    // Rebuilds the 1-based index: item 5 on level 1 gives 74+5+1 = 80.
    int index = getOffset(level) + i + 1;

    // Pressing the glyph that is already selected passes 0, which clears the selection.
    selectRadical(index == getSelectedRadical() ? 0 : index);
    return;
   }
  }
 }


 public static short getRadicalJIS(int radical) { return(radicals[radical][0]); }

 public static short getRadicalIndex(int radical) { return(radicals[radical][1]); }

// Get JIS radical characters with specified radical index
 public static short[] getRadicalIndexJIS(int index)
 {
  int i;
  Vector ret = new Vector();

  for (i=0; i < radicals.length; i++) if (getRadicalIndex(i) == index) ret.addElement(new Short(getRadicalJIS(i)));
  short[] ret2 = new short[ret.size()];
  for (i=0; i < ret.size(); i++) ret2[i] = ((Short)ret.elementAt(i)).shortValue();
  return(ret2);
 }

// Pairs of JIS character code and radical number
 private static final short[][] radicals =
  {{(short)0x05cd, 1}, {(short)0x0022, 2}, {(short)0x1147, 3}, {(short)0x01a5, 4},
   {(short)0x0652, 5}, {(short)0x114e, 6}, {(short)0x0de8, 7}, {(short)0x1156, 8},
   {(short)0x0b30, 9}, {(short)0x065a, 9}, {(short)0x1145, 9}, {(short)0x11b8, 10},
   {(short)0x0df3, 11}, {(short)0x0e5d, 12}, {(short)0x11c3, 13}, {(short)0x11cb, 14},
   {(short)0x11d1, 15}, {(short)0x11db, 16}, {(short)0x11e0, 17}, {(short)0x0d78, 18},
   {(short)0x06fb, 18}, {(short)0x10b4, 19}, {(short)0x120e, 20}, {(short)0x1215, 21},
   {(short)0x1216, 22}, {(short)0x0a64, 24}, {(short)0x0f99, 25}, {(short)0x1224, 26},
   {(short)0x1229, 27}, {(short)0x1230, 28}, {(short)0x0fbf, 29}, {(short)0x092d, 162},
   {(short)0x08ce, 30}, {(short)0x12b3, 31}, {(short)0x0d71, 32}, {(short)0x09b9, 33},
   {(short)0x1302, 34}, {(short)0x1043, 36}, {(short)0x0c64, 37}, {(short)0x0a9e, 38},
   {(short)0x09bd, 39}, {(short)0x1356, 40}, {(short)0x0b64, 41}, {(short)0x0ab3, 42},
   {(short)0x0ab5, 42}, {(short)0x136e, 43}, {(short)0x1370, 44}, {(short)0x137a, 45},
   {(short)0x099e, 46}, {(short)0x0baf, 47}, {(short)0x13b4, 47}, {(short)0x08d8, 48},
   {(short)0x13b6, 49}, {(short)0x0fcf, 49}, {(short)0x07e7, 50}, {(short)0x070c, 51},
   {(short)0x13cb, 52}, {(short)0x13cd, 53}, {(short)0x13e1, 54}, {(short)0x13e3, 55},
   {(short)0x13e8, 56}, {(short)0x0794, 57}, {(short)0x13f3, 58}, {(short)0x01bf, 58},
   {(short)0x13f4, 58}, {(short)0x13f7, 59}, {(short)0x13f9, 60}, {(short)0x0f86, 61},
   {(short)0x1498, 64}, {(short)0x0a68, 85}, {(short)0x0e79, 94}, {(short)0x19fb, 140},
   {(short)0x0f79, 163}, {(short)0x1cf7, 170}, {(short)0x0b17, 61}, {(short)0x150e, 61},
   {(short)0x148a, 62}, {(short)0x089e, 63}, {(short)0x0a33, 64}, {(short)0x09c4, 65},
   {(short)0x150a, 66}, {(short)0x150b, 66}, {(short)0x0f25, 67}, {(short)0x0d64, 68},
   {(short)0x07e9, 69}, {(short)0x0f6a, 70}, {(short)0x1528, 71}, {(short)0x1529, 71},
   {(short)0x0df1, 72}, {(short)0x1554, 73}, {(short)0x0861, 74}, {(short)0x1003, 75},
   {(short)0x085a, 76}, {(short)0x09ca, 77}, {(short)0x162d, 78}, {(short)0x163c, 79},
   {(short)0x0f59, 80}, {(short)0x1640, 80}, {(short)0x0e97, 81}, {(short)0x0ffc, 82},
   {(short)0x09cc, 83}, {(short)0x164a, 84}, {(short)0x0b48, 85}, {(short)0x066d, 86},
   {(short)0x156a, 86}, {(short)0x0d17, 87}, {(short)0x0ef2, 88}, {(short)0x172c, 89},
   {(short)0x172e, 90}, {(short)0x0f3f, 91}, {(short)0x0684, 92}, {(short)0x07a4, 93},
   {(short)0x0875, 94}, {(short)0x0643, 96}, {(short)0x10ce, 113}, {(short)0x10fa, 125},
   {(short)0x1101, 130},
   {(short)0x088d, 95}, {(short)0x07e1, 96}, {(short)0x05fa, 97}, {(short)0x06fd, 98},
   {(short)0x071e, 99}, {(short)0x0b79, 100}, {(short)0x1058, 101}, {(short)0x0d5b, 102},
   {(short)0x0eb4, 103}, {(short)0x17aa, 104}, {(short)0x17df, 105}, {(short)0x0e45, 106},
   {(short)0x0e9a, 107}, {(short)0x0999, 108}, {(short)0x1005, 109}, {(short)0x0fe0, 110},
   {(short)0x1019, 111}, {(short)0x0b91, 112}, {(short)0x09f1, 113}, {(short)0x1856, 114},
   {(short)0x0670, 115}, {(short)0x085d, 116}, {(short)0x108e, 117}, {(short)0x195e, 122},
   {(short)0x0a90, 145}, {(short)0x0cb8, 118}, {(short)0x0f33, 119}, {(short)0x09d0, 120},
   {(short)0x0725, 121}, {(short)0x195b, 122}, {(short)0x105a, 123}, {(short)0x05e8, 124},
   {(short)0x10fa, 125}, {(short)0x09f2, 126}, {(short)0x1985, 127}, {(short)0x09f3, 128},
   {(short)0x199b, 129}, {(short)0x0dee, 130}, {(short)0x09f4, 132},
   {(short)0x09d5, 133}, {(short)0x05f0, 134}, {(short)0x0ba6, 135}, {(short)0x0bc3, 136},
   {(short)0x0a55, 137}, {(short)0x093e, 138}, {(short)0x0b0a, 139}, {(short)0x19fa, 140},
   {(short)0x1a97, 141}, {(short)0x0cc9, 142}, {(short)0x085f, 143}, {(short)0x0903, 144},
   {(short)0x05c2, 145}, {(short)0x0b7f, 146}, {(short)0x0b26, 131}, {(short)0x087c, 147}, {(short)0x06cc, 148},
   {(short)0x0891, 149}, {(short)0x0c86, 150}, {(short)0x0d9b, 151}, {(short)0x1b9e, 152},
   {(short)0x1ba1, 153}, {(short)0x06a8, 154}, {(short)0x0b97, 155}, {(short)0x0c15, 156},
   {(short)0x0c2a, 157}, {(short)0x0b2b, 158}, {(short)0x0a1f, 159}, {(short)0x0b2c, 160},
   {(short)0x0c7f, 161},
   {(short)0x103f, 163}, {(short)0x0dc8, 164}, {(short)0x0e81, 165}, {(short)0x1089, 166},
   {(short)0x0e51, 199}, {(short)0x07f7, 167}, {(short)0x0cf2, 168}, {(short)0x1010, 169},
   {(short)0x0efb, 170}, {(short)0x10d1, 171}, {(short)0x1d13, 172}, {(short)0x05ea, 173},
   {(short)0x0b85, 174}, {(short)0x0ea4, 175}, {(short)0x0b87, 210}, {(short)0x0ff5, 176},
   {(short)0x06d2, 177}, {(short)0x1d4b, 178}, {(short)0x0df6, 179}, {(short)0x0658, 180},
   {(short)0x0f34, 181}, {(short)0x0f06, 182}, {(short)0x0ea5, 183}, {(short)0x0b0c, 184},
   {(short)0x0a3c, 185}, {(short)0x0910, 186}, {(short)0x0e22, 187}, {(short)0x092b, 188},
   {(short)0x0911, 189}, {(short)0x1db4, 190}, {(short)0x1dc5, 191}, {(short)0x1dcb, 192},
   {(short)0x1dcc, 193}, {(short)0x076b, 194}, {(short)0x109a, 212}, {(short)0x07b2, 195},
   {(short)0x0cf4, 196}, {(short)0x1e3e, 197}, {(short)0x09f8, 198}, {(short)0x1e49, 199},
   {(short)0x0fae, 200}, {(short)0x076c, 213}, {(short)0x0648, 201}, {(short)0x0787, 202},
   {(short)0x0924, 203}, {(short)0x1e5e, 204}, {(short)0x1e61, 205}, {(short)0x0d3b, 206},
   {(short)0x08ae, 207}, {(short)0x0bec, 208}, {(short)0x0eb0, 209}, {(short)0x1a84, 210},
   {(short)0x09e0, 211}, {(short)0x109b, 212}, {(short)0x1e78, 213}, {(short)0x1e79, 214}};

 /**
  * Lengths of consecutive runs of table entries, 17 runs summing to 242; levels group these runs.
  */
 private static final short radicalSizes[] =
  {6, 26, 42, 43, 25, 28, 21, 10, 11, 9, 7, 4, 4, 2, 1, 2, 1};
 /**
  * Index of the first radicalSizes run of each level; its length sets the number of levels and of
  * header items.
  */
 private static final byte radicalGroupOffsets[] =
  {0, 3, 5, 9};

}
