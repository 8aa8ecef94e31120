/*
 * Serves as the MIDlet entry point: its constructor loads the persisted settings, creates the font
 * source and images, runs the trial-period check and shows the search form, possibly behind an
 * alert. Other classes reach settings, fonts, images and the form through this object.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class MEdict
extends MIDlet
implements CommandListener
{
    /**
     * Settings are ints indexed by the Setting* constants below.
     */
    private DataStore settings;
    private JISFonts fonts;
    
    private SearchForm form;
    
    private Image moreImage;
    private Image poweredByImage;

    public static final String dealer = "www.dealer.example";

    public static final byte SettingExactWordMatch = 0;
    public static final byte SettingSearchMode = 1;
    public static final byte SettingMeaningSearch = 2;
    public static final byte SettingFontSize = 3;
    public static final byte SettingFurigana = 4;
    public static final byte SettingMaxResults = 5;
    public static final byte SettingRadical = 6;
    public static final byte SettingOnlyCommon = 7;
    public static final byte SettingStrokes = 8;
    public static final byte SettingRegistered = 9;
    public static final byte SettingInstallTime = 10;

    /**
     * Sizes the defaults array, so a new setting must be numbered below it or this constant
     * updated.
     */
    public static final byte LastSettingIndex = SettingInstallTime;

    public static final byte InfoExpired = 0;
    
    public static final int KanjiColor = 0xff000000;
    public static final int FuriganaColor = 0xff2000a0;
    public static final int NamesColor = 0xff808080;
    public static final int CommentColor = 0xff4000d0;
    public static final int SelectedColor = 0xffff0020;
    public static final int BackgroundColor = 0x8fe1ff80;
    public static final int BackgroundBorderColor = 0x8fd0ee70;
    public static final int SelectedBackgroundColor = 0x8fe9ff07;
    public static final int SelectedBackgroundBorderColor = 0x8fd8ee00;
    
    public MEdict()
    {
	int a;
	int max = LastSettingIndex+1;
	// Each setting not assigned below defaults to 0.
	int dbDefaults[] = new int[max];
	for (a=0; a<max; a++)
	    dbDefaults[a] = 0;

	dbDefaults[SettingExactWordMatch] = 1;
	dbDefaults[SettingFurigana] = 1;
	dbDefaults[SettingFontSize] = 2;
	dbDefaults[SettingMaxResults] = 10;
	    
	settings = new DataStore(dbDefaults, "status");
	// Read before the trial check below, which depends on SettingInstallTime.
	settings.read();
	
	fonts = new JISFonts();
	
	try
	{
	    // If loading fails, the exception is dropped and either image may stay null, so callers of
	    // the getters must allow null.
	    moreImage = Image.createImage("/gfx/more.gif");
	    poweredByImage = Image.createImage("/gfx/poweredby.gif");
	}
	catch(IOException e)
	{
	}

	final long trialLength = 14;
	
	// Whole days since the epoch, from the millisecond clock.
	long today = System.currentTimeMillis() / 86400000L;
	// Install time 0 means first run, so today is stored; 1 is the expired marker that isExpired
	// checks.
	if (getSetting(SettingInstallTime) == 0)
	    setSetting(SettingInstallTime, (int)today);
	
	// E.g. installed on day 20000 and run on day 20005: 14 + 20000 - 20005 = 9 days left.
	long daysLeft = trialLength + getSetting(SettingInstallTime) - today;
	
	if (!isRegistered())
	{
	    // Expiry also triggers when the stored day lies more than one day in the future. Storing 1
	    // keeps the trial expired, since 15 - today stays negative on every later run.
	    if (daysLeft <= 0 || daysLeft > trialLength + 1)
	    {
		setSetting(SettingInstallTime, 1);
		inform(InfoExpired, form = new SearchForm(this));
	    }
	    else
	    {
		Alert alert = new Alert("Trial version",
					"Free trial version limits number of searches " +
					"to three in each session. Trial version stops " +
					"working after two weeks (you have " + daysLeft +
					" days left). " + "Full version can be purchased " +
					"in " + "http://" + dealer + ".",
					null, AlertType.INFO);
		alert.setTimeout(Alert.FOREVER);
		// The alert has no timeout and the search form is shown once it is dismissed.
		Display.getDisplay(this).setCurrent(alert,
						    form = new SearchForm(this));
	    }
	}
	else
	{
	    Display.getDisplay(this).setCurrent(form = new SearchForm(this));
	}
    }

    protected void startApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
	// The only place in this class where settings are saved.
	settings.write();
    }

    protected void pauseApp()
    {
    }

    public void commandAction(Command c, Displayable d)
    {
    }

    /**
     * A fixed width limit of 320 pixels, whatever the screen size.
     */
    public int getMaxWidth()
    {
	return 320;
    }

    public Image getPoweredByImage()
    {
	return poweredByImage;
    }

    public Image getMoreImage()
    {
	return moreImage;
    }

    public void update()
    {
	if (form != null)
	    form.update();
    }
    
    public Form getForm()
    {
	return form;
    }

    public JISFont getJISFont(byte size, int color, int glowColor)
    {
	return fonts.createJISFont(size, color, glowColor);
    }
    
    public boolean isRegistered()
    {
	return getSetting(SettingRegistered) != 0;
    }

    public boolean isExpired()
    {
	return getSetting(SettingInstallTime) == 1;
    }
    
    public int getSetting(int setting)
    {
	return settings.get(setting);
    }
    
    public boolean setSetting(int setting, int value)
    {
	return settings.set(setting, value);
    }

    public byte getKanjiFontSize()
    {
	// Font size setting 0, 1, 2, ... maps to 12, 16, 20, ... pixels; the default of 2 gives 20.
	return (byte)(12 + getSetting(MEdict.SettingFontSize) * 4);
    }

    /**
     * The which argument is not used: the message is always the expiry one. When a form is given,
     * it appears after the alert is dismissed.
     */
    public void inform(byte which, Form form)
    {
	String msg = "Two weeks trial period is expired. You can obtain " +
	    "full release in http://" + MEdict.dealer + ".";
	
	Alert alert = new Alert("Trial period expired", msg,
				null, AlertType.WARNING);
	    
	alert.setTimeout(Alert.FOREVER);
	
	if (form == null)
	    Display.getDisplay(this).setCurrent(alert);
	else
	    Display.getDisplay(this).setCurrent(alert, form);
    }
    
    /**
     * Returns the display's foreground color (index 1) with the alpha byte forced to full; the
     * argument is not used.
     */
    protected int getColor(int color)
    {
	return 0xff000000 | Display.getDisplay(this).getColor(1);
    }    

    /**
     * Empties the font collection and then requests garbage collection.
     */
    public void optimize()
    {
	fonts.removeAllElements();
	System.gc();
    }
}
