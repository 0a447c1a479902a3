package utils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A worker thread with a status, a progress (current of total), a status line and a queue of
 * messages that a window polls.
 */
public abstract class BaseThread extends Thread implements StateShower {

    public enum TThreadStatus {

        INITIALIZED, WORK, DONE, ERROR
    }

    /**
     * Messages queued by the thread; getList hands them over and empties the queue.
     */
    public static class MessageQueue {

        private final ConcurrentLinkedQueue<String> queue = new ConcurrentLinkedQueue<>();

        public void add(String message) {
            queue.add(message);
        }

        public ArrayList<String> getList() {
            ArrayList<String> list = new ArrayList<>();
            String message;
            while ((message = queue.poll()) != null) {
                list.add(message);
            }
            return list;
        }
    }

    protected volatile TThreadStatus status = TThreadStatus.INITIALIZED;
    protected volatile boolean stop = false;
    protected volatile int total = 0;
    protected volatile int current = 0;
    protected volatile String statusMsg = "";
    public final MessageQueue msg = new MessageQueue();

    public TThreadStatus getStatus() {
        return status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public int getCurrent() {
        return current;
    }

    public int getTotal() {
        return total;
    }

    public void setStopTrue() {
        stop = true;
    }

    @Override
    public void addMsg(String message) {
        msg.add(message);
    }

    @Override
    public void setMsg(String message) {
        statusMsg = message;
    }

    public abstract void composeIterationStatus();
}
