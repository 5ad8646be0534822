/*
 * Wraps one shared OkHttpClient for JSON, file, upload and image requests. Each request carries a
 * tag, so cancelRequest can cancel by tag both queued and running calls. Responses are handled on
 * OkHttp's threads and then posted through a main-looper Handler, so every callback runs on the UI
 * thread. Each callback gets a success flag, the result or an IOException, and the method string
 * passed in, which lets one listener tell calls apart.
 */
package com.elrotor.dongyuan.httputils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp 请求封装：请求带 tag，可按 tag 取消；结果都在主线程回调
 */
public class OkHttpUtil {

	/**
	 * Content type for postGson bodies, which Gson serializes from any object.
	 */
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	/**
	 * Lazily created by getInstance; all requests share one client and its dispatcher.
	 */
	private static OkHttpUtil instance;

	private final OkHttpClient client;
	/**
	 * Bound to the main looper, so delivery works even when called from worker threads.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Gson gson = new Gson();

	/**
	 * The result type T is chosen by the callback, so the object arrives typed as whatever the
	 * listener expects.
	 */
	public interface RequestGsonCallback {
		<T> void JsonResponse(Boolean isSuccess, T responseObj, IOException e, String method);
	}

	public interface RequestFileCallback {
		void FileResponse(Boolean isSuccess, File file, IOException e, String method);
	}

	public interface RequestBitmapCallback {
		void BitmapResponse(Boolean isSuccess, Bitmap bitmap, IOException e, String method);
	}

	/**
	 * Each of connect, read and write times out after 20 seconds, so a stalled call fails with an
	 * IOException.
	 */
	private OkHttpUtil() {
		client = new OkHttpClient.Builder()
				.connectTimeout(20, TimeUnit.SECONDS)
				.readTimeout(20, TimeUnit.SECONDS)
				.writeTimeout(20, TimeUnit.SECONDS)
				.build();
	}

	public static synchronized OkHttpUtil getInstance() {
		if (instance == null) {
			instance = new OkHttpUtil();
		}
		return instance;
	}

	/**
	 * Checks both queues, since a call may still be waiting or already running; the tag must not
	 * be null, and untagged calls never match.
	 */
	public void cancelRequest(String tag) {
		for (Call call : client.dispatcher().queuedCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
		for (Call call : client.dispatcher().runningCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
	}

	/**
	 * Builds a tagged GET and parses the response into cls.
	 */
	public <T> void getGson(String url, Class<T> cls, RequestGsonCallback callback, String tag, String method) {
		Request request = new Request.Builder().url(url).tag(tag).get().build();
		enqueueGson(request, cls, callback, method);
	}

	/**
	 * Serializes body with Gson into the JSON request body.
	 */
	public <T> void postGson(String url, Object body, Class<T> cls, RequestGsonCallback callback, String tag, String method) {
		RequestBody requestBody = RequestBody.create(JSON, gson.toJson(body));
		Request request = new Request.Builder().url(url).tag(tag).post(requestBody).build();
		enqueueGson(request, cls, callback, method);
	}

	/**
	 * Sends the file as multipart and reports the local File back, not the server's reply.
	 */
	public void uploadFile(String url, final String filePath, final RequestFileCallback callback, String tag, final String method) {
		client.newCall(uploadRequest(url, filePath, tag)).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// A cancelled call reports nothing.
				if (!call.isCanceled()) {
					deliverFile(callback, false, null, e, method);
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The body is not read; success depends only on the HTTP status.
				response.close();
				deliverFile(callback, response.isSuccessful(), new File(filePath), null, method);
			}
		});
	}

	/**
	 * Same multipart upload, but the server's JSON reply is parsed into cls.
	 */
	public <T> void uploadFile(String url, String filePath, Class<T> cls, RequestGsonCallback callback, String tag, String method) {
		enqueueGson(uploadRequest(url, filePath, tag), cls, callback, method);
	}

	/**
	 * Streams the body into saveDir/saveFileName and reports the written File.
	 */
	public void downLoadFile(String url, final String saveDir, final String saveFileName, final RequestFileCallback callback, String tag, final String method) {
		Request request = new Request.Builder().url(url).tag(tag).get().build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (!call.isCanceled()) {
					deliverFile(callback, false, null, e, method);
				}
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					// A non-2xx status becomes an IOException, reported as a failure.
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code());
					}
					File dir = new File(saveDir);
					// Creates missing directories; an existing file of the same name is
					// overwritten.
					dir.mkdirs();
					File file = new File(dir, saveFileName);
					InputStream in = response.body().byteStream();
					FileOutputStream out = new FileOutputStream(file);
					try {
						// Copies in 8 KB chunks, so the whole body never sits in memory at once.
						byte[] buf = new byte[8192];
						int len;
						while ((len = in.read(buf)) != -1) {
							out.write(buf, 0, len);
						}
					} finally {
						out.close();
					}
					deliverFile(callback, true, file, null, method);
				} catch (IOException e) {
					deliverFile(callback, false, null, e, method);
				} finally {
					// Runs on every path, so the connection is released even after an error.
					response.close();
				}
			}
		});
	}

	/**
	 * Decodes the body into a Bitmap and reports it on the main thread.
	 */
	public void downLoadImage(String url, final RequestBitmapCallback callback, String tag, final String method) {
		Request request = new Request.Builder().url(url).tag(tag).get().build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				if (!call.isCanceled()) {
					deliverBitmap(callback, false, null, e, method);
				}
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					// An HTTP error or a body that isn't an image both give null, which is
					// reported as failure with no exception.
					Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
					deliverBitmap(callback, bitmap != null, bitmap, null, method);
				} finally {
					response.close();
				}
			}
		});
	}

	/**
	 * Builds a multipart form with the single part "file", named after the local file.
	 */
	private Request uploadRequest(String url, String filePath, String tag) {
		File file = new File(filePath);
		RequestBody body = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("file", file.getName(),
						RequestBody.create(MediaType.parse("application/octet-stream"), file))
				.build();
		return new Request.Builder().url(url).tag(tag).post(body).build();
	}

	/**
	 * The body is parsed into cls; a failed request, an HTTP error or an unparsable body comes back
	 * as isSuccess false. A cancelled request calls nothing back.
	 */
	private <T> void enqueueGson(Request request, final Class<T> cls, final RequestGsonCallback callback, final String method) {
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (!call.isCanceled()) {
					deliverGson(callback, false, null, e, method);
				}
			}

			@Override
			public void onResponse(Call call, Response response) {
				// Stays null unless parsing succeeds, which makes isSuccess false below.
				T obj = null;
				IOException error = null;
				try {
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code());
					}
					// The body is read fully as a string before parsing; an empty body parses to
					// null and so counts as a failure.
					obj = gson.fromJson(response.body().string(), cls);
				} catch (IOException e) {
					error = e;
				} catch (RuntimeException e) {
					error = new IOException(e);
				} finally {
					response.close();
				}
				// Checked again after reading, since the call may be cancelled while the body
				// arrives.
				if (!call.isCanceled()) {
					deliverGson(callback, obj != null, obj, error, method);
				}
			}
		});
	}

	/**
	 * Posts to the main thread; the callback must not be null, or the posted task throws on the UI
	 * thread.
	 */
	private <T> void deliverGson(final RequestGsonCallback callback, final boolean success, final T obj, final IOException e, final String method) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.JsonResponse(success, obj, e, method);
			}
		});
	}

	private void deliverFile(final RequestFileCallback callback, final boolean success, final File file, final IOException e, final String method) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.FileResponse(success, file, e, method);
			}
		});
	}

	private void deliverBitmap(final RequestBitmapCallback callback, final boolean success, final Bitmap bitmap, final IOException e, final String method) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.BitmapResponse(success, bitmap, e, method);
			}
		});
	}
}
