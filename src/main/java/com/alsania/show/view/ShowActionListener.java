package com.alsania.show.view;

/** Hears the results of the room's function actions (the prop panels' data, the switches). */
public interface ShowActionListener {

    enum ActionType {
        BEAUTY_NUMBER, GAME_TICKET, CLOTH, ANONYMOUS, LIVE_REMIND
    }

    void onShowAction(ActionType type, Object data);
}
