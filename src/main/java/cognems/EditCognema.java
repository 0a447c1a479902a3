/*
 * Builds and shows a modal dialog for one cognema's sign, sense and areas, then writes the result
 * into the caller's map. The area table lists the database areas from the factory plus any area
 * keys the cognema holds that the database lacks, with checkboxes for the cognema's current areas.
 * OK turns the fields and checked rows into a new Cognema_Tokenized under the same key; Cancel or
 * closing the window only disposes.
 */
package cognems;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import utils.MyFuncs;

/**
 * Modal editor of a cognema: sign, sense and areas. OK puts the edited copy into cns (its units
 * are dropped when the sense changed), Cancel leaves cns as it is.
 */
public class EditCognema extends JDialog {

    public EditCognema(Frame parent, boolean modal, CognemsFactory factory, Cognema_Tokenized cogn,
            Map<Integer, Cognema_Tokenized> cns) {
        // Everything is built and shown in the constructor; with modal true, setVisible at the end
        // blocks until the dialog is closed.
        super(parent, modal);
        setTitle("Когнема " + cogn.getKey());
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // A null sense is read as "", so the later comparison with the edited text never meets
        // null.
        String oldSense = cogn.getSense() == null ? "" : cogn.getSense();
        JTextField name = new JTextField(cogn.getName(), 40);
        name.setBorder(BorderFactory.createTitledBorder("Знак"));
        JTextArea sense = new JTextArea(oldSense, 4, 40);
        sense.setLineWrap(true);
        sense.setWrapStyleWord(true);
        JScrollPane senseScroll = new JScrollPane(sense);
        senseScroll.setBorder(BorderFactory.createTitledBorder("Смысл"));

        // areas: every area of the database and those of the cognema, checked when it has them
        Map<Integer, String> areaNames = factory.getAreas();
        // Area keys of the cognema missing from the database are added at the end with an empty
        // name so they can still be shown and unchecked; putIfAbsent keeps existing database
        // names.
        for (Integer area : cogn.getAreas()) {
            areaNames.putIfAbsent(area, "");
        }
        DefaultTableModel areas = new DefaultTableModel(new String[]{"", "Ключ", "Область"}, 0) {
            @Override
            public Class<?> getColumnClass(int column) {
                // Column classes make column 0 render as a checkbox and column 1 hold Integer
                // keys, which the OK handler casts back.
                return column == 0 ? Boolean.class : column == 1 ? Integer.class : String.class;
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                // Only the checkbox column can be edited.
                return column == 0;
            }
        };
        // Rows follow the map's order; a row is checked when the cognema already has that area.
        for (Map.Entry<Integer, String> area : areaNames.entrySet()) {
            areas.addRow(new Object[]{cogn.getAreas().contains(area.getKey()), area.getKey(), area.getValue()});
        }
        JTable areaTable = new JTable(areas);
        areaTable.getColumnModel().getColumn(0).setMaxWidth(40);
        areaTable.getColumnModel().getColumn(1).setMaxWidth(60);
        JScrollPane areaScroll = new JScrollPane(areaTable);
        areaScroll.setBorder(BorderFactory.createTitledBorder("Области"));

        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            // Ends any active cell edit so a checkbox just clicked is written to the model before
            // it is read.
            if (areaTable.isEditing()) {
                areaTable.getCellEditor().stopCellEditing();
            }
            List<Integer> checked = new ArrayList<>();
            for (int row = 0; row < areas.getRowCount(); row++) {
                if (Boolean.TRUE.equals(areas.getValueAt(row, 0))) {
                    checked.add((Integer) areas.getValueAt(row, 1));
                }
            }
            // The sign is trimmed but the sense is not. Units are kept only when the sense text is
            // exactly the old one; any change, even whitespace, leaves an empty unit list. The
            // checked keys come in table row order.
            String newSense = sense.getText();
            cns.put(cogn.getKey(), new Cognema_Tokenized(cogn.getKey(), name.getText().trim(), newSense,
                    cogn.getMethod(), checked, newSense.equals(oldSense) ? cogn.getUnits() : new ArrayList<>()));
            dispose();
        });
        JButton cancel = new JButton("Отмена");
        // Cancel leaves cns untouched.
        cancel.addActionListener(e -> dispose());

        JPanel fields = new JPanel(new BorderLayout());
        fields.add(name, BorderLayout.NORTH);
        fields.add(senseScroll, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(fields, BorderLayout.NORTH);
        getContentPane().add(areaScroll, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(600, 500);
        MyFuncs.setLocationCenter(this);
        setVisible(true);
    }
}
