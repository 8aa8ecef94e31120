import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Image cache
 */
public class ImageCache {
	//! Images
	private Vector imgs;
	
	/**
	 * Creates an empty image cache
	 */
	public ImageCache() {
		imgs = new Vector();
	}
	
	/**
	 * Clears cache
	 */
	public void clear() {
		imgs.removeAllElements();
	}

	/**
	 * Finds cached item by id
	 * @param id Item id
	 * @return Cached item, null if not found
	 */
	private CachedImage getImageIndex(short id) {
		// Linear search over every entry; the cache has no size limit.
		for(int i = 0; i < imgs.size(); i++) {
			CachedImage img = (CachedImage)imgs.elementAt(i);
			if (img.id == id)
				return img;
		}
		return null;
	}

	/**
	 * Gets image from cache
	 * @param id Image id
	 * @return Image, null if failed
	 */
	public Image getImage(short id) {
		CachedImage img = getImageIndex(id);
		// Returns null both when the id is absent and when its stored image is null.
		return (img != null) ? img.img : null;
	}
	
	/**
	 * Adds new item to cache
	 * @param image Image
	 * @param id Item id
	 */
	public void addImage(Image image, short id) {
		// search if cache item already exists
		CachedImage img = getImageIndex(id);
		// Keeps ids unique: an existing id gets its image replaced instead of a second entry.
		if (img == null)
			imgs.addElement(new CachedImage(image, id));	// add new
		else
			img.img = image;	// update existing
	}
	
	/**
	 * Removes specific item from cache
	 * @param id Item id
	 */
	public void removeImage(short id) {
		CachedImage si = getImageIndex(id);
		if (si != null)
			imgs.removeElement(si);
	}
}
