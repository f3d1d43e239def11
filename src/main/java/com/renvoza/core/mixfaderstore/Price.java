/*
 * Holds a price decoded from JSON by Gson and formats it as localized currency text, or returns
 * null when the currency is missing or the amount is not positive.
 */
package com.renvoza.core.mixfaderstore;

import com.google.gson.annotations.SerializedName;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

class Price {

    private long timestamp;

    @SerializedName("price") private int amount;
    @SerializedName("currency") private String currency;

    String format(Locale locale) {
        if (currency == null || amount <= 0) {
            return null;
        }

        final NumberFormat priceFormat
                = NumberFormat.getCurrencyInstance(locale);
        priceFormat.setCurrency(Currency.getInstance(currency));

        // The amount is stored in thousandths, so dividing by 1000 turns 12990 into 12.99.
        final float floatValue = 1f * amount / 1000;

        String formattedString = priceFormat.format(floatValue);

        // A trailing zero fraction is dropped: $10.00 becomes $10 and 10,00 € becomes 10 €.
        if (formattedString != null) {
            formattedString
                    = formattedString
                    .replaceAll("\\.00(?=\\D*$)", "")
                    .replaceAll(",00(?=\\D*$)", "");
        }

        return formattedString;
    }

    long getTimestamp() {
        return timestamp;
    }

}
