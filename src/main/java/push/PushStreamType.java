package push;

/** The kinds of stream a live room pushes; each has its own stream-name prefix. */
public enum PushStreamType {
    SJPushStreamType_SingleAnchor,
    SJPushStreamType_AnchorVideoLink,
    SJPushStreamType_AnchorVideoLinkMIC,
    SJPushStreamType_AnchorVideoLinkPlatform,
    SJPushStreamType_AnchorVideoLink_NineGrid,
    SJPushStreamType_AnchorUserAudioLink,
    SJPushStreamType_AnchorUserVideoLink,
    SJPushStreamType_AudioHouse,
    SJPushStreamType_TuiTa,
    SJPushStreamType_LipHuang,
    SJPushStreamType_CatDogWarRender,
    SJPushStreamType_VideoChat,
    SJPushStreamType_VoiceChat
}
