// Stand-in for the logger library's AppLogger (not served by any registry): the same calls as Log,
// passed to android.util.Log.
package com.logger.log;

public class AppLogger extends Log {
}
