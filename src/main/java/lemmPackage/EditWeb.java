package lemmPackage;

import dbPackage.ContentDBFunc;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import utils.FileFuncs;
import utils.MyFuncs;

/**
 * Associative net editor: a node is found in nodes, its connections (reaction, freq) from net are
 * listed and may be deleted; for a homonymous node of lem_nodes (alternatives > 0) one of the
 * wordforms of its name is chosen and saved as a scenario line "node;wordformKey" into the
 * divideNodes folder, which the OMON_SCRIPT import step applies. Modal, shows itself.
 */
public class EditWeb extends JDialog {

    private static final Logger LOG = LoggerFactory.getLogger(EditWeb.class);

    /** A connection of the found node: its net key, the reaction's name and the frequency. */
    public record Reaction(int key, String name, int freq) {
    }

    /** A wordform a homonymous node may be given, with the name of its lemma (basics). */
    public record Alternative(int wf, String lemma) {
    }

    private final ContentDBFunc cdb;
    private final File divideNodesFolder;
    private final JTextField nodeField = new JTextField(20);
    private final DefaultTableModel connModel = new DefaultTableModel(new Object[]{"Реакция", "Частота"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JTable connTable = new JTable(connModel);
    private final List<Reaction> reactions = new ArrayList<>();
    private final JComboBox<String> altBox = new JComboBox<>();
    private final List<Alternative> alternatives = new ArrayList<>();
    private final JButton saveBtn = new JButton("Сохранить сценарий");
    private final JLabel status = new JLabel(" ");
    private Integer node;
    private String nodeName;

    public EditWeb(Frame parent, boolean modal, ContentDBFunc cdb, File divideNodesFolder) {
        super(parent, modal);
        this.cdb = cdb;
        this.divideNodesFolder = divideNodesFolder;
        setTitle("Ассоциативная сеть");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        JButton findBtn = new JButton("Найти");
        findBtn.addActionListener(e -> find());
        nodeField.addActionListener(e -> find());
        JPanel search = new JPanel(new FlowLayout(FlowLayout.LEFT));
        search.add(new JLabel("Узел:"));
        search.add(nodeField);
        search.add(findBtn);

        connTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JButton deleteBtn = new JButton("Удалить связь");
        deleteBtn.addActionListener(e -> delete());
        saveBtn.addActionListener(e -> save());
        altBox.setPrototypeDisplayValue("словоформа (лемма слово, №000)");
        JPanel edit = new JPanel(new FlowLayout(FlowLayout.LEFT));
        edit.add(deleteBtn);
        JPanel homonym = new JPanel(new FlowLayout(FlowLayout.LEFT));
        homonym.add(new JLabel("Омоним, словоформа:"));
        homonym.add(altBox);
        homonym.add(saveBtn);
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(edit, BorderLayout.NORTH);
        bottom.add(homonym, BorderLayout.CENTER);
        bottom.add(status, BorderLayout.SOUTH);
        showAlternatives();

        getContentPane().add(search, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(connTable), BorderLayout.CENTER);
        getContentPane().add(bottom, BorderLayout.SOUTH);
        setSize(700, 450);
        MyFuncs.setLocationCenter(this);
        setVisible(true);
    }

    /** The key of the node of this name in nodes, null when there is none. */
    public static Integer findNode(ContentDBFunc cdb, String name) {
        cdb.querySQL("SELECT key FROM nodes WHERE name = ? ORDER BY key LIMIT 1", name);
        return cdb.next() ? cdb.getKey() : null;
    }

    /** The connections of net whose stimulus is the node, most frequent first. */
    public static List<Reaction> getConnections(ContentDBFunc cdb, int node) {
        List<Reaction> res = new ArrayList<>();
        cdb.querySQL("SELECT c.key, r.name, c.freq FROM net c LEFT JOIN nodes r ON r.key = c.reak"
                + " WHERE c.stim = ? ORDER BY c.freq DESC, r.name", node);
        while (cdb.next()) {
            res.add(new Reaction(cdb.getKey(), cdb.getName(), cdb.getInt("freq")));
        }
        return res;
    }

    public static void deleteConnection(ContentDBFunc cdb, int key) throws SQLException {
        cdb.execSQL("DELETE FROM net WHERE key = ?", key);
    }

    /** The node's row of lem_nodes, null when there is none. */
    public static Lem_Node getLemNode(ContentDBFunc cdb, int node) {
        cdb.querySQL("SELECT key, name, wf, alternatives FROM lem_nodes WHERE key = ?", node);
        if (!cdb.next()) {
            return null;
        }
        return new Lem_Node(cdb.getKey(), cdb.getName(), cdb.getInteger("wf"), cdb.getInt("alternatives"));
    }

    /** The wordforms of this name with their lemmas' names, by key. */
    public static List<Alternative> getAlternatives(ContentDBFunc cdb, String name) {
        List<Alternative> res = new ArrayList<>();
        cdb.querySQL("SELECT w.key, b.name FROM wordforms w LEFT JOIN basics b ON b.key = w.lemma"
                + " WHERE w.name = ? ORDER BY w.key", name);
        while (cdb.next()) {
            res.add(new Alternative(cdb.getKey(), cdb.getName()));
        }
        return res;
    }

    /**
     * Writes the scenario line "node;wf" into the node's file (its name, characters other than
     * letters, digits, "-" and "_" replaced by "_", plus ".txt") in the folder; a new choice for
     * the node replaces the file.
     */
    public static File saveScenario(File folder, String nodeName, int node, int wf) throws IOException {
        File file = new File(folder, nodeName.replaceAll("[^\\p{L}\\p{N}_-]", "_") + ".txt");
        FileFuncs.createFile(file, node + ";" + wf + "\n", FileFuncs.EncType.UTF8);
        return file;
    }

    private void find() {
        String name = nodeField.getText().trim().toLowerCase();
        if (name.isEmpty()) {
            return;
        }
        node = findNode(cdb, name);
        nodeName = name;
        showConnections();
        showAlternatives();
        if (node == null) {
            status.setText("Узел «" + name + "» не найден");
        }
    }

    private void showConnections() {
        reactions.clear();
        connModel.setRowCount(0);
        if (node == null) {
            return;
        }
        reactions.addAll(getConnections(cdb, node));
        for (Reaction reaction : reactions) {
            connModel.addRow(new Object[]{reaction.name(), reaction.freq()});
        }
        status.setText("Узел «" + nodeName + "»: связей " + reactions.size());
    }

    private void showAlternatives() {
        alternatives.clear();
        altBox.removeAllItems();
        Lem_Node lemNode = node == null ? null : getLemNode(cdb, node);
        if (lemNode != null && lemNode.getAlternatives() > 0) {
            alternatives.addAll(getAlternatives(cdb, lemNode.getName()));
            for (Alternative alt : alternatives) {
                altBox.addItem(lemNode.getName() + " (лемма " + alt.lemma() + ", №" + alt.wf() + ")");
            }
        }
        altBox.setEnabled(!alternatives.isEmpty());
        saveBtn.setEnabled(!alternatives.isEmpty());
    }

    private void delete() {
        int row = connTable.getSelectedRow();
        if (row < 0) {
            status.setText("Выберите связь");
            return;
        }
        try {
            deleteConnection(cdb, reactions.get(connTable.convertRowIndexToModel(row)).key());
            showConnections();
        } catch (SQLException ex) {
            LOG.error(ex.toString());
            status.setText("Ошибка: " + ex.getMessage());
        }
    }

    private void save() {
        int i = altBox.getSelectedIndex();
        if (node == null || i < 0) {
            return;
        }
        try {
            File file = saveScenario(divideNodesFolder, nodeName, node, alternatives.get(i).wf());
            status.setText("Сценарий сохранён: " + file.getName());
        } catch (IOException ex) {
            LOG.error(ex.toString());
            status.setText("Ошибка: " + ex.getMessage());
        }
    }

    public void freeResources() {
        cdb.closeConnection();
    }
}
