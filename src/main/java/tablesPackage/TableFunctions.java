/*
 * Static JTable helpers that map a point to a row or column and collect Integer values from the
 * selected rows.
 */
package tablesPackage;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

public class TableFunctions {

    public static int getColumn(JTable table, Point pt) {
        // Returns -1 when the point lies outside every column.
        return table.columnAtPoint(pt);
    }

    public static int getRow(JTable table, Point pt) {
        // Returns -1 when the point lies outside every row.
        return table.rowAtPoint(pt);
    }

    /**
     * The Integer values in the given model column of the selected rows.
     */
    public static List<Integer> getSelectedModelNumbers(JTable table, int column) {
        List<Integer> values = new ArrayList<>();
        for (int row : table.getSelectedRows()) {
            // Selected indices are view rows, so they are converted before the model is read;
            // non-Integer values such as null are skipped, which can make the list shorter than
            // the selection.
            Object value = table.getModel().getValueAt(table.convertRowIndexToModel(row), column);
            if (value instanceof Integer) {
                values.add((Integer) value);
            }
        }
        return values;
    }
}
