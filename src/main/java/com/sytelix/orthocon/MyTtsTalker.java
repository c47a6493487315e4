/*
 * Wraps TextToSpeech: the constructor starts the engine asynchronously, and onInit records whether
 * it came up. speak drops text silently until ttsOk is true, then either replaces or extends the
 * speech queue.
 */
package com.sytelix.orthocon;

import android.content.Context;
import android.speech.tts.TextToSpeech;

public class MyTtsTalker implements TextToSpeech.OnInitListener {
    private TextToSpeech tts;
    private boolean ttsOk;

    public MyTtsTalker(Context context) {
        tts = new TextToSpeech(context, this);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            ttsOk = true;
        } else {
            ttsOk = false;
        }
    }

    /**
     * True uses QUEUE_FLUSH, which drops speech queued or playing and says this text now; false
     * appends with QUEUE_ADD. A null flag throws NullPointerException on unboxing.
     */
    public void speak(String txt2speak, Boolean waitForComplete)
    {
        if (ttsOk) {
            if (waitForComplete)
                tts.speak(txt2speak, TextToSpeech.QUEUE_FLUSH, null);
            else
                tts.speak(txt2speak, TextToSpeech.QUEUE_ADD, null);
        }
    }
}
