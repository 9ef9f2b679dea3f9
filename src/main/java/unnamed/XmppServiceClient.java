/*
 * Client for a bound background service, with one instance per app id. When XmppService0 reports
 * itself available, a request goes straight to it. Otherwise the request is packed into a Bundle
 * that names a method, a request number and the app id, and it runs on a single shared worker
 * thread. There, InvokeTask binds to the service resolved from an intent action, waits up to five
 * seconds for the IMessageService binder, makes one call and unbinds. Results come back through
 * ResultFuture objects, which the invoke helpers fill with a Boolean or a String.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.text.TextUtils;

import com.xmpp.android.api.XmppService0;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

public final class XmppServiceClient
{
	public static final int STATE_IDLE = 0;
	public static final int STATE_STARTING = 1;
	public static final int STATE_READY = 2;
	private static final String TAG = "XmppService";
	private static final String VERSION = "3.1.1";
	private static final String START_ACTION = "com.xmpp.action.START_SERVICE";
	private static final String INVOKE_ACTION = "com.xmpp.action.INVOKE";
	private static final String DEFAULT_PACKAGE = "com.cloudsx.android.coreservice";
	/**
	 * Shared by all clients. It numbers every request, starting at 1, for the "thread" argument
	 * and the task name.
	 */
	private static AtomicLong requestCounter = new AtomicLong(1L);
	private static ExecutorService executor = null;
	private static Map<String, XmppServiceClient> clientsByAppId = null;

	static
	{
		// A single-thread executor, so bound calls from all clients run one at a time in
		// submission order. Each call can block the worker for up to five seconds of binding, plus
		// the call itself.
		executor = Executors.newSingleThreadExecutor(new ThreadFactory()
		{
			@Override
			public Thread newThread(final Runnable runnable)
			{
				// A Runnable that is already a Thread is used as the worker as-is. Anything else
				// gets a new thread with a fixed name.
				if (runnable instanceof Thread)
				{
					return (Thread)runnable;
				}
				return new Thread(runnable, "XMPP-SDK-worker");
			}
		});

		clientsByAppId = new HashMap<String, XmppServiceClient>();
	}

	private String appId = null;

	private XmppServiceClient(String p_appId)
	{
		appId = p_appId;
	}

	/**
	 * Synchronized so concurrent callers with the same id get the same instance. Instances are
	 * never removed from the map.
	 */
	public static synchronized XmppServiceClient getInstance(String p_appId)
	{
		if (!clientsByAppId.containsKey(p_appId))
		{
			XmppServiceClient l_client = new XmppServiceClient(p_appId);
			clientsByAppId.put(p_appId, l_client);
		}
		return clientsByAppId.get(p_appId);
	}

	public boolean start(final Context p_context)
	{
		String l_package = null;
		try
		{
			Intent l_intent = new Intent(START_ACTION);
			l_package = findServicePackage(p_context, START_ACTION);
			l_intent.setPackage(l_package);
			// A non-null component means the service was found and started. A null result, or any
			// Throwable, returns false after logging.
			ComponentName l_component = p_context.startService(l_intent);
			if (l_component != null)
			{
				logInfo(" xmpp service{" + l_component.getPackageName() + "/" + l_component.getShortClassName() + "} initialize done");
				return true;
			}
			else
			{
				logWarn(" xmpp service{" + l_package + "/" + START_ACTION + "} initialize failed");
			}
		}
		catch (Throwable t)
		{
			logError(" xmpp service{" + l_package + "/" + START_ACTION + "} initialize failed(Throwable)", t);
		}
		return false;
	}

	public Future<String> register(final Context p_context, final String p_uid)
	{
		if (XmppService0.isAvailable(p_context))
		{
			return XmppService0.register(p_context, appId, p_uid);
		}
		String l_thread = "" + requestCounter.getAndIncrement();
		logInfo("[" + l_thread + "][" + p_uid + "] register ...");
		Bundle l_args = new Bundle();
		l_args.putString("thread", l_thread);
		l_args.putString("method", "register");
		l_args.putString("appid", appId);
		// The uid key is left out entirely when the uid is null or empty.
		if (!TextUtils.isEmpty(p_uid))
		{
			l_args.putString("uid", p_uid);
		}
		return invokeForString(p_context, "XMPP-SDK-REG-" + l_thread, l_args, "clientid");
	}

	public Future<Boolean> unregister(final Context p_context)
	{
		if (XmppService0.isAvailable(p_context))
		{
			// On this path the future is filled right away with true and "OK"; no reply from the
			// service is awaited.
			ResultFuture<Boolean> l_result = new ResultFuture<Boolean>();
			XmppService0.unregister(p_context, appId);
			l_result.setMessage("OK");
			l_result.setResult(true);
			return l_result;
		}
		String l_thread = "" + requestCounter.getAndIncrement();
		logInfo("[" + l_thread + "] unregister ...");
		Bundle l_args = new Bundle();
		l_args.putString("thread", l_thread);
		l_args.putString("method", "unregister");
		l_args.putString("appid", appId);
		return invokeBoolean(p_context, "XMPP-SDK-UNREG-" + l_thread, l_args);
	}

	public Future<Boolean> sign(final Context p_context, final String p_clientid, final Bundle p_properties)
	{
		if (XmppService0.isAvailable(p_context))
		{
			return XmppService0.sign(p_context, appId, p_clientid, p_properties);
		}
		String l_thread = "" + requestCounter.getAndIncrement();
		logInfo("[" + l_thread + "][" + p_clientid + "][" + p_properties + "] sign ...");
		Bundle l_args = new Bundle();
		l_args.putString("thread", l_thread);
		l_args.putString("method", "sign");
		l_args.putString("appid", appId);
		l_args.putString("clientid", p_clientid);
		l_args.putBundle("tags", p_properties);
		return invokeBoolean(p_context, "XMPP-SDK-SIGN-" + l_thread, l_args);
	}

	public Future<Boolean> ack(final Context p_context, final String p_msgid, final int p_error, final String p_message)
	{
		if (XmppService0.isAvailable(p_context))
		{
			ResultFuture<Boolean> l_result = new ResultFuture<Boolean>();
			XmppService0.ack(p_context, appId, p_msgid, p_error, p_message);
			l_result.setMessage("OK");
			l_result.setResult(true);
			return l_result;
		}
		String l_thread = "" + requestCounter.getAndIncrement();
		logInfo("[" + l_thread + "][" + p_msgid + "][" + p_error + "][" + p_message + "] ack ...");
		Bundle l_args = new Bundle();
		l_args.putString("thread", l_thread);
		l_args.putString("method", "ack");
		l_args.putString("appid", appId);
		l_args.putString("msgid", p_msgid);
		l_args.putInt("code", p_error);
		l_args.putString("reason", p_message);
		return invokeBoolean(p_context, "XMPP-SDK-ACK-" + l_thread, l_args);
	}

	public Future<Boolean> setRealtime(final Context p_context, final int p_mode)
	{
		String l_thread = "" + requestCounter.getAndIncrement();
		logInfo("[" + l_thread + "][" + p_mode + "] set realtime ...");
		Bundle l_args = new Bundle();
		// Mode 0 gives 2 * 60 * 60 * 1000 = 7,200,000 ms; any other mode gives 3,600,000 ms.
		long l_ms = (p_mode == 0 ? 2 * 60 * 60 * 1000 : 60 * 60 * 1000);
		l_args.putString("thread", l_thread);
		l_args.putString("method", "setAlarmInMillis");
		l_args.putString("appid", appId);
		l_args.putLong("alarmInMillis", l_ms);
		return invokeBoolean(p_context, "XMPP-SDK-RT-" + l_thread, l_args);
	}

	public Future<String> getStatus(final Context p_context)
	{
		String l_thread = "" + requestCounter.getAndIncrement();
		logInfo("[" + l_thread + "] get status ...");
		Bundle l_args = new Bundle();
		l_args.putString("thread", l_thread);
		l_args.putString("method", "getStatus");
		l_args.putString("appid", appId);
		return invokeForString(p_context, "XMPP-SDK-STAT-" + l_thread, l_args, "target");
	}

	/**
	 * The error key is read with Bundle.getInt's default of 0, so a reply without that key counts
	 * as success. A null reply gives false, but an exception inside the task passes null to the
	 * future instead.
	 */
	private ResultFuture<Boolean> invokeBoolean(final Context p_context, final String p_name, final Bundle p_args)
	{
		final ResultFuture<Boolean> l_future = new ResultFuture<Boolean>();
		new InvokeTask(p_context, p_name, p_args, l_future)
		{
			@Override
			protected void onFailure()
			{
				l_future.setResult(false);
			}

			@Override
			public void onResult(Bundle result)
			{
				final int l_error = result.getInt("error");
				l_future.setResult(l_error == 0);
			}
		}.execute(executor);

		return l_future;
	}

	/**
	 * A reply lacking the key, a null reply and an exception all leave null in the future.
	 */
	private ResultFuture<String> invokeForString(final Context p_context, final String p_name, final Bundle p_args, final String key)
	{
		final ResultFuture<String> l_future = new ResultFuture<String>();
		new InvokeTask(p_context, p_name, p_args, l_future)
		{
			@Override
			protected void onFailure()
			{
				l_future.setResult(null);
			}

			@Override
			public void onResult(Bundle result)
			{
				final String l_value = result.getString(key);
				l_future.setResult(l_value);
			}
		}.execute(executor);

		return l_future;
	}

	/**
	 * Collects the packages of all services answering the action into a set. If there are several,
	 * the one returned follows HashSet order, which is not defined. No match, no PackageManager or
	 * an exception all fall back to DEFAULT_PACKAGE.
	 */
	private String findServicePackage(final Context p_context, String p_name)
	{
		try
		{
			HashSet<String> l_packages = new HashSet<String>();
			PackageManager l_packageMgr = p_context.getPackageManager();
			if (l_packageMgr != null)
			{
				List<ResolveInfo> l_resolveInfos = l_packageMgr.queryIntentServices(new Intent(p_name), 32);

				if (l_resolveInfos != null)
				{
					for (ResolveInfo l_info : l_resolveInfos)
					{
						l_packages.add(l_info.serviceInfo.packageName);
					}
				}
				if (!l_packages.isEmpty())
				{
					return l_packages.iterator().next();
				}
			}
		}
		catch (Exception e)
		{
			logWarn(" get package name failed(): " + e.getMessage());
		}
		return DEFAULT_PACKAGE;
	}

	private ServiceConnector<IMessageService> createConnection(final Context p_context)
	{
		Intent l_intent = new Intent(INVOKE_ACTION);
		// The package is resolved by the start action, while the bind intent carries the invoke
		// action.
		l_intent.setPackage(findServicePackage(p_context, START_ACTION));

		return new ServiceConnector<IMessageService>(p_context, l_intent)
		{
			@Override
			protected IInterface toInterface(IBinder binder)
			{
				return asMessageService(binder);
			}

			protected IMessageService asMessageService(IBinder binder)
			{
				return IMessageService.Stub.asInterface(binder);
			}
		};
	}

	private IMessageService awaitInterface(ServiceConnector<IMessageService> p_connMgr) throws InterruptedException,
			ExecutionException,
			TimeoutException
	{
		if (p_connMgr == null)
		{
			throw new IllegalStateException("not start yet");
		}

		// Blocks the worker thread for at most five seconds. A TimeoutException or any other
		// failure propagates to InvokeTask.run, which logs it and passes null to the future.
		IMessageService l_service = p_connMgr.getFuture().get(5L, TimeUnit.SECONDS);

		if (l_service == null)
		{
			throw new IllegalStateException("get interface failed");
		}

		return l_service;
	}

	private void closeConnection(ServiceConnector<IMessageService> p_connMgr)
	{
		if (p_connMgr != null)
		{
			p_connMgr.unbind();
		}
	}

	private void logInfo(String message)
	{
		QikuLogger.info("XmppService", "[" + VERSION + "][" + appId + "]" + message);
	}

	private void logWarn(String message)
	{
		QikuLogger.warn("XmppService", "[" + VERSION + "][" + appId + "]" + message);
	}

	private void logError(String message, Throwable t)
	{
		QikuLogger.warnWithThrowable("XmppService", "[" + VERSION + "][" + appId + "]" + message, t);
	}

	/**
	 * Extends Thread but is handed to the executor as a Runnable, so run executes on the
	 * executor's worker. The name given to super is also used as the log label.
	 */
	class InvokeTask extends Thread
	{
		private Context context = null;
		private String name = null;
		private Bundle args = null;
		private ResultFuture<?> future = null;

		public InvokeTask(final Context p_context, final String p_name, final Bundle p_args, final ResultFuture<?> p_future)
		{
			super(p_name);
			context = p_context;
			name = p_name;
			args = p_args;
			future = p_future;
		}

		public void execute(ExecutorService executor)
		{
			// When the task is not submitted, neither onResult nor onFailure is called.
			if (executor == null)
			{
				logWarn("[" + name + "] execute failed(uninitialized)");
				return;
			}
			if (executor.isShutdown() || executor.isTerminated())
			{
				logWarn("[" + name + "][" + executor.hashCode() + "] execute failed(shutdowned)");
				return;
			}
			executor.execute(InvokeTask.this);
		}

		@Override
		public void run()
		{
			ServiceConnector<IMessageService> l_connMgr = null;
			long l_msStart = 0;
			// time spent binding to the service
			long l_msElapsed = 0;
			// time spent in the remote call
			long l_msCall = 0;

			try
			{
				// l_msStart is reused, first for the bind start and then for the call start, so
				// the two logged spans are measured separately.
				l_msStart = System.currentTimeMillis();
				l_connMgr = createConnection(context);
				IMessageService l_service = awaitInterface(l_connMgr);

				l_msElapsed = System.currentTimeMillis() - l_msStart;
				l_msStart = System.currentTimeMillis();

				Bundle l_result = l_service.call(args);

				l_msCall = System.currentTimeMillis() - l_msStart;

				if (l_result != null)
				{
					final Bundle l_result2 = new Bundle();
					l_result2.putAll(l_result);

					logInfo("[" + name + "][" + args + "][" + l_msElapsed + "][" + l_msCall + "] invoke done(" + l_result2 + ")");

					// In the message a missing error key shows as -1, while invokeBoolean's own
					// check reads it as 0.
					int l_error = l_result.getInt("error", -1);
					String l_message = l_result.getString("message");

					future.setMessage(l_error + " " + l_message);
					onResult(l_result);
				}
				else
				{
					logWarn("[" + name + "][" + args + "][" + l_msElapsed + "][" + l_msCall + "] invoke failed(no result from service)");

					future.setMessage("no response");
					onFailure();
				}
			}
			catch (Throwable e)
			{
				// Any failure, including binding, timeout or a RemoteException, skips onFailure
				// and passes null straight to the future.
				logWarn("[" + name + "][" + args + "][" + l_msElapsed + "][" + l_msCall + "] invoke failed(" + e.getClass().getSimpleName() + "): " + e.getMessage());

				future.setMessage(e.getMessage());
				future.setResult(null);
			}
			finally
			{
				// Runs on every path. closeConnection skips a null connector, which is left when
				// createConnection itself fails.
				closeConnection(l_connMgr);
			}
		}

		protected void onFailure()
		{

		}

		protected void onResult(Bundle result)
		{

		}
	}
}
