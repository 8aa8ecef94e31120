import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

/**
 * Individual help page
 */
class HelpPageForm extends ShowForm {
	
	/**
	 * Creates a new help page
	 * @param edict MEdict
	 * @param parent Parent item
	 * @param title Title
	 * @param header Header
	 * @param body Body
	 */
	public HelpPageForm(MEdict edict, Item parent, String title, String header, String body) {
		super(edict, parent, title);
		append(new StringItem(header, null, StringItem.HYPERLINK));
		parse(body);
	}

	/**
	 * Separates text and tags
	 * @param text Text
	 */
	public void parse(String text) {
		// Text between tags becomes string items; every tag must have '=' before its closing '>'.
		// Only IMG produces output, other tag names are dropped.
		int i = 0;
        int j;
        while ((j = text.indexOf("<", i)) >= 0) {
            append(new StringItem(null, text.substring(i, j), StringItem.HYPERLINK));
        
            // The tag name runs from '<' to the first '=' and is matched case-insensitively.
            String tag = text.substring(j + 1, text.indexOf('=', j)).toUpperCase();
            i = text.indexOf('>', j);
            // "<IMG=/gfx/help/tab.gif>" gives src "/gfx/help/tab.gif".
            String src = text.substring(text.indexOf("=", j) + 1, i);
            if (tag.compareTo("IMG") == 0) {
            	try {
            		Image image = Image.createImage(src);
                    append(new ImageItem(null, image, ImageItem.LAYOUT_CENTER|ImageItem.LAYOUT_NEWLINE_BEFORE|ImageItem.LAYOUT_NEWLINE_AFTER, null));
            	} catch(IOException ex) {
            		// A missing image is logged and the page goes on without it.
            		System.out.println("IMG failed "+src);
            	}
            }
            // continue after the closing '>'
            i++;
        }
        // Appends the text after the last tag, or the whole text if there are no tags.
        append(text.substring(i));
	}

	/**
	 * Called when returns to previous form
	 */
	public void onExit() {
	}
}
