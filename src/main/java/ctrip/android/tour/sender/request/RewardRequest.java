/*
 * Packs the receiver, amount, ranking index and group into one reward request, with amount and
 * rankingIndex stored as ints. With no parse override, the reply keeps ApiRequest's default
 * handling.
 */
package ctrip.android.tour.sender.request;

import ctrip.android.tour.business.request.ApiRequest;

/**
 * Gives reward points to a member (IsSuccessful, code, RiseOrder, RankingIndex, Balance).
 */
public class RewardRequest extends ApiRequest {

    private RewardRequest() {
        super("restapi/tourim/json/SendReward");
    }

    public static RewardRequest create(String toUid, int amount, int rankingIndex, String gid) {
        RewardRequest request = new RewardRequest();
        request.put("ToUid", toUid);
        request.put("Amount", amount);
        request.put("RankingIndex", rankingIndex);
        request.put("Gid", gid);
        return request;
    }
}
