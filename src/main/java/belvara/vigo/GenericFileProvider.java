/*
 * Empty subclass of the support library FileProvider, adding no behavior of its own.
 */
package belvara.vigo;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {}
