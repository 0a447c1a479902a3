package report;

import ir.Cache;

import java.awt.Frame;
import java.io.File;

import javax.swing.JDialog;

public class SessionsViewer extends JDialog {

    public SessionsViewer(Frame parent, Cache cache, File tempFolder) {
        super(parent);
        throw new UnsupportedOperationException("Modeling window and reports viewer");
    }
}
