// Stand-in for TUIKit's InputLayout (...chat.layout.input), with the project's SendMessageListener:
// a text field and a send button, built in code. Voice and face input are not offered here.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.qcloud.tim.uikit.component.face.Emoji;

public class InputLayout extends LinearLayout {
    private final EditText textInput;
    private SendMessageListener sendMessageListener;

    public interface SendMessageListener {
        void onSendText(String content);

        void onSendAudio(String audioRecordPath, int duration);

        void onSendCustomEmoji(int groupIndex, Emoji emoji);

        void onVoiceFailByPermission();
    }

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        textInput = new EditText(context);
        textInput.setHint("输入消息");
        addView(textInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> sendText());
        addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getInputText() {
        return textInput;
    }

    public void setSendMessageListener(SendMessageListener listener) {
        sendMessageListener = listener;
    }

    private void sendText() {
        String text = textInput.getText().toString();
        if (text.trim().isEmpty() || sendMessageListener == null) return;
        textInput.setText("");
        sendMessageListener.onSendText(text);
    }
}
