package com.galvavik.themeservice.domain;

/** The area of the live room a resolved message template shows in (the "region" of a template). */
public enum RegionType {
    Animation, ArAnimation, PublicMessage, PrivateMessage, FlyingMessage, FlyingSuperMessage, FlipIn
}
