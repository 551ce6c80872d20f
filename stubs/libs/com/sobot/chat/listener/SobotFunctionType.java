// Stand-in for the Sobot customer-service SDK (chat host, not rebuilt): settings are kept, no chat opens.
package com.sobot.chat.listener;

public enum SobotFunctionType {
    ZC_CloseChat,
    ZC_PhoneCustomerService
}
