package ctrip.android.tour.im.model;

import java.io.Serializable;

/**
 * Identity of a chat member (0 = ordinary user, otherwise a leader or guide) and their reward ranking.
 */
public class UserIdentityDTO implements Serializable {

    private String uid;
    private int identityType;
    private int rankingIndex;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getIdentityType() {
        return identityType;
    }

    public void setIdentityType(int identityType) {
        this.identityType = identityType;
    }

    public int getRankingIndex() {
        return rankingIndex;
    }

    public void setRankingIndex(int rankingIndex) {
        this.rankingIndex = rankingIndex;
    }
}
