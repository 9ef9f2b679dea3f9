/*
 * Supplies shared executors for background work: two priority-queued thread pools sized from the
 * processor count, aliases to those pools, the platform serial executor and a single-thread
 * scheduler. The pools come from createThreadPool, which wraps each Runnable passed to execute in
 * a PriorityTask stamped with its submit time so the queue can order it. Their threads set their
 * OS priority and name when they start. dumpStackTrace is a separate helper that returns the
 * caller's stack as text.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Process;
import android.text.TextUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorUtil {
	private static final String TAG = "ExecutorUtil";

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    // at least one thread, otherwise the pool cannot be created on single-core devices
    private static final int CORE_POOL_SIZE = Math.max(1, CPU_COUNT / 2);
    private static final int MAX_POOL_SIZE = CPU_COUNT;

    /**
     * Half the cores at the lowest priority, e.g. 8 cores gives 4 threads; defaultExecutor below
     * is this same instance, not a second pool.
     */
    public static final ExecutorService jsonExecutor = createThreadPool(CORE_POOL_SIZE, CORE_POOL_SIZE, Process.THREAD_PRIORITY_LOWEST, "ThreadPoolJsonLoader");
    // 图片类的允许更多的并发
    public static final ExecutorService imageExecutor = createThreadPool(MAX_POOL_SIZE, MAX_POOL_SIZE, Process.THREAD_PRIORITY_BACKGROUND, "ThreadPoolImageLoaderCached");
    // 默认---通用业务型线程池
    public static final ExecutorService defaultExecutor = ExecutorUtil.jsonExecutor;
    // 图片类线程池
    public static final ExecutorService cachedExecutor = ExecutorUtil.imageExecutor;
    // 串行线程池
    public static final Executor serialExecutor = AsyncTask.SERIAL_EXECUTOR;
    public static final ExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor();

	private static ExecutorService createThreadPool(int corePoolSize, int maxPoolSize, int priority, final String threadName) {
		PriorityBlockingQueue<Runnable> priorityBlockingQueue = new PriorityBlockingQueue<Runnable>();
		// Idle threads end after 1000 ms, core threads too once allowCoreThreadTimeOut is set
		// below; DiscardPolicy drops a rejected task silently instead of throwing.
		ThreadPoolExecutor threadPool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 1000, TimeUnit.MILLISECONDS, priorityBlockingQueue,
			new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				return new Thread(r) {
					@Override
					public void run() {
		        		// This runs on the new thread itself, so the priority and name apply to
		        		// the pool thread; the name carries the thread id, e.g.
		        		// ThreadPoolJsonLoader#42.
		        		Process.setThreadPriority(priority);
		        		if (!TextUtils.isEmpty(threadName)) {
		        			setName(threadName+'#'+Thread.currentThread().getId());
		        		} else {
		        			setName("ExecutorUtil-Thread#"+Thread.currentThread().getId());
		        		}
		        		QikuLogger.debug(TAG, "setup thread priority, thread = "+Thread.currentThread().getId()+", corePoolSize = "+corePoolSize);
						super.run();
					}
				};
			}
		}, new ThreadPoolExecutor.DiscardPolicy()) {
		 	@Override  
		    public void execute(Runnable command) {  
		        // wrap so the priority queue can order tasks by submit time
		        super.execute(new PriorityTask(command, System.currentTimeMillis()));  
		    }
		};
		threadPool.allowCoreThreadTimeOut(true);
		return threadPool;
	}
	
	 /**
	  * Queue element pairing a task with its submit time; compareTo casts its argument, so it must
	  * only be compared with Runnables.
	  */
	 static class PriorityTask implements Comparable,Runnable {  
	    final long submitTime;  
	    final Runnable task;  
	    PriorityTask(Runnable task, long submitTime) {  
	        this.task = task;  
	        this.submitTime = submitTime;  
	    }
	    
	    @Override  
	    public int compareTo(Object other) {
	    	Runnable otherTask = (Runnable) other;
	            return compareTaskTime(otherTask);  
	    }
	    /**
	     * Returns the other task's time minus this one's, so newer tasks sort first: this at 1000
	     * and other at 1500 gives 500, placing this after other; the difference is cast to int.
	     */
	    public int compareTaskTime(Runnable other) {  
            if(other instanceof ExecutorUtil.PriorityTask){
            	ExecutorUtil.PriorityTask pretask = (ExecutorUtil.PriorityTask) other;
            	QikuLogger.debug(TAG , "compare : "+(int) (pretask.submitTime - submitTime));  
            	return (int) (pretask.submitTime - submitTime);
            }
            // Any other Runnable compares as equal, leaving its order to the queue.
            return 0;
	    }

		@Override
		public void run() {
			if(task != null)
				task.run();
		}  
	}  
    
	public static String dumpStackTrace() {
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		StringBuilder sb = new StringBuilder();

		// skip the dump method 
		if (stack.length > 3) {
			// Starts at index 3 to leave out the stack-capture frames and this method; a stack of
			// three frames or fewer gives an empty string, and null entries are skipped.
			for (int i = 3; i < stack.length; i++) {
				if (null != stack[i]) {
					sb.append(stack[i].toString());
					sb.append("\n");
				}
			}
		}
		return sb.toString();
	}
}
