import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;

/**
 * Class for showing single items
 */
public abstract class ShowForm extends Form implements CommandListener
{
    /** Midlet */
    protected MEdict dict;

    /** Item returning to */
    protected Item backItem;

    /** "Back" command */
    protected Command backCommand;

    /** Screen returning to */
    private Displayable backScreen;

    /**
     * Constructs the form to show an item
     */
    public ShowForm(MEdict dict, Item backItem, String title)
    {
        super(title);
        this.backItem = backItem;
        this.dict = dict;
        backScreen = Display.getDisplay(dict).getCurrent();

        // add commands to return
        addCommand(backCommand = new Command("Back", Command.BACK, 30));
        setCommandListener(this);
    }

    /**
     * Appends image strings to a screen
     */
    protected void appendImageStringItem(String prefix, Image[] images)
    {
        if(prefix != null) append(prefix);
        if(images != null)
        {
            // add all string
            for(int i = 0; i < images.length; i++)
            {
                int layout = Item.LAYOUT_LEFT;
                if(i == images.length-1) layout |= Item.LAYOUT_NEWLINE_AFTER;
                append
                (
                    new ImageItem
                    (
                        null,
                        images[i],
                        layout,
                        null,
                        ImageItem.PLAIN
                    )
                );
            }
        }
    }

    /**
     * Command listener "return" command
     */
    public void commandAction(Command command, Displayable displayable)
    {
        // "Back" command
        if(command == backCommand)
        {
            // let implementer do any housecleaning s/he wants
            onExit();
            
            // restore current item
            Display.getDisplay(dict).setCurrentItem(backItem);
            Display.getDisplay(dict).setCurrent(backScreen);
        }
    }

    // -------------------------------------------------------------------------
    //  PUBLIC CALLBACK METHODS
    // -------------------------------------------------------------------------

    /**
     * Called when user chooses to return to previous form.
     */
    public abstract void onExit();
}
