// Stand-in for the Glnk camera SDK (not the vendor's code): written from the app's callers.
package glnk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    /** Now, formatted with the pattern. */
    public static String getDateOfString(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** The text parsed with the pattern, or null when it does not parse. */
    public static Date getDateFromString(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
