// Stand-in for the Aliyun phone-number auth SDK (sign-in service, not rebuilt), written from the app's callers.
package com.mobile.auth.gatewayauth;

/** The one-tap sign-in helper; the app only keeps a reference to it. */
public class PhoneNumberAuthHelper {
}
