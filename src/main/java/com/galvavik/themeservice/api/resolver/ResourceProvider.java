package com.galvavik.themeservice.api.resolver;

import java.util.List;

/** Looks up the values a template names (a resource query or a $variable) for MessageResolver. */
public interface ResourceProvider {
    List<Object> getResource(String uriTemplate, Object variables);

    Object getResource(String query);
}
