package com.cyrolor.framework.nnbase.data;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataValidator {

    private static final String EMAIL_PATTERN =
            "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9.-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    /** Constructor */
    public DataValidator() {}

    /**
     * Checks only the first character. True means non-null, non-empty and not starting with '<',
     * so " <a>" passes.
     */
    public static Boolean validateNotHTMLorXML(String str) {
        Boolean result = false;
        if (str == null || str.equals("") || str.startsWith("<")) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Case-insensitive prefix test for "<html" or "<!doctype". Strings shorter than the prefix
     * fail.
     */
    public static Boolean validateHTML(String str) {
        Boolean result = false;
        if (str != null && !str.equals("") &&
                (str.regionMatches(true, 0, "<HTML", 0, 5) ||
                        str.regionMatches(true, 0, "<!doctype", 0, 9))) { result = true; }
        return result;
    }

    /**
     * Only these two exact casings pass, so "<?Xml" fails.
     */
    public static Boolean validateXML(String str) {
        Boolean result = false;
        if (str != null && !str.equals("")
                && (str.startsWith("<?xml") || str.startsWith("<?XML"))) { result = true; }
        return result;
    }

    /**
     * Method to validate whether the given string is either a valid JSON OBJECT or an ARRAY
     * @param str
     * @return true if str is a valid JSON object or array
     *         false if not
     */
    public static boolean validateJSON(String str) {
        // Valid means exactly one of the two parsers succeeds. Any exception from a parser counts
        // as that form failing.
        boolean isObject = true, isArray = true;
        JSONObject obj = null;
        JSONArray arr = null;

        try {
            obj = new JSONObject(str);
        } catch (Exception ex) {
            obj = null;
        }

        if (obj == null) {
            isObject = false;
        } else {
            isObject = true;
            System.gc();
        }

        try {
            arr = new JSONArray(str);
        } catch (Exception ex) {
            arr = null;
            System.gc();
        }

        if (arr == null) {
            isArray = false;
        } else {
            isArray = true;
        }

        return ((isArray == true && isObject == false) || (isArray == false && isObject == true));
    }

    /**
     * Method which quickly tests a given String to see if it's a valid email address
     * @param email
     * @return true if email is a valid email address
     *         false if not
     */
    public static boolean validateEmail(String email) {

        // The pattern is compiled on each call. A null email makes matcher() throw
        // NullPointerException.
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }
}
