// Stand-in for Omise's card brand (not served): the brand of a card number by its leading digits,
// for a number no longer than the brand's longest.
package co.omise.android.models;

public final class CardBrand {
    private static final CardBrand[] ALL = {
            new CardBrand("American Express", "3[47]", 15),
            new CardBrand("Diners Club", "3(0[0-5]|[689])", 19),
            new CardBrand("JCB", "35(2[89]|[3-8])", 19),
            new CardBrand("Visa", "4", 19),
            new CardBrand("MasterCard", "5[1-5]|2(22[1-9]|2[3-9]|[3-6]|7[01]|720)", 16),
            new CardBrand("Discover", "6(011|4[4-9]|5)", 19),
    };
    private final String mName;
    private final String mPrefix;
    private final int mMaxLength;

    private CardBrand(String name, String prefix, int maxLength) {
        mName = name;
        mPrefix = prefix;
        mMaxLength = maxLength;
    }

    public String getName() {
        return mName;
    }

    /** The brand of a card number (spaces and dashes allowed), or null when none matches. */
    public static CardBrand brandOf(String number) {
        String digits = number == null ? "" : number.replaceAll("[ -]", "");
        if (!digits.matches("[0-9]+")) return null;
        for (CardBrand brand : ALL) {
            if (digits.length() <= brand.mMaxLength && digits.matches("(" + brand.mPrefix + ").*")) return brand;
        }
        return null;
    }
}
