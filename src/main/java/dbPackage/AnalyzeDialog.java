package dbPackage;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import environment.FoldersProvider;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import utils.MyFuncs;

/**
 * Data analysis: the program's tables (its TABLE snippets) that exist, with their row counts, and
 * the program's tables that are empty.
 * Modal, shows itself in the constructor; the caller closes the connection.
 */
public class AnalyzeDialog extends JDialog {

    /** The tables of ContentDBFunc.checkExistance_Of_Tables, where they are a local list: repeated here. */
    public static final ImmutableList<String> PROGRAM_TABLES = ImmutableList.of("affix", "basics",
            "areas", "methods", "figures", "nodes", "net", "wordforms", "norm_lemms",
            "norm_wf", "pcsg_sym", "pcsg_rules", "pcsg_lsym", "stop_words", "pcsg_lrules",
            "pcsg_rec", "pcsg_lrec", "pcsg_synset", "ir_stats");

    public AnalyzeDialog(Frame parent, boolean modal, ContentDBFunc cdb, FoldersProvider folders) {
        super(parent, modal);
        setTitle("Анализ данных в БД");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        DefaultTableModel model = new DefaultTableModel(new Object[]{"Таблица", "Записей"}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        for (Map.Entry<String, Integer> entry : countRows(cdb).entrySet()) {
            model.addRow(new Object[]{entry.getKey(), entry.getValue()});
        }
        Set<String> empty = emptyTables(cdb);
        JTextArea emptyText = new JTextArea(3, 40);
        emptyText.setEditable(false);
        emptyText.setLineWrap(true);
        emptyText.setWrapStyleWord(true);
        emptyText.setText(empty.isEmpty() ? "Все таблицы программы содержат данные"
                : "Пустые таблицы программы (" + empty.size() + "): " + String.join(", ", empty));
        JButton closeBtn = new JButton("Закрыть");
        closeBtn.addActionListener(e -> dispose());
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(new JScrollPane(emptyText), BorderLayout.CENTER);
        bottom.add(closeBtn, BorderLayout.EAST);
        getContentPane().add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        getContentPane().add(bottom, BorderLayout.SOUTH);
        setSize(500, 500);
        MyFuncs.setLocationCenter(this);
        setVisible(true);
    }

    /** The program's tables (TABLE snippets) that getTables finds, with their row counts, by name. */
    public static Map<String, Integer> countRows(ContentDBFunc cdb) {
        Map<String, Integer> counts = new TreeMap<>();
        Set<String> ownTables = cdb.getSnippetNames(ContentDBFunc.DBElementType.TABLE);
        for (String table : Sets.intersection(cdb.getTables(), ownTables)) {
            counts.put(table, cdb.getCount(table));
        }
        return counts;
    }

    /** The program's tables without a row, by name. */
    public static Set<String> emptyTables(ContentDBFunc cdb) {
        return new TreeSet<>(cdb.emptyTables(PROGRAM_TABLES));
    }
}
