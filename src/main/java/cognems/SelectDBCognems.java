package cognems;

import java.awt.Frame;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;

public class SelectDBCognems extends JDialog {

    public SelectDBCognems(Frame parent, boolean modal, CognemsFactory factory, List<Integer> selKeys) {
        super(parent, modal);
        throw new UnsupportedOperationException("Cognemas: figures import, tokenization, selection, editing and automatic processing");
    }

    public void visualize() {
        throw new UnsupportedOperationException("Cognemas: figures import, tokenization, selection, editing and automatic processing");
    }

    public Map<Integer, Cognema_Tokenized> getActiveCns() {
        throw new UnsupportedOperationException("Cognemas: figures import, tokenization, selection, editing and automatic processing");
    }
}
