/*
 * The single constructor takes all three flags in declaration order. Swapping two boolean
 * arguments therefore still compiles; for example, new ProposalFlgs(false, true, false) sets only
 * proposalFlg. The setters change the flags one at a time afterwards.
 */
package ctrip.android.tour.priceCalendar.model;

import java.io.Serializable;

/** Proposal-order flags of the product (IntentOrderInfo). */
public class ProposalFlgs implements Serializable {
    private boolean moreProposalFlg;
    private boolean proposalFlg;
    private boolean submitted;

    public ProposalFlgs(boolean moreProposalFlg, boolean proposalFlg, boolean submitted) {
        this.moreProposalFlg = moreProposalFlg;
        this.proposalFlg = proposalFlg;
        this.submitted = submitted;
    }

    public boolean getMoreProposalFlg() { return moreProposalFlg; }
    public void setMoreProposalFlg(boolean moreProposalFlg) { this.moreProposalFlg = moreProposalFlg; }
    public boolean getProposalFlg() { return proposalFlg; }
    public void setProposalFlg(boolean proposalFlg) { this.proposalFlg = proposalFlg; }
    public boolean getSubmitted() { return submitted; }
    public void setSubmitted(boolean submitted) { this.submitted = submitted; }
}
