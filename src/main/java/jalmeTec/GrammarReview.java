/*
 * Reads the LEM grammar's symbols and rules once, in the constructor, and indexes each rule under
 * every symbol key on its left side. It also keeps a list of the symbols sorted by name. Typing in
 * the filter field rebuilds the visible list from that sorted copy. Selecting a symbol fills the
 * read-only table with its rules, highest probability first. Nothing is read from the database
 * again after construction.
 */
package jalmeTec;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.SetMultimap;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;

import utils.MyFuncs;

/**
 * The LEM grammar: its symbols, filtered by the start of the name, and the rules whose left side
 * holds the chosen symbol (right-side names and probability). The caller shows the dialog.
 */
public class GrammarReview extends JDialog {

    private final Map<Integer, Symbol_Interface> syms;
    /**
     * LinkedHashMultimap keeps the rules of each left symbol in reading order, and stores a rule
     * that names the same symbol twice on its left only once under that symbol.
     */
    private final SetMultimap<Integer, RuleInSyms> rulesByLeft = LinkedHashMultimap.create();
    /**
     * Holds every symbol, ordered by name without regard to case, with null names first. The
     * filter walks this list, so the visible list keeps the same order.
     */
    private final List<Symbol_Interface> sorted;
    private final JTextField filter = new JTextField();
    private final DefaultListModel<Symbol_Interface> symModel = new DefaultListModel<>();
    private final JList<Symbol_Interface> symList = new JList<>(symModel);
    private final DefaultTableModel ruleModel = new DefaultTableModel(new Object[]{"Правая часть", "Вероятность"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };

    public GrammarReview(Frame parent, boolean modal, GMaps gMaps) {
        super(parent, modal);
        setTitle("Просмотр грамматики");
        GMapsFixedType lem = gMaps.map(GrammarQueries.LemType.LEM);
        syms = lem.getSymBeans();
        for (RuleInSyms rule : lem.getgQueries().readRuleBeans()) {
            for (int left : rule.getLeftSyms()) {
                rulesByLeft.put(left, rule);
            }
        }
        sorted = new ArrayList<>(syms.values());
        sorted.sort(Comparator.comparing(Symbol_Interface::getName, Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER)));

        symList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        symList.addListSelectionListener(e -> {
            // Events fired while a selection is still changing, such as during a mouse drag, are
            // skipped, so the table is rebuilt once for each final selection.
            if (!e.getValueIsAdjusting()) {
                showRules(symList.getSelectedValue());
            }
        });
        // All three document events reapply the filter, so typing, deleting and pasting each
        // refresh the list.
        filter.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                applyFilter();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                applyFilter();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                applyFilter();
            }
        });
        JPanel left = new JPanel(new BorderLayout());
        left.add(filter, BorderLayout.NORTH);
        left.add(new JScrollPane(symList), BorderLayout.CENTER);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, new JScrollPane(new JTable(ruleModel)));
        split.setDividerLocation(250);
        getContentPane().add(split, BorderLayout.CENTER);
        // The first call runs with an empty filter; startsWith("") is true, so every symbol with a
        // name is listed, and symbols whose name is null never appear.
        applyFilter();
        setSize(700, 500);
        MyFuncs.setLocationCenter(this);
    }

    private void applyFilter() {
        // The prefix is trimmed and lowercased, and each name is lowercased before the startsWith
        // test, so " No" matches "Noun" and "node" but not "pronoun".
        String prefix = filter.getText().trim().toLowerCase();
        symModel.clear();
        for (Symbol_Interface sym : sorted) {
            if (sym.getName() != null && sym.getName().toLowerCase().startsWith(prefix)) {
                symModel.addElement(sym);
            }
        }
    }

    private void showRules(Symbol_Interface sym) {
        ruleModel.setRowCount(0);
        // A null selection only clears the table.
        if (sym == null) {
            return;
        }
        // A symbol with no rules gets an empty set, so the table stays empty. The rules are copied
        // into a list so they can be sorted without touching the multimap.
        List<RuleInSyms> rules = new ArrayList<>(rulesByLeft.get(sym.getKey()));
        // Sorts by descending probability; List.sort is stable, so rules with equal probability
        // keep their reading order.
        rules.sort(Comparator.comparingDouble(RuleInSyms::getProb).reversed());
        for (RuleInSyms rule : rules) {
            StringBuilder names = new StringBuilder();
            for (int right : rule.getRightSyms()) {
                Symbol_Interface rightSym = syms.get(right);
                if (names.length() > 0) {
                    names.append(" ");
                }
                // A right-side key that is missing from syms is shown as its number: with right
                // side [5, 99] and only 5 known, as "NP", the cell reads "NP 99".
                names.append(rightSym == null ? String.valueOf(right) : rightSym.getName());
            }
            ruleModel.addRow(new Object[]{names.toString(), MyFuncs.doubleToString(rule.getProb(), 3)});
        }
    }
}
