package dbPackage;

import environment.FoldersProvider;

import java.awt.Frame;

import javax.swing.JDialog;

public class AnalyzeDialog extends JDialog {

    public AnalyzeDialog(Frame parent, boolean modal, ContentDBFunc cdb, FoldersProvider folders) {
        super(parent, modal);
        throw new UnsupportedOperationException("Wordforms editor, associative net editor, data analysis");
    }
}
