/*
 * Formats epoch milliseconds as text using a caller-supplied date format.
 */
package app.common;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static String format(long millis, SimpleDateFormat fmt) {
        return fmt.format(new Date(millis));
    }
}
