/**
 * Functions for secure storage (not really very secure if you bother
 * writing a lifter).
 */
class Security
{
    /** Finite text values */
    static final String codes = "KRT5BE2FL4X6ACZGHN8JDMP3QSU9VWY";

    /**
     * Returns a long value as string
     */
    static String valueToString(long value)
    {
        StringBuffer buffer = new StringBuffer();
        if(value < 0) value = -value;
        long length = codes.length();
        while(value != 0)
        {
            buffer.append(codes.charAt((int)(value % length)));
            value /= length;
        }
        return buffer.toString();
    }

    /**
     * Returns a string as long value
     */
    static long stringToValue(String string)
    {
        long value = 0L;
        for(int i = string.length()-1; i >= 0; i--)
        {
            char codeChar = string.charAt(i);
            int code = codes.indexOf(codeChar);
            if(code >= 0)
            {
                value = value*codes.length() + code;
            }
        }
        return value;
    }

    /**
     * Encrypts a value 
     */
    static long crypt(long value)
    {
        return value*4238923432L + (value^0x234523432354L)*827389549L + 3423454233L;
    }
}
