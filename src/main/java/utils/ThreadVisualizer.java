/*
 * Shows a worker thread's progress in a dialog while the thread runs. The constructor starts the
 * thread and a 100 ms Swing timer, then shows the dialog. On each tick the timer moves the
 * thread's queued messages into the text area and refreshes the status line and progress bar. Once
 * the thread is no longer alive, the dialog stops the timer and disposes itself.
 */
package utils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/**
 * Modal progress dialog: starts the thread, polls it and closes itself when the thread ends, so
 * the constructor returns after the work.
 */
public class ThreadVisualizer extends JDialog {

    private final BaseThread thread;
    private final JLabel status = new JLabel(" ");
    private final JProgressBar progressBar = new JProgressBar();
    private final JTextArea messages = new JTextArea(8, 50);
    private final Timer timer;

    public ThreadVisualizer(Frame parent, boolean modal, BaseThread thread) {
        super(parent, modal);
        this.thread = thread;
        // The close button does nothing, so the dialog ends only when the thread does.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        messages.setEditable(false);
        getContentPane().add(status, BorderLayout.NORTH);
        getContentPane().add(progressBar, BorderLayout.CENTER);
        getContentPane().add(new JScrollPane(messages), BorderLayout.SOUTH);
        setMinimumSize(new Dimension(400, 200));
        pack();
        MyFuncs.setLocationCenter(this);
        // A Swing Timer fires on the event dispatch thread, so poll can update the components
        // directly.
        timer = new Timer(100, e -> poll());
        // The thread starts before the dialog is shown; with modal true, setVisible blocks until
        // poll calls dispose.
        thread.start();
        timer.start();
        setVisible(true);
    }

    private void poll() {
        // Messages are drained before the alive check, so messages added just before the thread
        // ends still appear on the last tick.
        for (String message : thread.msg.getList()) {
            messages.append(message + "\n");
        }
        if (thread.isAlive()) {
            // Called on the event dispatch thread, not on the worker, and only while the worker is
            // alive.
            thread.composeIterationStatus();
            status.setText(thread.getStatusMsg());
            progressBar.setMaximum(thread.getTotal());
            progressBar.setValue(thread.getCurrent());
        } else {
            // The timer is stopped before dispose so that no further ticks run against the closed
            // dialog.
            timer.stop();
            dispose();
        }
    }
}
