// Stand-in for the Sobot customer-service SDK (chat host, not rebuilt): settings are kept, no chat opens.
package com.sobot.chat.listener;

import android.content.Context;

public interface SobotFunctionClickListener {
    void onClickFunction(Context context, SobotFunctionType type);
}
