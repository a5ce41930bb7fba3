/*
 * Builds a confirm dialog through chained setters that store the text, the listeners and the
 * button style; BaseDialog's onCreate then inflates the layout once and binds the content text and
 * both buttons. A setter therefore takes effect only when it is called before the dialog is first
 * shown.
 */
package com.baidu.platformsdk.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceUtil;

/**
 * A message with up to two buttons: A, which may be styled as not the suggested choice, and B, the
 * suggested one. A button without a text is hidden. The listeners dismiss the dialog themselves.
 */
public class ConfirmDialog extends BaseDialog {
    public enum ButtonType {
        suggestion, notSuggestion
    }

    private String content;
    private String textA;
    private String textB;
    private View.OnClickListener listenerA;
    private View.OnClickListener listenerB;
    /**
     * Button A keeps the suggested style when setButtonA is never called.
     */
    private ButtonType typeA = ButtonType.suggestion;

    public ConfirmDialog(Activity activity) {
        super(activity);
    }

    public ConfirmDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public ConfirmDialog setButtonA(String text, View.OnClickListener listener, ButtonType type) {
        textA = text;
        listenerA = listener;
        typeA = type;
        return this;
    }

    public ConfirmDialog setButtonB(String text, View.OnClickListener listener) {
        textB = text;
        listenerB = listener;
        return this;
    }

    @Override
    public View onInflateView(LayoutInflater inflater) {
        View view = inflater.inflate(ResourceUtil.getIdentifier(context, "bdp_dialog_confirm", "layout"), null);
        ((TextView) view.findViewById(ResourceUtil.getIdentifier(context, "txtContent", "id"))).setText(content);
        bindButton(view, "btnA", textA, listenerA, typeA);
        // Button B has no style setter, so it is always drawn as the suggested choice.
        bindButton(view, "btnB", textB, listenerB, ButtonType.suggestion);
        return view;
    }

    private void bindButton(View root, String id, String text, View.OnClickListener listener, ButtonType type) {
        Button button = root.findViewById(ResourceUtil.getIdentifier(context, id, "id"));
        // A null text hides the button and leaves it without a listener; an empty string still
        // shows it.
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(listener);
        // The background drawable is picked by name: notSuggestion maps to bdp_btn_not_suggestion,
        // and every other type maps to bdp_btn_suggestion.
        button.setBackgroundResource(ResourceUtil.getIdentifier(context,
                type == ButtonType.notSuggestion ? "bdp_btn_not_suggestion" : "bdp_btn_suggestion", "drawable"));
    }
}
