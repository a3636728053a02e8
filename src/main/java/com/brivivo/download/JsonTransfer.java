package com.brivivo.download;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads the whole response body into one string before the monitor is told, so the monitor gets a
 * single completed call per transfer, or a single error call when reading fails.
 */
public class JsonTransfer implements IDataTransfer {
	private WebRequest mRequest = null;
	private IDataTransferMonitor mMonitor = null;
	private int mBufferSize = 1024;

	public JsonTransfer() {
	}

	public JsonTransfer(WebRequest request) {
		this.mRequest = request;
	}

	@Override
	public void setRequest(WebRequest request) {
		this.mRequest = request;
	}

	@Override
	public void setDestPath(String destPath) {
	}

	@Override
	public void transfer() {
		// Without a request nothing is read and the monitor is never called.
		if (mRequest == null)
			return;

		try {
			InputStream is = mRequest.getDataStream();

			byte[] buffer = new byte[mBufferSize];
			int size = 0;
			// The bytes are decoded once at the end, so no character is split between two reads.
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			while ((size = is.read(buffer, 0, buffer.length)) > 0) {
				body.write(buffer, 0, size);
			}
			is.close();

			if (mMonitor != null) {
				mMonitor.completed(0, body.toString());
			}			
		} catch (Exception e) {
			e.printStackTrace();
			if (mMonitor != null) {
				mMonitor.error(-1);
			}
		}
	}

	@Override
	public void setMonitor(IDataTransferMonitor monitor) {
		this.mMonitor = monitor;
	}

	@Override
	public void setDataBuffer(int size) {
		this.mBufferSize = size;
	}
}
