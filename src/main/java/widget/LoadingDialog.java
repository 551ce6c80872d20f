package widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** The pay desk's wait indicator: a spinner the user can't dismiss while the order loads. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }
}
