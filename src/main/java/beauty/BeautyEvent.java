/*
 * Pairs an EventType with the arguments given to the constructor. There are no setters, and
 * getArgs returns the stored array itself, so a caller that changes it changes the event.
 */
package beauty;

public class BeautyEvent {
    private EventType type;
    private Object[] args;

    public Object[] getArgs() {
        return args;
    }

    /**
     * With no arguments, args is an empty array, not null.
     */
    public BeautyEvent(EventType type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public EventType getType() {
        return type;
    }

    public enum EventType {
        CHANGE_LAYOUT_TO_PK_MODE,//切换布局为pk模式事件
        CHANGE_LAYOUT_TO_FULL_SCREEN,//切换布局为全屏模式事件
        CHANGE_LAYOUT_TO_MULTI_PK_MODE,//切换布局为多人pk模式事件
        BEAUTY_CHANGE,//美颜参数调节事件
        BEAUTY_RESET,//恢复美颜
        BEAUTY_FILTER_NAME,//选择滤镜
        BEAUTY_FILTER_VALUE,//调节滤镜力度
        BEAUTY_MAKEUP,//选择美妆
        REMOVE_BEAUTY_MAKEUP,//取消美妆
        ADD_BEAUTY_MAKEUP,//添加美妆
        SHOW_RESET_DIALOG,//重设为默认美颜弹窗
        RESET_BEAUTY,//重置美颜
        BEAUTY_DIALOG_DISMISS,//美颜弹窗消失
        IF_H5_DIALOG_RESUME,//h5弹窗恢复
    }
}
