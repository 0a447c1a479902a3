/*
 * Tests that CognemsFiller draws a map of cognems into a JTable with nine columns and rows ordered
 * by key. Once the table has a sorter, the selection and isDatabase queries must turn view rows
 * into model rows.
 */
package tablesPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ComplexModel.PUnit;

import cognems.Cognema_Tokenized;
import cognems.CognemsFactory;

import dbPackage.ContentDBFunc;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;

import org.junit.Test;

import testutil.DbFixture;

public class CognemsFillerTest {

    @Test
    public void keyColumnAndSourceFollowTheModelRow() throws Exception {
        ContentDBFunc cdb = DbFixture.cdb();
        JTable table = new JTable();
        CognemsFiller filler = new CognemsFiller(table, new CognemsFactory(cdb));
        Map<Integer, Cognema_Tokenized> cns = new HashMap<>();
        for (int key : new int[]{5, -2, 3}) {
            // Keys 5, -2 and 3 are inserted out of order. The assertions below show that -2, the
            // negative key, counts as not from the database, while 3 does.
            cns.put(key, new Cognema_Tokenized(key, "c" + key, "", 1, Collections.singletonList(1),
                    Collections.<PUnit>emptyList()));
        }
        filler.draw(cns);
        assertEquals(9, table.getColumnCount());
        // With no row selected, getSelectedCognem gives -1.
        assertEquals(-1, filler.getSelectedCognem());
        // rows by key: -2, 3, 5
        assertFalse(filler.isDatabase(0));
        assertTrue(filler.isDatabase(1));
        table.addRowSelectionInterval(0, 0);
        table.addRowSelectionInterval(2, 2);
        // Model rows 0 and 2 hold keys -2 and 5. getSelectedCognem returns the first selected key,
        // -2.
        assertEquals("[-2, 5]", TableFunctions.getSelectedModelNumbers(table, CognemsFiller.KEY_COLUMN).toString());
        assertEquals(-2, filler.getSelectedCognem());

        // A sorted view: view rows are turned into model rows.
        table.setAutoCreateRowSorter(true);
        // After column 0 is sorted descending, view row 0 holds a database cognem and view row 2
        // holds -2. So selecting view row 2 must still resolve to key -2.
        table.getRowSorter().setSortKeys(Collections.singletonList(new RowSorter.SortKey(0, SortOrder.DESCENDING)));
        assertTrue(filler.isDatabase(0));
        assertFalse(filler.isDatabase(2));
        table.setRowSelectionInterval(2, 2);
        assertEquals("[-2]", TableFunctions.getSelectedModelNumbers(table, CognemsFiller.KEY_COLUMN).toString());
        assertEquals(-2, filler.getSelectedCognem());
        cdb.closeConnection();
    }
}
