package com.quaratro.lib.policy;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.en.quaratro.dcjwys.R;
import com.quaratro.lib.policy.data.bean.AppData;
import com.quaratro.lib.policy.data.bean.PolicyData;

/**
 * The privacy policy dialog. With disagreeStep false it shows the policy texts; Disagree then
 * opens a second dialog with disagreeStep true, which shows the disagree text and ends in agree()
 * or disAgree().
 */
public class PolicyDialog extends Dialog {
    private AppCompatActivity activity;
    private AppData appData;
    private PolicyData policyData;
    private PrivatePolicyManager.CallBack callBack;
    private boolean disagreeStep;

    public PolicyDialog(AppCompatActivity activity, AppData appData, PolicyData policyData, PrivatePolicyManager.CallBack callBack, boolean disagreeStep) {
        super(activity, R.style.DialogStyle);
        this.activity = activity;
        this.appData = appData;
        this.policyData = policyData;
        this.callBack = callBack;
        this.disagreeStep = disagreeStep;
        // Neither the back key nor a touch outside closes it; only the two buttons do.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.policy_dialog);

        ImageView icon = findViewById(R.id.policy_icon);
        icon.setImageResource(appData.getIconRes());
        TextView name = findViewById(R.id.policy_name);
        name.setText(appData.getAppName());

        TextView content = findViewById(R.id.policy_content);
        TextView permission = findViewById(R.id.policy_permission);
        if (disagreeStep) {
            content.setText(fromHtml(policyData.getDisagree()));
            permission.setVisibility(View.GONE);
        } else {
            content.setText(fromHtml(policyData.getContent()));
            // The coloured span stays inert without this.
            content.setMovementMethod(LinkMovementMethod.getInstance());
            permission.setText(fromHtml(policyData.getPermission()));
        }

        findViewById(R.id.policy_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivatePolicyManager.savePrefPrivatePolicy(activity.getApplication());
                dismiss();
                callBack.agree();
            }
        });
        findViewById(R.id.policy_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (disagreeStep) {
                    callBack.disAgree();
                } else {
                    new PolicyDialog(activity, appData, policyData, callBack, true).show();
                }
            }
        });
    }

    /**
     * Fills each %s with the app name and parses the HTML. Every coloured span of the text is made
     * a link to the privacy page.
     */
    private Spanned fromHtml(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(Html.fromHtml(text.replace("%s", appData.getAppName())));
        for (ForegroundColorSpan span : builder.getSpans(0, builder.length(), ForegroundColorSpan.class)) {
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    PrivatePolicyManager.startWebActivity(activity, appData.getPrivacyUrl());
                }
            }, builder.getSpanStart(span), builder.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
