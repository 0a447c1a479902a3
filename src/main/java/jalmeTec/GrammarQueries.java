/*
 * Reads and writes grammar symbols and rules in database tables through one shared ContentDBFunc
 * cursor, picking table and column names from the LemType given at construction: RAW maps to
 * wordform-linked tables and LEM to lemma-linked ones. Each lookup builds SQL text, runs it with
 * querySQL, then walks rows with next() and builds Symbol or rule objects from the current row, so
 * a result must be fully read before the next query on the same cdb. Lemma lookups pass through
 * LemmaQueries on that same cdb to turn wordform keys into lemma keys before finding LEM symbols.
 * Bulk saves prepare the target table with createTable and stream semicolon-separated lines
 * through writeViaFile.
 */
package jalmeTec;

import NLP.StopWords;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import dbPackage.ContentDBFunc;
import dbPackage.DatabaseFunc;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lemmPackage.LemmaQueries;

import simpleDataPackage.Lemma;
import simpleDataPackage.Wordform_Interface;

public class GrammarQueries {
	/**
	 * Message thrown by the LemType accessors for constants they do not map: ALL in all of them,
	 * and RAW in the unit-field accessors.
	 */
	private static final String NOT_SUPPORTED = "Unsupported grammar type["+
		GrammarQueries.class+"]";
	
	public static enum LemType {
		RAW, LEM, ALL;
		
		public String toString(){
			switch(this) {
			case RAW: return "RAW";
			case LEM: return "LEM";
			case ALL: return "ALL";
			default:
				throw new UnsupportedOperationException(NOT_SUPPORTED);
			}
		}
		
		/**
		 * Case-sensitive exact match against the toString names, so "raw" throws
		 * UnsupportedOperationException, and a null name throws NullPointerException from
		 * String.compareTo.
		 */
		public static LemType fromString(String name){
			if (RAW.toString().compareTo(name) == 0){ 
				return RAW;
			}
			if (LEM.toString().compareTo(name) == 0){ 
				return LEM;
			}
			if (ALL.toString().compareTo(name) == 0){ 
				return ALL;
			}
			throw new UnsupportedOperationException(NOT_SUPPORTED);
		}
		
		/**
		 * Column in the symbol table that links a symbol to its wordform key (RAW) or lemma key
		 * (LEM).
		 */
		public String wordLink(){
			String link = "";
			switch(this){
			case RAW:
				link = "wf";
				break;
			case LEM:
				link = "lemma";
				break;
			default:
				throw new UnsupportedOperationException(NOT_SUPPORTED);
			}
			return link;
		}
		
		public String rulesTable(){
			String table = "";
			switch(this){
			case RAW:
				table = "pcsg_rules";
				break;
			case LEM:
				table = "pcsg_lrules";
				break;
			default:
				throw new UnsupportedOperationException(NOT_SUPPORTED);
			}
			return table;
		}
		
		public String symTable(){
			String table = "";
			switch(this){
			case RAW:
				table = "pcsg_sym";
				break;
			case LEM:
				table = "pcsg_lsym";
				break;
			default:
				throw new UnsupportedOperationException(NOT_SUPPORTED);
			}
			return table;
		}
		
		public String leftField(){
			String field = "";
			switch(this){
			case RAW:
			case LEM:
				field = "leftsyms";
				break;
			default:
				throw new UnsupportedOperationException(NOT_SUPPORTED);
			}
			return field;
		}
		
		public String rightField(){
			String field = "";
			switch(this){
			case RAW:
			case LEM:
				field = "rightsyms";
				break;
			default:
				throw new UnsupportedOperationException(NOT_SUPPORTED);
			}
			return field;
		}
		
		/**
		 * Only LEM rule tables have unit columns; RAW throws here, which makes getRuleFields
		 * usable for LEM only.
		 */
		public String leftUnitsField(){
			String field = "";
			switch(this){
			case LEM:
				field = "leftunits";
				break;
			default:
				throw new UnsupportedOperationException(NOT_SUPPORTED);
			}
			return field;
		}
		
		public String rightUnitsField(){
			String field = "";
			switch(this){
			case LEM:
				field = "rightunits";
				break;
			default:
				throw new UnsupportedOperationException(NOT_SUPPORTED);
			}
			return field;
		}
		
		public String freqField(){
			String field = "";
			switch(this){
			case RAW:
			case LEM:
				field = "freq";
				break;
			default:
				throw new UnsupportedOperationException(NOT_SUPPORTED);
			}
			return field;
		}
		
		public String probField(){
			String field = "";
			switch(this){
			case RAW:
			case LEM:
				field = "prob";
				break;
			default:
				throw new UnsupportedOperationException(NOT_SUPPORTED);
			}
			return field;
		}
		
		/**
		 * Quoted column list for three-column rule writes, for RAW giving "leftsyms", "rightsyms",
		 * "prob".
		 */
		public String getRuleBeanFields(){
			return "\""+ leftField() +"\", \""+ rightField() + 
					"\", \""+ probField()	+"\"";
		}
		
		/**
		 * Five-column list that adds the unit columns; it throws for RAW because leftUnitsField
		 * does.
		 */
		public String getRuleFields(){
			return "\""+ leftField() +"\", \""+ rightField() + "\", \""+
				probField()	+"\"," + "\""+ leftUnitsField() +"\", \""+ 
				rightUnitsField() + "\"";
		}
	}
		
	/**
	 * NON_TERM restricts queries to rows with terminal = false; ALL adds no filter.
	 */
	public static enum SymbolType {
		NON_TERM, ALL;
	}
	
	/**
	 * Collects symbol keys whose name starts with symPrefix, case-insensitively through ILIKE; the
	 * prefix is passed through DatabaseFunc.code before the % wildcard is appended. With
	 * removeLemms, names that also appear in norm_lemms are dropped.
	 */
	public Set<Integer> filterSyms( String symPrefix, SymbolType symType, 
		boolean removeLemms){
		final HashSet<Integer> syms = Sets.newHashSet();
		String query = "SELECT "+ type.symTable() +".key FROM " + type.symTable() + 
			" WHERE " + type.symTable() +".name ILIKE '"+ DatabaseFunc.code(symPrefix) +"%' "; 
		if (symType == SymbolType.NON_TERM){ 
			query += " AND terminal = false "; 
		}
		if (removeLemms){
			query += " AND NOT EXISTS( SELECT * FROM norm_lemms WHERE "+ type.symTable() +
				".name = norm_lemms.name);";
		}
		cdb.querySQL(query);
		while(cdb.next()){
			syms.add(cdb.getKey());
		}
		return syms;
	}

	/**
	 * Follows a raw symbol to its wordform, that wordform to its lemma, and returns the LEM symbol
	 * of that lemma, or null if none exists; rawSym is expected to exist.
	 */
	public Symbol_Interface getLSymByRaw( int rawSym ){
		final Symbol_Interface symbol = getSym(rawSym);
		final LemmaQueries lemQ = new LemmaQueries(LemmaQueries.LemmaSource.NORM, cdb);
		final Wordform_Interface wf = lemQ.getWF(Integer.valueOf(symbol.getWord()));
		return getLSymByLemma(wf.getLemmaKey());
	}
	
	/**
	 * Gathers the matches of every name into one set, matching all symbol types.
	 */
	public Set<Symbol_Interface> getSyms(Set<String> names){
		final Set<Symbol_Interface> set = Sets.newHashSet();
		for (String name : names){
			set.addAll(getSyms( name ));
		}
		return set;
	}
	
	/**
	 * Exact name match; a null symType fails the ALL check and throws IllegalStateException.
	 */
	public Set<Symbol_Interface> getSyms( String name, SymbolType symType ){
		Set<Symbol_Interface> set = Sets.newHashSet();
		String query = "SELECT * FROM "+ type.symTable() +" WHERE name = '" + 
			DatabaseFunc.code(name) + "'";
		if (symType == SymbolType.NON_TERM)
			{ query += " AND terminal = false"; } 
		else if (symType != SymbolType.ALL) 
			{ throw new IllegalStateException("Symbol type isn't supported."); }
		cdb.querySQL(query);
		while (cdb.next()) {
			Symbol sym = new Symbol( type, cdb );
			set.add( sym );
		}
		return set;
	}
	
	public Set<Symbol_Interface> getSyms( String name ){
		return getSyms( name, SymbolType.ALL );
	}
	
	/**
	 * Returns null when no row has this key; only the first row is read.
	 */
	public Symbol_Interface getSym( int key ){
		cdb.querySQL("SELECT * FROM "+ type.symTable() +" WHERE key = "+ String.valueOf(key) + ";");
		Symbol_Interface symbol;
		if (cdb.next()){
			symbol = new Symbol( type, cdb );
		} else {
			symbol = null;
		}
		return symbol;
	}
	
	/**
	 * LEM maps the wordform to its lemma and then to the lemma symbol; RAW looks the key up
	 * directly in the wf column; ALL throws. Returns null when nothing matches.
	 */
	public Symbol_Interface getSymByWF(int wfKey){
		Symbol_Interface symbol = null;
			
		if ( type == LemType.LEM ){
			final LemmaQueries lemQ = new LemmaQueries(LemmaQueries.LemmaSource.NORM, cdb);
			final Wordform_Interface wf = lemQ.getWF(Integer.valueOf(wfKey));
			final int lemma = wf.getLemmaKey();
			symbol = getLSymByLemma(lemma);
			
		} else if ( type == LemType.RAW ){
			cdb.querySQL("SELECT * FROM "+ type.symTable() +" WHERE "
					+ type.wordLink() +" = " + wfKey +";");
			if (cdb.next()){
				symbol = new Symbol( type, cdb );
			} 
		} else { 
			throw new IllegalStateException("LemType isn't supported.");
		}
		return symbol;
	}
	
	/**
	 * Always queries the LEM symbol table, whatever this instance's type is.
	 */
	public Symbol_Interface getLSymByLemma(int lemma){
		Symbol_Interface symbol = null;
		
		cdb.querySQL("SELECT * FROM " + LemType.LEM.symTable() + " WHERE "+ 
				LemType.LEM.wordLink() +" = "+ lemma +";");
		if (cdb.next()){
			symbol = new Symbol(LemType.LEM, cdb);
		}
		return symbol;
	}
	
	public Symbol_Interface createSym( String name, boolean terminal, Integer wordLink){
		return createSym(name, terminal, wordLink, this.type);
	}
	
	/**
	 * Inserts one symbol and reads its generated key from RETURNING; the Symbol is built from the
	 * arguments, not re-read. A null wordLink is concatenated as the SQL literal null.
	 */
	public Symbol_Interface createSym( String name, boolean terminal, Integer wordLink, 
		LemType type){
		/*
		 * Terminal - всегда выставляется при вызове
		 */
		final String query = "INSERT INTO " + type.symTable() + 
				"(name, terminal, " + type.wordLink() + ") " +
				"VALUES('"+ DatabaseFunc.code(name)+"',"+ terminal +", "+ wordLink+")" +
				"returning key;";
		cdb.querySQL(query);
		final Symbol_Interface newSym;
		// Moves the cursor onto the single returned row before getKey reads it.
		cdb.next();
		newSym = new Symbol(cdb.getKey(), name, terminal, type, wordLink);
		return newSym;
	}
	
	/**
	 * Updates only symbols whose flag differs. It returns new Symbol objects carrying the
	 * requested flag and the same word link, not the ones passed in.
	 */
	private HashSet<Symbol_Interface> updateTerminal(HashSet<Symbol_Interface> exist,
		boolean terminal) throws SQLException{
		final HashSet<Symbol_Interface> symbols = Sets.newHashSet(); 
		for (Symbol_Interface symbol : exist){
			// An UPDATE is issued only when the flag differs, but a fresh Symbol is still added
			// for every input.
			if (symbol.isTerm() != terminal){
				cdb.execSQL("UPDATE "+ type.symTable() +" SET terminal = "
					+ String.valueOf(terminal) + " WHERE key = "
					+ String.valueOf(symbol.getKey()));
			}
			symbols.add(new Symbol(symbol.getKey(), symbol.getName(), terminal, type, symbol.getWord()));
		}
		return symbols;
	}
	
	/**
	 * Лемматизирует имена и возвращает символы их лемм, создавая 
	 * отсутствующие символы и леммы. Неоднозначные имена пропускаются.
	 */
	public List<Symbol_Interface> getOrCreateSymbolsLem( Set<String> names, 
		boolean terminal) throws SQLException{
		final List<Symbol_Interface> symbols = Lists.newArrayList(); 
		final LemmaQueries lemQ = new LemmaQueries(LemmaQueries.LemmaSource.NORM, cdb);
		try {
			// The whole set is lemmatized at once, which turns names into lemma strings, so names
			// sharing a lemma merge; an IllegalArgumentException skips the entire batch and
			// returns an empty list.
			names = Sets.newHashSet( lemQ.lemmatize( Lists.newArrayList(names)));
		} catch (final IllegalArgumentException ex){
			System.out.println("Synset "+ names.iterator().next() +"... passed "
				+ "because of ambiguity.");
			return Lists.newArrayList();
		}
		for (String symName : names){
			final List<Lemma> lemms = lemQ.getLemms( symName );
			final int lemma;
			// More than one lemma skips the name; exactly one is reused; none creates a new lemma
			// with an empty second argument.
			if ( lemms.size() > 1 )
				{ System.out.println("Synonim "+ symName +" is passed through in due to "
					+ "ambiguity."); continue; }
			else if ( lemms.size() == 1 )
				{ lemma = lemms.get(0).getKey(); }
			else {
				final Wordform_Interface wf = lemQ.createLemma(symName, "");
				lemma = wf.getLemmaKey();
			}
			
			// An existing lemma symbol is reused and its terminal flag corrected if needed;
			// otherwise a LEM symbol is created.
			Symbol_Interface newSym = getLSymByLemma(lemma);
			if (newSym == null){
				newSym = createSym( symName, terminal, Integer.valueOf( lemma ), 
						LemType.LEM );
			} else if ( newSym.isTerm() != terminal ){
				// The single symbol is wrapped in a set so updateTerminal can be reused.
				final HashSet<Symbol_Interface> tempSet = Sets.newHashSet();
				tempSet.add(newSym);
				newSym = updateTerminal(tempSet, terminal).iterator().next();
			}
			symbols.add(newSym);
		}
		return symbols;
	}
	
	public LemType getType() {
		return type;
	}

	/**
	 * Shared cursor: every query method moves it, and the Symbol and rule constructors read its
	 * current row.
	 */
	private ContentDBFunc cdb;
	private LemType type;
	/**
	 * Starts empty and is only handed out through getSW; no query here consults it.
	 */
	private StopWords sw;
	
	public GrammarQueries( ContentDBFunc cdb, LemType grammarType ){
		this.cdb = cdb;
		this.sw = StopWords.createEmpty();
		this.type = grammarType;
	}
	
	public StopWords getSW(){
		return sw;
	}
	
	/**
	 * Inserts one rule with left and right given as escaped text and prob as norm_freq, returning
	 * the generated key, or -1 if no row comes back.
	 */
	public int createRule(String left, String right, double norm_freq){
		cdb.querySQL("INSERT INTO "+ type.rulesTable() +
			" (\""+ type.leftField() + "\", \"" + type.rightField() + 
			"\", prob)" + " VALUES('" + DatabaseFunc.code(left) + "','" + DatabaseFunc.code(right) + 
			"', "+ String.valueOf(norm_freq) +") RETURNING key");
		int key = -1;
		if (cdb.next()){
			key = cdb.getKey();
		}
		return key;
	}
	
	/**
	 * Writes lines such as 12;name;true;345 (key, name, terminal flag, word link) joined by
	 * newlines; the table comes from this.type while the word column comes from lemType.
	 */
	@SuppressWarnings("deprecation")
	public void fillSymbols( final Collection<Symbol_Interface> symList, 
			final LemType lemType ) throws SQLException {
		cdb.createTable(type.symTable());
		StringBuilder sBuilder = new StringBuilder();
		for (Symbol_Interface sym : symList){
			if (sBuilder.length() > 0) { sBuilder.append("\n"); }
			 sBuilder.append(sym.getKey()) .append(";")
				 .append(sym.getName()).append(";")
				 .append(sym.isTerm()) .append(";")
				 .append(sym.getWord());
		}
		final String command;
		// ALL throws IllegalArgumentException after the table has been prepared and before
		// anything is written.
		if (lemType == LemType.RAW){
			command = type.symTable() +"(key, name, terminal, wf)";
		} else if (lemType == LemType.LEM){
			command = type.symTable() +"(key, name, terminal, lemma)";
		} else {
			throw new IllegalArgumentException("Unsupported lemmatization state.");
		}
		cdb.writeViaFile(command, sBuilder);
	}
	
	/**
	 * Each rule becomes left array;right array;prob, with the arrays converted by
	 * DatabaseFunc.forPostgres, written to the three columns from getRuleBeanFields.
	 */
	public void saveRuleBeans( final Collection<RuleInSyms> rules ) 
			throws SQLException {
		cdb.createTable(type.rulesTable());
		final StringBuilder sBuffer = new StringBuilder();
		for (final RuleInSyms rule : rules) {
			if (sBuffer.length() != 0) { sBuffer.append("\n"); }
			sBuffer
				.append(DatabaseFunc.forPostgres( rule.getLeftSyms() )).append(";")
				.append(DatabaseFunc.forPostgres( rule.getRightSyms() )).append(";")
				.append(rule.getProb());
		}
		cdb.writeViaFile(type.rulesTable() +"("+ type.getRuleBeanFields()+")", sBuffer);
	}
	
	/**
	 * Writes five fields per rule to the columns from getRuleFields, which throws for RAW, so this
	 * needs a LEM instance.
	 */
	public void saveRules( final Collection<RuleInUnits> rules ) 
			throws SQLException {
		cdb.createTable(type.rulesTable());
		StringBuilder sBuffer = new StringBuilder();
		for (RuleInUnits con : rules) {
			if (sBuffer.length() != 0) { sBuffer.append("\n"); }
			sBuffer
				.append( DatabaseFunc.forPostgres( con.getLeftSyms())).append(";")
				.append( DatabaseFunc.forPostgres( con.getRightSyms())).append(";")
				.append( con.getProb() ).append(";")
				.append( con.getLeftEncoded() ).append(";")
				.append( con.getRightEncoded() );
		}
		cdb.writeViaFile(type.rulesTable() +"("+ type.getRuleFields()+")", sBuffer);
	}
	
	/**
	 * Builds a rule from the cursor's current row, so the caller must already have called next();
	 * the kind is always ASSOCIATION.
	 */
	public RuleInSyms getCdbNextBean_Assoc() {
		final RuleInSyms rule = new RuleInSyms(cdb.getKey(), cdb.getIntArr("leftsyms"),
			cdb.getIntArr("rightsyms"), cdb.getDouble("prob"), type, 
			RuleCommons.Type.ASSOCIATION);
		return rule;
	}
	
	/**
	 * Same as getCdbNextBean_Assoc but reads the unit columns, which exist only in LEM rule
	 * tables.
	 */
	public RuleInUnits getCdbNext_Assoc() {
		final RuleInUnits rule = RuleInUnits.newAssoc(cdb.getKey(),
			cdb.getProposUnits("leftunits"), cdb.getProposUnits("rightunits"),
			cdb.getDouble("prob"), type);
		return rule;
	}
	
	
	/**
	 * Reads every row of the rules table with no limit.
	 */
	public List<RuleInSyms> readRuleBeans() {
		final List<RuleInSyms> beans = Lists.newArrayList();
		final String query = "SELECT * FROM "+ type.rulesTable(); 
		cdb.querySQL(query);
		while (cdb.next()){
			final RuleInSyms rule = getCdbNextBean_Assoc();
			beans.add(rule);
		}
		return beans;
	}
	
	/**
	 * LEM only; a null or non-positive limit reads all rows, while limit 50 appends " LIMIT 50".
	 */
	public List<RuleInUnits> readRules( Integer limit ){
		if( type != LemType.LEM ){
			throw new IllegalStateException( "LemType " + type + 
				" not supported" );
		}
		final List<RuleInUnits> rules = Lists.newArrayList();
		String query = "SELECT * FROM "+ type.rulesTable();
		if (limit != null && limit > 0) { 
			query += " LIMIT " + limit; 
		}
		cdb.querySQL(query);
		while (cdb.next()){
			final RuleInUnits rule = getCdbNext_Assoc();
			rules.add(rule);
		}
		return rules;
	}
	
	/**
	 * Map keyed by symbol key; each Symbol gets only key, name and terminal flag, without the word
	 * link or a LemType.
	 */
	public Map<Integer, Symbol_Interface> readSymBeans_db( Integer limit ) {
		final Map<Integer, Symbol_Interface> symMap = Maps.newHashMap();
		String query = " SELECT * FROM " + type.symTable();
		if ( limit != null && limit > 0 ) { 
			query += " LIMIT " + limit; 
		}
		cdb.querySQL(query);
		while (cdb.next()) {
			final Symbol sym = new Symbol(cdb.getKey(), cdb.getName(), 
				cdb.getBool("terminal"));
			symMap.put(sym.getKey(), sym);
		}
		return symMap;
	}
	
}
