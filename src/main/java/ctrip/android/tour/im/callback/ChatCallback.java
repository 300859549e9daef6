package ctrip.android.tour.im.callback;

import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imlib.service.CTChatMessage;
import ctrip.android.tour.im.model.MenuInfoDTO;

import java.util.List;

/**
 * Taps inside the chat screens: a message, a robot answer entry, a robot menu entry, an order card.
 */
public interface ChatCallback {

    void myOnClick(CTChatMessage message);

    void robotOnClick(int position, List<MenuInfoDTO> menus);

    void menuOnClick(MenuInfoDTO menu);

    void orderOnClick(String orderNo, ImkitChatMessage message);
}
