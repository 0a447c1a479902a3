/*
 * Offers every database figure from the factory in a sortable checkbox table and, after OK, gives
 * back the checked ones keyed by key. The constructor only builds the dialog; visualize shows it,
 * and getActiveCns is read afterwards. The accepted flag, set only by OK, decides whether any
 * selection is returned.
 */
package cognems;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import utils.MyFuncs;

/**
 * Checkbox table of all database cognemas; the keys given are checked at the start.
 */
public class SelectDBCognems extends JDialog {

    /**
     * Every figure as returned by getAll, used to map a checked key back to its cognema.
     */
    private final Map<Integer, Cognema_Tokenized> all;
    private final DefaultTableModel model;
    private final JTable table;
    /**
     * Stays false on Cancel or on closing the window, so getActiveCns then returns an empty map.
     */
    private boolean accepted = false;

    public SelectDBCognems(Frame parent, boolean modal, CognemsFactory factory, List<Integer> selKeys) {
        super(parent, modal);
        setTitle("Выбор когнем из БД");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        all = factory.getAll();
        Map<Integer, String> areaNames = factory.getAreas();
        model = new DefaultTableModel(new String[]{"Выбор", "Ключ", "Знак", "Смысл", "Области"}, 0) {
            @Override
            public Class<?> getColumnClass(int column) {
                return column == 0 ? Boolean.class : column == 1 ? Integer.class : String.class;
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                return column == 0;
            }
        };
        for (Cognema_Tokenized c : all.values()) {
            // An area with no name in the areas table is shown by its number, e.g. area 7 shows as
            // "7".
            String areas = c.getAreas().stream().map(a -> areaNames.getOrDefault(a, String.valueOf(a)))
                    .collect(Collectors.joining(", "));
            // The initial checkbox is set by membership in selKeys; keys in selKeys that match no
            // figure are ignored.
            model.addRow(new Object[]{selKeys.contains(c.getKey()), c.getKey(), c.getName(), c.getSense(), areas});
        }
        table = new JTable(model);
        // Sorting reorders only the view; the model rows read in getActiveCns keep the order of
        // getAll.
        table.setAutoCreateRowSorter(true);
        table.getColumnModel().getColumn(0).setMaxWidth(60);
        table.getColumnModel().getColumn(1).setMaxWidth(80);

        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            // Commits a pending checkbox edit to the model before the dialog closes.
            if (table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }
            accepted = true;
            dispose();
        });
        JButton cancel = new JButton("Отмена");
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(900, 500);
        MyFuncs.setLocationCenter(this);
    }

    /**
     * Shows the dialog; a modal one returns when it is closed.
     */
    public void visualize() {
        setVisible(true);
    }

    /**
     * The checked cognemas after OK; none after Cancel.
     */
    public Map<Integer, Cognema_Tokenized> getActiveCns() {
        // Built in model row order, so the result is ordered like getAll, whatever sort is shown.
        Map<Integer, Cognema_Tokenized> active = new LinkedHashMap<>();
        if (accepted) {
            for (int row = 0; row < model.getRowCount(); row++) {
                if (Boolean.TRUE.equals(model.getValueAt(row, 0))) {
                    Integer key = (Integer) model.getValueAt(row, 1);
                    active.put(key, all.get(key));
                }
            }
        }
        return active;
    }
}
