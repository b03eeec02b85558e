/*
 * Lets the user type feedback and, on the send button, hands it to a mail app through an
 * ACTION_SENDTO intent with the app name as subject. It then closes the screen.
 */
package com.leo.wifi.ui.feedback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.leo.wifi.ui.BaseActivity;
import com.leo.wifi.utils.IntentUtils;
import com.wifi.mmx.R;

/**
 * Feedback screen: the text written is sent by e-mail.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private EditText contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        contentView = (EditText) findViewById(R.id.feedback_content);
        findViewById(R.id.feedback_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // ACTION_SENDTO with a mailto: URI is matched by e-mail apps; the address comes from the
        // feedback_email string.
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, contentView.getText().toString());
        IntentUtils.startActivity(this, intent);
        // Closes right after the hand-off; this screen does not keep the typed text.
        finish();
    }
}
