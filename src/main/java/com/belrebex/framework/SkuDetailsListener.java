/*
 * Callback that receives a billing result together with the list of SkuDetails it produced.
 */
package com.belrebex.framework;

import java.util.List;

import unnamed.BillingResult;

public interface SkuDetailsListener {
    void onSkuDetailsResponse(BillingResult result, List<FeralBillingClientAPI.SkuDetails> details);
}
