/*
 * Fills a Swing table with one read-only row per cognema and maps table rows back to cognema keys.
 * draw sorts the cognemas by key through a TreeMap, numbers the rows from 1 and replaces the
 * table's model. keyAt and the public lookups then read the key column of that model, converting
 * view rows to model rows so the lookups stay correct when the table view is sorted or filtered.
 */
package tablesPackage;

import ComplexModel.PUnit;

import cognems.Cognema_Tokenized;
import cognems.CognemsFactory;

import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Shows the cognemas in work in a table of nine columns; column 8 holds the key.
 */
public class CognemsFiller {

    /**
     * Must stay the index of the "Ключ" header, the ninth entry in COLUMNS, because keyAt reads
     * the key from this column.
     */
    public static final int KEY_COLUMN = 8;
    private static final String[] COLUMNS = {"№", "Знак", "Смысл", "Способ", "Области", "Единицы",
        "Число единиц", "Источник", "Ключ"};
    private final JTable table;
    private final CognemsFactory factory;

    public CognemsFiller(JTable table, CognemsFactory factory) {
        this.table = table;
        this.factory = factory;
    }

    public void draw(Map<Integer, Cognema_Tokenized> cns) {
        // Overriding isCellEditable to return false blocks editing of every cell.
        DefaultTableModel model = new DefaultTableModel(COLUMNS, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        Map<Integer, String> areaNames = factory.getAreas();
        int n = 0;
        // The TreeMap orders keys ascending, so user cognemas with negative keys come first, e.g.
        // keys -1, 3 and 7 become rows 1, 2 and 3.
        for (Cognema_Tokenized c : new TreeMap<>(cns).values()) {
            // Area keys that have no name in the factory's map are shown as their number.
            String areas = c.getAreas().stream().map(a -> areaNames.getOrDefault(a, String.valueOf(a)))
                    .collect(Collectors.joining(", "));
            // The source column follows the same rule as isDatabase: a key above 0 shows "БД", and
            // anything else shows "пользователь".
            model.addRow(new Object[]{++n, c.getName(), c.getSense(), c.getMethod(), areas,
                PUnit.concateNames(c.getUnits(), " "), c.getUnits().size(), c.getKey() > 0 ? "БД" : "пользователь",
                c.getKey()});
        }
        table.setModel(model);
    }

    private int keyAt(int viewRow) {
        // The cast relies on draw having put an autoboxed Integer key into this column.
        return (Integer) table.getModel().getValueAt(table.convertRowIndexToModel(viewRow), KEY_COLUMN);
    }

    /**
     * True when the row shows a database cognema (key above 0).
     */
    public boolean isDatabase(int row) {
        return keyAt(row) > 0;
    }

    /**
     * The key of the selected cognema, -1 when none is selected.
     */
    public int getSelectedCognem() {
        int row = table.getSelectedRow();
        // getSelectedRow gives -1 when nothing is selected and the first selected row when several
        // are selected.
        return row < 0 ? -1 : keyAt(row);
    }
}
