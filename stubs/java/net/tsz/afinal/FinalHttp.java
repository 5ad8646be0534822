package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for afinal's HTTP client (net.tsz.afinal.FinalHttp), which no registry serves: form
 * and multipart POSTs and file downloads through OkHttp, with every callback on the main thread.
 */
public class FinalHttp {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
			.readTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).build();

	/**
	 * Connect, read and write timeout in milliseconds.
	 */
	public void configTimeout(int timeout) {
		client = client.newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS)
				.readTimeout(timeout, TimeUnit.MILLISECONDS).writeTimeout(timeout, TimeUnit.MILLISECONDS).build();
	}

	/**
	 * Posts the params as a form, or as multipart/form-data when a file was put; the body comes
	 * back as a String ("" when there is none).
	 */
	@SuppressWarnings("unchecked")
	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		final AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack;
		Request request = new Request.Builder().url(url).post(params == null ? new AjaxParams().getEntity() : params.getEntity()).build();
		start(request, cb, new BodyReader() {
			@Override
			public Object read(Response response) throws IOException {
				return response.body() == null ? "" : response.body().string();
			}
		});
	}

	/**
	 * Streams the response into target (making its folders) and hands back that file once it is
	 * complete.
	 */
	public void download(String url, final String target, AjaxCallBack<File> callBack) {
		@SuppressWarnings("unchecked")
		AjaxCallBack<Object> cb = (AjaxCallBack<Object>) (AjaxCallBack<?>) callBack;
		Request request = new Request.Builder().url(url).build();
		start(request, cb, new BodyReader() {
			@Override
			public Object read(Response response) throws IOException {
				File file = new File(target);
				File parent = file.getParentFile();
				if (parent != null) {
					parent.mkdirs();
				}
				InputStream in = response.body().byteStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
					in.close();
				}
				return file;
			}
		});
	}

	private interface BodyReader {
		Object read(Response response) throws IOException;
	}

	private void start(Request request, final AjaxCallBack<Object> cb, final BodyReader reader) {
		onMain(new Runnable() {
			@Override
			public void run() {
				cb.onStart();
			}
		});
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				fail(cb, e, 0, e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					if (response.code() >= 300) {
						String msg = "response status error code:" + response.code();
						fail(cb, new IOException(msg), response.code(), msg);
						return;
					}
					final Object result = reader.read(response);
					onMain(new Runnable() {
						@Override
						public void run() {
							cb.onSuccess(result);
						}
					});
				} catch (IOException e) {
					fail(cb, e, 0, e.getMessage());
				} finally {
					response.close();
				}
			}
		});
	}

	private static void fail(final AjaxCallBack<Object> cb, final Throwable t, final int errorNo, final String msg) {
		onMain(new Runnable() {
			@Override
			public void run() {
				cb.onFailure(t, errorNo, msg);
			}
		});
	}

	/**
	 * Runs at once when already on the main thread, so onStart comes before the request.
	 */
	private static void onMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			MAIN.post(r);
		}
	}
}
