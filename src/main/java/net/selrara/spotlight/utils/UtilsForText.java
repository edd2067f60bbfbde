package net.selrara.spotlight.utils;

/**
 *  All string handling utils
 *
 */
public class UtilsForText {

    public static boolean insensitiveContains(String source, String target) {
        return source.toLowerCase().contains(target.toLowerCase());
    }

    /**
     * Verifies whether the provided string is inside an array of Strings, case insensitive
     * @param input The string to be verified
     * @param dataSet The String[] to look into
     * @return TRUE in case the input string is within the Dataset, FALSE otherwise
     */
    public static boolean insensitiveContainsWithinCollection(String input, String[] dataSet) {
        for (String s : dataSet) {
            if (s.equalsIgnoreCase(input)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Two nulls count as equal, and a null never equals a non-null string.
     */
    public static boolean stringsEqual(String source, String target) {
        if (source == null && target == null) {
            return true;
        } else if (source == null && target != null) {
            return false;
        } else if (source != null && target == null) {
            return false;
        } else {
            return source.equals(target);
        }
    }

    /**
     * Only the space character is collapsed, so "  a   b " becomes "a b". Tabs between words are
     * kept.
     */
    public static String innerTrim(String input) {
        // collapse runs of spaces into a single space
        return input.trim().replaceAll(" +", " ");
    }

    public static String removePathChar(String input) {
        return removeFromString(input, "/");
    }

    /**
     * The second argument is a regex, so characters such as "." or "+" must be escaped to be
     * removed literally.
     */
    public static String removeFromString(String input, String charOrRegex) {
        return input.trim().replaceAll(charOrRegex, "");
    }
    /**
     * Keeps only digits and dots, so "$1,299.00 USD" gives "1299.00".
     */
    public static String getPriceStringWithNoCurrencyNotes(String price) {
        return price.replaceAll("[^\\d.]", "");
    }

}
