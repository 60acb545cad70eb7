// Stand-in for Play Billing's Purchase: one store purchase (products, state, token, order, time, acknowledgement, account id).
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    public static final class AccountIdentifiers {
        public final String obfuscatedAccountId;

        public AccountIdentifiers(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
        }
    }

    private final List<String> products;
    private final int state;
    private final String token;
    private final String orderId;
    private final long time;
    private final boolean acknowledged;
    private final String accountId;

    /**
     * Play Billing builds a Purchase from the purchase JSON and its signature; this constructor
     * takes each field directly and checks none of them.
     */
    public Purchase(List<String> products, int state, String token, String orderId, long time, boolean acknowledged, String accountId) {
        this.products = products;
        this.state = state;
        this.token = token;
        this.orderId = orderId;
        this.time = time;
        this.acknowledged = acknowledged;
        this.accountId = accountId;
    }

    public List<String> getProducts() { return products; }
    public int getPurchaseState() { return state; }
    public String getPurchaseToken() { return token; }
    public String getOrderId() { return orderId; }
    public long getPurchaseTime() { return time; }
    public boolean isAcknowledged() { return acknowledged; }
    public AccountIdentifiers getAccountIdentifiers() { return accountId == null ? null : new AccountIdentifiers(accountId); }
}
