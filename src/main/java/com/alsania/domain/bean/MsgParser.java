/*
 * Turns one instant-messaging message into a record ready for display. Companion.parse reads the
 * custom element, text element and cloud custom data, picks a CustomerMsgBean type code, and sets
 * the shown text, the stored content and a type-specific payload. The steps run in a fixed order:
 * cloud data first, then the body, then the official, system and tip fields derived from ccdObj
 * and content, and last the media beans, whose placeholders overwrite earlier text. The media
 * beans read the stored message through this object, so it must be set before they run.
 */
package com.alsania.domain.bean;

import com.alsania.ui.ShowSelfApp;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.Serializable;

import text.TextCharsets;

import common.ProgressWeight;

public final class MsgParser implements Serializable {
    public static final Companion Companion = new Companion();

    /**
     * {@link CustomerMsgBean#TYPE_STRING}
     */
    private int msgType;
    /**
     * Holds the raw custom payload or the message text; some branches of parse replace it with
     * display text or a placeholder.
     */
    private String msgContent;
    private V2TIMMessage message;
    /**
     * True when the current user did not send the message, set from isSelf in parse.
     */
    private boolean isLeft;
    private boolean showTime;
    /**
     * Text for list display; parse blanks it for unknown types and for failures.
     */
    private String msgShow;
    /**
     * Payload object chosen by parse: a GiftMsgBean, WarningMsgBean or InvisibleMsgBean depending
     * on msgType, otherwise null.
     */
    private Object obj;
    /**
     * ImageCCDBean parsed from cloud custom data, or null when that data is empty.
     */
    private Object ccdObj;
    /**
     * parse does not touch roomId, showTime, showMsg or redirectUrl; they keep their defaults
     * until a caller sets them.
     */
    private int roomId;
    private ImageMessageBean imageMessageBean;
    private VideoMessageBean videoMessageBean;
    private SoundMessageBean soundMessageBean;
    private boolean isOfficial;
    private String redirectUrl;
    private SYSMessage sysMsg;
    private String tip;
    private boolean showMsg;

    /**
     * Private, so instances come only from parse. A new instance has type TYPE_STRING and empty
     * strings, which is also what parse returns for a null message.
     */
    private MsgParser() {
        super();
        msgType = CustomerMsgBean.TYPE_STRING;
        msgContent = "";
        redirectUrl = "";
        tip = "";
        msgShow = "";

    }

    /**
     * 消息是否发送失败
     *
     * @return
     */
    public final boolean isFailMsg() {
        // A parser with no message, such as the one parse returns for null input, counts as
        // failed.
        return (this.message == null) || (message.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL);
    }

    /**
     * 头像
     *
     * @return
     */
    public final String getFaceUrl() {
        // Null when no message is attached.
        if (message != null) {
            return message.getFaceUrl();
        }
        return null;
    }

    /**
     *
     * @return CcdObj
     */
    public final Object getCcdObj() {
        return ccdObj;
    }

    /**
     *
     * @return ImageBean
     */
    public final ImageMessageBean getImageMessageBean() {
        return imageMessageBean;
    }

    /**
     *
     * @return V2TIMMessage
     */
    public final V2TIMMessage getMessage() {
        return message;
    }

    /**
     *
     * @return msgContent
     */
    public final String getMsgContent() {
        return msgContent;
    }

    /**
     *
     * @return msgShow
     */
    public final String getMsgShow() {
        return msgShow;
    }

    /**
     *
     * @return msgType
     * @see CustomerMsgBean
     */
    public final int getMsgType() {
        return msgType;
    }

    /**
     * @return object
     * @see GiftMsgBean
     * @see WarningMsgBean
     * @see InvisibleMsgBean
     */
    public final Object getObj() {
        return obj;
    }

    /**
     * 跳转路由
     */
    public final String getRedirectUrl() {
        return redirectUrl;
    }

    /**
     * 哪个房间
     *
     * @return
     */
    public final int getRoomId() {
        return roomId;
    }

    public final boolean getShowMsg() {
        return showMsg;
    }

    /**
     * 是否显示时间
     *
     * @return
     */
    public final boolean getShowTime() {
        return showTime;
    }

    /**
     *
     * @return SoundMessageBean
     */
    public final SoundMessageBean getSoundMessageBean() {
        return soundMessageBean;
    }


    /**
     *
     * @return SYSMessage
     */
    public final SYSMessage getSysMsg() {
        return sysMsg;
    }

    /**
     * 友情提示
     */
    public final String getTip() {
        return tip;
    }

    /**
     *
     * @return videoBean
     */
    public final VideoMessageBean getVideoMessageBean() {
        return videoMessageBean;
    }

    /**
     * 是否来自左
     *
     * @return
     */
    public final boolean isLeft() {
        return isLeft;
    }

    /**
     * 是否来自运营
     *
     * @return
     */
    public final boolean isOfficial() {
        return isOfficial;
    }

    public final void setCcdObj(Object p_ccdObj) {
        ccdObj = p_ccdObj;
    }

    public final void setImageMessageBean(ImageMessageBean p_imageMessageBean) {
        imageMessageBean = p_imageMessageBean;
    }

    public final void setLeft(boolean p_isLeft) {
        isLeft = p_isLeft;
    }

    public final void setMessage(V2TIMMessage p_message) {
        message = p_message;
    }

    public final void setMsgContent(String p_msgContent) {
        msgContent = p_msgContent;
    }

    public final void setMsgShow(String p_msgShow) {
        msgShow = p_msgShow;
    }

    public final void setMsgType(int p_msgType) {
        msgType = p_msgType;
    }

    public final void setObj(Object p_obj) {
        obj = p_obj;
    }

    public final void setOfficial(boolean p_isOfficial) {
        isOfficial = p_isOfficial;
    }

    public final void setRedirectUrl(String p_redirectUrl) {
        redirectUrl = p_redirectUrl;
    }

    public final void setRoomId(int p_roomId) {
        roomId = p_roomId;
    }

    public final void setShowMsg(boolean p_showMsg) {
        showMsg = p_showMsg;
    }

    public final void setShowTime(boolean p_showTime) {
        showTime = p_showTime;
    }

    public final void setSoundMessageBean(SoundMessageBean p_soundMessageBean) {
        soundMessageBean = p_soundMessageBean;
    }

    public final void setSysMsg(SYSMessage p_sysMsg) {
        sysMsg = p_sysMsg;
    }

    public final void setTip(String p_tip) {
        tip = p_tip;
    }

    public final void setVideoMessageBean(VideoMessageBean p_videoMessageBean) {
        videoMessageBean = p_videoMessageBean;
    }

    @Override
    public String toString() {
        // The leading newline puts each parser on its own line when a list of them is printed;
        // only the main fields are included.
        return "\nMsgParser(msgType=" + msgType + ", msgContent='" + msgContent + "', message=" + message + ", isLeft=" + isLeft + ", showTime=" + showTime + ", msgShow='" + msgShow + "', obj=" + obj + ", ccdObj=" + ccdObj + ")";
    }

    /** Kotlin callers reach the companion's parse as MsgParser.parse. */
    public static MsgParser parse(V2TIMMessage v2timMessage) {
        return Companion.parse(v2timMessage);
    }

    public static final class Companion {

        /**
         *
         * @param v2timMessage
         * @return MsgParser
         */
        public final MsgParser parse(V2TIMMessage v2timMessage) {
            // Holds the WarningMsgBean for the system, chat and audio branches.
            WarningMsgBean newWarnBean=null;
            // TYPE_STRING (900) stays the type for plain text, for unknown custom types and
            // after parse errors.
            int type = CustomerMsgBean.TYPE_STRING;
            MsgParser p_msg = new MsgParser();
            // A null message gives the default parser: type 900, empty text and no message, so
            // isFailMsg returns true.
            if (v2timMessage == null) {
                return p_msg;
            }
            // Set first because the media beans at the end read their elements back through
            // getMessage.
            p_msg.setMessage(v2timMessage);
            p_msg.setLeft(!v2timMessage.isSelf());
            // Non-empty cloud custom data becomes ccdObj; the TYPE_STRING and plain-text branches
            // parse it again in the same way.
            if (v2timMessage.getCloudCustomData().length() > 0) {
                String custom=v2timMessage.getCloudCustomData();
                p_msg.setCcdObj(custom!=null? ProgressWeight.INSTANCE.parse(custom, ImageCCDBean.class):null);
            }
            if (v2timMessage.getCustomElem() != null) {
                try {
                    //自定义信息在data字段，解析成CustomerMsgBean
                    final byte[] data = v2timMessage.getCustomElem().getData();
                    // The payload bytes are decoded as UTF-8 and mapped by the shared Gson
                    // instance. Malformed JSON, or an empty payload that gives null, fails into
                    // the catch below.
                    CustomerMsgBean msgBean = ShowSelfApp.gson.fromJson(new String(data, TextCharsets.UTF_8), CustomerMsgBean.class);
                    // Content keeps the raw data by default, so branches that never overwrite it,
                    // such as TYPE_INFO_CARD and TYPE_SYSTEM_MSG, keep the raw payload.
                    p_msg.setMsgContent(msgBean.getData());
                    switch (msgBean.getType()) {
                        case CustomerMsgBean.TYPE_STRING:
                            // A custom message typed as text takes both its shown and stored text
                            // from the text element; if that element is absent, the call throws
                            // into the catch.
                            p_msg.setMsgShow(v2timMessage.getTextElem().getText());
                            p_msg.setMsgContent(v2timMessage.getTextElem().getText());
                            if (v2timMessage.getCloudCustomData().length() > 0) {
                                String custom=v2timMessage.getCloudCustomData();
                                p_msg.setCcdObj(custom!=null? ProgressWeight.INSTANCE.parse(custom, ImageCCDBean.class):null);
                            }
                            type = CustomerMsgBean.TYPE_STRING;
                            break;
                        case CustomerMsgBean.TYPE_GIFT: {
                            GiftMsgBean giftmsg = GiftMsgBean.Companion.from(p_msg.getMsgContent());
                            p_msg.setObj(giftmsg);
                            // The gift name fills %s: a name "Rose" gives "送出Rose", and a null
                            // bean gives "送出null".
                            p_msg.setMsgShow(String.format("送出%s", giftmsg != null ? giftmsg.getGiftName() : null));
                          type = CustomerMsgBean.TYPE_GIFT;
                        }


                            break;
                        case CustomerMsgBean.TYPE_INFO_CARD:
                            // Info cards show no text but keep the raw payload as content.
                            p_msg.setMsgShow("");
                           type = CustomerMsgBean.TYPE_INFO_CARD;
                            break;
                        //系统消息
                        case CustomerMsgBean.TYPE_SYSTEM_CHAT:
                            // Both content and shown text become the warning bean's display
                            // string.
                            newWarnBean = WarningMsgBean.Companion.from(p_msg.getMsgContent());
                            p_msg.setObj(newWarnBean);
                            p_msg.setMsgContent(String.valueOf(newWarnBean != null ? newWarnBean.getStringShow() : null));
                            p_msg.setMsgShow(String.valueOf(newWarnBean != null ? newWarnBean.getStringShow() : null));
                          type = CustomerMsgBean.TYPE_SYSTEM_CHAT;

                            break;

                        case CustomerMsgBean.TYPE_SYSTEM_MSG:
                            // Unlike TYPE_SYSTEM_CHAT, content keeps the raw payload here, so the
                            // getSysMsg step below can still parse it as JSON.
                            newWarnBean = WarningMsgBean.Companion.from(p_msg.getMsgContent());
                            p_msg.setObj(newWarnBean);
                            p_msg.setMsgShow(String.valueOf(newWarnBean != null ? newWarnBean.getStringShow() : null));
                          type = CustomerMsgBean.TYPE_SYSTEM_MSG;

                            break;
                        case CustomerMsgBean.TYPE_OFFICIAL_MSG:
                            // The payload becomes an InvisibleMsgBean, while the list shows a
                            // fixed placeholder.
                            p_msg.setObj(ProgressWeight.INSTANCE.parse(msgBean.getData(), InvisibleMsgBean.class));
                            p_msg.setMsgShow("[消息提醒]");
                            p_msg.setMsgContent("[消息提醒]");
                            type = CustomerMsgBean.TYPE_OFFICIAL_MSG;
                            break;
                        case CustomerMsgBean.TYPE_AUDIO_MSG:
                            newWarnBean = WarningMsgBean.Companion.from(p_msg.getMsgContent());
                            p_msg.setObj(newWarnBean);
                            // Text shows only when the warning bean asks for it through
                            // getShowMsg; otherwise both texts are blanked.
                            if (newWarnBean != null && newWarnBean.getShowMsg()) {
                                p_msg.setMsgShow(String.valueOf(newWarnBean != null ? newWarnBean.getStringShow() : null));
                                p_msg.setMsgContent(String.valueOf(newWarnBean != null ? newWarnBean.getStringShow() : null));
                            } else {
                                p_msg.setMsgShow("");
                                p_msg.setMsgContent("");
                            }
                            type = CustomerMsgBean.TYPE_AUDIO_MSG;
                            break;
                        case CustomerMsgBean.TYPE_AUDIO_HISTORY_MSG:
                            // Handled like TYPE_SYSTEM_CHAT.
                            newWarnBean = WarningMsgBean.Companion.from(p_msg.getMsgContent());
                            p_msg.setObj(newWarnBean);
                            p_msg.setMsgContent(String.valueOf(newWarnBean != null ? newWarnBean.getStringShow() : null));
                            p_msg.setMsgShow(String.valueOf(newWarnBean != null ? newWarnBean.getStringShow() : null));

                             type = CustomerMsgBean.TYPE_AUDIO_HISTORY_MSG;
                            break;

                      // Unhandled codes, such as TYPE_IMAGE 401 or TYPE_CP_LEVEL_UP 508, get blank
                      // text and keep type 900, because type is only reassigned at the end of a
                      // matched case.
                      default:
                            p_msg.setMsgShow("");
                            p_msg.setMsgContent("");
                            break;
                    }

                } catch (Exception e) {
                    // Any failure above blanks both texts. Each case assigns type as its last
                    // step, so type stays 900 after a failure.
                    e.printStackTrace();
                    p_msg.setMsgShow("");
                    p_msg.setMsgContent("");
                }
            } else if (v2timMessage.getTextElem() != null) {
                //普通消息
                p_msg.setMsgShow(v2timMessage.getTextElem().getText());
                p_msg.setMsgContent(v2timMessage.getTextElem().getText());
                if (v2timMessage.getCloudCustomData().length() > 0) {
                   String custom=v2timMessage.getCloudCustomData();
                    p_msg.setCcdObj(custom!=null? ProgressWeight.INSTANCE.parse(custom, ImageCCDBean.class):null);
                }
            } else {
                // Messages with neither element, such as image, sound or video messages, start
                // blank here and get placeholders below.
                p_msg.setMsgShow("");
                p_msg.setMsgContent("");
            }
            // msgType is set once, here, from the branch result.
            p_msg.setMsgType(type);
            // These derived fields are filled only when the cloud data parsed to a non-null
            // object; otherwise isOfficial stays false, sysMsg null and tip "".
            if (p_msg.getCcdObj() != null) {
                p_msg.setOfficial(MsgBeanUtils.isOfficial(p_msg.getCcdObj()));
                // Parses the current content, which is the raw payload only for branches that kept
                // it. Placeholder text such as "[消息提醒]" is not a JSON object, so it gives an
                // SYSMessage with unset fields, and empty content gives null.
                p_msg.setSysMsg(MsgBeanUtils.getSysMsg( p_msg.getMsgContent()));
                if (MsgBeanUtils.isTip(p_msg.getCcdObj())) {
                    // The tip is copied only when isTip is TRUE, so tip text with the flag off or
                    // null is ignored.
                    p_msg.setTip(MsgBeanUtils.getTip(p_msg.getCcdObj()));
                }
            }
            // Checked after all text handling, so media placeholders overwrite whatever the
            // branches above set.
            if (v2timMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND) {
                p_msg.setSoundMessageBean(new SoundMessageBean());
                // The sound bean reads its element through getMessage and may start loading the
                // sound file.
                p_msg.getSoundMessageBean().onProcessMessage(p_msg);
                p_msg.setMsgShow("[语音]");
                p_msg.setMsgContent("[语音]");
            } else if (v2timMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
                p_msg.setImageMessageBean(new ImageMessageBean());
                p_msg.getImageMessageBean().onProcessMessage(p_msg);
                p_msg.setMsgShow("[图片]");
                p_msg.setMsgContent("[图片]");
            } else if (v2timMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO) {
                p_msg.setVideoMessageBean(new VideoMessageBean());
                p_msg.getVideoMessageBean().onProcessMessage(p_msg);
                p_msg.setMsgShow("[视频]");
                p_msg.setMsgContent("[视频]");
            }
            return p_msg;
        }

        private Companion() {
        }
    }
}
