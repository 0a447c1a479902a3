/*
 * Edits the wordforms table through a lookup dialog: a typed word is searched in wordforms, the
 * basics lemmas that own it fill the combo box, and the selected lemma's wordforms fill the list,
 * where one can be added or deleted. The static helpers run their SQL on the shared cdb and read
 * its rows right after each query. The private handlers keep two index-aligned pairs in step:
 * lemms with the combo items, and wfs with the list model. After every change the wordform list is
 * reloaded from the database, and freeResources closes the connection once the dialog is done.
 */
package lemmPackage;

import dbPackage.ContentDBFunc;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import simpleDataPackage.Lemma;
import simpleDataPackage.WF;

import utils.MyFuncs;

/**
 * Wordforms editor: a word is found in wordforms, its lemmas (basics) and all the wordforms of
 * the chosen lemma are shown; a wordform may be added to that lemma or deleted. Modal, shows
 * itself in the constructor.
 */
public class WordformsDialog extends JDialog {

    private static final Logger LOG = LoggerFactory.getLogger(WordformsDialog.class);

    private final ContentDBFunc cdb;
    private final JTextField wordField = new JTextField(20);
    private final JComboBox<String> lemmaBox = new JComboBox<>();
    /**
     * Same order as the lemmaBox items, so a combo index picks its Lemma here.
     */
    private final List<Lemma> lemms = new ArrayList<>();
    private final DefaultListModel<String> wfModel = new DefaultListModel<>();
    private final JList<String> wfList = new JList<>(wfModel);
    /**
     * Same order as wfModel, so a list index gives the key of the wordform to delete.
     */
    private final List<WF> wfs = new ArrayList<>();
    private final JTextField newField = new JTextField(20);
    private final JLabel status = new JLabel(" ");

    public WordformsDialog(Frame parent, boolean modal, ContentDBFunc cdb, File singleUniteFolder) {
        super(parent, modal);
        this.cdb = cdb;
        setTitle("Словоформы");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        JButton findBtn = new JButton("Найти");
        findBtn.addActionListener(e -> find());
        // Enter in the word field runs the same search as the button.
        wordField.addActionListener(e -> find());
        JPanel top = new JPanel(new BorderLayout());
        JPanel search = new JPanel(new FlowLayout(FlowLayout.LEFT));
        search.add(new JLabel("Слово:"));
        search.add(wordField);
        search.add(findBtn);
        JPanel lemmaPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        lemmaPanel.add(new JLabel("Лемма:"));
        lemmaPanel.add(lemmaBox);
        top.add(search, BorderLayout.NORTH);
        top.add(lemmaPanel, BorderLayout.SOUTH);
        // Any change of the selected lemma, including the one made while find() refills the box,
        // reloads the wordform list.
        lemmaBox.addActionListener(e -> showWordforms());
        wfList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JButton addBtn = new JButton("Добавить");
        addBtn.addActionListener(e -> add());
        JButton deleteBtn = new JButton("Удалить выбранную");
        deleteBtn.addActionListener(e -> delete());
        JPanel edit = new JPanel(new FlowLayout(FlowLayout.LEFT));
        edit.add(new JLabel("Новая словоформа:"));
        edit.add(newField);
        edit.add(addBtn);
        JPanel del = new JPanel(new FlowLayout(FlowLayout.LEFT));
        del.add(deleteBtn);
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(edit, BorderLayout.NORTH);
        bottom.add(del, BorderLayout.CENTER);
        bottom.add(status, BorderLayout.SOUTH);

        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(wfList), BorderLayout.CENTER);
        getContentPane().add(bottom, BorderLayout.SOUTH);
        setSize(600, 450);
        MyFuncs.setLocationCenter(this);
        // Shown last, after the layout is built; with modal true, setVisible blocks until the
        // dialog is closed, so the constructor returns only then.
        setVisible(true);
    }

    /**
     * The lemmas (basics) that have a wordform of this name, by key; empty when the word is not
     * found. The label is the lemma's flags.
     */
    public static List<Lemma> findLemms(ContentDBFunc cdb, String word) {
        List<Lemma> res = new ArrayList<>();
        // DISTINCT keeps one row per lemma even when several of its wordforms match the name;
        // ORDER BY b.key fixes the combo order.
        cdb.querySQL("SELECT DISTINCT b.key, b.name, b.flags FROM basics b JOIN wordforms w ON w.lemma = b.key"
                + " WHERE w.name = ? ORDER BY b.key", word);
        while (cdb.next()) {
            String flags = cdb.getString("flags");
            // A null flags column becomes "" so find() can test the label with isEmpty.
            res.add(new Lemma(cdb.getKey(), cdb.getName(), flags == null ? "" : flags));
        }
        return res;
    }

    /** Every wordform of the lemma, by key. */
    public static List<WF> getWordforms(ContentDBFunc cdb, int lemma) {
        List<WF> res = new ArrayList<>();
        cdb.querySQL("SELECT key, lemma, name FROM wordforms WHERE lemma = ? ORDER BY key", lemma);
        while (cdb.next()) {
            res.add(new WF(cdb.getKey(), cdb.getInt("lemma"), cdb.getName()));
        }
        return res;
    }

    /**
     * Adds a wordform to the lemma; false (and nothing added) when the name is empty or the lemma
     * has that wordform already.
     */
    public static boolean addWordform(ContentDBFunc cdb, int lemma, String name) throws SQLException {
        // An empty name fails before the database is touched; the handlers trim their input, so a
        // blank field arrives here as "".
        if (name.isEmpty()) {
            return false;
        }
        // Duplicate check by lemma and name: adding "дома" to lemma 7 that already has "дома"
        // returns false with no insert, while the same name under another lemma is allowed.
        cdb.querySQL("SELECT key FROM wordforms WHERE lemma = ? AND name = ?", lemma, name);
        if (cdb.next()) {
            return false;
        }
        cdb.execSQL("INSERT INTO wordforms(lemma, name) VALUES (?, ?)", lemma, name);
        return true;
    }

    public static void deleteWordform(ContentDBFunc cdb, int key) throws SQLException {
        cdb.execSQL("DELETE FROM wordforms WHERE key = ?", key);
    }

    private void find() {
        // Trimmed and lower-cased, so "  Дом " is looked up as "дом"; the add field is normalised
        // the same way.
        String word = wordField.getText().trim().toLowerCase();
        if (word.isEmpty()) {
            return;
        }
        // lemms is refilled before the combo items are added, because adding the first item
        // selects it and fires showWordforms, which must already find the matching Lemma at index
        // 0.
        lemms.clear();
        lemms.addAll(findLemms(cdb, word));
        lemmaBox.removeAllItems();
        for (Lemma lemma : lemms) {
            lemmaBox.addItem(lemma.getName() + (lemma.getLabel().isEmpty() ? "" : " /" + lemma.getLabel()));
        }
        // With no lemma, no selection event may fire, so the list is cleared here before the
        // message is shown.
        if (lemms.isEmpty()) {
            showWordforms();
            status.setText("Слово «" + word + "» не найдено среди словоформ");
        } else if (lemms.size() > 1) {
            status.setText("Слово «" + word + "» — словоформа нескольких лемм: " + lemms.size());
        }
    }

    private Lemma selectedLemma() {
        int i = lemmaBox.getSelectedIndex();
        // Index -1 (nothing selected) or an index past lemms while the box is being refilled gives
        // null.
        return i < 0 || i >= lemms.size() ? null : lemms.get(i);
    }

    /**
     * Cleared first, so a null lemma leaves an empty list rather than stale wordforms.
     */
    private void showWordforms() {
        wfs.clear();
        wfModel.clear();
        Lemma lemma = selectedLemma();
        if (lemma == null) {
            return;
        }
        wfs.addAll(getWordforms(cdb, lemma.getKey()));
        for (WF wf : wfs) {
            wfModel.addElement(wf.getName());
        }
        status.setText("Лемма «" + lemma.getName() + "»: словоформ " + wfs.size());
    }

    private void add() {
        Lemma lemma = selectedLemma();
        String name = newField.getText().trim().toLowerCase();
        // The name check is left to addWordform, which reports empty and duplicate names the same
        // way.
        if (lemma == null) {
            status.setText("Сначала найдите слово");
            return;
        }
        try {
            if (addWordform(cdb, lemma.getKey(), name)) {
                // On success the input is cleared and the list is reloaded, which also updates the
                // count in the status.
                newField.setText("");
                showWordforms();
            } else {
                status.setText("Словоформа пуста или уже есть у леммы «" + lemma.getName() + "»");
            }
        } catch (SQLException ex) {
            // Failures are logged and shown in the status line; the dialog stays open.
            LOG.error(ex.toString());
            status.setText("Ошибка: " + ex.getMessage());
        }
    }

    private void delete() {
        int i = wfList.getSelectedIndex();
        if (i < 0) {
            status.setText("Выберите словоформу");
            return;
        }
        try {
            // The list row indexes wfs because both were filled in one loop; the list is reloaded
            // from the database afterwards.
            deleteWordform(cdb, wfs.get(i).getKey());
            showWordforms();
        } catch (SQLException ex) {
            LOG.error(ex.toString());
            status.setText("Ошибка: " + ex.getMessage());
        }
    }

    public void freeResources() {
        cdb.closeConnection();
    }
}
