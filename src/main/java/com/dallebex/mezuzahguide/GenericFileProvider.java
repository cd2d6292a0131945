/*
 * Adds nothing to the support library FileProvider; it only supplies a distinct class.
 */
package com.dallebex.mezuzahguide;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {}
