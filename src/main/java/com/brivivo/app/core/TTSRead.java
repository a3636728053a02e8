package com.brivivo.app.core;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class TTSRead implements TextToSpeech.OnInitListener {
	private TextToSpeech speak = null;

	@Override
	public void onInit(int status) {
		speak.setLanguage(Locale.US);
	}

	public void read(Context context, String word) {
		// Each call creates a new engine. Only the latest engine is kept for close.
		speak = new TextToSpeech(context, this);
		speak.speak(word, TextToSpeech.QUEUE_ADD, null);
	}

	/**
	 * Releases only the engine from the most recent read.
	 */
	public void close() {
		if (speak != null) {
			speak.shutdown();
		}
	}
}
