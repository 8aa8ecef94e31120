/*
 * Builds a help contents screen whose link items each open a separate help page. pageLinks and
 * pages are parallel: link i maps to pages[2i] as header and pages[2i+1] as body, so both arrays
 * must keep matching order and pages must hold twice as many entries. Bodies may embed <IMG=path>
 * tags, which HelpPageForm splits into text items and centered images loaded from that resource
 * path. Selecting a link calls commandAction, which finds the link's index and shows that page.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

/**
 * Help form
 */
public class HelpForm extends ShowForm implements ItemCommandListener {

	/**
	 * Serves as every link's default command and is compared by identity in commandAction, so it
	 * must remain this one instance.
	 */
	private Command selectCommand = new Command("Show", Command.SCREEN, 10);
	private StringItem[] pageLinkItems;
	static final String pageLinks[] = {"Introduction", "Page layout", "Menu items", "Word search", "Kanji search", "Settings", "About"}; 
	/**
	 * Seven header/body pairs, read by setPage as page*2 and page*2+1; for example, page 3 shows
	 * pages[6] as header and pages[7] as body.
	 */
	static final String pages[] = {
		"INTRODUCTION",
		"Pocket Kanji is a Japanese-English dictionary. It has about 110,000 words and over 6,500 kanjis (writing characters).\n" +
		"You can search either Japanese readings (written as romaji) or English meanings. No kanji font is needed and memory consumption is minimal, works with almost every device.\n\n",
		"PAGE LAYOUT",
		"Page layout has a mode tabulator (word or kanji) on the top. <IMG=/gfx/help/tab.gif>" +
		"In kanji mode, there are buttons for selecting radical and stokes under the keyword field.<IMG=/gfx/help/radicalstrokes.gif>" +
		"Results come under those items. If all results don't fit to screen, more button presents next page.<IMG=/gfx/help/more.gif>",
		"MENU",
		"- Search command begins search (clicking keyword does same)\n" +
		"- Word/kanji search: searches words or kanjis (clicking tabulators at top is same)\n" +
		"- Settings: opens settings page\n" +
		"- Help: opens help page\n" +
		"- Register: Input registration key (on trial version)\n" +
		"- Exit: closes application\n",
		"WORD SEARCH",
		"Write keyword to text field. Word can in English or in romajized Japanese. Results show the word written as kanjis, reading and meanings.<IMG=/gfx/help/word.gif>" +
		"Selecting a result shows the word bigger on a separate page. Page has the word written in kanjis, Japanese reading and English meanings.<IMG=/gfx/help/wordinfo.gif>",
		"KANJI SEARCH",
		"Write keyword to text field, either in English or Japanese. Results can be narrowed by selecting radical and number of strokes. Result consist of kanji character, readings (onyomi and kunyomi) and meanings.<IMG=/gfx/help/kanji.gif>" +
		"Selecting a result shows it on own page with more information (strokes and grade).\n" +
		"Page shows first the kanji, then onyomi (Chinese) and kunyomi (Japanese) readings. Readings in grey are used with names. After those is English meanings, radical kanji, number of strokes and school grade.<IMG=/gfx/help/kanjiinfo.gif>",
		"SETTINGS",
		"Pronunciation: how to show readings. Options are none, furigana (hiragana or katakana) or romaji (alphabet).\n" +
		"Kanji size: font size for kanji in result items. Range is 33%..100%",
		"CONTACT",
		"Designed by Example Studio Inc. Website: http://www.studio.example.\n\n"+
		"Dictionary uses EDICT (http://www.csse.monash.edu.au/~jwb/edict.html) and KANJIDIC (http://www.csse.monash.edu.au/~jwb/kanjidic.html) databases. Databases are owned by Monash University, Australia.",
	};	

	/**
	 * Creates a help form
	 * @param edict MEdict
	 * @param parent Parent item
	 */
	HelpForm(MEdict edict, Item parent) {
		super(edict, parent, "Help");
		append(new StringItem("Pocket Kanji v1.1" + "\n\nCONTENTS", "\n", StringItem.PLAIN));
		// Each link is kept here so commandAction can map the selected item back to its index.
		pageLinkItems = new StringItem[pageLinks.length]; 
		for(int i = 0; i < pageLinks.length; i++) {
			append(pageLinkItems[i] = new StringItem(null, pageLinks[i]+"\n", StringItem.PLAIN));
			// Setting the default command and this listener on each link makes activating it call
			// commandAction with selectCommand.
			pageLinkItems[i].setDefaultCommand(selectCommand);
			pageLinkItems[i].setItemCommandListener(this);
		}
		append(new StringItem(null, "\nCopyright \u00a9 2007 Example Studio\n", StringItem.HYPERLINK));
		append(new ImageItem(null, edict.getPoweredByImage(), ImageItem.LAYOUT_LEFT, null));
	}

	/**
	 * Changes help page to another one
	 * @param page New page number
	 */
	private void setPage(int page)  {
		// Display.getDisplay takes the MIDlet, which dict supplies. The title puts "Help - "
		// before the header, and the chosen link item is passed as the new form's parent.
		Display d = Display.getDisplay(dict);
		d.setCurrent(new HelpPageForm(dict, pageLinkItems[page], "Help - "+pages[page*2], pages[page*2]+"\n", pages[page*2+1]));
	}

	/**
	 * Called when user presses a 'Select' command or a link
	 * @param c Command
	 * @param item Item that was selected
	 */
	public void commandAction(Command c, Item item) {
		if (c == selectCommand) {
			// Items are compared by reference, and the links are distinct objects, so at most one
			// index matches; other commands and items do nothing here.
			for(int i = 0; i < pageLinks.length; i++) {
				if (pageLinkItems[i] == item)
					setPage(i);
			}			
		}
	}

	/**
	 * Called when returns to previous form
	 */
	public void onExit() {
	}
}
