package com.galvavik.themeservice.api;

import com.galvavik.core.api.client.APIException;
import com.galvavik.themeservice.domain.StyleDef;

import java.util.List;

/**
 * The theme service's style definitions: create, read one or all, update.
 */
public interface StyleAPI {

    StyleDef createStyleDef(StyleDef style) throws APIException;

    StyleDef getStyleDef(Long id) throws APIException;

    List<StyleDef> getStyleDefs() throws APIException;

    StyleDef updateSyleDef(Long id, StyleDef style) throws APIException;
}
