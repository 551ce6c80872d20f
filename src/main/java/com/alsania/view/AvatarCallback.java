package com.alsania.view;

/**
 * Told when the anchor-avatar panel (ChangeMasterAvatarView) is closed.
 */
public interface AvatarCallback {
    void onClose();
}
