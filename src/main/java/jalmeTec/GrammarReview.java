package jalmeTec;

import java.awt.Frame;

import javax.swing.JDialog;

public class GrammarReview extends JDialog {

    public GrammarReview(Frame parent, boolean modal, GMaps gMaps) {
        super(parent, modal);
        throw new UnsupportedOperationException("Grammar: fill, synonyms, rule tokenization and the grammar view");
    }
}
