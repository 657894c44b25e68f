/*
 * Builds the upgrade prompt from a strategy's content and url. Both buttons dismiss it, and every
 * dismissal clears the shared showing flag in DialogGlobalState so that a later prompt may open.
 * The flag is cleared on dismissal whether or not a button caused it.
 */
package com.telrabex.doconfig.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telrabex.doconfig.data.ConfigStrategy;
import com.weltaria.common.R;

/**
 * The upgrade prompt: the strategy's text, a button that opens its update page and one that
 * closes it.
 */
public class ConfigDialog extends Dialog {

    public ConfigDialog(final Activity activity, final ConfigStrategy strategy) {
        super(activity);
        setContentView(R.layout.doconfig_dialog);
        ((TextView) findViewById(R.id.doconfig_content)).setText(strategy.getContent());
        findViewById(R.id.doconfig_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no url the update button only closes the prompt. A url is opened with an
                // ACTION_VIEW intent started from the given activity, and the prompt is dismissed
                // either way.
                if (!TextUtils.isEmpty(strategy.getUrl())) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strategy.getUrl())));
                }
                dismiss();
            }
        });
        findViewById(R.id.doconfig_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The flag is cleared here instead of in the click handlers, so a dismissal that goes
        // through neither button, such as a cancel by the back key, also frees the flag.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DialogGlobalState.isShowing = false;
            }
        });
    }
}
