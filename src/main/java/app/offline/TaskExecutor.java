/*
 * A single-thread scheduled executor shared through a holder class, so the instance is created
 * when SingletonHolder is first initialized. Tasks rejected, such as those submitted after
 * shutdown, are silently discarded.
 */
package app.offline;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

public final class TaskExecutor extends ScheduledThreadPoolExecutor {

	public TaskExecutor() {
		super(1, new ThreadPoolExecutor.DiscardPolicy());
	}

	public static TaskExecutor getInstance() {
		return SingletonHolder.getInstance();
	}

	public static final class SingletonHolder {

		public static final TaskExecutor INSTANCE = new TaskExecutor();

		public static TaskExecutor getInstance() {
			return INSTANCE;
		}

	}

}
