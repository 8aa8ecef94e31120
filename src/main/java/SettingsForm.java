import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

// "Settings" form
class SettingsForm extends Form implements CommandListener
{
    /* members */

    // the midlet instance
    private MEdict dict;

    // selection for writing modes
    private ChoiceGroup pronunciation;

    // ideal kanji size
    private Gauge kanjiSize;

    // only common words in kanji-word search mode
    private ChoiceGroup onlyCommon;

    // Back command
    private Command backCommand;

    // search form for "back" command
    private Form backForm;

    // -------------------------------------------------------------------------
    //  PUBLIC CONSTUCTORS, FINALIZERS AND METHODS
    // -------------------------------------------------------------------------

    /**
     * Construct the settings form
     *
     * @param dict The midlet
     * @param backForm Form to return to
     */
    SettingsForm(MEdict dict, Form backForm)
    {
        super("Settings");

        // add items
        this.dict = dict;
        this.backForm = backForm;
        String[] items = new String[]{"None", "Furigana", "Romaji"};
        append(pronunciation = new ChoiceGroup("Pronunciation", ChoiceGroup.EXCLUSIVE, items, null));
        pronunciation.setSelectedIndex(dict.getSetting(MEdict.SettingFurigana), true);
        append(kanjiSize = new Gauge("Kanji font size", true, 3, dict.getSetting(MEdict.SettingFontSize)));
        append(onlyCommon = new ChoiceGroup("Only common", ChoiceGroup.EXCLUSIVE, new String[]{"Off", "On"}, null));
        onlyCommon.setSelectedIndex(dict.getSetting(MEdict.SettingOnlyCommon), true);
        addCommand(backCommand = new Command("Back", Command.BACK, 10));
        setCommandListener(this);
    }

    /**
     * Command listener
     */
    public void commandAction(Command command, Displayable displayable)
    {
        // back
        if(command == backCommand)
        {
            dict.setSetting(MEdict.SettingFurigana, pronunciation.getSelectedIndex());
            dict.setSetting(MEdict.SettingFontSize, kanjiSize.getValue());
            dict.setSetting(MEdict.SettingOnlyCommon, onlyCommon.getSelectedIndex());
            Display.getDisplay(dict).setCurrent(backForm);
            dict.update();
        }
    }
}
