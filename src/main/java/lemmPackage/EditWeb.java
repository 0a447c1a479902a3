package lemmPackage;

import dbPackage.ContentDBFunc;

import java.awt.Frame;
import java.io.File;

import javax.swing.JDialog;

public class EditWeb extends JDialog {

    private final ContentDBFunc cdb;

    public EditWeb(Frame parent, boolean modal, ContentDBFunc cdb, File divideNodesFolder) {
        super(parent, modal);
        this.cdb = cdb;
        throw new UnsupportedOperationException("Wordforms editor, associative net editor, data analysis");
    }

    public void freeResources() {
        cdb.closeConnection();
    }
}
