// Stand-in for Tapjoy's TJGetCurrencyBalanceListener (com.tapjoy, served by no registry).
package com.tapjoy;

public interface TJGetCurrencyBalanceListener {
    void onGetCurrencyBalanceResponse(String currencyName, int balance);

    void onGetCurrencyBalanceResponseFailure(String error);
}
