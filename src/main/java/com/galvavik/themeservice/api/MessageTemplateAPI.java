/*
 * Declares the theme service's message template operations; each one declares APIException for a
 * failed call.
 */
package com.galvavik.themeservice.api;

import com.galvavik.core.api.client.APIException;
import com.galvavik.themeservice.domain.MessageTemplateDef;

import java.util.List;

/**
 * The theme service's message templates: create, read one or all, update.
 */
public interface MessageTemplateAPI {

    MessageTemplateDef createMessageTemplateDef(MessageTemplateDef style) throws APIException;

    MessageTemplateDef getMessageTemplateDef(Long id) throws APIException;

    List<MessageTemplateDef> getMessageTemplateDefs() throws APIException;

    /**
     * Replaces the stored template with this id; the method keeps the same name as in StyleAPI.
     */
    MessageTemplateDef updateSyleDef(Long id, MessageTemplateDef style) throws APIException;
}
