/*
 * Implements PlayerHost.FilterCallback with no members of its own.
 */
package com.media.laifeng.user;

import app.gl2.PlayerHost;

class NoopRenderCallback implements PlayerHost.FilterCallback {
}
