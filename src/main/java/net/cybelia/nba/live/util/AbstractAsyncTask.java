/*
 * All subclasses share one static single-thread executor, so a slow doInBackground delays every
 * later task of every subclass. Results come back to the main thread through a Handler bound to
 * the main Looper.
 */
package net.cybelia.nba.live.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 简单的异步任务：onPreExecute 与 onPostExecute 在主线程执行，doInBackground 在后台线程按 execute 的先后逐个执行。
 * execute 须在主线程调用。
 */
@SuppressWarnings("unchecked")
public abstract class AbstractAsyncTask<Params, Result> {

	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	@SafeVarargs
	public final void execute(final Params... params) {
		final Handler handler = new Handler(Looper.getMainLooper());
		onPreExecute();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// An exception here ends this task without onPostExecute, and the executor goes on
				// to the next queued task.
				final Result result = doInBackground(params);
				handler.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		});
	}
}
