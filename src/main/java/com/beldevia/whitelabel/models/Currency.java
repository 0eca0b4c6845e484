package com.beldevia.whitelabel.models;

import java.io.Serializable;

/**
 * A fleet's currency: its numeric ISO code (e.g. "051") and the symbol shown with prices.
 */
public class Currency implements Serializable {

    private String code;
    private String symbol;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }
}
