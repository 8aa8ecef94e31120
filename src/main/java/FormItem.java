import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;

/**
 * Custom item for a form
 */
abstract class FormItem extends CustomItem {
	
	protected MEdict dict;
	protected Form form;
	protected int height;	
	protected boolean selected;
	
	/**
	 * Creates a form item
	 * @param form Form that item belongs to
	 * @param dict MEdict
	 */
	public FormItem(Form form, MEdict dict) {
		super(null);
		this.dict = dict;
		this.form = form;
	}
	
	/**
	 * Sets minimum height of item
	 * @param minheight Minimum height
	 */
	public void setHeight(int minheight) {
		// At least one default-font line plus 5 pixels, e.g. a 15-pixel font gives 20 even if
		// minheight is smaller.
		int h = Font.getDefaultFont().getHeight() + 5;
		height = (h > minheight) ? h : minheight;
	}
	
	public int getHeight() {
		return height;
	}
	
	public int getMinContentHeight() {
		return height;
	}

	public int getMinContentWidth() {
		// Minimum and preferred width are both taken from dict.getMaxWidth().
		return dict.getMaxWidth();
	}

	public int getPrefContentHeight(int xdim) {
		return height;
	}

	public int getPrefContentWidth(int ydim) {
		return getMinContentWidth();
	}

	/**
	 * Informs item that it has been selected
	 * @param dir Direction
	 * @param xdim Editable area width
	 * @param ydim Editable area height
	 * @param rect Rectangle occupied by this item
	 * @return Requests for traversal out of item
	 */
	protected boolean traverse(int dir, int xdim, int ydim, int[] rect) {
		// Returning false lets focus leave on the next key press; the item only highlights.
		selected = true;
		repaint();
		return false;
	}
	
	/**
	 * Informs item that it is no longer selected
	 */
	protected void traverseOut() {
		selected = false;
		repaint();
	}
	
	/**
	 * Draws background and border
	 * @param g Graphics
	 * @param w Width
	 * @param h Height
	 */
	protected void drawBackground(Graphics g, int w, int h) {
		// The selected state swaps both fill and border colours.
		g.setColor(selected ? MEdict.SelectedBackgroundColor : MEdict.BackgroundColor);
		g.fillRoundRect(0, 0, w, h, 8, 8);	// rounded background
		g.setColor(selected ? MEdict.SelectedBackgroundBorderColor : MEdict.BackgroundBorderColor);
		g.drawRoundRect(0, 0, w, h, 8, 8);	// rounded border
		// Leaves opaque black set for whatever subclasses draw next.
		g.setColor(0xFF000000);
	}
}
