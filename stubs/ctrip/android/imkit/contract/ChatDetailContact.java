// Stand-in for the host app's IM kit (ctrip.android.imkit): contract between the chat page and its presenter.
package ctrip.android.imkit.contract;

import ctrip.android.imlib.service.CTChatMessage;

public interface ChatDetailContact {

    interface IPresenter {
        void sendMessage(CTChatMessage message);
    }
}
