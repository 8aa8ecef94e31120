/**
 * Pairs a radical's JIS glyph code with its index number.
 */
class Radical
{
    short jis;
    short index;
    
    Radical(short jis, short index)
    {
	this.jis = jis;
	this.index = index;
    }
}
