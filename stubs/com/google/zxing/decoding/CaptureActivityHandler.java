// Stands in for the zxing demo's com.google.zxing.decoding.CaptureActivityHandler: camera preview frames to a decode thread (zxing core), the text found back to SweepActivity.
package com.google.zxing.decoding;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.cyvalia.qh.activity.SweepActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes one preview frame at a time on its own thread and asks for the next frame after each
 * failed one. Unlike the demo's handler, it looks only for QR codes, reads the whole frame rather
 * than the viewfinder's framing rectangle, and requests no auto-focus.
 */
public final class CaptureActivityHandler extends Handler {
	private static final int DECODE = 1, DECODE_SUCCEEDED = 2, DECODE_FAILED = 3;

	private final SweepActivity activity;
	private final Camera camera;
	private final HandlerThread decodeThread = new HandlerThread("decode");
	private final Handler decodeHandler;
	private final MultiFormatReader reader = new MultiFormatReader();
	private boolean running = true;

	public CaptureActivityHandler(SweepActivity activity, Camera camera) {
		super(Looper.getMainLooper());
		this.activity = activity;
		this.camera = camera;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		reader.setHints(hints);
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				decode((byte[]) msg.obj, msg.arg1, msg.arg2);
			}
		};
		restartPreviewAndDecode();
	}

	/** Asks the camera for the next preview frame and decodes it. */
	public void restartPreviewAndDecode() {
		if (!running) {
			return;
		}
		camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera cam) {
				Camera.Size size = cam.getParameters().getPreviewSize();
				decodeHandler.obtainMessage(DECODE, size.width, size.height, data).sendToTarget();
			}
		});
	}

	private void decode(byte[] data, int width, int height) {
		Message message;
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			message = obtainMessage(DECODE_SUCCEEDED, reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))));
		} catch (Exception e) {
			message = obtainMessage(DECODE_FAILED);
		} finally {
			reader.reset();
		}
		message.sendToTarget();
	}

	@Override
	public void handleMessage(Message msg) {
		if (!running) {
			return;
		}
		if (msg.what == DECODE_SUCCEEDED) {
			activity.handleDecode((Result) msg.obj);
		} else if (msg.what == DECODE_FAILED) {
			restartPreviewAndDecode();
		}
	}

	public void quit() {
		running = false;
		camera.setOneShotPreviewCallback(null);
		decodeThread.quit();
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}
}
