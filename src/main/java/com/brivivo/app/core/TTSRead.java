package com.brivivo.app.core;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class TTSRead implements TextToSpeech.OnInitListener {
	private TextToSpeech speak = null;
	private boolean inited = false;
	private List<String> waiting = new LinkedList<String>();

	@Override
	public void onInit(int status) {
		speak.setLanguage(Locale.US);
		// Words asked for while the engine was starting are spoken now.
		inited = true;
		for (String word : waiting) {
			speak.speak(word, TextToSpeech.QUEUE_ADD, null);
		}
		waiting.clear();
	}

	public void read(Context context, String word) {
		// One engine serves every call until close; it speaks only once initialized.
		if (speak == null) {
			speak = new TextToSpeech(context, this);
		}
		if (inited) {
			speak.speak(word, TextToSpeech.QUEUE_ADD, null);
		} else {
			waiting.add(word);
		}
	}

	/**
	 * Releases the engine; a later read starts a new one.
	 */
	public void close() {
		if (speak != null) {
			speak.shutdown();
			speak = null;
			inited = false;
			waiting.clear();
		}
	}
}
