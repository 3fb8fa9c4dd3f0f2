package com.telrilor.telrilor2024.util;

/**
 * Holder for one chat contact: the name, the customer id it goes to and that customer's token.
 */
public class Model_Chat {

    String name;
    String to;
    String toToken;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getToToken() {
        return toToken;
    }

    public void setToToken(String toToken) {
        this.toToken = toToken;
    }
}
