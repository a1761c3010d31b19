package kd.bos.image.util;

import java.util.Comparator;
import java.util.List;

/**
 * Sorts "key=value" entries by the position of each key's first letter in a keyword, e.g. keyword
 * "pti" puts printingSequenceNo, then trainNum, then invoiceDate.
 */
public class StringSortUtil {

    public static void customSort(String keyword, List<String> list) {
        // Empty entries and keys whose first letter is not in the keyword both rank -1 and go
        // first; List.sort is stable, so ties keep their input order.
        list.sort(Comparator.comparingInt(entry -> entry.isEmpty() ? -1 : keyword.indexOf(entry.charAt(0))));
    }
}
