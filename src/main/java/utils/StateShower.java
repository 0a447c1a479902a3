package utils;

/**
 * Receiver of messages about the course of a long operation.
 */
public interface StateShower {

    void addMsg(String message);

    void setMsg(String msg);
}
