/*
 * A FileProvider subclass adding no behavior; it inherits all its file sharing.
 */
package ir.lanveto.amin_tools.pub.utils;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
