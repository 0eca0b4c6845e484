package com.beldevia.whitelabel.util;

import androidx.core.text.BidiFormatter;
import androidx.core.text.TextDirectionHeuristicsCompat;

import com.beldevia.whitelabel.models.Currency;

import java.nio.CharBuffer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    private static final char RLO = '\u202E';
    private static final String RLO_STRING = Character.toString(RLO);
    private static final char CHIP_SPAN_SEPARATOR = '\u001f';

    private static DecimalFormat df = new DecimalFormat("#.##");

    public static String insertWhitespace(String input) {
        StringBuilder output = new StringBuilder(input.length());
        for (int i = 0; i < input.length(); ++i) {
            char letter = input.charAt(i);
            if (i > 0 && i < input.length() - 1 && Character.isUpperCase(letter)) {
                output.append(' ');
            }
            output.append(letter);
        }
        return output.toString();
    }

    public static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static String makeSpaces(int width) {
        CharBuffer buffer = CharBuffer.allocate(width);
        char[] nuls = buffer.array();
        String spaces = new String(nuls);
        return spaces.replace('\u0000', ' ');
    }

    /**
     * Returns whether a string's contents are null, empty or consist of only whitespace.
     */
    public static boolean isNullOrWhitespace(CharSequence chars) {
        if (chars == null) {
            return true;
        }
        String rawText = "";
        for (String token : chars.toString().split("\\s+")) {
            rawText += token;
        }
        return rawText.length() == 0;
    }

    /**
     * Returns whether any string has any character in it
     *
     * @param chars a char sequence
     * @return true if this char sequence contains at least 1 character.
     */
    public static boolean hasContent(CharSequence chars) {
        if (chars == null) {
            return false;
        }
        String rawText = "";
        for (String token : chars.toString().split("\\s+")) {
            rawText += token;
        }
        return rawText.length() != 0;
    }

    public static String onlyLettersAndNumbers(String input) {
        return input.replaceAll("[^a-zA-Z0-9]", "");
    }

    public static int getSelectionLineNumber(String input, int selectionStart) {
        int linesCount = 1;
        Matcher m = Pattern.compile("\n").matcher(input.substring(0, selectionStart));
        while (m.find()) {
            linesCount++;
        }
        return linesCount;
    }





    /* Abbreviates a number with a K, M or B suffix */
    public static String toBoldNumberString(int i) {
        return toBoldNumberString(i, true);
    }
    public static String toBoldNumberString(int i, boolean digit) {
        if (i < 1000) return Integer.toString(i);

        String converted;
        if ((converted = tryMinify(i, 1000000000, "B", digit)) != null) return converted;
        if ((converted = tryMinify(i, 1000000, "M", digit)) != null) return converted;
        if ((converted = tryMinify(i, 1000, "K", digit)) != null) return converted;

        return converted;
    }

    // This will return 1000+ as 1K, 1.1K, 1.2K... etc
    private static String tryMinify(int i, final int size, String append, boolean digit) {
        if (i >= size/(digit?10:1)) {
            float digits = ((float)i)/((float)size);
            String decimal = Integer.toString((int)digits);
            int digitDecimal = (int)(digits * 10); //numbers of form x.ye = (int)(xy)
            if (digits < 100 && digits != (int)digits && digitDecimal%10 != 0) {
                decimal += "." + digitDecimal%10;
            }
            return decimal + append;
        }
        return null;
    }

    public static String randomString(int len) {
        String characters = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        Random rnd = new Random();

        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(characters.charAt(rnd.nextInt(characters.length())));
        return sb.toString();
    }

    public static String ltr(String in) {
        if (in == null) return "";
        in = in.replace(RLO_STRING, "");
        return BidiFormatter.getInstance().unicodeWrap(in, TextDirectionHeuristicsCompat.LTR, true);
    }

    public static boolean isLegalChar(char c) {
        return c >= CHIP_SPAN_SEPARATOR && c <= 'z';
    }

    public static List<String> removeDuplicate(List<String> duplicateList) {
        List<String> uniqueList = new ArrayList<>(duplicateList);
        for (int i = duplicateList.size() - 1; i >= 0; --i) {
            for (int j = i - 1; j >= 0; --j) {
                if (duplicateList.get(i).equals(duplicateList.get(j))) {
                    uniqueList.remove(i);
                    break;
                }
            }
        }
        return uniqueList;
    }

    public static String convertPriceDoubleToString(Double price, Currency currency) {
        if (price == null) {
            return "0";
        }
        String priceStr = df.format(price);

        if (currency != null && currency.getSymbol() != null) {

            String currencySymbol = currency.getSymbol();

            if (currency.getCode().equals("051")) {
                priceStr = priceStr + " " + currencySymbol;
            } else {
                priceStr = currencySymbol + " " + priceStr;
            }

        }

        return priceStr;
    }

}
