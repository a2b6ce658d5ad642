/*
 * Provides the threading helpers behind the font loader. One builds a single-worker pool whose
 * thread runs at a given Android process priority. Another runs a Callable there and posts its
 * result through the Handler from MainThreadHandler. A third waits for a result with a timeout,
 * which surfaces as InterruptedException so callers treat it like an interruption.
 */
package fonts;

import android.os.Handler;

import androidx.core.util.Consumer;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

abstract class TaskRunner
{

	private static class PriorityThreadFactory implements ThreadFactory
	{
		private static class PriorityThread extends Thread
		{
			private final int priority;

			PriorityThread(Runnable runnable, String name, int priority)
			{
				super(runnable, name);
				this.priority = priority;
			}

			@Override
			public void run()
			{
				// The priority is set here, inside the new thread, because setThreadPriority with
				// only a priority applies to the calling thread.
				android.os.Process.setThreadPriority(this.priority);
				super.run();
			}
		}

		private String name;
		private int priority;

		PriorityThreadFactory(String name, int priority)
		{
			this.name = name;
			this.priority = priority;
		}

		@Override
		public Thread newThread(Runnable runnable)
		{
			return new PriorityThread(runnable, this.name, this.priority);
		}
	}

	static ThreadPoolExecutor newThreadPool(String name, int priority, int sleepMs)
	{
		PriorityThreadFactory factory = new PriorityThreadFactory(name, priority);

		LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque();

		// Core size 0, maximum 1 and an unbounded queue mean the queue never fills. At most one
		// worker thread exists, so tasks run one at a time in order, and the worker ends after
		// sleepMs of idling.
		ThreadPoolExecutor pool = new ThreadPoolExecutor(0, 1, sleepMs, TimeUnit.MILLISECONDS, queue, factory);

		pool.allowCoreThreadTimeOut(true);
		return pool;
	}

	private static class CallbackRunnable implements Runnable
	{

		private Callable callable;
		private Consumer callback;
		private Handler handler;

		CallbackRunnable(Handler handler, Callable callable, Consumer callback)
		{
			this.callable = callable;
			this.callback = callback;
			this.handler = handler;
		}

		@Override
		public void run()
		{
			Object result = null;
			try
			{
				// Any exception from the callable is swallowed and leaves result null.
				// FontLoader's reply consumer turns that null into code -3.
				result = callable.call();
			} catch (Exception e)
			{
			}

			Consumer consumer = callback;
			Object value = result;
			// The consumer runs on the handler's thread, not on the pool thread.
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					consumer.accept(value);
				}
			});
		}
	}

	static void postResult(Executor executor, Callable callable, Consumer callback)
	{
		Handler handler = MainThreadHandler.get();
		executor.execute(new CallbackRunnable(handler, callable, callback));
	}

	static Object awaitResult(ExecutorService executor, Callable callable, int timeoutMillis) throws InterruptedException
	{
		try
		{
			Future future = executor.submit(callable);

			try
			{
				return future.get(timeoutMillis, TimeUnit.MILLISECONDS);
			} catch (ExecutionException e)
			{
				throw new RuntimeException(e);
			} catch (InterruptedException e)
			{
				throw e;
			} catch (TimeoutException te)
			{
				// A timeout becomes an InterruptedException with the message timeout, so
				// FontLoader.getFont reports it as -3, the same as a real interrupt.
				throw new InterruptedException("timeout");
			}
		} catch (Throwable thrown)
		{
			// Every throwable from the block above is rethrown as is, including the
			// RuntimeException wrapping an ExecutionException and the InterruptedException.
			throw rethrowUnchecked(thrown);
		}
	}

	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T
	{
		// T erases to Throwable, so this cast never fails at runtime and lets a checked exception
		// escape without being declared or wrapped.
		throw (T) t;
	}


}
