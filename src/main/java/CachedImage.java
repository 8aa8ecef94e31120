import javax.microedition.lcdui.Image;

/**
 * Cached image
 */
class CachedImage {
	//! Image
	Image img;
	//! JIS code
	short id;
	
	/**
	 * Creates a cached image
	 * @param img Image
	 * @param id JIS code
	 */
	CachedImage(Image img, short id) {
		// The id is the only key ImageCache searches by; img may be replaced in place.
		this.img = img;
		this.id = id;
	}
}
