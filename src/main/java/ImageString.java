/*
 * Draws a row of glyph images left to right from one array and takes its width and height from the
 * first image only.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class ImageString {
	private Image[] images;

	public ImageString(Image images[])
	{
		this.images = images;
	}

	public Image[] getImages()
	{
		return images;
	}
	
	public int length()
	{
		return images.length;
	}

	public int getHeight()
	{
		return (images != null && images[0] != null) ? images[0].getHeight() : 0;
	}
	
	public int getWidth()
	{
		return (images != null && images[0] != null) ? images[0].getWidth() : 0;
	}
	
	public void draw(Graphics g, int x, int y)
	{
		if (images == null)
			return;
		for(int i = 0; i < images.length; i++) {
			// Null entries are skipped without advancing x, so a missing glyph leaves no gap.
			if (images[i] != null) {
				g.drawImage(images[i], x, y, Graphics.LEFT | Graphics.TOP);
				x += images[i].getWidth();
			}
		}
	}
}
