/*
 * An empty subclass of androidx FileProvider: it adds no behavior, so all file sharing comes from
 * the base class.
 */
package com.alsania.PermissionHelper;

import androidx.core.content.FileProvider;

public class ShowSelfFileProvider extends FileProvider {
}
