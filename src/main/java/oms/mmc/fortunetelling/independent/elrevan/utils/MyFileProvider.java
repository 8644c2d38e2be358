/*
 * Empty FileProvider subclass that adds no behaviour of its own.
 */
package oms.mmc.fortunetelling.independent.elrevan.utils;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
