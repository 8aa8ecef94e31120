import java.io.IOException;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * MIDP doesn't really support kanji fonts. Therefore an ordinary label
 * can't be used for drawing it to top. This replacement hacks the custom 
 * item to replicate the style of the ordinary label.
 */
public class SearchLabel extends CustomItem
{
    /** Label */
    private Image labelImg;

    /** Mode (word/kanji) */
    private Image modeImg;

    /** Trial version label */
    private Image trialImg;

    /** Label width */
    private int width;

    /** Associated dicitonary */
    private MEdict dict;

    /** Mode shown */
    private int modes;

    /**
     * Creates an item with given width
     */
    public SearchLabel(MEdict dict, int width)
    {
        super(null);
        setLayout(LAYOUT_DEFAULT);
        this.dict = dict;
        this.width = width;
        update();
    }

    /**
     * Updates image and stuff
     */
    public void update()
    {
        try
        {
            // resolve modes (1: kanji mode, 2: direction, 4: exact match)
            int modes = (dict.getSetting(MEdict.SettingSearchMode) != 0 ? 1 : 0)|
                        (dict.getSetting(MEdict.SettingMeaningSearch) != 0 ? 2 : 0)|
                        (dict.getSetting(MEdict.SettingExactWordMatch) != 0 ? 4 : 0);

            // is gfx not loaded or relevant mode has changed?
            if(labelImg == null || (((this.modes ^ modes)&1) != 0))
            {
                labelImg = Image.createImage("/gfx/search-"+((modes&1) != 0 ? "kanji" : "word")+".gif");
            }

            // update
            this.modes = modes;
        }
        catch(IOException ioe)
        {
            System.out.println("Label gfx error");
        }

        // redraw everything
        repaint();
    }

    /**
     * Paints label
     */
    public void paint(Graphics g, int w, int h)
    {
        // resolve max width
        int gfxWidth = Math.min
        (
            Math.min(w, width-2*g.getTranslateX()),
            dict.getMaxWidth()
        );

        // draw mode/trial label
        int x;
        if(modeImg != null)
        {
            int modesWidth = 4+modeImg.getWidth();
            x = gfxWidth - modesWidth;

            // rounded background for modes?
            g.setColor(0x80FFFFFF);
            g.fillRoundRect(x-1, 0, modeImg.getWidth()+2, modeImg.getHeight()+2, 4, 4);
            g.drawImage(modeImg, x, 1, Graphics.LEFT|Graphics.TOP);
        }

        // draw label
        g.drawImage(labelImg, 0, 0, Graphics.LEFT|Graphics.TOP);

        // draw line below
        g.setColor(0x868788);
        int y = labelImg.getHeight()-1;
        g.drawLine
        (
            labelImg.getWidth(),
            y,
            w,
            y
        );

        // reset color
        g.setColor(0xFF000000);
    }

    /**
     * Returns minimum height
     */
    public int getMinContentHeight()
    {
        return labelImg != null ? labelImg.getHeight() : 0;
    }

    /**
     * Returns preferred height
     */
    public int getPrefContentHeight(int width)
    {
        return getMinContentHeight();
    }

    /**
     * Returns minimum width
     */
    public int getMinContentWidth()
    {
        return width;
    }

    /**
     * Returns preferred width
     */
    public int getPrefContentWidth(int width)
    {
        return getMinContentWidth();
    }
}
