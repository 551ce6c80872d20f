package app.chat;

/**
 * The text shown to the user when the IM SDK reports an error while sending or loading a message.
 * Known codes get a plain sentence; any other code shows the SDK's own description with the code.
 */
public final class ErrorMessages {
    private ErrorMessages() {
    }

    public static String getErrorMessage(int code, String desc) {
        switch (code) {
            case 6014:
                return "聊天服务未登录，请稍后再试";
            case 6206:
            case 70001:
                return "登录已过期，请重新登录";
            case 20003:
                return "对方账号不存在";
            case 20007:
                return "发送失败，你已被对方拉黑";
            case 20009:
                return "发送失败，你们还不是好友";
            case 80001:
                return "消息包含敏感词，发送失败";
            case 80002:
                return "消息内容过长";
            case 9520:
            case 6012:
                return "网络连接超时，请检查网络";
            default:
                return (desc == null || desc.isEmpty() ? "发送失败" : desc) + "(" + code + ")";
        }
    }
}
