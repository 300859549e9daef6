/*
 * Builds the reward-balance request only through create, so every instance carries its Uid. With
 * no parse override, the reply gets ApiRequest's default handling.
 */
package ctrip.android.tour.sender.request;

import ctrip.android.tour.business.request.ApiRequest;

/**
 * The user's reward points (Balance).
 */
public class BalanceRequest extends ApiRequest {

    private BalanceRequest() {
        super("restapi/tourim/json/GetRewardBalance");
    }

    public static BalanceRequest create(String uid) {
        BalanceRequest request = new BalanceRequest();
        request.put("Uid", uid);
        return request;
    }
}
