package ir;

/**
 * Background collection of search statistics; the main window only stops it, and nothing in the
 * program starts one.
 */
public class CrawlThread extends Thread {
}
