// Stand-in for TUIKit's InputLayout (...chat.layout.input), with the project's SendMessageListener,
// built in code: 语音 (hold to record, release to send), a text field, 表情 (the app's faces from
// assets/face/<group>/<name>.png, in a panel under the bar) and 发送.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.tencent.qcloud.tim.uikit.component.face.Emoji;
import com.tencent.qcloud.tim.uikit.component.face.FaceManager;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

public class InputLayout extends LinearLayout {
    private final EditText textInput;
    private final HorizontalScrollView facePanel;
    private SendMessageListener sendMessageListener;
    private MediaRecorder recorder;
    private File recordFile;
    private long recordStart;

    public interface SendMessageListener {
        void onSendText(String content);

        void onSendAudio(String audioRecordPath, int duration);

        void onSendCustomEmoji(int groupIndex, Emoji emoji);

        void onVoiceFailByPermission();
    }

    public InputLayout(Context context) {
        this(context, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Button voice = new Button(context);
        voice.setText("语音");
        voice.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startRecording();
                voice.setText(recorder == null ? "语音" : "松开发送");
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                stopRecording(event.getAction() == MotionEvent.ACTION_UP);
                voice.setText("语音");
            }
            return true;
        });
        bar.addView(voice, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textInput = new EditText(context);
        textInput.setHint("输入消息");
        bar.addView(textInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        // The bar has no "more" panel of photo, camera, video or file actions, unlike TUIKit's
        // InputLayout.
        Button face = new Button(context);
        face.setText("表情");
        bar.addView(face, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> sendText());
        bar.addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        facePanel = new HorizontalScrollView(context);
        facePanel.setVisibility(GONE);
        addView(facePanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        face.setOnClickListener(v -> {
            if (facePanel.getChildCount() == 0) facePanel.addView(faces(context));
            facePanel.setVisibility(facePanel.getVisibility() == VISIBLE ? GONE : VISIBLE);
        });
    }

    /** One tile per face the app ships; a tap sends it. */
    private LinearLayout faces(Context context) {
        LinearLayout row = new LinearLayout(context);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        try {
            // Group folders; some asset readers list the files under them instead, as "<group>/<file>".
            Set<String> groups = new LinkedHashSet<>();
            for (String entry : context.getAssets().list("face")) groups.add(entry.split("/")[0]);
            for (String group : groups) {
                for (String file : context.getAssets().list("face/" + group)) {
                    if (!file.endsWith(".png")) continue;
                    String name = file.substring(0, file.length() - 4);
                    ImageView tile = new ImageView(context);
                    tile.setImageBitmap(FaceManager.getCustomBitmap(Integer.parseInt(group), name));
                    tile.setContentDescription(name);
                    tile.setOnClickListener(v -> {
                        if (sendMessageListener != null) sendMessageListener.onSendCustomEmoji(Integer.parseInt(group), new Emoji(name));
                    });
                    row.addView(tile, new LayoutParams(size, size));
                }
            }
        } catch (IOException ignored) {
        }
        return row;
    }

    private void startRecording() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (sendMessageListener != null) sendMessageListener.onVoiceFailByPermission();
            return;
        }
        try {
            recordFile = File.createTempFile("voice", ".m4a", getContext().getCacheDir());
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordFile.getPath());
            recorder.prepare();
            recorder.start();
            recordStart = SystemClock.elapsedRealtime();
        } catch (IOException | RuntimeException e) {
            if (recorder != null) recorder.release();
            recorder = null;
        }
    }

    private void stopRecording(boolean send) {
        if (recorder == null) return;
        int duration = (int) (SystemClock.elapsedRealtime() - recordStart);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            send = false;
        }
        recorder.release();
        recorder = null;
        if (send && sendMessageListener != null) sendMessageListener.onSendAudio(recordFile.getPath(), duration);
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
