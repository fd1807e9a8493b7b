/*
 * Subclasses FileProvider without changes, inheriting all of its behavior as is.
 */
package com.ralnorio.appforlife.utilities;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
