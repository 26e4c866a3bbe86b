/*
 * Subclasses FileProvider without adding or overriding any behavior.
 */
package net.cybelia.nba.live.content;

import androidx.core.content.FileProvider;

public class DownloadProvider extends FileProvider {
}
