// Stand-in for Tapjoy's TJEarnedCurrencyListener (com.tapjoy, served by no registry).
package com.tapjoy;

public interface TJEarnedCurrencyListener {
    void onEarnedCurrency(String currencyName, int amount);
}
