/*
 * Schedules BaseTask objects with two threads that the constructor starts. addTask puts a task on
 * a wait list. The scan thread repeatedly picks out tasks whose start time has passed. Weight-0
 * tasks run at once on their own thread, and the rest are pushed into a weight-ordered ready
 * queue. Periodic tasks then move to their next start time and one-shot tasks leave the list. The
 * queue thread takes tasks from the head of the ready queue and runs them one at a time. Each
 * thread clears its status flag when it ends, and checkTask reads those flags.
 */
package com.brilarix.express.system.async.service.task.manager;

import com.brilarix.express.util.io.MyLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class TaskManager {

    /**
     * This thread is also the monitor that addTask notifies to wake a scan early.
     */
    private Thread listManageThread;

    /**
     * This thread is also the monitor the scan thread notifies when the ready queue holds exactly
     * one task after a push.
     */
    private Thread queueManageThread;

    /**
     * Accessed under synchronized(readyQueue), since SortedLinkedListQueue has no locking of its
     * own.
     */
    private SortedLinkedListQueue<BaseTask> readyQueue = new SortedLinkedListQueue<BaseTask>();

    /**
     * Tasks waiting for their start time. The scan holds the waitList lock for a whole pass, so
     * addTask blocks until that pass ends.
     */
    @SuppressWarnings("all")
    private Vector<BaseTask> waitList = new Vector<BaseTask>();

    /**
     * The scan thread's finally sets waitStatus to false, and the queue thread's finally does the
     * same for readyStatus. checkTask reads both flags.
     */
    boolean waitStatus = true;
    boolean readyStatus = true;

    public TaskManager() {
        init();
    }

    /**
     * 添加任务
     *
     * @param task
     * @return
     */
    public boolean addTask(BaseTask task) {
        if (task == null) {
            return false;
        }
        // A start time of 0 or less means now. For example, start 0 with delay 5000 becomes the
        // current time plus 5000. A positive start time is taken as an absolute time in
        // milliseconds and shifted by the delay.
        if (task.getStartTime() <= 0) {
            task.setStartTime(System.currentTimeMillis() + task.getDelay());
        } else {
            task.setStartTime(task.getStartTime() + task.getDelay());
        }
        synchronized (waitList) {
            waitList.add(task);
            // Every new task wakes the scan thread, so it is scanned at its start time
            synchronized (listManageThread) {
                listManageThread.notify();
            }
        }
        return true;
    }

    /**
     * Both thread overrides set their own flag before calling Thread.interrupt. Each loop
     * therefore ends even when the interrupt is caught inside a wait.
     */
    public void close() {
        listManageThread.interrupt();
        queueManageThread.interrupt();
    }

    private void init() {
        // The queue thread is created first, so queueManageThread is already set before the scan
        // thread can notify it.
        queueManage();
        waitListManage();
    }

    /**
     * 核心实现：等待队列管理线程
     *
     * 说明：循环查看待执行集合中每个任务的开始执行时间是否满足当前时间
     *
     */
    private void waitListManage() {

        listManageThread = new Thread() {
            long sleepTime;

            long current;

            boolean isInterrupted = false;

            public void run() {
                try {
                    while (!isInterrupted) {
                        int size;
                        synchronized (waitList) {
                            size = waitList.size();
                        }
                        // With an empty wait list, the thread waits up to 5 s, or until addTask
                        // notifies it, and then checks again.
                        if (size <= 0) {
                            synchronized (listManageThread) {
                                try {
                                    listManageThread.wait(5000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                continue;
                            }
                        } else {
                            current = System.currentTimeMillis();
                            sleepTime = 0L;
                            long mid = 0L;
                            synchronized (waitList) {
                                List<BaseTask> toRemoveList = new ArrayList<BaseTask>();
                                Iterator<BaseTask> it = waitList.iterator();
                                while (it.hasNext()) {
                                    BaseTask detail = it.next();
                                    // A task is due when its start time is at or before the time
                                    // taken at the start of this pass.
                                    if (detail.getStartTime() <= current) {
                                        // 无权重的,不入队列
                                        if (detail.getWeight() == 0) {
                                            // Weight 0 bypasses the ready queue: the task runs on
                                            // a new thread and is removed from the wait list. It
                                            // therefore runs only once, even if it has a period.
                                            excuteImmediately(detail);
                                            toRemoveList.add(detail);
                                        } else {
                                            synchronized (readyQueue) {
                                                readyQueue.push(detail,
                                                        detail.getWeight());
                                            }
                                            // Notifies only when this push left exactly one task
                                            // in the queue, because the queue thread only waits
                                            // while the queue is empty.
                                            if (readyQueue.size() == 1) {
                                                synchronized (queueManageThread) {
                                                    queueManageThread.notify();
                                                }
                                            }
                                            // A period of 0 or less makes the task one-shot, so it
                                            // leaves the wait list after this push.
                                            if (detail.getPeriod() <= 0L) {
                                                toRemoveList.add(detail);
                                            } else {
                                                // The next start stays on the task's original time
                                                // grid. For example, start 1000, period 10000 and
                                                // now 25000 give mid 4000, so next is 25000 + 6000 =
                                                // 31000. When now falls exactly on the grid, mid is
                                                // 0 and the next start is one full period later.
                                                mid = (current - detail.getStartTime())
                                                        % detail.getPeriod();
                                                long next;
                                                if (mid > 0) {
                                                    next = current
                                                            + (detail.getPeriod() - mid);
                                                } else {
                                                    next = current
                                                            + detail.getPeriod();
                                                }
                                                detail.setStartTime(next);
                                            }
                                        }
                                    }
                                    // The wait is the smallest value of period minus mid across
                                    // the whole list, whether a task is due or not. mid holds the
                                    // value from the latest due periodic task in this pass, and it
                                    // is 0 before one is seen. For example, periods 10000 and 2000
                                    // with mid 0 give a wait of 2000.
                                    if (sleepTime == 0) {
                                        sleepTime = detail.getPeriod() - mid;
                                    } else if ((detail.getPeriod() - mid) < sleepTime) {
                                        sleepTime = detail.getPeriod() - mid;
                                    }
                                }
                                if (toRemoveList.size() > 0) {
                                    // Removal waits until after the loop. Removing from the vector
                                    // during iteration would make the iterator throw
                                    // ConcurrentModificationException.
                                    waitList.removeAll(toRemoveList);
                                }
                            }
                            // The time spent on the pass is subtracted. For example, a sleepTime
                            // of 2000 after a 30 ms pass waits 1970 ms. A result of 1 or less
                            // skips the wait, and the next pass starts at once.
                            sleepTime -= System.currentTimeMillis() - current;
                            if (sleepTime > 1) {
                                synchronized (listManageThread) {
                                    try {
                                        // Here this is listManageThread itself, so the lock held
                                        // and the object waited on are the same. A notify from
                                        // addTask ends the wait early.
                                        this.wait(sleepTime);
                                    } catch (InterruptedException e) {
                                        MyLog.e("TaskManager",
                                                "listManageThread线程被打断！");
                                    }
                                }
                            }
                        }
                    }
                } finally {
                    // Runs however the loop ends, whether by interrupt or by an uncaught
                    // exception, so checkTask can tell that this thread has stopped.
                    waitStatus = false;
                }

            }

            public void interrupt() {
                isInterrupted = true;
                super.interrupt();
            }

        };
        listManageThread.start();
    }

    /**
     * 核心实现：就绪队列管理线程
     *
     * 说明：从就绪队列头依次取出任务并在本线程中执行
     *
     */
    private void queueManage() {
        queueManageThread = new Thread() {
            boolean isInterrupted = false;

            public void run() {
                try {
                    while (!isInterrupted) {
                        int size;
                        synchronized (readyQueue) {
                            size = readyQueue.size();
                        }
                        if (size == 0) {
                            synchronized (queueManageThread) {
                                try {
                                    int pending;
                                    // The size is read again while holding the queueManageThread
                                    // lock. A push that lands after this read can only notify once
                                    // the wait releases the lock, so that wake-up is not lost. The
                                    // wait is capped at 1000 * 60 * 30 ms, which is 30 minutes.
                                    synchronized (readyQueue) {
                                        pending = readyQueue.size();
                                    }
                                    if (pending == 0) {
                                        queueManageThread.wait(1000 * 60 * 30);
                                    }
                                } catch (InterruptedException e) {
                                    MyLog.e("queueManageThread", "queueManageThread线程被打断！");
                                }
                                continue;
                            }
                        } else {
                            BaseTask task;
                            synchronized (readyQueue) {
                                // pull().value unwraps the Item. The head has the smallest weight,
                                // so tasks with equal weights run in the order they became due.
                                task = readyQueue.pull().value;
                            }
                            // The task runs after readyQueue is unlocked, so the scan thread
                            // can push while the task runs.
                            excute(task);
                        }
                    }
                } finally {
                    // Set when the loop ends by interrupt or by an uncaught exception, which
                    // checkTask then reports.
                    readyStatus = false;
                }
            }

            public void interrupt() {
                isInterrupted = true;
                super.interrupt();
            }

        };
        queueManageThread.start();
    }

    /**
     * Each call starts a fresh thread, so weight-0 tasks can run at the same time as each other
     * and as the queue thread.
     */
    private void excuteImmediately(final BaseTask task) {
        new Thread() {
            public void run() {
                excute(task);
            }
        }.start();
    }

    /**
     * An Exception thrown by a task is logged and printed here, so it does not end the calling
     * manager thread.
     */
    private void excute(BaseTask task) {
        try {
            task.execute();
        } catch (Exception e) {
            MyLog.e("TaskManager", "task:" + task.getClass().getName()
                    + "; error:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 检查两个管理线程是否仍在运行
     *
     */
    public boolean checkTask() {
        // If the scan thread has ended, the queue thread is interrupted as well when it still
        // runs, and false is returned. If only the queue thread has ended, the scan thread is
        // interrupted and false is returned. In both cases both threads leave their loops.
        if (!waitStatus) {
            if (readyStatus) {
                queueManageThread.interrupt();
            }
            MyLog.e("queueManageThread", "queueManageThread.interrupt()");
            return false;
        } else if (!readyStatus) {
            MyLog.e("listManageThread", "listManageThread.interrupt()");
            listManageThread.interrupt();
            return false;
        }
        return true;
    }
}
