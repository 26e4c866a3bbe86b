/*
 * Subclasses FileProvider as it stands, with no members of its own.
 */
package net.cybelia.nba.live.content;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
