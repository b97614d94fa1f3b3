package rentatec.vts_unitrack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by MainActivity's repeating alarm. Each alarm starts BackgroundService, which runs one
 * poll and then stops itself.
 */
public class BroadCast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every alarm sends a new start. Android delivers another start command if the service is
        // already running.
        context.startService(new Intent(context, BackgroundService.class));
    }
}
