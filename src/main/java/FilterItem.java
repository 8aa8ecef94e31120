/*
 * Custom form item that paints a label image at its top-left corner and, once setValue has
 * supplied one, an ImageString at the fixed x, y offset given to the constructor.
 */
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class FilterItem extends CustomItem {

	private Image labelImage;
	private ImageString imageString;
	private int x;
	private int y;
	private MEdict dict;

	public FilterItem(MEdict dict, int x, int y, Image labelImage)
	{
		super(null);
		this.dict = dict;
		this.x = x;
		this.y = y;
		this.labelImage = labelImage;
	}

	public void paint(Graphics g, int w, int h)
	{
		g.drawImage(labelImage, 0, 0, Graphics.LEFT | Graphics.TOP);
		if (imageString != null)
			imageString.draw(g, x, y);
	}

	public void setValue(ImageString value)
	{
		imageString = value;
	}

	/**
	 * Every size query comes from the label image alone, so a wider or taller string does not
	 * enlarge the item.
	 */
	public int getHeight()
	{
		return labelImage.getHeight();
	}

	public int getMinContentHeight()
	{
		return getHeight();
	}

	public int getMinContentWidth()
	{
		return labelImage.getWidth();
	}

	public int getPrefContentHeight(int width)
	{
		return getHeight();
	}

	public int getPrefContentWidth(int height)
	{
		return getMinContentWidth();
	}
}
