/*
 * Builds a modal dialog with no title bar from the confrom_msg_alert layout, swaps its icon for
 * the error image, and shows the given message; the dialog's own button is the only control that
 * closes it.
 */
package rentatec.vts_unitrack;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows an error message in the confrom_msg_alert dialog, like InMApPostion.ViewDialog with the
 * error icon.
 */
public class AlertDialogBox {

    public void showDialog(Activity activity, String msg) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and taps outside the dialog are ignored, so the button below is the only
        // way out.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.confrom_msg_alert);

        ImageView image = (ImageView) dialog.findViewById(R.id.icon_done);
        image.setImageResource(R.drawable.error_icon);
        TextView text = (TextView) dialog.findViewById(R.id.text_dialog);
        text.setText(msg);

        Button dialogButton = (Button) dialog.findViewById(R.id.btn_dialog);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
