package com.galvavik.themeservice.api.resolver;

/** Turns a resolved message into a text form (HTMLMessageFormat: HTML). */
public interface MessageFormat {
    String format(ResolvedMessage message);
}
