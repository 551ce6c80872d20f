package com.galvavik.themeservice.domain;

import java.util.List;

/** A message template from the resources ("messageTemplates"): its key, its parts and the region it shows in. */
public class MessageTemplateDef {
    private String messageKey;
    private List<MessagePart> messageParts;
    private RegionType region;

    public List<MessagePart> getMessageParts() {
        return messageParts;
    }

    public RegionType getRegion() {
        return region;
    }
}
