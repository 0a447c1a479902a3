package cognems;

import java.awt.Frame;
import java.util.Map;

import javax.swing.JDialog;

public class EditCognema extends JDialog {

    public EditCognema(Frame parent, boolean modal, CognemsFactory factory, Cognema_Tokenized cogn,
            Map<Integer, Cognema_Tokenized> cns) {
        super(parent, modal);
        throw new UnsupportedOperationException("Cognemas: figures import, tokenization, selection, editing and automatic processing");
    }
}
