package com.brivivo.download;

import java.io.InputStream;

/**
 * Reads the whole response body into one string before the monitor is told, so the monitor gets a
 * single completed call per transfer.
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
			StringBuffer sb = new StringBuffer();
			while ((size = is.read(buffer, 0, buffer.length)) > 0) {
				sb.append(new String(buffer, 0, size));
			}
			is.close();

			if (mMonitor != null) {
				mMonitor.completed(0, sb.toString());
			}			
		} catch (Exception e) {
			// Read errors are only printed, and the monitor gets no call.
			e.printStackTrace();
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
