import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class SearchForm extends Form implements CommandListener, ItemCommandListener {
    /* constants */

    // max searches allowed in trial version
    private static final int MAX_SEARCHES_IN_TRIAL = 3;

    /* members */

    // reference to midlet
    private MEdict dict;

    // search results
    private Vector results;

    // "Search" command
    private Command searchCommand;

    // search mode
    private Command modeCommand;

    // "Exact Match" command
    private Command exactMatchCommand;

    // "Search Direction" command
    private Command directionCommand;

    // "Settings" command
    private Command settingsCommand;

    // "Help" command
    private Command helpCommand;

    // "Exit" command
    private Command exitCommand;

    // "Select" command
    private Command itemCommand;

    // "Register" command
    private Command registerCommand;

    // the keyword for searches
    private TextField keywordField;

    // direction and modes label
    private SearchLabel searchLabel;

    // radical filter
    private FilterItem radicalItem;

    // strokes filter
    private FilterItem strokesItem;

    /// read stuff

    // kanji index
    private KanjiIndex kanjiIndex;

    // word index
    private WordIndex wordIndex;

    // "more item"
    private ImageItem moreItem;

    /// search criterias

    // position of last word search item
    private int searchWordIndex;

    // similar position in kana search
    private int searchKanaPos;

    // the word to search for;
    // null if none (in which case user might have searched by radical or strokes)
    private String searchWord;

    // the kana to search for
    private ByteKana searchKana;

    // kanji search criteria: index of the selected radical
    private short radicalIndex;

    // kanji search criteria: number of strokes
    private int strokes;

    // only common kanjis and/or words
    private boolean onlyCommon;

    // exact match for searches (disabled in current version)
    private boolean exactMatch;

    // max search distance for kana matches
    private int maxKanaSearchCriteria;

    /// progress bar

    // the progress bar
    private Gauge progressBar;

    // max visible data in form
    private int maxResults;

    // stuff for dealing with trial version
    private int searchCount;

    /**
     * Indexes for kanji searches by meaning, by reading and by strokes/radical
     */
    private Index kanjiMeaningIndex,
          kanjiReadingIndex,
          kanjiStrokeRadicalIndex;
    // -------------------------------------------------------------------------
    //  PUBLIC METHODS
    // -------------------------------------------------------------------------

    /**
     * Creates a new kanji search form
     *
     * @param midlet Midlet that calls the form
     */
    public SearchForm(MEdict midlet) {
        super(getTitle(midlet));

        // add elements (the label is a bit awkward
        // since Image objects are so over-simplified)
        dict = midlet;
        dict.optimize();
        results = new Vector();
        append(searchLabel = new SearchLabel(midlet, getWidth()));

        // add commands
        searchCommand = new Command("Search", Command.SCREEN, 2);
        addCommand(searchCommand);
        settingsCommand = new Command("Settings", Command.ITEM, 10);
        addCommand(settingsCommand);
        helpCommand = new Command("Help", Command.ITEM, 12);
        addCommand(helpCommand);
        registerCommand = new Command("Register", Command.ITEM, 13);
        exitCommand = new Command("Exit", Command.BACK, 14);
        addCommand(exitCommand);
        itemCommand = new Command("Select", Command.SCREEN, 1);

        // add item specific commands
        searchLabel.setItemCommandListener(this);
        append(keywordField = new TextField(null, "", 40, TextField.ANY));
        keywordField.setDefaultCommand(searchCommand);
        keywordField.setItemCommandListener(this);

        // add kanji-search search items:

        try {
            radicalItem = new FilterItem(midlet, 45,
                                         1, Image.createImage("/gfx/radical.gif"));
            radicalItem.setDefaultCommand(itemCommand);
            radicalItem.setItemCommandListener(this);
            radicalItem.setLayout(Item.LAYOUT_LEFT);

            strokesItem = new FilterItem(midlet, 45,
                                         1, Image.createImage("/gfx/strokes.gif"));
            strokesItem.setDefaultCommand(itemCommand);
            strokesItem.setItemCommandListener(this);
            strokesItem.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_NEWLINE_AFTER);
        } catch (java.io.IOException e) {
        }

        // add control items
        moreItem = new ImageItem(null, dict.getMoreImage(), 0, null);
        moreItem.setDefaultCommand(searchCommand);
        moreItem.setItemCommandListener(this);

        // update stuff
        update();
        Display.getDisplay(getMidlet()).setCurrentItem(keywordField);
        clearResultScreen();
        setCommandListener(this);
    }

    /**
     * Returns Midlet being run
     */
    public MEdict getMidlet() {
        return dict;
    }

    /**
     * Returns if in kanji mode
     */
    public boolean isKanjiMode() {
        // nonzero: kanji mode
        return dict.getSetting(MEdict.SettingSearchMode) != 0;
    }

    /** Free memory, used for loop used for search etc */
    private void freeMemory(int i) {
        // free some memory once in a while
        if ((i & 31) == 0) {
            System.gc();
        }
    }

    /**
     * Increase progress bar (used after an item is found)
     */
    private void increaseProgressBar() {
        if (progressBar != null && progressBar.getValue() < progressBar.getMaxValue()) {
            progressBar.setValue(progressBar.getValue() + 1);
        }
    }

    /**
     * Return title for given dictionary
     */
    private static String getTitle(MEdict dict) {
        return "Pocket Kanji" + (dict.isRegistered() ? "" : " (Trial version)");
    }

    // -------------------------------------------------------------------------
    //  METHODS TO CHANGE FORM
    // -------------------------------------------------------------------------

    /**
     * Update form title and stuff in case settings changed
     */
    public void update() {
        // title
        setTitle(getTitle(dict));

        // remove old commands
        if (exactMatchCommand != null) {
            removeCommand(exactMatchCommand);
        }
        if (directionCommand != null) {
            removeCommand(directionCommand);
        }

        // add new
        if (modeCommand != null) {
            searchLabel.removeCommand(modeCommand);
            removeCommand(modeCommand);
        }
        modeCommand = new Command(isKanjiMode() ? "Word search" : "Kanji search", Command.ITEM, 8);
        addCommand(modeCommand);
        searchLabel.setDefaultCommand(modeCommand);

        // find out maximum ammount of results
        maxResults = Math.max(3, getHeight() / KanjiFormItem.getHeight(dict));

        // setup label
        searchLabel.update();

        // remove register command (if neeeded); setting 9: registered
        if (dict.getSetting(9) != 0) {
            removeCommand(registerCommand);
        } else {
            addCommand(registerCommand);
        }

        // update filters
        JISFont jisFont =
                dict.getJISFont((byte) 12, MEdict.KanjiColor, 0);
        int radicalIndex = dict.getSetting(MEdict.SettingRadical) - 1;
        if (radicalIndex >= 0) {
            Image[] radical = new Image[1];
            radical[0] = jisFont.getImage(RadicalForm.getRadicalJIS(radicalIndex));
            radicalItem.setValue(new ImageString(radical));
        } else {
            radicalItem.setValue(null);
        }
        int value = dict.getSetting(MEdict.SettingStrokes);
        Image[] strokesImages = new Image[value > 0 ? (value < 10 ? 1 : 2) : 0];
        for (int i = strokesImages.length - 1; i >= 0; i--) {
            strokesImages[i] = jisFont.getImage((short) (value % 10 + JISFont.ZERO));
            value /= 10;
        }
        strokesItem.setValue(new ImageString(strokesImages));
    }

    /**
     * Adds a result
     */
    void addResult(WordItem item) {
        WordFormItem result = new WordFormItem(this, dict, item);
        result.setItemCommandListener(this);
        result.setDefaultCommand(itemCommand);
        results.addElement(result);
    }

    /**
     * Adds a result
     */
    void addResult(KanjiItem item) {
        KanjiFormItem result = new KanjiFormItem(this, dict, item);
        result.setDefaultCommand(itemCommand);
        result.setItemCommandListener(this);
        results.addElement(result);
    }

    /**
     * Clears a searh result screen
     */
    void clearResultScreen() {
        dict.optimize();

        while (size() > 2) {
            delete(size() - 1);
        }

        if (isKanjiMode()) {
            append(radicalItem);
            append(strokesItem);
        }
    }

    /**
     * Clears search results
     */
    private void clearResults() {
        clearResultScreen();
        results.removeAllElements();
    }

    /**
     * Shows an error
     *
     * @param message The message
     */
    private void showError(String message) {
        clearResults();
        append(new StringItem(null, message));
    }

    // -------------------------------------------------------------------------
    //  PRIVATE SEARCH STUFF
    // -------------------------------------------------------------------------

    /**
     * Searches keyword
     *
     * @return #true# if succeeded, #false# if failed
     */
    private boolean search(boolean reset) {
        // show progress bar
        clearResultScreen();
        progressBar = new Gauge(null, false, maxResults, 0);
        append(progressBar);
        Display.getDisplay(getMidlet()).setCurrentItem(progressBar);

        // free old stuff if not reloading
        if (!reset) {
            // remove first results
            for (int i = Math.min(results.size(), maxResults); i > 0; i--) {
                results.removeElementAt(0);
            }
        } else {
            // during first search, check if limits exceed in trial version
            if (!dict.isRegistered()) {
                // if the trial has expired, tell the user to download a new version
                if (dict.isExpired()) {
                    dict.inform((byte) 0, null);
                    return false;
                }
                if (++searchCount > MAX_SEARCHES_IN_TRIAL) {
                    Alert alert = new Alert("Trial version", "Number of searches are " +
                                            "limited in trial version. You need to restart " +
                                            "dictionary to continue searching words. To " +
                                            "get rid of limitation, obtain full release " +
                                            "in http://" + "www.dictionary-vendor.example" + ".",
                                            null,
                                            AlertType.INFO);
                    Display.getDisplay(getMidlet()).setCurrent(alert);
                    clearResultScreen();
                    return false;
                }
            }

            // get filters
            int index = dict.getSetting(MEdict.SettingRadical);
            radicalIndex = index > 0 ? RadicalForm.getRadicalIndex(index - 1) : -1;
            strokes = dict.getSetting(MEdict.SettingStrokes);
            onlyCommon = dict.getSetting(MEdict.SettingOnlyCommon) != 0;

            // settings
            exactMatch = false;
            maxKanaSearchCriteria = exactMatch ? 0 : 1;

            // get keyword
            searchWord = keywordField.getString().toLowerCase();
            if (searchWord.length() == 0) {
                searchWord = null;
            }

            // determine kana
            if (searchWord != null) {
                // convert keyword to hiragana
                searchKana = ByteKana.toHiragana(searchWord);
                if (!searchKana.toRomaji().equals(searchWord)) {
                    searchKana = null;
                }
            } else {
                searchKana = null;
            }

            // new results
            results = new Vector();
            wordIndex = null;
            kanjiIndex = null;
            kanjiMeaningIndex = null;
            kanjiReadingIndex = null;
            kanjiStrokeRadicalIndex = null;
        }

        // do the search
        try {
            if (isKanjiMode()) {
                searchKanji();
            } else {
                searchWord();
            }
            clearResultScreen();

            // add results
            if (results.size() > 0) {
                for (int i = 0; i < Math.min(results.size(), maxResults); i++) {
                    append((FormItem) results.elementAt(i));
                }
                if (results.size() > maxResults) {
                    append(moreItem);
                }
            } else {
                append(new StringItem("", "No results"));
            }

            // everything fine
            return true;
        } catch (Exception e) {
            showError("Read error");
        }

        // something failed
        return false;
    }

    /**
     * Searches words with current criteria
     */
    private void searchWord() throws java.io.IOException {
        // if search information is not initialized, do it
        DataInputStream inputStream = null;
        if (wordIndex == null) {
            // search the dictionary
            wordIndex = new WordIndex();
            wordIndex.read("/word/edict.dic");
            searchKanaPos =
                    (searchKana != null) ? wordIndex.searchReadingPosition(searchKana) : -1;
            searchWordIndex = wordIndex.searchMeaningIndex(searchWord);
        }
        int wordKeywordLength = searchWord != null ? searchWord.length() : 0;

        for (int i = 0;
             results.size() < maxResults + 1 && (searchKana != null || searchWord != null);
             i++) {
            // free some memory once in a while
            freeMemory(i);

            // reading search?
            if (searchKana != null) {
                if (inputStream == null) {
                    inputStream = wordIndex.open(searchKanaPos);
                }

                int fileBlockIndex;
                WordItem item;
                fileBlockIndex = wordIndex.getFileBlockIndex(searchKanaPos);
                item = new WordItem();
                searchKanaPos += item.read(inputStream);
                // moved to another file block, reopen the stream
                if (wordIndex.getFileBlockIndex(searchKanaPos) != fileBlockIndex) {
                    inputStream.close();
                    inputStream = null;
                }

                int result = item.getReading().compareTo(searchKana);
                // exceeded
                if (result > maxKanaSearchCriteria) {
                    // try some alternatives
                    if (searchKana.tryAlternative()) {
                        searchKanaPos = wordIndex.searchReadingPosition(searchKana);
                    } else {
                        searchKana = null;
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    inputStream = null;
                }
                // fits criteria?
                else if (result >= 0 && (!onlyCommon || item.isCommon())) {
                    // add to results
                    addResult(item);
                    increaseProgressBar();
                }
            }
            // word search?
            else if (searchWord != null) {
                // (read next index) and if invalid, done
                int indexAndPos = wordIndex.getMeaningPositionAndIndex(searchWordIndex++);
                if (indexAndPos < 0) {
                    break;
                }

                // read
                inputStream = wordIndex.open(indexAndPos & 0x00FFFFFF);
                WordItem item = new WordItem();
                item.read(inputStream);
                inputStream.close();

                // get list to search
                String[] list =
                        item.getMeanings();

                // search for matches
                int result = -1, match = -1, listIndex = indexAndPos >> 24;
                {
                    // get item
                    String listItem = list[listIndex].toLowerCase();
                    int listItemLength = listItem.length();

                    // if item length doesn't fit, it is less than
                    if (exactMatch) {
                        result = listItem.compareTo(searchWord);
                        if (wordKeywordLength == listItemLength) {
                            match = result;
                        }
                    }
                    // item is larger than keyword?
                    else if (wordKeywordLength <= listItemLength) {
                        result = match = listItem.substring(0, wordKeywordLength).compareTo(searchWord);
                    }
                    // item is smaller than keyword, search normally
                    else {
                        result = listItem.compareTo(searchWord);
                    }
                }

                // if match, did already search for common
                if (match == 0 && (!onlyCommon || item.isCommon())) {
                    // search if exist already
                    int j = results.size() - 1;
                    for (; j >= 0; j--) {
                        if (((WordFormItem) results.elementAt(j)).getItem().isSame(item)) {
                            break;
                        }
                    }

                    // not found, add
                    if (j < 0) {
                        addResult(item);
                        increaseProgressBar();
                    }
                }

                // time to quit?
                if (result > 0) {
                    if (!searchWord.startsWith("to ")) {
                        searchWord = "to " + searchWord;
                        wordKeywordLength = searchWord.length();
                        searchWordIndex = wordIndex.searchMeaningIndex(searchWord);
                        System.out.println("with 'to '...");
                    } else {
                        searchWord = null;
                    }
                }
            }
        }
    }

    /**
     * Compares string array to string and returns if any matches.
     * Closes the index if the array is null or all strings are greater
     * than the keyword.
     */
    private boolean compareStrings(String[] strings, Index index) {
        if (strings == null) {
            index.close();
            return false;
        }

        boolean allGreater = true;
        int keywordLength = searchWord.length();
        for (int i = 0; i < strings.length; i++) {
            // get item
            String item = strings[i].toLowerCase();
            int itemLength = item.length();
            int result = -1;
            int match = -1;

            // if item length doesn't fit, it is less than
            if (exactMatch) {
                result = item.compareTo(searchWord);
                if (keywordLength == itemLength) {
                    match = result;
                }
            }
            // item is larger than keyword?
            else if (keywordLength <= itemLength) {
                result = match = item.substring(0, keywordLength).compareTo(searchWord);
            }
            // item is smaller than keyword, search normally
            else {
                result = item.compareTo(searchWord);
            }

            if (match == 0) {
                return true;
            }
            if (result <= 0) {
                allGreater = false;
            }
        }

        // close if all greater
        if (allGreater) {
            index.close();
        }
        return false;
    }

    /**
     * Searches kanji with current criteria
     */
    private void searchKanji() throws IOException {
        // if search information is not initialized, do it
        if (kanjiIndex == null) {
            // open index and start search
            kanjiIndex = new KanjiIndex();
            kanjiIndex.read("/kanji/kanji.dic");
        }

        for (int i = 0; results.size() < maxResults + 1; i++) {
            // free some memory once in a while
            freeMemory(i);

            // search for kanjis
            KanjiItem item = null;
            int result = 0;

            // reading search?
            if (searchKana != null) {
                // search kana if this hasn't yet been done
                if (kanjiReadingIndex == null) {
                    kanjiReadingIndex =
                            kanjiIndex.open(
                            (short) 0,
                            searchKana,
                            null,
                            (byte) 0,
                            (short) 0);
                }

                // get position of next item
                int pos = kanjiReadingIndex.getPosition();

                // if invalid, continue with next term
                if (pos < 0) {
                    kanjiReadingIndex = null;
                    if (!searchKana.tryAlternative()) {
                        searchKana = null;
                    }
                    continue;
                }

                // read item
                item = kanjiIndex.readItem(pos);

                // get readings
                ByteKana[] readings = item.getReadings();
                if (readings == null) {
                    System.out.println("No readings!");
                    continue;
                }

                // search for matches
                boolean allGreater = true;
                for (result = readings.length - 1; result >= 0; result--) {
                    int curResult = readings[result].compareTo(searchKana);
                    if (curResult <= maxKanaSearchCriteria) {
                        allGreater = false;
                    }
                    if (curResult >= 0 && curResult <= maxKanaSearchCriteria) {
                        break;
                    }
                }

                // not found
                if (allGreater) {
                    kanjiReadingIndex.close();
                }
            }
            // word search?
            else if (searchWord != null) {
                // search meaning if this hasn't yet been done
                if (kanjiMeaningIndex == null) {
                    kanjiMeaningIndex =
                            kanjiIndex.open(
                            (short) 0,
                            null,
                            searchWord,
                            (byte) 0,
                            (short) 0);
                }

                // get position, if invalid, done
                int pos = kanjiMeaningIndex.getPosition();
                if (pos < 0) {
                    searchWord = null;
                    continue;
                }

                // read item
                item = kanjiIndex.readItem(pos);

                // check for matches in meanings
                result = compareStrings(item.getMeanings(), kanjiMeaningIndex) ? 0 : -1;
            }
            // radical/strokes/grade search
            else {
                // search if this hasn't yet been done
                if (kanjiMeaningIndex == null && kanjiReadingIndex == null) {
                    if (kanjiStrokeRadicalIndex == null &&
                        (kanjiStrokeRadicalIndex =
                         kanjiIndex.open(
                            (short) 0,
                            null,
                            null,
                            (byte) strokes,
                            radicalIndex)) == null) {
                        return;
                    }

                    // get position of next item
                    int pos = kanjiStrokeRadicalIndex.getPosition();

                    // if invalid, done
                    if (pos < 0) {
                        return;
                    }

                    // read item
                    item = kanjiIndex.readItem(pos);
                }
            }

            // item found?
            if (item == null) {
                break;
            }

            // if everything was ok (result>=0) and (strokes<=0 or strokes equal) and
            // (not only common or this is common) and (radical<0 or radical index equal)
            // than add to results
            if (result >= 0 &&
                (strokes <= 0 || item.getStrokes() == strokes) &&
                (!onlyCommon || item.getGrade() != 0) &&
                (radicalIndex < 0 || item.getRadical() == radicalIndex)) {
                // check if exist already
                int j = results.size() - 1;
                for (; j >= 0; j--) {
                    if (((KanjiFormItem) results.elementAt(j)).getItem().isSame(item)) {
                        break;
                    }
                }

                // add to results if not exist already
                if (j < 0) {
                    addResult(item);
                    increaseProgressBar();
                }
            }
        }
    }

    /**
     * Toggles between word and kanji search mode and clears the search
     */
    private void changeMode() {
        dict.setSetting(MEdict.SettingSearchMode, isKanjiMode() ? 0 : 1);
        kanjiIndex = null;
        wordIndex = null;
        keywordField.setString("");
        clearResults();
        update();
    }

    // -------------------------------------------------------------------------
    //  IMPLEMENTATION / COMMAND LISTENER METHODS
    // -------------------------------------------------------------------------

    /**
     * Command actions
     *
     * @param command Command triggering things
     * @param displayable Displayable
     */
    public void commandAction(Command command, Displayable displayable) {
        // search
        if (command == searchCommand) {
            search(true);
        }
        // toggle mode
        else if (command == modeCommand) {
            changeMode();
        }
        // toggle exact match
        else if (command == exactMatchCommand) {
            dict.setSetting(MEdict.SettingExactWordMatch,
                            dict.getSetting(MEdict.SettingExactWordMatch) != 0 ? 0 : 1);
            update();
        }
        // toggle direction
        else if (command == directionCommand) {
            dict.setSetting(MEdict.SettingMeaningSearch,
                            dict.getSetting(MEdict.SettingMeaningSearch) != 0 ? 0 : 1);
            keywordField.setString("");
            update();
        }
        // settings dialog
        else if (command == settingsCommand) {
            Display.getDisplay(getMidlet()).setCurrent(new SettingsForm(getMidlet(), this));
        }
        // help
        else if (command == helpCommand) {
            Display.getDisplay(getMidlet()).setCurrent(new HelpForm(getMidlet(),
                    keywordField));
        }
        // register dialog
        else if (command == registerCommand) {
            Display.getDisplay(getMidlet()).setCurrent(new RegisterForm(getMidlet(), this));
        }
        // exit
        else if (command == exitCommand) {
            dict.destroyApp(false);
            dict.notifyDestroyed();
        }
    }

    /**
     * Item command action
     */
    public void commandAction(Command command, Item item) {
        // "More" items
        if (item == moreItem) {
            search(false);
        }
        // Search mode (yes, it is a awkward)
        else if (item == searchLabel) {
            changeMode();
        }
        // Search field
        else if (item == keywordField) {
            search(true);
        }
        // Radical filter
        else if (item == radicalItem) {
            Display.getDisplay(getMidlet())
                    .setCurrent(new RadicalForm(getMidlet(), radicalItem));
        }
        // Strokes filter
        else if (item == strokesItem) {
            Display.getDisplay(getMidlet())
                    .setCurrent(new StrokesForm(getMidlet(), strokesItem));
        }
        // Result items clicked
        else {
            for (int i = 0; i < results.size(); i++) {
                if (isKanjiMode()) {
                    KanjiFormItem resultItem = (KanjiFormItem) results.elementAt(i);
                    if (resultItem == item) {
                        Display.getDisplay(getMidlet())
                                .setCurrent(
                                new KanjiShowForm(getMidlet(), resultItem, resultItem.getItem()));
                    }
                } else {
                    WordFormItem resultItem = (WordFormItem) results.elementAt(i);
                    if (resultItem == item) {
                        Display.getDisplay(getMidlet())
                                .setCurrent(new WordShowForm(getMidlet(), resultItem,
                                resultItem.getItem()));
                    }
                }
            }
        }
    }
}
